package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.brand.IBrandProperties
import com.ce.android.base.app.util.viewModel
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.HomeScreenViewModel

/**
 * The launcher: applies the chosen environment, loads the brand's web app config, then opens the
 * first screen the brand's login flow asks for, or for an offer push (extra OfferID) that offer
 * over the home screen. Without the config it shows the error and a retry.
 */
class StarterActivity : BaseActivity() {

    private val homeScreenViewModel by viewModel {
        HomeScreenViewModel(DraviviaAplication.getApplicationNetworkService(), DraviviaAplication.getDataBase())
    }
    private lateinit var statusText: TextView
    private lateinit var progress: ProgressBar
    private lateinit var retryButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DraviviaAplication.getDraviviaAplicationInstance().applyEnvironment()
        setContentView(R.layout.activity_starter)
        statusText = findViewById(R.id.starter_status_text)
        progress = findViewById(R.id.starter_progress)
        retryButton = findViewById(R.id.starter_retry_button)
        retryButton.setOnClickListener { loadAppConfig() }
        homeScreenViewModel.webAppConfigLiveData.observe(this) { result ->
            when (result) {
                is Either.Left -> {
                    DraviviaAplication.getDraviviaAplicationInstance().setAppConfigs(result.component1())
                    val pushedOfferId = intent.getStringExtra("OfferID")
                    if (pushedOfferId != null && DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
                        openPushedOffer(pushedOfferId)
                    } else {
                        openFirstScreen()
                    }
                }
                is Either.Right -> {
                    progress.visibility = View.GONE
                    statusText.text = getString(R.string.starter_config_error_text, result.component1().localizedMessage ?: "")
                    retryButton.visibility = View.VISIBLE
                }
            }
        }
        loadAppConfig()
    }

    private fun loadAppConfig() {
        progress.visibility = View.VISIBLE
        retryButton.visibility = View.GONE
        statusText.setText(R.string.starter_loading_text)
        homeScreenViewModel.getApplicationConfiguration(DraviviaAplication.getDraviviaAplicationInstance().brand.clientId)
    }

    /** Sign-in first (brand login flow DEFAULT) when nobody is signed in, else the home screen. */
    private fun openFirstScreen() {
        val app = DraviviaAplication.getDraviviaAplicationInstance()
        val signInFirst = app.brand.loginFlow == IBrandProperties.LoginFlow.DEFAULT && app.authenticationSession == null
        startActivity(Intent(this, if (signInFirst) SignInActivity::class.java else MainActivity::class.java))
        finish()
    }

    /**
     * An offer push's OfferID is the distributed offer's id (as a message push's MessageID is the
     * distributed message's): that offer of the user's content opens over the home screen.
     */
    private fun openPushedOffer(distributedOfferId: String) {
        homeScreenViewModel.appContentLiveData.observe(this) { result ->
            val offer = (result as? Either.Left)?.component1()?.offerList?.offers?.find { it.distributedOfferId == distributedOfferId }
                ?: return@observe openFirstScreen()
            startActivities(arrayOf(Intent(this, MainActivity::class.java), Intent(this, OfferDetailActivity::class.java)
                .putExtra("offer_selected_content", CommonUtils.getSelectedOffer(null, null, offer))
                .putExtra("offer_status", offer.status)))
            finish()
        }
        homeScreenViewModel.getAppContent(Paging().apply { currentPage = 1; count = 100 })
    }
}
