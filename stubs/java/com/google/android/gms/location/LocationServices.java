// Stand-in for Google Play services' LocationServices: its entry points answer from Android's LocationManager (GPS provider).
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {

    private static final int ERROR = 13;

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {

        // One registration per listener: asking again replaces it.
        private final Map<LocationListener, FusedLocationProviderClient.GpsListener> registered = new HashMap<>();

        /** Fixes reach the listener on the main looper until the client disconnects. */
        @Override
        public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            LocationManager manager = FusedLocationProviderClient.locationManager(client.getContext());
            FusedLocationProviderClient.GpsListener gps = new FusedLocationProviderClient.GpsListener(manager) {
                @Override
                public void onLocationChanged(Location location) {
                    // Updates stop late. The LocationManager registration stays after the client
                    // disconnects, and it is removed only when the next location arrives, which is
                    // dropped. Play services stops the updates when the client disconnects.
                    if (!client.isConnected()) {
                        unregister();
                        synchronized (registered) {
                            if (registered.get(listener) == this) {
                                registered.remove(listener);
                            }
                        }
                        return;
                    }
                    listener.onLocationChanged(location);
                }
            };
            forget(listener);
            try {
                gps.register(request, Looper.getMainLooper());
            } catch (IllegalArgumentException e) {
                // No GPS provider on this device.
                return new PendingResult<>(new Status(ERROR, null));
            }
            synchronized (registered) {
                registered.put(listener, gps);
            }
            return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS, null));
        }

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            return FusedLocationProviderClient.lastGpsLocation(client.getContext());
        }

        private void forget(LocationListener listener) {
            FusedLocationProviderClient.GpsListener gps;
            synchronized (registered) {
                gps = registered.remove(listener);
            }
            if (gps != null) {
                gps.unregister();
            }
        }
    };

    public static final SettingsApi SettingsApi = new SettingsApi() {
        /** SUCCESS when the GPS provider is on; RESOLUTION_REQUIRED (opening the location settings) when it is off. */
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            LocationManager manager = FusedLocationProviderClient.locationManager(client.getContext());
            Status status;
            if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                status = new Status(LocationSettingsStatusCodes.SUCCESS, null);
            } else if (manager == null || !manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                // No GPS provider to switch on.
                status = new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, null);
            } else {
                status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
            return new PendingResult<>(new LocationSettingsResult(status));
        }
    };

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
