package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.brand.IBrandProperties
import com.ce.android.base.app.util.viewModel
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.HomeScreenViewModel

/**
 * The launcher: loads the brand's web app config, then opens the first screen the brand's login
 * flow asks for. Without the config it shows the error and a retry.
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
        setContentView(R.layout.activity_starter)
        statusText = findViewById(R.id.starter_status_text)
        progress = findViewById(R.id.starter_progress)
        retryButton = findViewById(R.id.starter_retry_button)
        retryButton.setOnClickListener { loadAppConfig() }
        homeScreenViewModel.webAppConfigLiveData.observe(this) { result ->
            when (result) {
                is Either.Left -> {
                    DraviviaAplication.getDraviviaAplicationInstance().setAppConfigs(result.component1())
                    openFirstScreen()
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
}
