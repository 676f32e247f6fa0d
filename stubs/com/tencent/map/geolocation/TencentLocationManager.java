/*
 * Stand-in for Tencent's location SDK (com.tencent.map.geolocation), which no registry serves.
 * It hands on to Android's LocationManager: the last known fix at once, then each new one from
 * the GPS and network providers, on the main thread.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * A single shared instance keeps one Android LocationListener per TencentLocationListener in a
 * map. Registering the same listener again first drops its earlier forwarding, and removeUpdates
 * undoes it. The last known fix is posted to the main thread and skipped if the listener was
 * removed before it runs.
 */
public class TencentLocationManager {

    private static TencentLocationManager sInstance;

    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TencentLocationManager(context);
        }
        return sInstance;
    }

    /** 0 when listening; 1 when the device has no location service or the app may not use it. */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        if (manager == null) {
            return 1;
        }
        removeUpdates(listener);
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new TencentLocation(location), TencentLocation.ERROR_OK, "OK");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusUpdate(provider, status, "");
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                manager.requestLocationUpdates(provider, request.interval, 0, forward, Looper.getMainLooper());
            }
            final Location last = lastKnown();
            listeners.put(listener, forward);
            if (last != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.containsKey(listener)) {
                            listener.onLocationChanged(new TencentLocation(last), TencentLocation.ERROR_OK, "OK");
                        }
                    }
                });
            }
            return 0;
        } catch (SecurityException | IllegalArgumentException e) {
            manager.removeUpdates(forward);
            return 1;
        }
    }

    private Location lastKnown() {
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            manager.removeUpdates(forward);
        }
    }
}
