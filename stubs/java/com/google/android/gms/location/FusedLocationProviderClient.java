// Stand-in for Google Play services' FusedLocationProviderClient: answers from Android's LocationManager (GPS provider).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    // Static so that any client can remove a callback another client registered.
    private static final Map<LocationCallback, GpsListener> registered = new HashMap<>();

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** The GPS provider's last known fix; succeeds with null when there is none. */
    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(lastGpsLocation(context));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /** Each GPS fix reaches the callback as a LocationResult on looper (the main looper when null). */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationManager manager = locationManager(context);
        GpsListener listener = new GpsListener(manager) {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        try {
            listener.register(request, looper != null ? looper : Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            return Tasks.forException(e);
        }
        synchronized (registered) {
            registered.put(callback, listener);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        GpsListener listener;
        synchronized (registered) {
            listener = registered.remove(callback);
        }
        if (listener != null) {
            listener.unregister();
        }
        return Tasks.forResult(null);
    }

    static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    static Location lastGpsLocation(Context context) {
        LocationManager manager = locationManager(context);
        return manager == null ? null : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /** A GPS provider listener that knows its LocationManager. */
    abstract static class GpsListener implements android.location.LocationListener {
        private final LocationManager manager;

        GpsListener(LocationManager manager) {
            this.manager = manager;
        }

        void register(LocationRequest request, Looper looper) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, this, looper);
        }

        void unregister() {
            manager.removeUpdates(this);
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
    }
}
