package com.dravivia.sdk.configs;

import com.ce.android.base.app.activity.AppEnvActivity;

/**
 * Settings the whole process shares, read by the RestTemplate services and the Retrofit stack:
 * the client, the app's identity, the language and the signed-in user's token, plus the server of
 * each environment. The application fills it in at start-up.
 */
public final class SDKContext {

    private static final String PRODUCTION_BASE_URL = "https://production.example.invalid/";
    private static final String DEVELOPMENT_BASE_URL = "https://development.example.invalid/";
    private static final String STAGING_BASE_URL = "https://staging.example.invalid/";

    private static final SDKContext CONTEXT_INSTANCE = new SDKContext();

    private String clientId;
    private String applicationVersion;
    private String deviceId;
    private String appName;
    private String languageCode = "EN";
    private String accessToken;
    private String accountID;

    private SDKContext() {
    }

    public static SDKContext getContextInstance() {
        return CONTEXT_INSTANCE;
    }

    /**
     * The server of an environment named as in the {@code app_environment} preference;
     * {@link AppEnvActivity#ENV_OTHER} uses {@code otherBaseUrl}, an unknown name means production.
     */
    public static String baseUrlFor(String environment, String otherBaseUrl) {
        if (AppEnvActivity.ENV_OTHER.equalsIgnoreCase(environment)) {
            return otherBaseUrl;
        } else if (AppEnvActivity.ENV_DEV.equalsIgnoreCase(environment)) {
            return DEVELOPMENT_BASE_URL;
        } else if (AppEnvActivity.ENV_STAGE.equalsIgnoreCase(environment)) {
            return STAGING_BASE_URL;
        }
        return PRODUCTION_BASE_URL;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }
}
