package com.ce.android.base.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.provider.Settings;
import android.util.SparseArray;

import com.ce.android.base.app.activity.AppEnvActivity;
import com.ce.android.base.app.util.brand.BrandProperties;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.cache.SimpleCacheManager;
import com.ce.sdk.services.oauth.AuthenticationService;
import com.ce.sdk.util.LocalBinder;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.NewSDKContext;
import com.dravivia.sdk.configs.Constants;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferResponse;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.message.DistributedMessageResponse;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.database.DatabaseHelper;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.network.NetworkClient;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The application: sets up both SDK stacks for the environment chosen in the "myPreference"
 * settings ({@code app_environment}, {@code dynamic_environment_base_url}) and holds the brand,
 * the web app config, the signed-in session and the state screens share while the app runs
 * (content lists, caches, flags, the SDK's bound services).
 */
public class DraviviaAplication extends Application {

    public static final String PREFERENCES = "myPreference";

    @SuppressLint("StaticFieldLeak")
    private static DraviviaAplication instance;
    private static ApiService applicationNetworkService;
    private static DatabaseHelper dataBase;

    /** Told when a service bound through {@link #bindService(int)} connects or drops. */
    public interface ServiceBindingListener {
        void onServiceConnected(int serviceId, Service service);

        void onServiceDisconnected(int serviceId);
    }

    private IBrandProperties brand;
    private AppConfigResponse appConfigs;
    private AuthenticationResponse authenticationSession;
    private SimpleCacheManager simpleCacheManager;
    private List<DistributedMessageResponse> messageList = new ArrayList<>();
    private List<DistributedOfferResponse> offerList = new ArrayList<>();
    private LatLng deliveryLatLng;
    private boolean serverAuthSessionCleared;
    private boolean expiringLoyaltyNotificationClosedByUser;
    private boolean signUpModalClosed;
    private boolean initialAddressSetFromSharedPreferanceSavedData;
    private final SparseArray<ServiceConnection> serviceConnections = new SparseArray<>();
    private ServiceBindingListener serviceBindingListener;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Started here as the libraries' own start-up providers would on a device.
        FacebookSdk.sdkInitialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        brand = new BrandProperties(this);
        SharedPreferences prefs = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // The running package always has info.
        }
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SDKContext sdkContext = SDKContext.getContextInstance();
        sdkContext.setClientId(brand.getClientId());
        sdkContext.setApplicationVersion(version);
        sdkContext.setDeviceId(deviceId == null ? "" : deviceId);
        sdkContext.setAppName(getString(R.string.app_name));
        RestTemplateFactory.setContext(this);
        applyEnvironment();
        dataBase = new DatabaseHelper(this);
        simpleCacheManager = new SimpleCacheManager();
        authenticationSession = null;
        String accessToken = prefs.getString("access_token", null);
        if (accessToken != null) {
            authenticationSession = new AuthenticationResponse();
            authenticationSession.setAccessToken(accessToken);
            authenticationSession.setRefreshToken(prefs.getString("refresh_token", null));
            authenticationSession.setUserId(prefs.getString("userId", null));
            sdkContext.setAccessToken(accessToken);
        }
    }

    /**
     * Points both SDK stacks at the server of the environment chosen in "myPreference"; the launcher
     * calls it too, as the environment screen restarts the app at the launcher in the same process.
     */
    public void applyEnvironment() {
        SharedPreferences prefs = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        SDKContext sdkContext = SDKContext.getContextInstance();
        NewSDKContext.Companion.initialize(SDKContext.baseUrlFor(prefs.getString("app_environment", AppEnvActivity.ENV_PROD),
                prefs.getString("dynamic_environment_base_url", "")), sdkContext.getClientId(), sdkContext.getApplicationVersion(),
                sdkContext.getDeviceId(), sdkContext.getAppName());
        applicationNetworkService = NetworkClient.INSTANCE.getService(prefs);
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

    /** Keeps the web app config and speaks the device's language to the server when it is supported. */
    public void setAppConfigs(AppConfigResponse appConfigs) {
        this.appConfigs = appConfigs;
        String language = Locale.getDefault().getLanguage().toUpperCase(Locale.ROOT);
        if (appConfigs != null && appConfigs.getLanguagesSupported() != null && appConfigs.getLanguagesSupported().contains(language)) {
            SDKContext.getContextInstance().setLanguageCode(language);
        }
    }

    /** The language code (e.g. "EN") content is asked for in. */
    public String getLanguageCode() {
        return SDKContext.getContextInstance().getLanguageCode();
    }

    public String getClientID() {
        return brand.getClientId();
    }

    /** The brand's home position, for content requests made before the device has a fix. */
    public Location getDefaultLocation() {
        Location location = new Location("default");
        location.setLatitude(Double.parseDouble(getString(R.string.brand_default_latitude)));
        location.setLongitude(Double.parseDouble(getString(R.string.brand_default_longitude)));
        return location;
    }

    public SimpleCacheManager getSimpleCacheManager() {
        return simpleCacheManager;
    }

    /** Messages last given out (e.g. by a check-in), shared by the detail screens. */
    public List<DistributedMessageResponse> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<DistributedMessageResponse> messageList) {
        this.messageList = messageList;
    }

    /** Offers last given out (e.g. by a check-in), shared by the detail screens. */
    public List<DistributedOfferResponse> getOfferList() {
        return offerList;
    }

    public void setOfferList(List<DistributedOfferResponse> offerList) {
        this.offerList = offerList;
    }

    public LatLng getDeliveryLatLng() {
        return deliveryLatLng;
    }

    public void setDeliveryLatLng(LatLng deliveryLatLng) {
        this.deliveryLatLng = deliveryLatLng;
    }

    public boolean isBlurDetailViewBackground() {
        return getResources().getBoolean(R.bool.brand_blur_detail_view_background);
    }

    public boolean isAllowShareOfferOnSocialMedia() {
        return getResources().getBoolean(R.bool.brand_allow_share_offer_on_social_media);
    }

    /**
     * Keeps a new session: the tokens where the SDK reads them ("myPreference" access_token,
     * refresh_token, userId and the expiry in epoch seconds) and the access token in SDKContext.
     */
    public void processAuthenticationSuccess(AuthenticationResponse authenticationResponse) {
        authenticationSession = authenticationResponse;
        serverAuthSessionCleared = false;
        SDKContext.getContextInstance().setAccessToken(authenticationResponse.getAccessToken());
        SDKContext.getContextInstance().setAccountID(authenticationResponse.getAccountId());
        getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit()
                .putString(Constants.ACCESS_TOKEN_KEY, authenticationResponse.getAccessToken())
                .putString(Constants.REFRESH_TOKEN_KEY, authenticationResponse.getRefreshToken())
                .putString(Constants.KEY_USER_ID, authenticationResponse.getUserId())
                .putLong(Constants.ACCESS_TOKEN_EXPIRATION_TIME, System.currentTimeMillis() / 1000L + authenticationResponse.getExpiresIn())
                .apply();
    }

    /** Drops the session (sign-out): the stored tokens, the SDK's token and the cached user data. */
    public void clearAuthenticationSession() {
        authenticationSession = null;
        serverAuthSessionCleared = true;
        SDKContext.getContextInstance().setAccessToken(null);
        getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit()
                .remove(Constants.ACCESS_TOKEN_KEY).remove(Constants.REFRESH_TOKEN_KEY)
                .remove(Constants.KEY_USER_ID).remove(Constants.ACCESS_TOKEN_EXPIRATION_TIME)
                .apply();
        simpleCacheManager.clear();
    }

    /** True once the session was cleared, so late token errors need no new sign-in. */
    public boolean isServerAuthSessionCleared() {
        return serverAuthSessionCleared;
    }

    public boolean isExpiringLoyaltyNotificationClosedByUser() {
        return expiringLoyaltyNotificationClosedByUser;
    }

    public void setExpiringLoyaltyNotificationClosedByUser(boolean closed) {
        expiringLoyaltyNotificationClosedByUser = closed;
    }

    public void setSignUpModalClosed(boolean signUpModalClosed) {
        this.signUpModalClosed = signUpModalClosed;
    }

    public void setInitialAddressSetFromSharedPreferanceSavedData(boolean value) {
        initialAddressSetFromSharedPreferanceSavedData = value;
    }

    public void setServiceBindingListener(ServiceBindingListener serviceBindingListener) {
        this.serviceBindingListener = serviceBindingListener;
    }

    /** Binds the SDK service with this {@link Constants} id (once; ids without a service are ignored). */
    public void bindService(int serviceId) {
        Class<? extends Service> type = serviceId == Constants.AUTHENTICATION_SERVICE ? AuthenticationService.class : null;
        if (type == null || serviceConnections.get(serviceId) != null) {
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (serviceBindingListener != null) {
                    serviceBindingListener.onServiceConnected(serviceId, (Service) ((LocalBinder<?>) binder).getService());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (serviceBindingListener != null) {
                    serviceBindingListener.onServiceDisconnected(serviceId);
                }
            }
        };
        serviceConnections.put(serviceId, connection);
        bindService(new Intent(this, type), connection, BIND_AUTO_CREATE);
    }

    /** Unbinds the service bound under this id, if it is bound. */
    public void unbindService(int serviceId) {
        ServiceConnection connection = serviceConnections.get(serviceId);
        if (connection != null) {
            serviceConnections.remove(serviceId);
            unbindService(connection);
        }
    }

    /** The signed-in user's tokens, or null when nobody is signed in. */
    public AuthenticationResponse getAuthenticationSession() {
        return authenticationSession;
    }
}
