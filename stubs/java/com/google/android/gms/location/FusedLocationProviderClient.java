// Stand-in for Google Play services' FusedLocationProviderClient: answers from Android's LocationManager (GPS provider).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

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
