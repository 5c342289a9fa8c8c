/*
 * Gives the freshest last-known location fix across the enabled providers. When a callback is
 * supplied, it also asks the best enabled provider for one new fix and delivers it later on the
 * main thread.
 */
package org.cocos2dx.lua.Tool;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import org.cocos2dx.lua.CallBack;

public class LocationTool {
    private final Context context;

    public LocationTool(Context context) {
        this.context = context;
    }

    /**
     * The newest last-known fix of the enabled providers, or null without the location permissions or without a fix.
     * Given a callback, one fresh update is also asked for and handed to it.
     */
    @SuppressLint("MissingPermission")
    public Location getLocation(final CallBack<Location> callback) {
        // Both permissions are required; missing either one returns null at once and requests no
        // update.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        // Only enabled providers are read. For example, gps at time 1000 and network at 2000 leave
        // the network fix as newest.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        // The best provider is looked up only when a callback was given; a null provider means no
        // update is requested.
        String bestProvider = callback == null ? null : locationManager.getBestProvider(new Criteria(), true);
        if (bestProvider != null) {
            // Registered on the main looper, so the callback runs on the main thread after
            // getLocation has already returned.
            locationManager.requestSingleUpdate(bestProvider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.callback(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        }
        // This is the last-known fix, not the fresh one, and it is null when no enabled provider
        // has a fix.
        return newest;
    }
}
