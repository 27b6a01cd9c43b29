/*
 * Shows one client lead fetched from the server and lets the user record its outcome (Next
 * Followup, Closed or Not Interested) in a bottom sheet, then posts the updated lead with the
 * device's last known location. onCreate reads the employee and company codes from shared
 * preferences, binds the views and starts the location-permission flow. It then installs the load
 * callback and calls getClient, whose response is spread over the views by setClientData. On
 * submit, onClick checks connectivity and location, validates the fields for the chosen status,
 * swaps in the update callback and calls addLead. The callback must be assigned before each
 * request, because the request object is given the current iResult when it is built.
 */
package zenlazo.servicegenie;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.model.MainActivityManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadDetailsManager extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Callback passed to each new UpdateDeleteMasters; it is reassigned by initVolleyCallback or
     * initVolleyCallbackaddLead just before each request, so the response is handled by whichever
     * callback was current when the request was built.
     */
    IResult iResult = null;
    final String Tag = "LeadDetailsManager";
    Context context = this;
    /**
     * Controls the bottom sheet that holds the outcome form; the process and cancel buttons toggle
     * its state in onClick.
     */
    BottomSheetBehavior behavior;
    /**
     * Starts with today's date in yyyy-MM-dd and is changed only through the date picker; its text
     * is sent as NextFollowupDate for the Next Followup status only.
     */
    TextView et_nextfollowupdate;

    private EditText et_amoumt, et_offer, et_feedback;
    /**
     * A TextView rather than an EditText, filled automatically when Closed is selected; it still
     * receives an error mark from validation when empty.
     */
    private TextView et_cafno;
    private Spinner spileadstatus;
    /**
     * The lead's stored date reformatted from dd-MM-yy to yyyy-MM-dd, one per status branch; when
     * parsing fails the field keeps its previous value, which is null on the first attempt.
     */
    String date1, date2, date3;
    /**
     * Label and value rows shown or hidden in pairs by onItemSelected according to the chosen lead
     * status.
     */
    TableRow tr_nextfolldate1, tr_nextfolldate2, tr_nextfolltime1, tr_nextfolltime2;
    TableRow tr_cafno1, tr_cafno2, tr_amount1, tr_amount2, tr_offer1, tr_offer2;
    UpdateDeleteMasters updateDeleteMasters;
    /**
     * Read from shared preferences in onCreate with a null default; empcode also seeds the
     * generated CAF number.
     */
    String empcode, companycode;
    Button ok;
    /**
     * The date picker and the yyyy-MM-dd formatter that its listener uses to write the chosen
     * date.
     */
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;

    Button btnadd, btn_process, btn_cancel;
    private LocationRequest mLocationRequest;
    /**
     * False on a new instance, so onCreate always goes through fn_permission; it becomes true once
     * location permission is known to be granted.
     */
    boolean boolean_permission;
    /**
     * Intervals in milliseconds given to the LocationRequest that enableLoc builds.
     */
    private long UPDATE_INTERVAL = 1000;
    private long FASTEST_INTERVAL = 500;
    /**
     * Request code that onRequestPermissionsResult matches against the permission request made in
     * fn_permission.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    public boolean status = false;
    /**
     * Filled asynchronously by enableLoc's success listener; submit refuses to send an update
     * while either coordinate is still null, and all three go into the update request.
     */
    String location_address, longitute, latitute;
    /**
     * tv_meettime holds the time picked for the next follow-up, while tvtime shows the follow-up
     * time already stored on the server.
     */
    TextView tv_meettime, tvtime;
    TextView tv_clientid, tv_clientName, tv_area1, tv_area2, tv_contactno, tv_status, tv_timestamp, tv_date, tv_address, tv_pincode, tv_product, tv_remarks, tv_producid, tv_contactperson, tv_emailid, tv_website;
    TimePickerDialog timePickerDialog;

    Toolbar toolbar;
    ProgressDialog progressDialog;
    /**
     * Client id taken from the "clientId" intent extra; it stays null when the intent has no
     * extras and is sent as is to the load request.
     */
    String clintid;
    /**
     * Success popup shown after an update; its OK button leaves the screen.
     */
    Dialog dialog;

    /**
     * Sets up the screen and starts the location and client-loading work. Order matters:
     * initVolleyCallback must run before getClient because the request captures iResult when it is
     * built.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaddetailsmanagermain);
        try {
            // Private preferences shared with the rest of the app; a missing key yields null for
            // either code.
            SharedPreferences pref = getSharedPreferences("servicegenie", MODE_PRIVATE);
            companycode = pref.getString("companycode", null);
            empcode = pref.getString("empcode", null);
            // Non-cancelable so the user cannot dismiss it while a request is running; only the
            // Volley callbacks dismiss it.
            progressDialog = new ProgressDialog(this, R.style.MyTheme);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            toolbar = (Toolbar) findViewById(R.id.toolbar_addleaddetals);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            // The toolbar arrow opens the manager main screen and finishes this activity, so it
            // does not stay on the back stack.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainactivitymanager = new Intent(LeadDetailsManager.this, MainActivityManager.class);
                    startActivity(mainactivitymanager);
                    finish();
                }
            });
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                clintid = extras.getString("clientId");
            }
            tv_clientid = (TextView) findViewById(R.id.clintid);
            tv_clientName = (TextView) findViewById(R.id.clintname);
            tv_area1 = (TextView) findViewById(R.id.area1);
            tv_timestamp = (TextView) findViewById(R.id.timestamp);
            tv_area2 = (TextView) findViewById(R.id.area2);
            tv_address = (TextView) findViewById(R.id.address);
            tv_contactno = (TextView) findViewById(R.id.contactno);
            tv_pincode = (TextView) findViewById(R.id.pincode);
            tv_product = (TextView) findViewById(R.id.product);
            tv_producid = (TextView) findViewById(R.id.productid);
            tv_status = (TextView) findViewById(R.id.status);
            tv_date = (TextView) findViewById(R.id.date);
            tv_remarks = (TextView) findViewById(R.id.remarks);
            tv_contactperson = (TextView) findViewById(R.id.contactperson);
            tv_emailid = (TextView) findViewById(R.id.emailid);
            tv_website = (TextView) findViewById(R.id.website);


            // The CAF number field is cast to TextView; its value is produced in onItemSelected
            // rather than typed by the user.
            et_cafno = (TextView) findViewById(R.id.cafno);
            et_amoumt = (EditText) findViewById(R.id.amount);
            et_offer = (EditText) findViewById(R.id.offer);
            et_feedback = (EditText) findViewById(R.id.feedback);
            spileadstatus = (Spinner) findViewById(R.id.leadstatus);
            et_nextfollowupdate = (TextView) findViewById(R.id.nextfollowupdate);
            tv_meettime = (TextView) findViewById(R.id.nextfollowuptime);
            tvtime = (TextView) findViewById(R.id.time);
            tr_nextfolltime1 = (TableRow) findViewById(R.id.tr_nextfollowuptime1);
            tr_nextfolltime2 = (TableRow) findViewById(R.id.tr_nextfollowuptime2);
            tr_nextfolldate1 = (TableRow) findViewById(R.id.tr_nextfollowupdate1);
            tr_nextfolldate2 = (TableRow) findViewById(R.id.tr_nextfollowupdate2);
            tr_cafno1 = (TableRow) findViewById(R.id.tr_cafno1);
            tr_cafno2 = (TableRow) findViewById(R.id.tr_cafno2);
            tr_amount1 = (TableRow) findViewById(R.id.tr_amount1);
            tr_amount2 = (TableRow) findViewById(R.id.tr_amount2);
            tr_offer1 = (TableRow) findViewById(R.id.tr_offer1);
            tr_offer2 = (TableRow) findViewById(R.id.tr_offer2);
            btn_process = (Button) findViewById(R.id.btn_process);
            btn_cancel = (Button) findViewById(R.id.cancel);
            btnadd = (Button) findViewById(R.id.btn_addproduct);
            btn_process.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
            btnadd.setOnClickListener(this);

            // boolean_permission is still false here, so fn_permission runs; that method calls
            // enableLoc itself when permission is already granted.
            if (boolean_permission) {
                enableLoc();
            } else {
                fn_permission();
            }

            // The load callback has to exist before getClient, which hands iResult to the request
            // object.
            initVolleyCallback();
            getClient(clintid, empcode);

            // The sheet callback only logs state changes and slide offsets; the sheet's real
            // control is in onClick.
            behavior = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet));
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @SuppressWarnings("switch")
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_HIDDEN:
                            Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_HIDDEN");
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_EXPANDED");
                            break;
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_COLLAPSED");
                            break;
                        case BottomSheetBehavior.STATE_DRAGGING:
                            Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_DRAGGING");
                            break;
                        case BottomSheetBehavior.STATE_SETTLING:
                            Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_SETTLING");
                            break;
                    }

                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    Log.i("BottomSheetCallback", "slideOffset: " + slideOffset);
                }
            });

            //Initializing spinner of lead status
            List<String> listStatus = new ArrayList<String>();
            // Both onItemSelected, which switches on positions 0 to 2, and onClick, which compares
            // the item text, depend on this exact order and wording.
            listStatus.add("Next Followup");
            listStatus.add("Closed");
            listStatus.add("Not Interested");
            ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, listStatus);
            statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spileadstatus.setAdapter(statusAdapter);


            // TYPE_NULL keeps the soft keyboard away, so these two fields are changed only through
            // the pickers opened in onClick.
            et_nextfollowupdate.setInputType(InputType.TYPE_NULL);

            tv_meettime.setInputType(InputType.TYPE_NULL);

            et_nextfollowupdate.setOnClickListener(this);
            tv_meettime.setOnClickListener(this);
            // Presetting today's date lets a Next Followup be submitted without opening the date
            // picker.
            SimpleDateFormat stf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String today = stf1.format(new Date());


            et_nextfollowupdate.setText(today);

            // A Spinner normally reports its initial selection, position 0, after layout, so the
            // rows start in the follow-up arrangement.
            spileadstatus.setOnItemSelectedListener(this);

        } catch (Exception e) {
            // Any exception during setup is only printed, and the activity carries on with
            // whatever was initialised before it.
            e.printStackTrace();
        }


    }

    /**
     * Handles every click registered in onCreate, dispatched on the view id. Submitting requires a
     * connection and known coordinates, then validates and sends fields that depend on the
     * selected status. Any runtime failure inside, such as a short date string, ends in a generic
     * toast.
     */
    public void onClick(View v) {
        String clientid1, product1, clientname, address, area, pincode, contactperson, contactno, email, website, nextfollowupdate, nextfollowuptime;
        String clientid2, product2, clientname2, address2, area2, pincode2, contactperson2, contactno2, cafno, amount, offer, email2, website2;
        String clientid3, product3, clientname3, address3, area3, pincode3, contactperson3, contactno3, email3, website3;
        boolean nextfollfeedbackempty, closedfeedbackempty, notinterestfeedbackempty;
        String status1;
        try {
            switch (v.getId()) {
                case R.id.btn_process:
                    // Process toggles the sheet: a collapsed sheet expands, and any other state,
                    // including dragging or settling, collapses it.
                    if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                    } else {
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                    }
                    break;

                case R.id.cancel:
                    // Cancel works the other way round: an expanded sheet collapses, and any other
                    // state expands it.
                    if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                    } else {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                    }
                    break;

                case R.id.nextfollowupdate:
                    setDateTimeField();
                    break;

                case R.id.nextfollowuptime:
                    setMeetingTime();
                    break;

                case R.id.btn_addproduct:

                    if (isOnline()) {
                        // With no coordinates yet, the permission flow is re-run, which may fetch
                        // the location again; the submission is not retried, so the user must tap
                        // again once the location has arrived.
                        if (latitute == null || longitute == null) {
                            fn_permission();
                        } else {
                            // Must match one of the three spinner strings exactly; any other text
                            // falls through with nothing sent.
                            status1 = spileadstatus.getSelectedItem().toString().trim();

                            if (status1.equals("Next Followup")) {
                                product1 = tv_product.getText().toString().trim();
                                clientid1 = tv_clientid.getText().toString().trim();
                                nextfollowupdate = et_nextfollowupdate.getText().toString().trim();
                                nextfollowuptime = tv_meettime.getText().toString().trim();
                                clientname = tv_clientName.getText().toString().trim();
                                address = tv_address.getText().toString().trim();
                                area = tv_area1.getText().toString().trim();
                                pincode = tv_pincode.getText().toString().trim();
                                contactperson = tv_contactperson.getText().toString().trim();
                                contactno = tv_contactno.getText().toString().trim();
                                email=tv_emailid.getText().toString().trim();
                                website=tv_website.getText().toString().trim();
                                nextfollfeedbackempty = et_feedback.getText().toString().trim().equals("");
                                // Takes the first eight characters of tv_date, which setClientData
                                // fills from the server's NextFollowupDate, expecting dd-MM-yy.
                                // Text shorter than eight characters throws here, and the outer
                                // catch turns that into a generic toast.
                                String timestamp = tv_date.getText().toString().trim().substring(0, 8);
                                SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
                                DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                Date date;
                                try {
                                    // Converts dd-MM-yy to yyyy-MM-dd; SimpleDateFormat resolves
                                    // the two-digit year into the century window around the
                                    // present.
                                    date = originalFormat.parse(timestamp);
                                    date1 = targetFormat.format(date);

                                } catch (ParseException e) {
                                    // On a parse failure date1 keeps its earlier value, which may
                                    // be null, and the request below still goes out with it.
                                    e.printStackTrace();
                                }
                                // Feedback is the only mandatory field for a follow-up; the picked
                                // date and time are sent, and the CAF, amount and offer are sent
                                // empty.
                                if (!nextfollfeedbackempty) {
                                    initVolleyCallbackaddLead();
                                    addLead(product1, clientid1, date1, area, pincode, clientname, address, contactno, status1, "", "", "", nextfollowupdate, et_feedback.getText().toString().trim(), empcode, companycode,contactperson,email,website,nextfollowuptime);

                                } else {
                                    // Reached only when the feedback is empty, so the field is
                                    // marked and no request is made.
                                    nextfollfeedbackempty = et_feedback.getText().toString().trim().equals("");
                                    if (nextfollfeedbackempty) {
                                        et_feedback.setError("Mendatory field!");

                                    }

                                }
                            } else if (status1.equals("Closed")) {

                                product2 = tv_product.getText().toString().trim();
                                clientid2 = tv_clientid.getText().toString().trim();
                                clientname2 = tv_clientName.getText().toString().trim();
                                address2 = tv_address.getText().toString().trim();
                                area2 = tv_area1.getText().toString().trim();
                                pincode2 = tv_pincode.getText().toString().trim();
                                contactperson2 = tv_contactperson.getText().toString().trim();
                                contactno2 = tv_contactno.getText().toString().trim();
                                email2=tv_emailid.getText().toString().trim();
                                website2=tv_website.getText().toString().trim();
                                closedfeedbackempty = et_feedback.getText().toString().trim().equals("");
                                String timestamp1 = tv_date.getText().toString().trim().substring(0, 8);
                                cafno = et_cafno.getText().toString().trim();
                                amount = et_amoumt.getText().toString().trim();
                                offer = et_offer.getText().toString().trim();
                                SimpleDateFormat originalFormat1 = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
                                DateFormat targetFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                Date date_1;
                                try {
                                    date_1 = originalFormat1.parse(timestamp1);
                                    date2 = targetFormat1.format(date_1);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Closing needs the feedback, CAF number, amount and offer all
                                // non-empty; otherwise only the first missing one, in that order,
                                // is marked.
                                if (!closedfeedbackempty && !cafno.equals("") && !amount.equals("") && !offer.equals("")) {
                                    initVolleyCallbackaddLead();
                                    // A closed lead sends a null next follow-up date, which
                                    // addLead's JSON put drops from the body, and an empty
                                    // follow-up time.
                                    addLead(product2, clientid2, date2, area2, pincode2, clientname2, address2, contactno2, status1, cafno, amount, offer, null, et_feedback.getText().toString().trim(), empcode, companycode,contactperson2,email2,website2,"");

                                } else {
                                    closedfeedbackempty = et_feedback.getText().toString().trim().equals("");
                                    if (closedfeedbackempty) {
                                        et_feedback.setError("Mendatory field!");
                                    } else if (cafno.equals("")) {
                                        et_cafno.setError("Mendatory field!");
                                    } else if (amount.equals("")) {
                                        et_amoumt.setError("Mendatory field!");
                                    } else if (offer.equals("")) {
                                        et_offer.setError("Mendatory field!");
                                    }

                                }
                            } else if (status1.equals("Not Interested")) {
                                product3 = tv_product.getText().toString().trim();
                                clientid3 = tv_clientid.getText().toString().trim();
                                clientname3 = tv_clientName.getText().toString().trim();
                                address3 = tv_address.getText().toString().trim();
                                area3 = tv_area1.getText().toString().trim();
                                pincode3 = tv_pincode.getText().toString().trim();
                                contactperson3 = tv_contactperson.getText().toString().trim();
                                contactno3 = tv_contactno.getText().toString().trim();
                                email3=tv_emailid.getText().toString().trim();
                                website3=tv_website.getText().toString().trim();
                                notinterestfeedbackempty = et_feedback.getText().toString().trim().equals("");
                                String timestamp2 = tv_date.getText().toString().trim().substring(0, 8);
                                SimpleDateFormat originalFormat2 = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
                                DateFormat targetFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                Date date_2;
                                try {
                                    date_2 = originalFormat2.parse(timestamp2);
                                    date3 = targetFormat2.format(date_2);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (!notinterestfeedbackempty) {
                                    initVolleyCallbackaddLead();
                                    // A lead that is not interested sends only the feedback, with
                                    // empty CAF fields and no follow-up date or time.
                                    addLead(product3, clientid3, date3, area3, pincode3, clientname3, address3, contactno3, status1, "", "", "", null, et_feedback.getText().toString().trim(), empcode, companycode,contactperson3,email3,website3,"");

                                } else {
                                    notinterestfeedbackempty = et_feedback.getText().toString().trim().equals("");
                                    if (notinterestfeedbackempty) {
                                        et_feedback.setError("Mendatory field!");
                                    }


                                }
                            }
                        }

                    } else {
                        // Offline submits stop here with no request and no state change.
                        Toast toast = Toast.makeText(context, "Please connect to internet!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    break;
            }
        } catch (Exception e) {
            // Catches failures anywhere in onClick, including an empty spinner selection or the
            // date slicing above, and reports them only as a generic toast.
            Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        }
    }

    //Service call to load client data
    private void getClient(String clientid_GC, String empcode_GC) {
        // Dismissed by either branch of the callback set up in initVolleyCallback.
        progressDialog.show();

        // Built fresh for each request with the iResult current at this moment.
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject params = new JSONObject();
        try {
            // SELECTONE with the client and employee codes; null values from the intent or
            // preferences are passed as they are.
            params.put("Action", "SELECTONE");
            params.put("ClientID", clientid_GC);
            params.put("EmployeeCode", empcode_GC);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response reaches iResult's notifySuccess or notifyError; the params are logged after
        // the post call.
        updateDeleteMasters.postDataVolley("postrequest", "/Client/SelectOneClient", params);
        Log.i("params", params.toString());
    }

    /**
     * Installs the callback for the client load. A "SUCESS" message fills the views from
     * ClientList; any other message, or a Volley error, dismisses the progress dialog, and the
     * error and JSON-failure paths also show a toast.
     */
    void initVolleyCallback() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    // optString yields an empty string when Message is absent, so a missing
                    // message is treated like a failure.
                    String message = response.optString("Message");
                    Log.i("message", message);
                    // The comparison is exact and case-sensitive against this spelling.
                    if (message.equals("SUCESS")) {
                        JSONArray j = response.getJSONArray("ClientList");
                        // Each entry overwrites the same views, so with several entries the last
                        // one is what remains on screen; an empty list leaves the views unchanged.
                        for (int i = 0; i < j.length(); i++) {
                            JSONObject jsonObject = j.getJSONObject(i);
                            // getString throws when a key is missing, jumping to the catch below;
                            // views already set from earlier entries stay as they are.
                            String client_id = jsonObject.getString("ClientID");
                            String productname = jsonObject.getString("ProductName");
                            String area = jsonObject.getString("Area");
                            String contactno = jsonObject.getString("ContactNo");
                            String leadstatus = jsonObject.getString("LeadStatus");
                            String nextfollowupdate = jsonObject.getString("NextFollowupDate");
                            String Date = jsonObject.getString("Date");
                            String customername = jsonObject.getString("CustomerName");
                            String feedback = jsonObject.getString("Feedback");
                            String address = jsonObject.getString("Address");
                            String pincode = jsonObject.getString("Pincode");
                            String productid = jsonObject.getString("ProductID");
                            String contactperson = jsonObject.getString("ContactPerson");
                            String emailid = jsonObject.getString("EmailID");
                            String website = jsonObject.getString("Website");
                            String nextfollowuptime = jsonObject.getString("NextFollowupTime");


                            setClientData(client_id, productname, area, contactno, leadstatus, nextfollowupdate, Date, customername, feedback, address, pincode, productid, contactperson, emailid, website, nextfollowuptime);
                        }
                        progressDialog.dismiss();

                    } else {
                        progressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Errors leave the screen showing whatever was there before, with only a toast for
                // the user.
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
     * Copies one client record onto the views. Area is shown in two places; tv_timestamp gets the
     * record's Date, while tv_date gets the next follow-up date, which onClick later slices and
     * reformats.
     */
    private void setClientData(String client_id, String productname, String area, String contactno, String leadstatus, String nextfollowupdate, String date, String custname, String feedback, String address, String pincode, String productid, String contactperson, String emailid, String web, String nextfollowuptime) {
        tv_clientid.setText(client_id);
        tv_product.setText(productname);
        tv_area1.setText(area);
        tv_area2.setText(area);
        tv_contactno.setText(contactno);
        tv_status.setText(leadstatus);
        tv_timestamp.setText(date);
        tv_date.setText(nextfollowupdate);
        tv_clientName.setText(custname);
        tv_remarks.setText(feedback);
        tv_address.setText(address);
        tv_pincode.setText(pincode);
        tv_producid.setText(productid);
        tv_contactperson.setText(contactperson);
        tv_emailid.setText(emailid);
        tv_website.setText(web);
        tvtime.setText(nextfollowuptime);
        // Remarks are hidden when the stored feedback is empty, and nothing here makes them
        // visible again.
        if (feedback.equals("")) {
            tv_remarks.setVisibility(View.GONE);
        }
    }

    /**
     * Rearranges the form for the chosen status: position 0 (Next Followup) shows the date and
     * time rows, position 1 (Closed) shows the CAF, amount and offer rows and generates a CAF
     * number, and position 2 (Not Interested) hides all of them.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {

            case 0:
                tr_nextfolldate1.setVisibility(View.VISIBLE);
                tr_nextfolldate2.setVisibility(View.VISIBLE);
                tr_nextfolltime1.setVisibility(View.VISIBLE);
                tr_nextfolltime2.setVisibility(View.VISIBLE);
                tr_cafno1.setVisibility(View.GONE);
                tr_cafno2.setVisibility(View.GONE);
                tr_amount1.setVisibility(View.GONE);
                tr_amount2.setVisibility(View.GONE);
                tr_offer1.setVisibility(View.GONE);
                tr_offer2.setVisibility(View.GONE);

                break;
            case 1:
                // The CAF number is empcode from its fifth character onward followed by the
                // current HHmmss; for example, empcode "EMP01234" at 14:30:05 gives "1234" +
                // "143005" = "1234143005".
                SimpleDateFormat stf = new SimpleDateFormat("HHmmss", Locale.ENGLISH);
                String timestamp = stf.format(new Date());
                // empcode must be at least four characters long; a shorter or null code throws
                // here, outside any try block.
                String updatedcodeEmp = empcode.substring(4);
                et_cafno.setText(String.format("%s%s", updatedcodeEmp, timestamp));
                tr_nextfolldate1.setVisibility(View.GONE);
                tr_nextfolldate2.setVisibility(View.GONE);
                tr_nextfolltime1.setVisibility(View.GONE);
                tr_nextfolltime2.setVisibility(View.GONE);
                tr_cafno1.setVisibility(View.VISIBLE);
                tr_cafno2.setVisibility(View.VISIBLE);
                tr_amount1.setVisibility(View.VISIBLE);
                tr_amount2.setVisibility(View.VISIBLE);
                tr_offer1.setVisibility(View.VISIBLE);
                tr_offer2.setVisibility(View.VISIBLE);

                break;
            case 2:
                // Not Interested needs only feedback, so every optional row is hidden.
                tr_nextfolldate1.setVisibility(View.GONE);
                tr_nextfolldate2.setVisibility(View.GONE);
                tr_nextfolltime1.setVisibility(View.GONE);
                tr_nextfolltime2.setVisibility(View.GONE);
                tr_cafno1.setVisibility(View.GONE);
                tr_cafno2.setVisibility(View.GONE);
                tr_amount1.setVisibility(View.GONE);
                tr_amount2.setVisibility(View.GONE);
                tr_offer1.setVisibility(View.GONE);
                tr_offer2.setVisibility(View.GONE);

                break;

        }

    }

    /**
     * Nothing to do, because the spinner always has one of its three entries.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Ensures location permission and then fetches the location. Below API 23 permission comes
     * with installation, so enableLoc runs at once; from API 23 it requests both permissions only
     * when neither is granted, and otherwise fetches straight away.
     */
    private void fn_permission() {
        int apivrsion = Build.VERSION.SDK_INT;
        Log.i("apivrsion", String.valueOf(apivrsion));
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {

            // Either permission is enough, matching enableLoc, which accepts fine or coarse.
            if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                Log.i("permiss", "3");
                // Both branches issue the same request; the rationale check only affects logging.
                if ((ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION))) {
                    Log.i("permiss", "4");

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSIONS);
                } else {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSIONS);
                }
            } else {
                // Already granted: record it and fetch the last location now.
                Log.i("permiss", "6");
                boolean_permission = true;


                enableLoc();
            }
        } else {
            Log.i("permiss", "7");
            boolean_permission = true;


            enableLoc();
        }
    }

    /**
     * Handles the answer to fn_permission's request. Only the first result is checked, which is
     * ACCESS_FINE_LOCATION given the order of the requested array.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (permsRequestCode) {
            case REQUEST_PERMISSIONS: {
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean_permission = true;

                    enableLoc();

                } else {
                    // After a denial the coordinates stay null, so the next submit runs
                    // fn_permission again.
                    Toast.makeText(getApplicationContext(), "Please allow the permission", Toast.LENGTH_LONG).show();

                }
            }
        }

    }

    //Showing datepicker
    @SuppressLint("SimpleDateFormat")
    private void setDateTimeField() {
        // Stored in a field because the listener below formats the chosen date with it after this
        // method has returned.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker months are zero-based, like Calendar's, so they pass straight
                // through; the time of day is ignored because only the date is formatted.
                newDate.set(year, monthOfYear, dayOfMonth);
                et_nextfollowupdate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Setting the minimum to one second before now keeps today selectable while disabling
        // earlier days.
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        fromDatePickerDialog.show();


    }

    //Showing time picker
    private void setMeetingTime() {
        Calendar cal = Calendar.getInstance();
        // Opens at the current time with a 12-hour picker because of the false flag below.
        timePickerDialog = new TimePickerDialog(this, R.style.datepicker, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hour, int minute) {

                // Converts 24-hour input to 12-hour text: hour 0 shows as 12 am, 12 as 12 pm, and
                // 14 with minute 5 as "02:05 pm".
                int hour_12_format = hour % 12;
                tv_meettime.setText(String.format(Locale.ENGLISH, "%02d:%02d %s", hour_12_format == 0 ? 12 : hour_12_format, minute, hour < 12 ? "am" : "pm"));
            }
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }


    //Service to update the lead
    private void addLead(String product, String clientid, String date, String area, String pincode, String name, String address, String contactno, String status1, String cafno, String amount, String offer, String nextfollowupdate, String feedback, String empcode, String companycode,String contactperson,String email,String website,String nextfollowuptime) {
        // Dismissed by the callback from initVolleyCallbackaddLead, which onClick installs just
        // before calling this.
        progressDialog.show();

        // Captures the update callback that was just assigned to iResult.
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject params = new JSONObject();
        try {
            params.put("Action", "UPDATE");
            // org.json's put with a null value removes the key, so ProductID, and likewise a null
            // NextFollowupDate or null codes, are left out of the body instead of being sent as
            // null.
            params.put("ProductID", null);
            params.put("ProductName", product);
            params.put("ClientID", clientid);
            params.put("Date", date);
            params.put("Area", area);
            params.put("Pincode", pincode);
            params.put("CustomerName", name);
            params.put("Address", address);
            params.put("ContactNo", contactno);
            params.put("LeadStatus", status1);
            params.put("CAFNo", cafno);
            params.put("Amount", amount);
            params.put("OfferGiven", offer);
            params.put("NextFollowupDate", nextfollowupdate);
            params.put("Feedback", feedback);
            params.put("EmployeeCode", empcode);
            params.put("CompanyCode", companycode);
            params.put("Website", website);
            params.put("EmailID", email);
            params.put("ContactPerson", contactperson);
            params.put("NextFollowupTime",nextfollowuptime);
            // These key spellings are part of the request body and must stay as the server reads
            // them; latitude and longitude are non-null here because onClick checks them first.
            params.put("Lattitute", latitute);
            params.put("Longitute", longitute);
            params.put("Location", location_address);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // UPDATE action posted to the client update endpoint; the parameters are logged
        // afterwards.
        updateDeleteMasters.postDataVolley("postrequest", "/Client/UpdateClient", params);
        Log.i("params", params.toString());
    }

    /**
     * Installs the callback for the update request. On "SUCESS" it shows a centred popup whose OK
     * button returns to the manager main screen; on any other message or a Volley error it shows a
     * toast and leaves the form as it was, so the user can submit again.
     */
    void initVolleyCallbackaddLead() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                // optString returns an empty string when Message is missing, which falls into the
                // failure branch.
                String message = response.optString("Message");
                if (message.equals("SUCESS")) {
                    progressDialog.dismiss();
                    // Window attributes are copied, then set to wrap content and centred, because
                    // a plain Dialog would otherwise use the theme's default size.
                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.error_popup);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(layoutParams);
                    ok = (Button) dialog.findViewById(R.id.ok);
                    // Dismisses the popup before leaving, then opens the main screen without an
                    // animation and finishes this activity.
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent maintab = new Intent(LeadDetailsManager.this, MainActivityManager.class);
                            maintab.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(maintab);
                            finish();

                        }
                    });
                    dialog.show();

                } else {
                    // Failure keeps the user on this screen with all entered values intact.
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(LeadDetailsManager.this, "New lead creation failed,Please try again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(LeadDetailsManager.this, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + error);
            }
        };
    }


    /**
     * Returns to the manager main screen on back.
     */
    @Override
    public void onBackPressed() {
        // The default handling finishes this activity; a new main screen is then started, so back
        // always lands on a fresh MainActivityManager.
        super.onBackPressed();
        Intent mainactivitymanager = new Intent(LeadDetailsManager.this, MainActivityManager.class);
        startActivity(mainactivitymanager);
        finish();
    }

    /**
     * Builds a high-accuracy location request, then asks the fused provider for the last known
     * location.
     */
    private void enableLoc() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Runs only when fine or coarse permission is granted and does nothing otherwise. The
        // lookup is asynchronous: the coordinates stay null until the success listener runs, which
        // is why onClick checks them before sending.
        if (ActivityCompat.checkSelfPermission(LeadDetailsManager.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(LeadDetailsManager.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            /*Get last GPS location*/

            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // GPS location can be null if GPS is switched off
                            if (location != null) {
                                // Stored as strings because they go straight into the JSON update
                                // body.
                                latitute = String.valueOf(location.getLatitude());
                                longitute = String.valueOf(location.getLongitude());
                                // Logic to handle location object
                                try {
                                    // The address lookup returns an empty string when geocoding
                                    // fails, so location_address is never null once coordinates
                                    // are set.
                                    location_address = getCompleteAddressString(location.getLatitude(), location.getLongitude());

                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }

                            } else {

                                // A null last location means no fix is cached; the coordinates
                                // stay null and the next submit asks again.
                                Toast toast = Toast.makeText(context, "Sales Genie is unable to get your current location,Please make sure that device Location button is enabled and Sales Genie has location permission on!", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Failures are only logged, and the coordinates keep their previous
                            // values.
                            Log.d("MapDemoActivity", "Error trying to get last GPS location");
                            e.printStackTrace();
                        }
                    });

        }

    }

    /**
     * True only when an active network exists and reports itself both connected and available; no
     * active network returns false.
     */
    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which the null check
        // turns into false.
        return (netInfo != null && netInfo.isConnected() && netInfo.isAvailable());
    }

    /**
     * Reverse-geocodes the coordinates into a newline-separated address, returning an empty string
     * on any failure.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Asks for at most one result, which is the only one used.
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            // Only null is checked here; an empty list makes get(0) throw, and the catch below
            // then returns an empty string.
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // The upper bound is inclusive, and each line gets a trailing newline, so two
                // lines give "line0\nline1\n"; a result with no lines gives an empty string.
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();

                Log.w("My Current", strReturnedAddress.toString());
            } else {
                Log.w("My Current", "No Address returned!");
            }
        } catch (Exception e) {
            // Covers geocoder I/O failures and the empty-list case, leaving strAdd as the empty
            // string.
            e.printStackTrace();
            Log.w("My Current", "Cannot get Address!");
        }
        return strAdd;
    }
}
