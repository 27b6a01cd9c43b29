package zenlazo.servicegenie.firebaseactivity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.util.Log;

import com.android.volley.VolleyError;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.model.DatabaseHandler;
import zenlazo.servicegenie.model.Getterssetterslatlon;

/**
 * The recurring tracking job ("UniqueTagForYouJob"): sends the last known location, its address
 * and the battery level for the signed-in employee, or stores them in DatabaseHandler when
 * offline; MainActivity uploads the stored rows later.
 */
public class ScheduledJobService extends JobService {

    final String Tag = "ScheduledJobService";

    /**
     * Runs on the main thread and finishes before returning, hence false. Without a location fix
     * nothing is sent or stored.
     */
    @Override
    public boolean onStartJob(JobParameters job) {
        Location location = getLastLocation();
        if (location == null) {
            Log.i(Tag, "no location");
            return false;
        }
        SharedPreferences prefs = getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
        String empcode = prefs.getString("empcode", null);
        String companycode = prefs.getString("companycode", null);
        Date now = new Date();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(now);
        String time = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(now);
        String lat = String.valueOf(location.getLatitude());
        String lon = String.valueOf(location.getLongitude());
        String address = getAddress(location.getLatitude(), location.getLongitude());
        String battery = getBatteryLevel();

        if (isOnline()) {
            insertLocation(lat, lon, empcode, companycode, date, time, address, battery);
        } else {
            new DatabaseHandler(this).addLocation(new Getterssetterslatlon(lat, lon, empcode, companycode, date, time, address, battery));
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }

    // The same body as MainActivity.insetLocation; key spellings must stay as they are.
    private void insertLocation(String lat, String lon, String empcode, String companycode, String date, String time, String address, String batterylevel) {
        JSONObject send_post = new JSONObject();
        try {
            send_post.put("Action", "INSERT");
            send_post.put("EmployeeCode", empcode);
            send_post.put("CompanyCode", companycode);
            send_post.put("Date", date);
            send_post.put("Time", time);
            send_post.put("Lattitute", lat);
            send_post.put("Longitute", lon);
            send_post.put("Location", address);
            send_post.put("Batterylevel", batterylevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IResult iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley JSON post" + response);
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Log.d(Tag, "Volley JSON post" + error);
            }
        };
        new UpdateDeleteMasters(iResult, this).postDataVolley("postrequest", "EmployeeTracker/InsertEmployeeTracker", send_post);
        Log.i("params", send_post.toString());
    }

    // Last GPS fix; null without one or without the location permission.
    private Location getLastLocation() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            return lm == null ? null : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Address lines of the first match, each followed by "\n" as MainActivity writes them; "" when none.
    private String getAddress(double latitude, double longitude) {
        StringBuilder sb = new StringBuilder();
        try {
            List<Address> addresses = new Geocoder(getApplicationContext(), Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address a = addresses.get(0);
                for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                    sb.append(a.getAddressLine(i)).append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    // Percentage from the sticky battery broadcast, as MainActivity.getBattery_percentage; "" without it.
    private String getBatteryLevel() {
        Intent battery = getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        float pct = (float) battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1) * 100.0F;
        return String.valueOf(Math.round(pct));
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
