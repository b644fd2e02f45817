package com.ce.android.base.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ce.android.base.app.util.brand.BrandProperties;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.NewSDKContext;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.database.DatabaseHelper;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.network.NetworkClient;

/**
 * The application: sets up both SDK stacks for the environment chosen in the "myPreference"
 * settings ({@code app_environment}, {@code dynamic_environment_base_url}) and holds the brand,
 * the web app config and the signed-in session.
 */
public class DraviviaAplication extends Application {

    public static final String PREFERENCES = "myPreference";

    @SuppressLint("StaticFieldLeak")
    private static DraviviaAplication instance;
    private static ApiService applicationNetworkService;
    private static DatabaseHelper dataBase;

    private IBrandProperties brand;
    private AppConfigResponse appConfigs;
    private AuthenticationResponse authenticationSession;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        brand = new BrandProperties(this);
        SharedPreferences prefs = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        String baseUrl = SDKContext.baseUrlFor(prefs.getString("app_environment", SDKContext.ENV_PRODUCTION),
                prefs.getString("dynamic_environment_base_url", ""));
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // The running package always has info.
        }
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String appName = getString(R.string.app_name);
        NewSDKContext.Companion.initialize(baseUrl, brand.getClientId(), version, deviceId == null ? "" : deviceId, appName);
        SDKContext sdkContext = SDKContext.getContextInstance();
        sdkContext.setClientId(brand.getClientId());
        sdkContext.setApplicationVersion(version);
        sdkContext.setDeviceId(deviceId);
        sdkContext.setAppName(appName);
        RestTemplateFactory.setContext(this);
        applicationNetworkService = NetworkClient.INSTANCE.getService(prefs);
        dataBase = new DatabaseHelper(this);
        String accessToken = prefs.getString("access_token", null);
        if (accessToken != null) {
            authenticationSession = new AuthenticationResponse();
            authenticationSession.setAccessToken(accessToken);
            authenticationSession.setRefreshToken(prefs.getString("refresh_token", null));
            authenticationSession.setUserId(prefs.getString("userId", null));
            sdkContext.setAccessToken(accessToken);
        }
    }

    public static DraviviaAplication getDraviviaAplicationInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static ApiService getApplicationNetworkService() {
        return applicationNetworkService;
    }

    public static DatabaseHelper getDataBase() {
        return dataBase;
    }

    public IBrandProperties getBrand() {
        return brand;
    }

    public AppConfigResponse getAppConfigs() {
        return appConfigs;
    }

    public void setAppConfigs(AppConfigResponse appConfigs) {
        this.appConfigs = appConfigs;
    }

    /** The signed-in user's tokens, or null when nobody is signed in. */
    public AuthenticationResponse getAuthenticationSession() {
        return authenticationSession;
    }
}
