/*
 * Shows on a map where each employee reporting to a chosen employee currently is. onCreate reads
 * the chosen employee's code from the launching intent, prepares the progress dialog and asks the
 * map fragment for its map. Once the map is ready, onMapReady posts that code with today's date
 * and turns each entry in the reply into a marker with a custom info window. The progress dialog
 * is shown before the request and hidden on every outcome. Back navigation, from the toolbar or
 * the device, opens AllEmployee and closes this screen.
 */
package zenlazo.servicegenie.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zenlazo.servicegenie.AllEmployee;
import zenlazo.servicegenie.R;
import zenlazo.servicegenie.connection.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be launched with an "empcode" extra naming the manager whose reportees are mapped; without
 * it empcode stays null and the request is sent with a null ReportingTo.
 */
public class MapsByEmployee extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Set only in onMapReady; the response listener reads it, which is fine because the request is
     * queued after it is assigned.
     */
    private GoogleMap mMap;
    String companyCode;
    String designationid;
    String empcode;
    int count;
    String date;
    Context mContext=this;
    String key,employeecode;
    private ProgressDialog pDialog,pd2;
    Toolbar toolbar;
    /**
     * The English locale keeps the digits in the date string ASCII whatever the device language.
     */
    SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Computed once, when the activity object is built, so a screen left open past midnight still
     * queries the earlier day.
     */
    String date1 =dateFormat.format(new Date());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maps_byemployee_main);
        toolbar=(Toolbar)findViewById(R.id.toolbarbyemp);
        SharedPreferences sharedPreferences=getSharedPreferences("servicegenie",Context.MODE_PRIVATE);
        companyCode=sharedPreferences.getString("companycode",null);
        designationid=sharedPreferences.getString("designationid",null);
        employeecode=sharedPreferences.getString("empcode",null);
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null)
        {
            // Manager code sent as ReportingTo; the shared-preference empcode above is kept
            // separately in employeecode.
            empcode=bundle.getString("empcode");
        }
        /**
         * Set Toolbar
         */
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(MapsByEmployee.this,AllEmployee.class);
                startActivity(i);
                finish();
            }
        });

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, on the main thread, so the request below is never started before
        // the map exists.
        mapFragment.getMapAsync(this);
        /**
         * progress bar for loading
         */
        pDialog = new ProgressDialog(MapsByEmployee.this, R.style.MyTheme);
        // Not cancelable, so the user cannot dismiss it while the request is in flight; only
        // hidepDialog closes it.
        pDialog.setCancelable(false);
        pd2=new ProgressDialog(this);
        pd2.setCancelable(false);

    }

    /**
     * Manipulates the map once available.
     * Loads the current locations of the employees reporting to the selected employee
     * and shows a marker for each of them.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        showpDialog();
        String url=getString(R.string.base_url) + "Employee/CurrentLocationEmployee";
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("ReportingTo",empcode);
            jsonObject.put("Date",date1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("url",getString(R.string.base_url) + "Employee/CurrentLocationEmployee");
                // Any Message value other than this exact string, including a missing one
                // (optString gives ""), is treated as no data.
                if (response.optString("Message").equals("SUCESS")) {

                    try {
                        // getJSONArray and each getString throw JSONException if a key is missing,
                        // which jumps to the catch and leaves markers already added in place.
                        JSONArray jsonArray = response.getJSONArray("EmployeeList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject employee = jsonArray.getJSONObject(i);
                            String firstname = employee.getString("FirstName");
                            String lastname = employee.getString("LastName");
                            String latitude = employee.getString("Lattitute");
                            String longitude = employee.getString("Longitute");
                            String location=employee.getString("Location");
                            String date_local=employee.getString("Date");
                            String time=employee.getString("Time");
                            // Keeps the first ten characters, the yyyy-MM-dd part of a value like
                            // "yyyy-MM-ddThh:mm:ss"; the value must be at least ten characters
                            // long.
                            String date=date_local.substring(0, 10);
                            // Coordinates arrive as strings and are parsed here; a non-numeric
                            // value throws NumberFormatException, which the JSONException catch
                            // does not handle.
                            LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                            Marker marker = mMap.addMarker(new MarkerOptions().position(latLng).title(firstname + " " + lastname).
                                    snippet(location+"\nDate:"+date+"\nTime:"+time)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.peopleicon)));
                            // Zoom 17 is street level; because the camera moves for every entry,
                            // the view ends centred on the last employee in the list.
                            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, 17.0f);
                            mMap.animateCamera(center);
                            // The map shows one info window at a time, so after the loop only the
                            // last marker's window stays open.
                            marker.showInfoWindow();
                            // Set again on each pass but every instance behaves the same; it
                            // applies to all markers, including those added earlier.
                            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                @Override
                                public View getInfoWindow(Marker marker) {
                                    // Returning null keeps the default window frame and asks
                                    // getInfoContents for the inside.
                                    return null;
                                }

                                // Stacks the title in bold black above the snippet in dark grey; a
                                // TextView keeps the "\n" breaks in the snippet, which the default
                                // window would not.
                                @Override public View getInfoContents(Marker marker) {
                                    LinearLayout info=new LinearLayout(mContext);
                                    info.setOrientation(LinearLayout.VERTICAL);
                                    TextView title=new TextView(mContext);
                                    title.setTextColor(Color.BLACK);
                                    title.setTypeface(null,Typeface.BOLD);
                                    title.setText(marker.getTitle());
                                    TextView snippet=new TextView(mContext);
                                    snippet.setTextColor(Color.DKGRAY);
                                    snippet.setText(marker.getSnippet());

                                    info.addView(title);
                                    info.addView(snippet);

                                    return info;
                                }
                            });
                        }
                        hidepDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Please Try Again!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No records found.", Toast.LENGTH_SHORT).show();
                    hidepDialog();
                }
                // Runs on every path, including the JSONException one that does not hide the
                // dialog itself; the isShowing guard makes the repeated calls harmless.
                hidepDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the Volley error text itself, centred, for the long duration.
                Toast toast= Toast.makeText(getApplicationContext(), error.toString(),Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                hidepDialog();
            }
        });

        // 5000 ms timeout with one retry and multiplier 1.0: Volley raises the timeout by timeout
        // × multiplier after a failure, so the retry waits up to 10000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(

                5000,

                1,

                1.0f));

        // Queued on the shared application queue; the listeners above run on the main thread when
        // it completes.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }
    /**
     * Does not call super: instead of popping the stack it starts a new AllEmployee and finishes
     * this screen.
     */
    public void onBackPressed() {
        Intent i=new Intent(MapsByEmployee.this,AllEmployee.class);
        startActivity(i);
        finish();
    }
    private void showpDialog() {
        // Guarded so a second show while one is already visible does nothing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
