package com.ce.android.base.app.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.cache.ImageRefreshTimeManager;

import java.util.List;

import kotlin.Pair;

public abstract class BaseActivity extends RootActivity {

    /**
     * This code is matched in onRequestPermissionsResult. Results for any other code go only to
     * the superclass.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSIONS = 88;

    /**
     * The passive-only flag passed to the last permission check that had to request permissions.
     */
    private Boolean pendingOnlyPassiveLocationUpdates = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset images refresh time.
        ImageRefreshTimeManager.getInstance().reset();
    }

    /**
     * Check for the fine location permission. If not available Prompt the user for the same.
     */
    void checkForLocationPermissions(Boolean onlyPassiveLocationUpdates) {
        // Both permissions must be granted. If either is missing, both are requested and services
        // start only from the result callback.
        if (ActivityCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ||
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {

            pendingOnlyPassiveLocationUpdates = onlyPassiveLocationUpdates;
            ActivityCompat.requestPermissions(this,
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION },
                REQUEST_CODE_LOCATION_PERMISSIONS);
            return;
        }
        LocationUtil.getInstance().initializeLocationServices(this, onlyPassiveLocationUpdates, false);
    }

    /**
     * Initiate the location services.
     *
     * @param onlyPassiveLocationUpdates flag to connect only for passive location updates.
     */
    public void initializeLocationServices(Boolean onlyPassiveLocationUpdates) {
        LocationUtil.getInstance().initializeLocationServices(this, onlyPassiveLocationUpdates, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
        @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSIONS) {
            // Index 0 is fine and index 1 is coarse, in the order requested. An empty array, as
            // from an interrupted request, counts as denied.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    // fine location permission is must and fetches user position and coarse location
                    // accuracy
                    && (grantResults.length == 1
                        || (grantResults.length >= 2 &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                // After a grant, services start with the passive-only flag the original check
                // passed.
                LocationUtil.getInstance().initializeLocationServices(this,
                        pendingOnlyPassiveLocationUpdates, false);
            } else {
                Toast.makeText(this,
                    getResources().getString(
                            R.string.custom_dialog_alert_location_permissions_not_granted_text),
                    Toast.LENGTH_LONG).show();
            }
        }

        // handle all permissions results in super class
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Resolves the resourceID or if text.
     *
     * @param resource the Object.
     * @return the resolved error if Text
     */
    protected String resolveErrorResource(Object resource) {
        // This accepts an Integer string resource, a Pair of resource ID and List of format
        // arguments, or any other object through toString. Null throws NullPointerException.
        if (resource instanceof Integer) {
            return getString((int) resource);
        } else if (resource instanceof Pair) {
            Pair errorPair = (Pair)resource;
            Integer errResource = (Integer)errorPair.getFirst();
            List arguments = (List)errorPair.getSecond();
            // The list elements fill the string's format placeholders in order.
            return getString(errResource, arguments.toArray());
        }
        return resource.toString();
    }
}
