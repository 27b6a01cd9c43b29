/*
 * Shows a chosen employee's profile to a manager and lets the manager change that employee's
 * password. onCreate takes the employee code and email from the launching intent's extras,
 * installs the profile callback into iResult and posts a details request. The reply fills the text
 * views, loads the photo and keeps the server's password in _password. The update dialog checks
 * the typed old password against _password, swaps iResult for the password callback and posts the
 * new password with the extra's email. Back navigation returns to AllEmployee, and a successful
 * change opens MainActivityManager.
 */
package zenlazo.servicegenie;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.model.MainActivityManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener of the update-password button, so onClick always opens the password
 * dialog.
 */
public class StaffIdManager extends AppCompatActivity implements View.OnClickListener {

    Context context =this;
    /**
     * Uses the same log tag as StaffId, so log lines from the two screens look alike.
     */
    final String Tag="StaffId";
    /**
     * Holds the callback for the next request. It is reassigned by both init methods and read at
     * requester construction, so it must be set before posting.
     */
    IResult iResult = null;
    UpdateDeleteMasters updateDeleteMasters;
    ProgressDialog progressDialog;
    private TextView tvfname,tvaddress,tvemail,tvmobile,tvgender,tvempiid;
    private CircleImageView img_employee;
    private TextView tv_description;
    Button btn_updatepassword;
    private Toolbar toolbar;
    /**
     * emailid comes from the "email" extra and is what a password change sends. The reply parser's
     * locals of the same names never update these fields.
     */
    String empid,emailid;
    Dialog dialog;
    String empcode;
    /**
     * Server password from the last details reply; null until it arrives, so the old-password
     * check cannot pass before then.
     */
    String _password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewemployee_main);

        // Without extras, empcode and emailid stay null, and the details request goes out with a
        // null code.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            empcode = extras.getString("empId");
            emailid = extras.getString("email");
        }
        toolbar=findViewById(R.id.toolbarempdescp);
        setSupportActionBar(toolbar);

        // Up navigation goes back to the employee list by starting AllEmployee and finishing this
        // screen.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StaffIdManager.this, AllEmployee.class);
                startActivity(i);
                finish();
            }
        });

        // Non-cancelable spinner; each callback path is responsible for dismissing it.
        progressDialog = new ProgressDialog(this,R.style.MyTheme);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        tvfname=findViewById( R.id.fname);
        tvaddress=findViewById( R.id.address1);
        tvemail=findViewById( R.id.email);
        tvmobile=findViewById( R.id.mobile);
        tvgender=findViewById( R.id.gender);
        tvempiid=findViewById( R.id.empid);
        img_employee=findViewById( R.id.img_employee );
        tv_description=findViewById(R.id.textView);
        btn_updatepassword=findViewById(R.id.updatepassword);
        btn_updatepassword.setOnClickListener(this);

        // Starts hidden; the offset listener shows it only when the bar is fully collapsed.
        tv_description.setVisibility(View.INVISIBLE);
        final AppBarLayout appBarLayout = (AppBarLayout)findViewById(R.id.app_bar);
        // Show the description only while the app bar is fully collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Caches the total scroll range on the first call, with -1 meaning it has not been
                // read yet.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The sum is zero only at full collapse. With a range of 250, an offset of -250
                // shows the text, and any smaller pull, such as -100, hides it if it was showing.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    tv_description.setVisibility(View.VISIBLE);
                } else if (isShow) {
                    isShow = false;
                    tv_description.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Has to run first, because getEmpDescription builds its requester from the current
        // iResult.
        initVolleyCallback();
        getEmpDescription(empcode);

    }

    @Override
    public void onClick(View v) {
        updatePassword();
    }

    /**
     * Shows the spinner and posts the employee code; the reply goes to whichever callback iResult
     * holds now.
     */
    private void getEmpDescription(String code) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("EmployeeCode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Employee/SelectEmployeeDetails", sendObj);

    }

    void initVolleyCallback() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                String empid, uname, mobileno, gender, emailid, address, pass, empphoto;
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response.optString("Message"));

                try {
                    // A Message other than "Success" quietly dismisses the spinner and leaves the
                    // views empty.
                    if ((response.optString("Message")).equals("Success")) {
                        JSONArray jsonArray = response.getJSONArray("EmployeeList");
                        // Later entries overwrite earlier ones in the same views and in _password;
                        // no entries means nothing is filled.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            // A missing key throws JSONException, which abandons the loop and
                            // shows "Please Try Again!".
                            empid = jsonObj.getString("EmployeeID");
                            uname = jsonObj.getString("UserName");
                            mobileno = jsonObj.getString("MobileNo");
                            emailid = jsonObj.getString("EmailID");
                            gender = jsonObj.getString("Gender");
                            empphoto = jsonObj.getString("Photo");
                            address = jsonObj.getString("Address");
                            pass = jsonObj.getString("Password");

                            loadPhoto(empphoto);
                            empDescription(uname, empid, mobileno, emailid, gender, address, pass);
                        }
                        progressDialog.dismiss();
                    }
                    else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }

    /**
     * Fills the views from one entry and keeps the password only for the dialog check.
     */
    private void empDescription(String unamestr, String empid, String mobilestr, String emailstr, String genderstr, String addressstr, String password) {
        tvempiid.setText(empid);
        tvfname.setText(unamestr);
        tvmobile.setText(mobilestr);
        tvemail.setText(emailstr);
        tvgender.setText(genderstr);
        tvaddress.setText(addressstr);
        _password=password;

    }

    public void loadPhoto(String image) {
        // Removes every space before building the URL, so "a b.png" is fetched as "ab.png" from
        // the employee images folder.
        String replace = image.replaceAll(" ", "");

        try {
            // Skips Picasso's memory cache so a replaced photo is fetched fresh, scaled to 400 by
            // 400.
            Picasso.with(context).load(getString(R.string.base_url) + "Content/Images/EmployeeImages/" + replace)
                    .memoryPolicy(MemoryPolicy.NO_CACHE).priority(Picasso.Priority.HIGH).resize(400, 400)
                    .into(img_employee);
            // Stores the original, unstripped name under "imgpath" in the shared preferences file.
            SharedPreferences preferences = context.getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("imgpath", image);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePassword() {
        // Builds a new dialog each time and stores it in the field the success callback later
        // dismisses.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_updatepassword);
        // Only the Cancel button or a successful change can close it.
        dialog.setCancelable(false);

        // Starts from the window's current attributes, then sets full width, content height and
        // top gravity.
        WindowManager.LayoutParams layoutparams = new WindowManager.LayoutParams();
        layoutparams.copyFrom(dialog.getWindow().getAttributes());
        layoutparams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutparams.gravity = Gravity.TOP;
        dialog.getWindow().setAttributes(layoutparams);

        final EditText old=dialog.findViewById(R.id.oldpassword);
        final EditText newpassword=dialog.findViewById(R.id.newpassword);
        final EditText confirm=dialog.findViewById(R.id.confirmpassword);

        Button btn_canceled=dialog.findViewById(R.id.canceled);
        btn_canceled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button btn_update=dialog.findViewById(R.id.update);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isOnline()) {
                    // Inputs are trimmed, so whitespace-only entries count as empty.
                    String _old=old.getText().toString().trim();
                    String _new=newpassword.getText().toString().trim();
                    String _confirm=confirm.getText().toString().trim();

                    // The typed old password must match the server value from the details reply; a
                    // null _password always fails.
                    if(_old.equals(_password)){
                        // Both new fields must be non-empty and identical after trimming; "pass1"
                        // and " pass1" pass, while "pass1" and "pass2" show a toast.
                        if(!(_new.equals("")) && !(_confirm.equals("")) && (_new.equals(_confirm))){
                            // Replaces iResult so the password reply is handled here instead of by
                            // the profile callback; it remains in place afterwards.
                            initVolleyCallbackChangePassword();
                            insertChangePassword(emailid,_new);
                        }else{
                            Toast toast = Toast.makeText(context, "Check new and confirm password!", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }else{
                        // Flags the old-password field and keeps the dialog open.
                        old.setError("Wrong password");
                    }

                }else {
                    Toast toast = Toast.makeText(context, "No internet connection!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });
        dialog.show();


    }

    /**
     * Posts the extra's email and the new password; the parameter named confirm holds the new
     * value.
     */
    private void insertChangePassword(String emailstr,String confirm) {

        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("EmailID",emailstr);
            sendObj.put("Password",confirm);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "ForgetPassword/ForgotPassword", sendObj);

    }

    private void initVolleyCallbackChangePassword() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);

                // Success requires exactly "Password Update"; it closes both dialogs and opens
                // MainActivityManager.
                if ((response.optString("Message")).equals("Password Update")) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Password changed successfully!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    dialog.dismiss();
                    Intent i = new Intent(StaffIdManager.this, MainActivityManager.class);
                    startActivity(i);
                    finish();

                } else {
                    // Any other message leaves the dialog open so the manager can retry.
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }

    /**
     * Returns true only for a non-null active network that is both connected and available.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The super call finishes this screen, then AllEmployee is started, so Back lands on a new
        // copy of the list.
        super.onBackPressed();
        Intent intent = new Intent(StaffIdManager.this, AllEmployee.class);
        startActivity(intent);
        finish();
    }
}
