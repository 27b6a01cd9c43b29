package zenlazo.servicegenie;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;

/**
 * The customer's home: bottom navigation between Home, Complaints and Help, each a support
 * Fragment placed in fragment_container. The fragments reach back to toolbar and
 * bottom_navigation.
 */
public class MainActivityCustomer extends AppCompatActivity {

    // Set before any fragment is created: HomeActivity sets its title.
    Toolbar toolbar;
    BottomNavigationView bottomNavigationView;
    ProgressDialog progressDialog;
    IResult iResult;
    UpdateDeleteMasters updateDeleteMasters;
    String empcode, designationId;
    final String Tag = "MainActivityCustomer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_customer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SharedPreferences prefs = getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
        empcode = prefs.getString("empcode", null);
        designationId = prefs.getString("designationid", null);

        progressDialog = new ProgressDialog(MainActivityCustomer.this, R.style.MyTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        // HelpActivity's setSelectedItemId(R.id.nav_home) comes through here too.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // R.id values are compared with if, not switch, so they need not be constants.
                int id = item.getItemId();
                if (id == R.id.nav_home) {
                    loadFragment(new HomeActivity(bottomNavigationView));
                    return true;
                } else if (id == R.id.nav_complaints) {
                    toolbar.setTitle(item.getTitle());
                    loadFragment(new ComplaintsActivity());
                    return true;
                } else if (id == R.id.nav_help) {
                    toolbar.setTitle(item.getTitle());
                    loadFragment(new HelpActivity(bottomNavigationView));
                    return true;
                }
                return false;
            }
        });
        // Home first (nav_home is the menu's first, checked item).
        loadFragment(new HomeActivity(bottomNavigationView));
    }

    private void loadFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    // Back from a complaint's details shows the complaints list again.
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ComplaintDetails) {
            loadFragment(new ComplaintsActivity());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_logout, menu);
        return true;
    }

    // Every item of menu_logout logs out, as in MainActivity.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        initVolleyCallbacklogout();
        logout();
        return super.onOptionsItemSelected(item);
    }

    // Same request as MainActivity.logout; the customer has no punch-in to close first.
    private void logout() {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject send_post = new JSONObject();
        try {
            send_post.put("UserCode", empcode);
            send_post.put("DesignationId", designationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Login/Logout", send_post);
        Log.i("params", send_post.toString());
    }

    void initVolleyCallbacklogout() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley JSON post" + response);
                progressDialog.dismiss();
                if (response.optString("Message").equals("Success")) {
                    getSharedPreferences("servicegenie", Context.MODE_PRIVATE).edit().clear().apply();
                    startActivity(new Intent(MainActivityCustomer.this, Login.class));
                    finish();
                } else {
                    Toast toast = Toast.makeText(MainActivityCustomer.this, "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(MainActivityCustomer.this, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley JSON post" + error);
            }
        };
    }
}
