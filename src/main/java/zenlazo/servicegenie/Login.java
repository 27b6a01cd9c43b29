/*
 * Sends the user to the home screen of their designation, either at once from saved prefs or after
 * a login request. homeFor maps a DesignationID to an activity class for both paths, so a
 * designation it does not know keeps the user on the form. A tap on the button reads the push
 * token, builds the callback and posts the credentials. The success callback checks the reply,
 * rewrites the prefs and opens the home screen, finishing this activity so back does not return to
 * the form.
 */
package zenlazo.servicegenie;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.model.MainActivityManager;

/**
 * Launcher. Posts Login/Login and, on success, stores the account in prefs "servicegenie" and
 * opens the home screen of its designation. A stored empcode skips straight to that screen.
 */
public class Login extends AppCompatActivity {

    EditText et_username, et_password;
    Button btn_login;
    ProgressDialog progressDialog;
    IResult iResult;
    UpdateDeleteMasters updateDeleteMasters;
    final String Tag = "Login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
        Class<?> home = homeFor(prefs.getString("designationid", null));
        // Skipping the form needs both an empcode and a known designationid; an empcode with an
        // unknown designation shows the login form.
        if (prefs.getString("empcode", null) != null && home != null) {
            startActivity(new Intent(Login.this, home));
            finish();
            // The return stops onCreate before setContentView, so no form views are looked up for
            // an activity that is already finishing.
            return;
        }
        setContentView(R.layout.login);
        et_username = (EditText) findViewById(R.id.username);
        et_password = (EditText) findViewById(R.id.password);
        btn_login = (Button) findViewById(R.id.btn_login);

        progressDialog = new ProgressDialog(Login.this, R.style.MyTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input made only of spaces counts as empty, and
                // leading or trailing spaces are never sent, not even in the password.
                String username = et_username.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                if (username.equals("") || password.equals("")) {
                    showToast("Please enter user name and password");
                } else {
                    // The callback must exist before login builds its requester.
                    initVolleyCallbackLogin();
                    login(username, password, getPushToken());
                }
            }
        });
    }

    /**
     * Home screen per DesignationID: "3" executive, "1" admin and "2" manager, "4" customer.
     * null for anything else.
     */
    static Class<?> homeFor(String designationId) {
        // With the literal first, a null designationId falls through to null instead of throwing.
        if ("3".equals(designationId)) {
            return MainActivity.class;
        } else if ("1".equals(designationId) || "2".equals(designationId)) {
            return MainActivityManager.class;
        } else if ("4".equals(designationId)) {
            return MainActivityCustomer.class;
        }
        return null;
    }

    /**
     * The stored regId; the first time, the install's token is stored as regId. Login/Version
     * later answers the FirebaseID sent here, and the home screens compare it with regId.
     */
    private String getPushToken() {
        SharedPreferences firebase = getApplicationContext().getSharedPreferences("servicegeniefirebase", Context.MODE_PRIVATE);
        String regId = firebase.getString("regId", null);
        if (regId == null) {
            // getToken can return null before the token is ready. Storing null removes the key, so
            // the next call asks Firebase again.
            regId = FirebaseInstanceId.getInstance().getToken();
            firebase.edit().putString("regId", regId).apply();
        }
        return regId;
    }

    private void login(String username, String password, String firebaseId) {
        progressDialog.show();
        // A new UpdateDeleteMasters for each attempt carries the iResult just built, so every tap
        // posts with the current callback.
        updateDeleteMasters = new UpdateDeleteMasters(iResult, Login.this);
        JSONObject send_post = new JSONObject();
        try {
            send_post.put("UserName", username);
            send_post.put("Password", password);
            send_post.put("FirebaseID", firebaseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Login/Login", send_post);
    }

    void initVolleyCallbackLogin() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                progressDialog.dismiss();
                // optString gives "" and optJSONArray gives null when a key is missing, so a
                // malformed reply takes the toast path instead of throwing.
                String message = response.optString("Message");
                JSONArray JA = response.optJSONArray("LoginList");
                if (!message.equals("Success") || JA == null || JA.length() == 0) {
                    // The server's Message is shown when it has one, for example "Invalid
                    // password"; an empty Message gets the generic text.
                    showToast(message.equals("") ? "Something went wrong,Please try again!" : message);
                    return;
                }
                // Only the first LoginList entry is used; any further entries are ignored.
                JSONObject json = JA.optJSONObject(0);
                Class<?> home = json == null ? null : homeFor(json.optString("DesignationID"));
                // A null entry or a DesignationID other than 1 to 4 returns before the editor is
                // opened, so the stored prefs stay as they were.
                if (home == null) {
                    showToast("Something went wrong,Please try again!");
                    return;
                }
                // A new session starts from an empty store; imgpath and companylogo are file names.
                SharedPreferences.Editor editor = getSharedPreferences("servicegenie", Context.MODE_PRIVATE).edit();
                editor.clear();
                editor.putString("empcode", json.optString("EmployeeCode"));
                editor.putString("companycode", json.optString("CompanyCode"));
                editor.putString("designationid", json.optString("DesignationID"));
                editor.putString("designationname", json.optString("DesignationName"));
                editor.putString("empname", json.optString("EmployeeName"));
                editor.putString("companyname", json.optString("CompanyName"));
                editor.putString("companylogo", json.optString("CompanyLogo"));
                editor.putString("imgpath", json.optString("Photo"));
                // The email is stored under both EmailID and emailid, so code that reads either
                // key finds it.
                editor.putString("EmailID", json.optString("EmailID"));
                editor.putString("emailid", json.optString("EmailID"));
                editor.putString("Address", json.optString("Address"));
                editor.putString("MobileNo", json.optString("MobileNo"));
                editor.putString("Subscriptiondate", json.optString("Subscriptiondate"));
                editor.putString("PunchInAddress", json.optString("PunchInAddress"));
                editor.putString("PunchOutAddress", json.optString("PunchOutAddress"));
                editor.apply();

                // finish after startActivity drops the login screen from the back stack.
                startActivity(new Intent(Login.this, home));
                finish();
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // A network error changes no prefs; the user stays on the form and can tap again.
                progressDialog.dismiss();
                showToast("Something went wrong,Please try again!");
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + error);
            }
        };
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(Login.this, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
