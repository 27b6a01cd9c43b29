package zenlazo.servicegenie;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;

/**
 * Shows the point GeocodingLocationManager found (double extras latitude and longitude) with its
 * address; btn_ok hands that address to InsertComplaintsManager as the String extra "add".
 */
public class OnMapViewManager extends AppCompatActivity implements OnMapReadyCallback {

    Toolbar toolbar;
    TextView tv_address;
    Button btn_ok;
    LatLng point;
    String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.on_map_view_manager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        point = new LatLng(latitude, longitude);

        // Blocking lookup on the main thread, as InsertComplaintsManager does with "add".
        address = getAddress(latitude, longitude);
        tv_address = (TextView) findViewById(R.id.address);
        tv_address.setText(address);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP replaces the InsertComplaintsManager below, which reads "add" in onCreate.
                Intent intent = new Intent(OnMapViewManager.this, InsertComplaintsManager.class);
                intent.putExtra("add", address);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(point).title(address));
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 17.0f));
    }

    /**
     * Address lines of the first match joined with ", "; the coordinates themselves when the
     * geocoder has no answer.
     */
    private String getAddress(double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(getApplicationContext(), Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address a = addresses.get(0);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(a.getAddressLine(i));
                }
                if (sb.length() > 0) {
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latitude + ", " + longitude;
    }
}
