/*
 * Looks up a typed address on a background thread and reports the outcome through a Handler.
 * getAddressFromLocationManager starts a thread that asks the platform Geocoder for at most one
 * match, and on a match it opens OnMapViewManager with the coordinates as extras. The finally
 * block then posts a message to the caller's handler with what set to 1 and a readable text under
 * the "address" key, with coordinates when a match was found and a failure line otherwise.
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

public class GeocodingLocationManager {

    private String TAG = "GeocodingLocationManager";

    public void  getAddressFromLocationManager(final String locationAddress,
                                                           final Context context, final Handler handler) {
        // Geocoder.getFromLocationName blocks on network I/O, so it runs on this thread instead of
        // the caller's. The method returns at once, and the answer arrives later on the handler's
        // thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                String result = null;
                try {
                    List<Address> addressList = geocoder.getFromLocationName(locationAddress, 1);
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        double lat = address.getLatitude();
                        double lng = address.getLongitude();

                        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, which
                        // this background call allows. The map screen is started before the
                        // handler message is sent.
                        Intent intent = new Intent(context,OnMapViewManager.class);
                        intent.putExtra("latitude", address.getLatitude());
                        intent.putExtra("longitude",address.getLongitude());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        // Example: a match at 12.5, 77.25 gives "12.5\n77.25\n", which the finally
                        // block prefixes with the address line.
                        result = lat + "\n" + lng + "\n";
                    }
                } catch (IOException e) {
                    // An IOException leaves result null, so the handler gets the failure text
                    // below.
                    Log.e(TAG, "Unable to connect to Geocoder", e);
                }finally {
                    // Runs on a match, on no match and after an IOException, so each of these ends
                    // with exactly one message to handler.
                    Message msg = Message.obtain();
                    msg.setTarget(handler);
                    if (result != null) {
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        result = "Address: " + locationAddress +
                                "\n\nLatitude and Longitude :\n" + result;
                        bundle.putString("address", result);
                        msg.setData(bundle);
                    } else {
                        // Both branches set what to 1, so the receiver can tell success from
                        // failure only by the text under "address".
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        result = "Address: " + locationAddress +
                                "\n Unable to get Latitude and Longitude for this address location.";
                        bundle.putString("address", result);
                        msg.setData(bundle);
                    }
                    msg.sendToTarget();
                }
            }
        };
        thread.start();
    }
}
