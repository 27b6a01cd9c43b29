/*
 * Geocodes a typed address on a worker thread and reports the outcome to a handler. On a match it
 * also starts InsertComplaints from the given context with the typed text. Whatever happens, the
 * finally block builds one message, either with the coordinates or with a failure note, so the
 * caller always hears back.
 */
package zenlazo.servicegenie;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The executive's twin of GeocodingLocationManager, used by InsertComplaints.
 */
public class GeocodingLocation {

    private String TAG = "GeocodingLocation";

    /**
     * Geocodes on a new thread. On a match InsertComplaints is opened with the typed address as
     * its "add" extra. The handler always gets one message with what == 1 and the "address" text.
     */
    public void getAddressFromLocation(final String locationAddress,
                                       final Context context, final Handler handler) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Uses the device locale, so the match can differ from one device language to
                // another.
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                String result = null;
                try {
                    // Asks for at most one match; a null or empty list leaves result null, which
                    // is the failure branch below.
                    List<Address> addressList = geocoder.getFromLocationName(locationAddress, 1);
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        double lat = address.getLatitude();
                        double lng = address.getLongitude();

                        Intent intent = new Intent(context, InsertComplaints.class);
                        intent.putExtra("add", locationAddress);
                        // context is the application context, so a new task is needed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        // For example, 12.5 and 77.25 give "12.5\n77.25\n", which the finally
                        // block adds after the coordinates heading.
                        result = lat + "\n" + lng + "\n";
                    }
                } catch (IOException e) {
                    // Only IOException is caught; any other exception still passes through
                    // finally, so the handler is sent its message before the thread dies.
                    Log.e(TAG, "Unable to connect to Geocoder", e);
                } finally {
                    // Message.obtain reuses a pooled message, and setTarget plus sendToTarget
                    // deliver it on the handler's own thread, so the caller can update views
                    // there.
                    Message msg = Message.obtain();
                    msg.setTarget(handler);
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    if (result != null) {
                        result = "Address: " + locationAddress +
                                "\n\nLatitude and Longitude :\n" + result;
                    } else {
                        result = "Address: " + locationAddress +
                                "\n Unable to get Latitude and Longitude for this address location.";
                    }
                    bundle.putString("address", result);
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            }
        };
        thread.start();
    }
}
