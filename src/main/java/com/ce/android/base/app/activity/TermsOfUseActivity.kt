/*
 * Shows the terms of use as a remote web page, a bundled HTML asset picked by language code, or
 * formatted string text, together with email-subscribe and SMS-messaging checkboxes whose states
 * arrive in the launching intent's extras. Tapping the SMS label highlights part of it and opens
 * SMSMessagingTermsOfUseActivity for a result, and onActivityResult copies the returned checkbox
 * states back and restores the label. Leaving through back, the title bar arrow or the home item
 * always returns RESULT_OK, with the checkbox states attached only when a web view branch ran. The
 * view fields are set in onCreate and later read with !!, so listeners and result handling depend
 * on onCreate having run.
 */
package com.ce.android.base.app.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat

import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.TextViewUtils

import java.io.IOException
import java.util.Locale

class TermsOfUseActivity : RootActivity() {
    /**
     * Set true in onCreate by the remote page branch and by the asset branch; it stays false on
     * the plain text branch or when listing assets throws, and onBackPressed then returns no
     * checkbox extras.
     */
    private var isWebViewLoaded = false
    private var esCheckBox: CheckBox? = null
    private var smCheckBox: CheckBox? = null
    private var smCheckBoxLinearLayout: LinearLayout? = null
    private var smCheckBoxLabel: TextView? = null
    /**
     * Holds the launching intent's extras; onCreate reads it twice, once per restore pass.
     */
    private var extras: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terms_of_use)
        val mainLayout = findViewById<FrameLayout>(R.id.terms_of_use_main_layout)
        mainLayout.setPadding(0, 0, 0, 0)
        initActionBar()
        val linearLayout = findViewById<LinearLayout>(R.id.terms_of_use_linear_layout)
        val linearLayoutWithWebView = findViewById<LinearLayout>(R.id.terms_of_use_linear_layout_with_web_view)
        val termsOfUseText = findViewById<TextView>(R.id.terms_of_use_text_view)
        val appVersion = findViewById<TextView>(R.id.terms_of_use_version)
        try {
            val manager = packageManager
            val info = manager.getPackageInfo(packageName, 0)
            val versionCode = PackageInfoCompat.getLongVersionCode(info)
            CommonUtils.setTextViewStyle(this, appVersion, TextViewUtils.TextViewTypes.EDIT_TEXT)
            // Builds the label as the string resource, a space, then versionName and the long
            // version code in parentheses, e.g. name 3.1 and code 57 give "<label> 3.1(57)"; if
            // the own package cannot be found the label is hidden instead.
            appVersion.text = getString(R.string.terms_of_use_version) + " " + info.versionName + "(" + versionCode + ")"
        } catch (ex: PackageManager.NameNotFoundException) {
            appVersion.visibility = View.GONE
            ex.printStackTrace()
        }
        val termsOfUseWebView = findViewById<WebView>(R.id.terms_of_use_web_view)
        termsOfUseWebView.settings.loadsImagesAutomatically = true
        termsOfUseWebView.settings.javaScriptEnabled = true
        termsOfUseWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        termsOfUseWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        termsOfUseWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // The transparent background lets the layout behind the web view show through.
        termsOfUseWebView.setBackgroundColor(Color.TRANSPARENT)
        smCheckBoxLinearLayout = findViewById<LinearLayout>(R.id.sms_messaging_checkbox_linear_layout)
        smCheckBoxLabel = findViewById<TextView>(R.id.check_box_sms_messaging_label)
        esCheckBox = findViewById<CheckBox>(R.id.check_box_email_subscribe)
        val esCheckBoxLabel = findViewById<TextView?>(R.id.check_box_email_subscribe_text)
        smCheckBox = findViewById<CheckBox>(R.id.check_box_sms_messaging)
        // The email row starts hidden and is shown later only when extras exist and the brand
        // requires email subscribe, or in the web page branch when no authentication session
        // exists; tapping anywhere on the row toggles the checkbox.
        findViewById<View>(R.id.check_box_email_subscribe_layout).visibility = View.GONE
        findViewById<View>(R.id.check_box_email_subscribe_layout).setOnClickListener {
            esCheckBox!!.isChecked = !esCheckBox!!.isChecked
        }
        // Tapping the SMS label rebuilds it from the same caption, highlights part of it and
        // disables further taps until a RESULT_OK result re-enables it in onActivityResult.
        smCheckBoxLabel!!.setOnClickListener {
            val smSpannable = Spannable.Factory.getInstance().newSpannable(
                Html.fromHtml(
                    resources.getString(
                        R.string.sign_up_sms_messaging_caption,
                        resources.getString(R.string.app_name)
                    ), Html.FROM_HTML_MODE_LEGACY
                )
            )
            // Highlight the terms-of-use part of the label while the SMS terms screen is open
            val startSpanText = getString(R.string.sms_termsofuse_span_text_start_position).toInt()
            // The start index is parsed from a string resource, so that resource must hold an
            // integer between 0 and the spanned text length, or toInt or setSpan throws; the
            // highlight always runs to the end of the caption.
            smSpannable.setSpan(
                BackgroundColorSpan(-0xff5c34),
                startSpanText,
                smSpannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            smCheckBoxLabel!!.text = smSpannable
            smCheckBoxLabel!!.isClickable = false
            val intent = Intent(applicationContext, SMSMessagingTermsOfUseActivity::class.java)
            // The terms flag is sent as true and both checkbox states are passed along so the next
            // screen can show and hand back the same choices.
            intent.putExtra(TOU_KEY_IS_CHECKED, true)
            intent.putExtra(ES_KEY_IS_CHECKED, esCheckBox!!.isChecked)
            intent.putExtra(SM_KEY_IS_CHECKED, smCheckBox!!.isChecked)
            // This goes through the override below, so the up transition also plays.
            startActivityForResult(intent, TOU_REQUEST_CODE)
        }
        esCheckBoxLabel!!.text =
            Html.fromHtml(
                resources.getString(
                    R.string.sign_up_email_subscribe_label_caption,
                    resources.getString(R.string.app_name)
                ), Html.FROM_HTML_MODE_LEGACY
            )
        smCheckBoxLabel!!.text = Html.fromHtml(
            resources.getString(
                R.string.sign_up_sms_messaging_caption,
                resources.getString(R.string.app_name)
            ), Html.FROM_HTML_MODE_LEGACY
        )
        CommonUtils.setTextViewStyle(this, esCheckBoxLabel, TextViewUtils.TextViewTypes.EDIT_TEXT)
        CommonUtils.setTextViewStyle(this, smCheckBoxLabel!!, TextViewUtils.TextViewTypes.EDIT_TEXT)
        extras = intent.extras
        // States are restored only when the activity was launched with extras; getBoolean yields
        // false for a missing key, so an absent key unchecks the box.
        if (extras != null) {
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isEmailSubscribeRequired) {
                findViewById<View>(R.id.check_box_email_subscribe_layout).visibility = View.VISIBLE
                val isChecked = extras!!.getBoolean(ES_KEY_IS_CHECKED)
                esCheckBox!!.isChecked = isChecked
            }
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isSMSMessagingTermsOfUseEnabled) {
                smCheckBoxLinearLayout!!.visibility = View.VISIBLE
                val isChecked = extras!!.getBoolean(SM_KEY_IS_CHECKED)
                smCheckBox!!.isChecked = isChecked
            }
        }
        // Remote page branch: a progress dialog covers the loading, and the web view stays
        // invisible until the page reports full progress.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.loadWebPageInTermsOfUse()) {
            val progTitle = getString(R.string.prog_title_loading)
            showProgressDialog(progTitle)
            // This overrides the row visibility chosen above: the email row shows whenever no
            // authentication session exists, whatever the brand's email-subscribe flag says.
            if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
                findViewById<View>(R.id.check_box_email_subscribe_layout).visibility = View.GONE
            } else {
                findViewById<View>(R.id.check_box_email_subscribe_layout).visibility = View.VISIBLE
            }
            termsOfUseWebView.visibility = View.INVISIBLE
            termsOfUseWebView.loadUrl(getString(R.string.web_page_link_to_load_on_terms_of_use))
            termsOfUseWebView.webChromeClient =
                    object : WebChromeClient() {
                        override fun onProgressChanged(view: WebView, newProgress: Int) {
                            // Each time progress reaches 100 the two scripts run again and another
                            // delayed reveal is posted.
                            if (newProgress == 100) {
                                // Hide the page's own header and footer, then reveal the web view
                                termsOfUseWebView.loadUrl("javascript:(function() { document.getElementById('header').style.display='none';})()")
                                termsOfUseWebView.loadUrl("javascript:(function() { document.getElementById('footer').style.display='none';})()")
                                // Dismissing the dialog and showing the web view run 1000 ms later
                                // on the main thread rather than at once.
                                val finalHandler = Handler(Looper.getMainLooper())
                                finalHandler.postDelayed(
                                    {
                                        stopProgressDialog()
                                        termsOfUseWebView.visibility = View.VISIBLE
                                    }, 1000
                                )
                            }
                        }
                    }
            // Repeats the checkbox restore from above, without changing any row visibility.
            extras = intent.extras
            if (extras != null) {
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isEmailSubscribeRequired) {
                    val isChecked = extras!!.getBoolean(ES_KEY_IS_CHECKED)
                    esCheckBox!!.isChecked = isChecked
                }
                if (DraviviaAplication.getDraviviaAplicationInstance().brand
                        .isSMSMessagingTermsOfUseEnabled
                ) {
                    val isChecked = extras!!.getBoolean(SM_KEY_IS_CHECKED)
                    smCheckBox!!.isChecked = isChecked
                }
            }
            isWebViewLoaded = true
        } else {
            try {
                // Lists the asset root; only the English file name is checked, and other languages
                // load a lowercased variant, e.g. language code "FR" loads termsofuse_fr.html.
                val termsOfUseFilesList = resources.assets.list("")
                if (termsOfUseFilesList!!.contains("termsofuse.html")) {
                    if (DraviviaAplication.getDraviviaAplicationInstance().languageCode.equals("EN", ignoreCase = true)) {
                        termsOfUseWebView.loadUrl("file:///android_asset/termsofuse.html")
                    } else {
                        val lang = DraviviaAplication.getDraviviaAplicationInstance().languageCode.lowercase(Locale.ROOT)
                        termsOfUseWebView.loadUrl("file:///android_asset/termsofuse_$lang.html")
                    }
                    linearLayoutWithWebView.visibility = View.VISIBLE
                    linearLayout.visibility = View.GONE
                    isWebViewLoaded = true
                } else {
                    // Fallback when no HTML asset exists: the string resource is rendered as HTML
                    // and LinkMovementMethod makes its links tappable.
                    termsOfUseText.text = Html.fromHtml(getString(R.string.terms_of_use_text), Html.FROM_HTML_MODE_LEGACY)
                    termsOfUseText.movementMethod = LinkMovementMethod.getInstance()
                    termsOfUseText.isClickable = true
                    linearLayout.visibility = View.VISIBLE
                    linearLayoutWithWebView.visibility = View.GONE
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Hides the support action bar and styles the layout's own title bar; the brand flag switches
     * title and arrow colors, and the arrow calls onBackPressed so it returns the same result as
     * hardware back.
     */
    private fun initActionBar() {
        supportActionBar?.hide()
        val actionBarTitleView = super.findViewById<TextView>(R.id.action_bar_title)
        CommonUtils.setTextViewStyle(applicationContext, actionBarTitleView, TextViewUtils.TextViewTypes.ACTION_BAR)
        actionBarTitleView.text = CommonUtils.getFormattedText(getString(R.string.terms_of_use_title))
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            actionBarTitleView.isAllCaps = true
        }
        val actionBarBackImageButton = super.findViewById<ImageButton>(R.id.action_bar_back_image_button)
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isTermsOfUseActionBarCustomColorPropertyEnabled()) {
            actionBarTitleView.setTextColor(ContextCompat.getColor(this, R.color.terms_of_use_action_bar_text_color))
            actionBarBackImageButton.setColorFilter(ContextCompat.getColor(this, R.color.terms_of_use_back_navigation_arrow_tint_color))
        }
        actionBarBackImageButton.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * The result code is always RESULT_OK; the terms flag and checkbox states are added only when
     * isWebViewLoaded is true, otherwise the returned intent carries no extras.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val extras = Intent()
        if (isWebViewLoaded) {
            extras.putExtra(TOU_KEY_IS_CHECKED, true)
            extras.putExtra(ES_KEY_IS_CHECKED, esCheckBox!!.isChecked)
            extras.putExtra(SM_KEY_IS_CHECKED, smCheckBox!!.isChecked)
        }
        setResult(RESULT_OK, extras)
        finish()
    }

    private fun showProgressDialog(progress_title: String) {
        showCustomProgressDialog(progress_title)
    }

    /**
     * Called from the delayed reveal posted in onCreate once the remote page has loaded.
     */
    fun stopProgressDialog() {
        closeCustomProgressDialog()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The home item returns the same result as the back button.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Every activity start from this screen plays the up transition after the base call.
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        CommonUtils.makeScreenUpTransitionAnimation(this)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        CommonUtils.makeScreenUpTransitionAnimation(this)
    }

    /**
     * Finishing, including from onBackPressed, plays the back transition after the base call.
     */
    override fun finish() {
        super.finish()
        CommonUtils.makeScreenBackTransitionAnimation(this)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or a non-OK result, such as a cancel, shows the generic error
        // dialog, and the SMS label then keeps its highlight and stays unclickable.
        if (requestCode == TOU_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                // Each state is copied only when its brand flag is on and the checkbox exists; a
                // missing extra unchecks the box because the default is false.
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isEmailSubscribeRequired && esCheckBox != null) {
                    val esKeyIsChecked = data.getBooleanExtra(ES_KEY_IS_CHECKED, false)
                    esCheckBox!!.isChecked = esKeyIsChecked
                }
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isSMSMessagingTermsOfUseEnabled && smCheckBox != null) {
                    val smsKeyIsChecked = data.getBooleanExtra(SM_KEY_IS_CHECKED, false)
                    smCheckBox!!.isChecked = smsKeyIsChecked
                }
            }
            // The plain caption and clickability are restored even when the result carries no
            // data.
            smCheckBoxLabel!!.text = Html.fromHtml(
                resources.getString(
                    R.string.sign_up_sms_messaging_caption,
                    resources.getString(R.string.app_name)
                ), Html.FROM_HTML_MODE_LEGACY
            )
            smCheckBoxLabel!!.isClickable = true
        } else {
            CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
        }
    }

    /**
     * The same request code and keys are used for the intent sent to
     * SMSMessagingTermsOfUseActivity, for reading its result and for the result this screen
     * returns.
     */
    companion object {
        const val TOU_REQUEST_CODE = 8448
        const val TOU_KEY_IS_CHECKED = "tou_key_is_checked"
        const val ES_KEY_IS_CHECKED = "es_key_is_checked"
        const val SM_KEY_IS_CHECKED = "sm_key_is_checked"
    }
}
