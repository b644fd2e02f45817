/*
 * Shows the screen that confirms a password reset request, with a countdown that keeps the resend
 * link disabled until it reaches zero. onCreate styles the views, reads the email, phone number
 * and masked input from the launching intent, then starts a Handler that runs resendCodeRunnable
 * once per second. Each run redraws the progress bar and the seconds label. When the count reaches
 * zero the link becomes clickable, and tapping it returns the email and phone number to the caller
 * as an OK result. The submit button instead writes sign-in flags to shared preferences and opens
 * AuthenticationActivity.
 */
package com.ce.android.base.app.activity

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.ActivityPasswordResetConfiremationBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes

class PasswordResetConfirmationActivity : AppCompatActivity() {

    private lateinit var viewBinding: ActivityPasswordResetConfiremationBinding

    /**
     * Opened only on first access, which happens inside the submit button's click listener.
     */
    private val sharedPreferences by lazy {
        getSharedPreferences("myPreference", MODE_PRIVATE)
    }

    private var email: String? = null
    private var phoneNumber: String? = null

    private var resendCodeHandler: Handler? = null
    /**
     * Seconds left in the countdown; it runs from maxTimeToResendCode down to 0.
     */
    private var resendCodeTimer = 0
    /**
     * Full countdown length read from resources; it is the 100% reference for the progress bar.
     */
    private var maxTimeToResendCode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        viewBinding = ActivityPasswordResetConfiremationBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initActionBar()
        // Must run before setUpResendCodeTimer, because it loads maxTimeToResendCode; otherwise
        // the countdown would start from 0.
        initialization()
        setUpResendCodeTimer()
        onClickResendLink()
        onClickGoToHomeScreen()
    }

    private fun initActionBar() {
        supportActionBar?.hide()
        CommonUtils.setTextViewStyle(
            applicationContext, viewBinding.actionBarLayout.actionBarTitle,
            TextViewTypes.ACTION_BAR
        )
        viewBinding.actionBarLayout.actionBarTitle.text = getString(R.string.reset_confirmation_screen_toolbar_title)
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            viewBinding.actionBarLayout.actionBarTitle.isAllCaps = true
        }

        viewBinding.actionBarLayout.actionBarBackImageButton.setOnClickListener {
            finish()
        }
        // INVISIBLE rather than GONE, so the hidden button still takes up its space in the bar.
        viewBinding.actionBarLayout.actionBarBackImageButton.visibility = View.INVISIBLE
    }

    private fun initialization() {

        CommonUtils.setTextViewStyle(this, viewBinding.titleTextView, TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(this, viewBinding.infoTextView, TextViewTypes.SHORT_DESCRIPTION)
        CommonUtils.setTextViewStyle(
            this, viewBinding.footerInfoTextView,
            TextViewTypes.SHORT_DESCRIPTION
        )
        CommonUtils.setTextViewStyle(this, viewBinding.submitButton, TextViewTypes.BUTTON)
        CommonUtils.setTextViewStyle(this, viewBinding.redirectTextView, TextViewTypes.LINKS)
        CommonUtils.setTextViewStyle(this, viewBinding.resendTimeTextView, TextViewTypes.LABELS)

        viewBinding.redirectTextView.text = Html.fromHtml(getString(R.string.resend_link_text_view))

        // These extras are handed back unchanged in the resend result, and are null if the caller
        // did not supply them.
        email = intent.getStringExtra("email_value")
        phoneNumber = intent.getStringExtra("phone_number_value")

        viewBinding.infoTextView.text = getString(R.string.reset_password_confirmation_description, intent.getStringExtra("masked_input"))
        viewBinding.submitButton.text = getString(R.string.reset_password_submit_order_flow_button_text)
        maxTimeToResendCode = resources.getInteger(R.integer.forgot_password_max_time_resend_code)

        // The link starts dimmed and disabled; only the countdown reaching zero enables it.
        viewBinding.redirectTextView.isClickable = false
        viewBinding.redirectTextView.alpha = 0.2f
    }

    private fun onClickResendLink() {
        viewBinding.redirectTextView.setOnClickListener {
            val linkText: Spannable = Spannable.Factory.getInstance().newSpannable(
                Html.fromHtml(
                    getString(R.string.resend_link_text_view)
                )
            )
            // Highlights the whole link text as visual feedback just before the screen closes.
            linkText.setSpan(
                BackgroundColorSpan(-16735284),
                0,
                linkText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            viewBinding.redirectTextView.text = linkText
            viewBinding.redirectTextView.isClickable = false
            val intent = Intent()
            intent.putExtra("email_value", email)
            intent.putExtra("phone_number_value", phoneNumber)
            // The caller gets back the same email and phone number it passed in, so it can request
            // a new code.
            setResult(RESULT_OK, intent)
            finish()
        }
        // setOnClickListener marks the view clickable, so this restores the disabled state until
        // the countdown ends.
        viewBinding.redirectTextView.isClickable = false
    }

    private fun onClickGoToHomeScreen() {
        viewBinding.submitButton.setOnClickListener {
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            editor.putBoolean("is_coming_from_request_pwd", true).commit()
            editor.putString("reset_email", email).commit()
            editor.apply()
            val intent = Intent(this, AuthenticationActivity::class.java)
            // If an AuthenticationActivity is already in the task, it is reused and the activities
            // above it, including this one, are cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("AUTHENTICATION_KEY", "SIGN_IN")
            intent.putExtra("is_from_guest_sign_up", true)
            startActivity(intent)
        }
    }

    /**
     * setting up resend code timer handler
     * */
    private fun setUpResendCodeTimer() {
        // The first tick fires after one second and shows the full value. With a maximum of 30,
        // the ticks run from 30s down to 0s, which is 31 ticks.
        resendCodeTimer = maxTimeToResendCode
        if (resendCodeHandler == null) {
            // Handler() binds to the looper of the calling thread, here the main thread, so the
            // runnable may touch views.
            resendCodeHandler = Handler()
        }
        resendCodeHandler?.postDelayed(resendCodeRunnable, 1000)
    }

    /***
     * kill resend code timer handler
     * */
    private fun killResendCodeTimer() {
        if (resendCodeHandler != null) {
            resendCodeHandler?.removeCallbacks(resendCodeRunnable)
            resendCodeHandler = null
        }
    }

    /**
     * resend code timer runnable
     */
    private val resendCodeRunnable: Runnable = object : Runnable {
        override fun run() {
            setResendCodeTimerTextAndProgress(resendCodeTimer)
            if (resendCodeTimer > 0) {
                // Decrements only after the current value is drawn, so 0 is still shown once
                // before the timer stops.
                resendCodeTimer--

                resendCodeHandler?.postDelayed(this, 1000)
            } else {
                // Removes any pending tick and drops the handler, so a later killResendCodeTimer
                // call does nothing.
                killResendCodeTimer()
            }
        }
    }

    /**
     * setting resend code timer text and progress
     *
     * @param timeInSeconds
     */
    private fun setResendCodeTimerTextAndProgress(timeInSeconds: Int) {
        // Percent of time remaining. With a maximum of 30 and 15 seconds left, percent is 50 and
        // the bar shows 50 elapsed.
        val percent = timeInSeconds.toFloat() / maxTimeToResendCode * 100
        viewBinding.progressTimer.progress = 100f - percent

        // Pads single digits: 5 becomes "05s" and 12 stays "12s".
        val timerData: String = if (timeInSeconds.toString().length < 2) {
            "0${timeInSeconds}s"
        } else {
            "${timeInSeconds}s"
        }
        viewBinding.resendTimeTextView.text = timerData

        // Only the first and last ticks change the link state; the values in between leave it as
        // set.
        if (timeInSeconds == maxTimeToResendCode) {
            viewBinding.redirectTextView.isClickable = false
            viewBinding.redirectTextView.alpha = 0.2f
            viewBinding.progressTimer.visibility = View.VISIBLE
            viewBinding.resendTimeTextView.visibility = View.VISIBLE
        } else if (timeInSeconds == 0) {
            viewBinding.redirectTextView.isClickable = true
            viewBinding.redirectTextView.alpha = 1f
            viewBinding.progressTimer.visibility = View.INVISIBLE
            viewBinding.resendTimeTextView.visibility = View.INVISIBLE
        }
    }

    override fun onDestroy() {
        // Stops pending ticks so the runnable cannot touch views after the activity is destroyed.
        killResendCodeTimer()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back works only after the countdown has finished; before that the press is ignored.
        if (viewBinding.redirectTextView.isClickable) {
            super.onBackPressed()
        }
    }
}
