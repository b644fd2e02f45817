package com.ce.android.base.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.ce.android.base.app.activity.BaseActivity;

/**
 * Follows the device's position through the platform LocationManager, for offers and content
 * that depend on where the user is.
 */
public class LocationUtil implements LocationListener {

    private static final LocationUtil INSTANCE = new LocationUtil();
    private static final long MIN_UPDATE_TIME_MS = 60_000;

    private LocationManager locationManager;
    private Location lastKnownLocation;

    private LocationUtil() {
    }

    public static LocationUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Starts location updates once the permissions are granted: only passive ones (positions other
     * apps asked for) when {@code onlyPassiveLocationUpdates}, else from every enabled provider.
     * With {@code promptToEnable}, a device whose location is off opens the location settings.
     */
    @SuppressLint("MissingPermission")
    public void initializeLocationServices(BaseActivity activity, Boolean onlyPassiveLocationUpdates, boolean promptToEnable) {
        locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        locationManager.removeUpdates(this);
        for (String provider : locationManager.getProviders(true)) {
            if (Boolean.TRUE.equals(onlyPassiveLocationUpdates) && !LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnownLocation == null || location.getTime() > lastKnownLocation.getTime())) {
                lastKnownLocation = location;
            }
            locationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME_MS, 0, this, Looper.getMainLooper());
        }
        if (promptToEnable && !locationManager.isLocationEnabled()) {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastKnownLocation = location;
    }
}
