package com.ce.android.base.app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.ce.android.base.app.DraviviaAplication;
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
    private boolean onlyPassiveLocationUpdates;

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
    public void initializeLocationServices(BaseActivity activity, Boolean onlyPassiveLocationUpdates, boolean promptToEnable) {
        this.onlyPassiveLocationUpdates = Boolean.TRUE.equals(onlyPassiveLocationUpdates);
        startLocationUpdates();
        if (promptToEnable && locationManager() != null && !locationManager.isLocationEnabled()) {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /** (Re)starts updates from the providers chosen at initialization, when location may be read. */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        Context context = DraviviaAplication.getContext();
        if (locationManager() == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.removeUpdates(this);
        for (String provider : locationManager.getProviders(true)) {
            if (onlyPassiveLocationUpdates && !LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnownLocation == null || location.getTime() > lastKnownLocation.getTime())) {
                lastKnownLocation = location;
            }
            locationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME_MS, 0, this, Looper.getMainLooper());
        }
    }

    public void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    public boolean isLocationServicesEnabled() {
        return locationManager() != null && locationManager.isLocationEnabled();
    }

    /** The latest known position, or null before the device has reported one. */
    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    /** The latest known position, or the application's default one. */
    public Location getCurrentLocation() {
        return lastKnownLocation != null ? lastKnownLocation : DraviviaAplication.getDraviviaAplicationInstance().getDefaultLocation();
    }

    @Override
    public void onLocationChanged(Location location) {
        lastKnownLocation = location;
    }

    private LocationManager locationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) DraviviaAplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }
}
