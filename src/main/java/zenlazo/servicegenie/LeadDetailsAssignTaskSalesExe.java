/*
 * Shows one assigned client lead, lets a sales executive record the visit outcome, and posts it to
 * the server. onCreate reads companycode and empcode from the "servicegenie" preferences and the
 * clientId extra, wires the views, starts the location permission and fix flow, and loads the
 * client through getClient. The reply fills the screen through the initVolleyCallback handler and
 * setClientData. The spinner picks "Next Followup", "Closed" or "Not Interested" and shows the
 * matching rows. The add button checks the form and the stored coordinates, swaps iResult to the
 * initVolleyCallbackaddLead handler and sends everything through addLead. The shared fields
 * iResult, latitute, longitute and location_address link these steps, and the order of calls
 * decides which response handler runs.
 */
package zenlazo.servicegenie;

import android.Manifest;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadDetailsAssignTaskSalesExe extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    Toolbar toolbar;
    TextView tv_clientid, tv_area1, tv_area2, tv_productname, tv_clientName, tv_contactno, tv_address, tv_pincode,
            tv_status, tv_meettime, tv_contactperson, tv_emailid, tv_website, et_nextfollowupdate, tv_date, tv_time, tv_date1, tv_remarks,
            tv_nextfollowuptime, tv_nextfollowupdate, tv_timestamp;
    private TextView et_cafno;
    private EditText et_area, et_contactno, et_comapnyname, et_address, et_pincode, et_productname, et_amoumt, et_feedback, et_offer, et_contactPerson, et_Emailid, et_Website;
    private Spinner spileadstatus;
    Button btnadd, btn_process, btn_cancel, ok;
    TableRow tr1, tr2, tr3, tr4, tr_cafno1, tr_cafno2, tr_amount1, tr_amount2, tr_offer1, tr_offer2, tr_nextfolltime1, tr_nextfolltime2, tr_nextfolldate1, tr_nextfolldate2;
    /**
     * Handler that each UpdateDeleteMasters receives when it is built. It is replaced before each
     * request, so it must hold the right handler before getClient or addLead runs.
     */
    IResult iResult = null;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    TimePickerDialog timePickerDialog;
    final String Tag = "LeadDetailTaskSalesExe";
    Dialog dialog;
    public boolean status = false;
    /**
     * Starts false, so onCreate always goes through fn_permission first. It becomes true only when
     * the permission check or the permission result allows location.
     */
    boolean boolean_permission = false;
    BottomSheetBehavior behavior;
    ProgressDialog progressDialog;
    UpdateDeleteMasters updateDeleteMasters;
    /**
     * latitute and longitute stay null until enableLoc gets a last-known location. The add button
     * will not send anything while either is null.
     */
    String clintid, companycode, empcode, latitute, longitute;
    /**
     * location_address holds the geocoded street text for the stored coordinates. date1, date2 and
     * date3 hold the lead date converted to yyyy-MM-dd, one for each status branch of onClick.
     */
    String location_address, date1, date2, date3;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * Intervals in milliseconds (1000 and 500) for the high-accuracy LocationRequest built in
     * enableLoc.
     */
    private long UPDATE_INTERVAL = 1000;
    private long FASTEST_INTERVAL = 500;
    private LocationRequest mLocationRequest;
    /**
     * Points to this activity. It is used for toasts, the spinner adapter and the dialog,
     * including from inside anonymous callbacks.
     */
    Context context = this;

    /**
     * Any exception during setup is only printed, so a missing view or a null field can leave the
     * screen partly wired without any message to the user.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaddetailassigntasksalesexemain);
        try {
            // companycode and empcode are null if the preferences were never filled. empcode is
            // later cut in onItemSelected and sent in every request.
            SharedPreferences sharedpreferences = getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
            companycode = sharedpreferences.getString("companycode", null);
            empcode = sharedpreferences.getString("empcode", null);
            progressDialog = new ProgressDialog(this, R.style.MyTheme);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            toolbar = (Toolbar) findViewById(R.id.toolbar_addassigntaskleaddetals);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LeadDetailsAssignTaskSalesExe.this, ViewAssignTaskSalesExe.class);
                    startActivity(intent);
                    finish();
                }
            });
            // If the intent has no extras, clintid stays null and is still sent as ClientID by
            // getClient.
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
            tv_status = (TextView) findViewById(R.id.status);
            tv_date = (TextView) findViewById(R.id.date);
            tv_date1 = (TextView) findViewById(R.id.date1);
            tv_remarks = (TextView) findViewById(R.id.remarks);
            tv_contactperson = (TextView) findViewById(R.id.contactperson);
            tv_emailid = (TextView) findViewById(R.id.emailid);
            tv_website = (TextView) findViewById(R.id.website);

            et_cafno = (TextView) findViewById(R.id.cafno);
            et_amoumt = (EditText) findViewById(R.id.amount);
            et_offer = (EditText) findViewById(R.id.offer);
            et_feedback = (EditText) findViewById(R.id.feedback);
            et_comapnyname = (EditText) findViewById(R.id.companyname);
            et_area = (EditText) findViewById(R.id.area);
            et_pincode = (EditText) findViewById(R.id.pincode1);
            et_address = (EditText) findViewById(R.id.address1);
            et_contactno = (EditText) findViewById(R.id.contactno1);
            et_contactPerson = (EditText) findViewById(R.id.contactperson1);
            et_Website = (EditText) findViewById(R.id.website1);
            et_Emailid = (EditText) findViewById(R.id.emailid1);
            spileadstatus = (Spinner) findViewById(R.id.leadstatus);
            et_nextfollowupdate = (TextView) findViewById(R.id.nextfollowupdate);
            et_productname = (EditText) findViewById(R.id.productname);
            tv_meettime = (TextView) findViewById(R.id.nextfollowuptime);
            tv_nextfollowuptime = (TextView) findViewById(R.id.nextfollowuptime1);
            tv_nextfollowupdate = (TextView) findViewById(R.id.nextfollowupdate1);
            tv_time = (TextView) findViewById(R.id.time);
            tv_productname = (TextView) findViewById(R.id.productName);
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
            tr1 = (TableRow) findViewById(R.id.tr1);
            tr2 = (TableRow) findViewById(R.id.tr2);
            tr3 = (TableRow) findViewById(R.id.tr3);
            tr4 = (TableRow) findViewById(R.id.tr4);
            btn_process = (Button) findViewById(R.id.btn_process);
            btn_cancel = (Button) findViewById(R.id.cancel);
            btnadd = (Button) findViewById(R.id.btn_addproduct);
            btn_process.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
            btnadd.setOnClickListener(this);
            // boolean_permission is still false here, so fn_permission runs. It either asks for
            // permission or calls enableLoc directly.
            if (boolean_permission) {
                enableLoc();
            } else {
                fn_permission();
            }
            // The success handler must be installed before getClient, because getClient passes
            // iResult to UpdateDeleteMasters when it builds it.
            initVolleyCallback();
            getClient(clintid, empcode);
            View bottomSheet = findViewById(R.id.design_bottom_sheet);
            behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_DRAGGING:
                            Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_DRAGGING");
                            break;
                        case BottomSheetBehavior.STATE_SETTLING:
                            Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_SETTLING");
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_EXPANDED");
                            break;
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_COLLAPSED");
                            break;
                        case BottomSheetBehavior.STATE_HIDDEN:
                            Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_HIDDEN");
                            break;
                    }

                }
                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    Log.i("BottomSheetCallback", "slideOffset: " + slideOffset);
                }

            });
            // The item order must match the positions handled in onItemSelected: 0 is Next
            // Followup, 1 is Closed, 2 is Not Interested. The strings must also match the equals
            // checks in onClick.
            List<String> list = new ArrayList<String>();
            list.add("Next Followup");
            list.add("Closed");
            list.add("Not Interested");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_list_item_1, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spileadstatus.setAdapter(dataAdapter);

            // TYPE_NULL stops the soft keyboard, so the date and time fields change only through
            // the pickers opened in onClick.
            et_nextfollowupdate.setInputType(InputType.TYPE_NULL);
            tv_meettime.setInputType(InputType.TYPE_NULL);
            et_nextfollowupdate.setOnClickListener(this);
            tv_meettime.setOnClickListener(this);
            // The next-followup date defaults to today in yyyy-MM-dd form, as the picker writes it.
            String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            et_nextfollowupdate.setText(currentDateTimeString);
            // The listener is attached after the adapter and the default date are set, so the row
            // visibility it controls works on fully initialised views.
            spileadstatus.setOnItemSelectedListener(this);

        } catch (
                Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the two picker fields and the two sheet buttons to their handlers, and runs the submit
     * path for btn_addproduct. Any exception in these paths, such as a substring on a short date,
     * is caught below and shown as a generic toast.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.nextfollowuptime:
                    setMeetingTime();
                    break;
                case R.id.nextfollowupdate:
                    setDateTimeField();
                    break;
                case R.id.btn_process:
                    // Works as a toggle. From collapsed it expands; from any other state,
                    // including settling or hidden, it collapses.
                    if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    } else {
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    break;
                // The mirror of btn_process. Expanded collapses, and any other state expands.
                case R.id.cancel:
                    if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } else {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                    break;
                case R.id.btn_addproduct:
                    // The submit needs both a network and stored coordinates, because addLead
                    // sends latitute, longitute and the geocoded address with every update.
                    if (isOnline()) {
                        // Without coordinates the permission and location flow runs again instead
                        // of submitting, so the user must tap add once more after a fix arrives.
                        if (latitute != null && longitute != null) {
                            // The branch is picked by the spinner text, not its position. Renaming
                            // an item in onCreate would make the tap do nothing.
                            String status = spileadstatus.getSelectedItem().toString().trim();
                            if (status.equals("Next Followup")) {
                                String clientid = tv_clientid.getText().toString().trim();
                                String nextfollowupdate = et_nextfollowupdate.getText().toString().trim();
                                String feedback = et_feedback.getText().toString().trim();
                                String area = et_area.getText().toString().trim();
                                String pincode = et_pincode.getText().toString().trim();
                                String companyname = et_comapnyname.getText().toString().trim();
                                String address = et_address.getText().toString().trim();
                                String contactno = et_contactno.getText().toString().trim();
                                String date = tv_date.getText().toString().trim();
                                // tv_date holds the server Date string. Its first eight characters
                                // are read as dd-MM-yy, so "25-03-24 10:15" becomes "25-03-24". A
                                // shorter string throws and reaches the generic toast.
                                date = date.substring(0, 8);
                                String productname = et_productname.getText().toString().trim();
                                String contactperson = et_contactPerson.getText().toString().trim();
                                String emailid = et_Emailid.getText().toString().trim();
                                String website = et_Website.getText().toString().trim();
                                String nexttime = tv_meettime.getText().toString().trim();
                                // Converts dd-MM-yy to yyyy-MM-dd, so "25-03-24" becomes
                                // "2024-03-25". SimpleDateFormat places the two-digit year within
                                // 80 years before and 20 years after now. On a ParseException only
                                // the trace is printed, and date1 keeps its earlier value.
                                try {
                                    SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yy",
                                            Locale.ENGLISH);
                                    Date dateObj = curFormater.parse(date);
                                    SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd",
                                            Locale.ENGLISH);
                                    date1 = postFormater.format(dateObj);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Only one error is shown per tap. Feedback is checked first, so
                                // if both feedback and product are empty, only feedback is
                                // flagged.
                                if (feedback.equals("") || productname.equals("")) {
                                    if (feedback.equals("")) {
                                        et_feedback.setError("Mendatory field!");
                                    } else {
                                        if (productname.equals("")) {
                                            et_productname.setError("Mendatory field!");
                                        }
                                    }
                                } else {
                                    // Swaps iResult to the submit handler before addLead builds
                                    // its UpdateDeleteMasters. Otherwise the reply would be
                                    // handled as a client load.
                                    initVolleyCallbackaddLead();
                                    // The next-followup date is yyyy-MM-dd, whether the user kept
                                    // the default set in onCreate or picked a date in
                                    // setDateTimeField.
                                    addLead(productname, clientid, date1, area, pincode, companyname, address, contactno, status, "", "", "", nextfollowupdate, feedback, empcode, companycode, contactperson, emailid, website, nexttime);
                                }
                            } else if (status.equals("Closed")) {
                                String productname = et_productname.getText().toString().trim();
                                String clientid = tv_clientid.getText().toString().trim();
                                String feedback = et_feedback.getText().toString().trim();
                                String area = et_area.getText().toString().trim();
                                String pincode = et_pincode.getText().toString().trim();
                                String companyname = et_comapnyname.getText().toString().trim();
                                String address = et_address.getText().toString().trim();
                                String contactno = et_contactno.getText().toString().trim();
                                String date = tv_date.getText().toString().trim();
                                // Same dd-MM-yy cut and conversion as the Next Followup branch,
                                // stored in date2 for the Closed submit.
                                date = date.substring(0, 8);
                                String cafno = et_cafno.getText().toString().trim();
                                String amount = et_amoumt.getText().toString().trim();
                                String offer = et_offer.getText().toString().trim();
                                String contactperson = et_contactPerson.getText().toString().trim();
                                String emailid = et_Emailid.getText().toString().trim();
                                String website = et_Website.getText().toString().trim();
                                try {
                                    SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yy",
                                            Locale.ENGLISH);
                                    Date dateObj = curFormater.parse(date);
                                    SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd",
                                            Locale.ENGLISH);
                                    date2 = postFormater.format(dateObj);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Checks the fields in the order feedback, CAF number, amount,
                                // product, offer. Only the first empty one gets an error. For
                                // example, an empty amount and an empty offer flag only the
                                // amount.
                                if (feedback.equals("") || productname.equals("") || cafno.equals("") || amount.equals("") || offer.equals("")) {
                                    if (feedback.equals("")) {
                                        et_feedback.setError("Mendatory field!");
                                    } else {
                                        if (cafno.equals("")) {
                                            et_cafno.setError("Mendatory field!");
                                        } else {
                                            if (amount.equals("")) {
                                                et_amoumt.setError("Mendatory field!");
                                            } else {
                                                if (productname.equals("")) {
                                                    et_productname.setError("Mendatory field!");
                                                } else {
                                                    if (offer.equals("")) {
                                                        et_offer.setError("Mendatory field!");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    initVolleyCallbackaddLead();
                                    // Closed sends the CAF number, amount and offer. It sends no
                                    // next-followup date and an empty follow-up time.
                                    addLead(productname, clientid, date2, area, pincode, companyname, address, contactno, status, cafno, amount, offer, null, feedback, empcode, companycode, contactperson, emailid, website, "");
                                }
                            } else if (status.equals("Not Interested")) {
                                String productname = et_productname.getText().toString().trim();
                                String clientid = tv_clientid.getText().toString().trim();
                                String feedback = et_feedback.getText().toString().trim();
                                String area = et_area.getText().toString().trim();
                                String pincode = et_pincode.getText().toString().trim();
                                String companyname = et_comapnyname.getText().toString().trim();
                                String address = et_address.getText().toString().trim();
                                String contactno = et_contactno.getText().toString().trim();
                                String date = tv_date.getText().toString().trim();
                                // Same date cut and conversion again, stored in date3 for the Not
                                // Interested submit.
                                date = date.substring(0, 8);
                                String contactperson = et_contactPerson.getText().toString().trim();
                                String emailid = et_Emailid.getText().toString().trim();
                                String website = et_Website.getText().toString().trim();
                                try {
                                    SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yy",
                                            Locale.ENGLISH);
                                    Date dateObj = curFormater.parse(date);
                                    SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd",
                                            Locale.ENGLISH);
                                    date3 = postFormater.format(dateObj);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (feedback.equals("") || productname.equals("")) {
                                    if (feedback.equals("")) {
                                        et_feedback.setError("Mendatory field!");
                                    } else {
                                        if (productname.equals("")) {
                                            et_productname.setError("Mendatory field!");
                                        }
                                    }
                                } else {
                                    initVolleyCallbackaddLead();
                                    // Not Interested sends empty CAF, amount and offer, no
                                    // next-followup date, and an empty time. Only feedback and
                                    // product are required.
                                    addLead(productname, clientid, date3, area, pincode, companyname, address, contactno, status, "", "", "", null, feedback, empcode, companycode, contactperson, emailid, website, "");
                                }
                            }
                        } else {
                            // fn_permission either asks for location access or, if it is already
                            // granted, calls enableLoc to try reading the last location again.
                            fn_permission();
                        }
                    } else {

                        Toast toast = Toast.makeText(context, "Please connect to internet!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {

            // Catches runtime failures from any branch above, such as a null spinner item or a
            // short date substring, and shows them as one centred toast.
            Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * Shows the blocking progress dialog and posts a SELECTONE request for this client and
     * employee. The dialog is dismissed only by the handler built in initVolleyCallback, so that
     * handler must be the current iResult.
     */
    private void getClient(String clintid, String empcode) {
        progressDialog.show();
        // Built fresh for each request with the iResult held at this moment. A later change to
        // iResult does not affect a request already built.
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject params = new JSONObject();
        try {
            params.put("Action", "SELECTONE");
            params.put("ClientID", clintid);
            params.put("EmployeeCode", empcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "/Client/SelectOneClient";
        updateDeleteMasters.postDataVolley("postrequest", url, params);
        Log.i("params", params.toString());
    }

    /**
     * Handles the SelectOneClient reply. It fills the screen from ClientList, and on any outcome
     * it dismisses the progress dialog opened by getClient.
     */
    void initVolleyCallback() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String msg = response.optString("Message");
                    Log.i("message", msg);
                    // The server message must equal the literal "SUCESS". Any other message only
                    // closes the progress dialog and leaves the screen empty.
                    if (msg.equals("SUCESS")) {
                        JSONArray array = response.getJSONArray("ClientList");
                        // setClientData runs once for each entry, so if the list holds several
                        // clients, the last one's values remain on screen.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject c = array.getJSONObject(i);
                            // getString throws a JSONException if any key is missing. The catch
                            // below then closes the dialog and shows "Please Try Again!".
                            String clintid = c.getString("ClientID");
                            String productname = c.getString("ProductName");
                            String area1 = c.getString("Area");
                            String contactno = c.getString("ContactNo");
                            String leadstatus = c.getString("LeadStatus");
                            String nextfollowupdate = c.getString("NextFollowupDate");
                            String date = c.getString("Date");
                            String clientname = c.getString("CustomerName");
                            String feedback = c.getString("Feedback");
                            String address = c.getString("Address");
                            String pincode = c.getString("Pincode");
                            String productid = c.getString("ProductID");
                            String contactperson = c.getString("ContactPerson");
                            String emailid = c.getString("EmailID");
                            String website = c.getString("Website");
                            String nexttime = c.getString("NextFollowupTime");
                            setClientData(clintid, productname, area1, contactno, leadstatus, nextfollowupdate, date, clientname, feedback, address, pincode, productid, contactperson, emailid, website, nexttime);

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
            public void notifyError(String requester, VolleyError error) {
                // A transport or server error closes the dialog and shows a toast. The screen
                // keeps whatever it showed before.
                progressDialog.dismiss();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + "That didn't work!");
            }
        };
    }

    /**
     * Copies one client record into the read-only summary views and the editable form fields. It
     * then picks which follow-up rows to show from the lead status.
     */
    private void setClientData(String clintid, String productname, String area1, String contactno, String leadstatus,
                               String nextfollowupdate, String date, String clientname, String feedback, String address,
                               String pincode, String productid, String contactperson, String emailid, String website, String nexttime) {

        tv_clientid.setText(clintid);
        tv_area1.setText(area1);
        tv_area2.setText(area1);
        tv_contactno.setText(contactno);
        tv_status.setText(leadstatus);
        tv_timestamp.setText(date);

        tv_clientName.setText(clientname);
        tv_address.setText(address);
        tv_pincode.setText(pincode);
        tv_contactperson.setText(contactperson);
        tv_emailid.setText(emailid);
        tv_website.setText(website);
        tv_meettime.setText(nexttime);
        tv_productname.setText(productname);

        et_productname.setText(productname);
        tv_remarks.setText(feedback);

        et_area.setText(area1);
        et_contactno.setText(contactno);
        // tv_date is also the source for the date cut and converted on submit, so its format must
        // start with dd-MM-yy.
        tv_date.setText(date);
        et_comapnyname.setText(clientname);
        et_address.setText(address);
        et_pincode.setText(pincode);
        et_contactPerson.setText(contactperson);
        et_Emailid.setText(emailid);
        et_Website.setText(website);
        et_productname.setText(productname);

        // Shows today as yyyy/MM/dd. This is a different format from the yyyy-MM-dd default used
        // for the next-followup date.
        String currentDateTimeString = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(new Date());
        tv_date1.setText(currentDateTimeString);
        // "Not Visited" leads hide tr1 and tr2 and show the stored date and time. Every other
        // status hides tr3 and tr4 and shows the stored next-followup date and time.
        if (leadstatus.equals("Not Visited")) {
            tr1.setVisibility(View.GONE);
            tr2.setVisibility(View.GONE);
            tv_date.setText(date);
            tv_time.setText(nexttime);
        } else {
            tr3.setVisibility(View.GONE);
            tr4.setVisibility(View.GONE);
            tv_nextfollowupdate.setText(nextfollowupdate);
            tv_nextfollowuptime.setText(nexttime);
        }
        // A null feedback would throw here. The JSON getString above returns a string for each key
        // it finds.
        if (feedback.equals("")) {
            tv_remarks.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the rows that belong to the chosen status. Position 0 shows the follow-up date and
     * time, 1 shows CAF, amount and offer, and 2 hides all of them.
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
                // The CAF number is the employee code minus its first four characters, followed by
                // the current HHmmss. For example, "ABCD17" at 14:32:05 gives "17143205".
                String currentDateTimeString = new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(new Date());
                // substring(4) throws if empcode is null or shorter than four characters. This
                // listener has no catch around it.
                String emp_code = empcode.substring(4);
                et_cafno.setText(emp_code + "" + currentDateTimeString);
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

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Opens a date picker that starts on today. The chosen date is written to the next-followup
     * field.
     */
    private void setDateTimeField() {
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        final Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, R.style.datepicker, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // A picked date is written as yyyy-MM-dd, the same form as the default set in
                // onCreate.
                et_nextfollowupdate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Subtracting one second keeps the current moment at or after the minimum, so today stays
        // selectable and past days are disabled.
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        fromDatePickerDialog.show();
    }

    /**
     * Opens a 12-hour time picker that starts at the current time. The chosen time is written to
     * the next-followup time field.
     */
    private void setMeetingTime() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        timePickerDialog = new TimePickerDialog(this, R.style.datepicker, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                String status;
                int hour_of_12_hour_format;

                // Hours 12 to 23 are pm and hours 0 to 11 are am. For example, 13:05 becomes
                // "01:05 pm".
                if (hour > 11) {
                    status = "pm";
                } else {
                    status = "am";
                }
                hour_of_12_hour_format = hour % 12;

                // hour % 12 gives 0 for midnight and noon, so 0 is shown as 12. For example, 0:07
                // becomes "12:07 am".
                tv_meettime.setText(String.format(Locale.ENGLISH, "%02d:%02d %s", hour_of_12_hour_format == 0 ? 12 : hour_of_12_hour_format, minute, status));

            }
        }, hour, minute, false);
        timePickerDialog.show();
    }

    /**
     * On API 23 and above, it asks for both location permissions only if neither is held. If
     * either is already granted, or the device is older, it marks permission as given and reads
     * the location at once.
     */
    private void fn_permission() {

        int apiVersion = Build.VERSION.SDK_INT;
        Log.i("apivrsion", String.valueOf(apiVersion));
        if (apiVersion >= Build.VERSION_CODES.M) {
            // Both permissions must be denied to ask. Holding only coarse location skips the
            // request, and enableLoc then goes ahead with that.
            if ((ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                Log.i("permiss", "3");
                // Both branches make the same request, so showing a rationale changes only the log
                // line.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Log.i("permiss", "4");

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            REQUEST_PERMISSIONS);


                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            REQUEST_PERMISSIONS);

                }
            } else {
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
     * Only grantResults[0] is checked. That entry is ACCESS_FINE_LOCATION, the first one in the
     * request array. A grant continues to enableLoc, and a denial only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean_permission = true;

                    enableLoc();

                } else {
                    Toast.makeText(getApplicationContext(), "Please allow the permission", Toast.LENGTH_LONG).show();

                }
                break;
        }
    }

    /**
     * Posts an UPDATETASK request with every form value plus the stored location. The reply goes
     * to whichever handler iResult holds, which onClick sets to the submit handler just before
     * this call.
     */
    private void addLead(String productname, String clientid, String date, String area, String pincode, String companyname, String address, String contactno, String status,
                         String cafno, String amount, String offer, String nextfollowupdate, String feedback, String empcode, String companycode,
                         String contactperson, String emailid, String website, String nextfollowuptime) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject params = new JSONObject();
        try {
            params.put("Action", "UPDATETASK");
            // JSONObject.put with a null value removes the key. So ProductID is never sent, and
            // NextFollowupDate and Location are left out whenever they are null.
            params.put("ProductID", null);
            params.put("ClientID", clientid);
            params.put("Date", date);
            params.put("Area", area);
            params.put("Pincode", pincode);
            params.put("CustomerName", companyname);
            params.put("Address", address);
            params.put("ContactNo", contactno);
            params.put("LeadStatus", status);
            params.put("CAFNo", cafno);
            params.put("Amount", amount);
            params.put("OfferGiven", offer);
            params.put("NextFollowupDate", nextfollowupdate);
            params.put("Feedback", feedback);
            params.put("EmployeeCode", empcode);
            params.put("CompanyCode", companycode);
            params.put("ProductName", productname);
            params.put("Website", website);
            params.put("EmailID", emailid);
            params.put("ContactPerson", contactperson);
            params.put("NextFollowupTime", nextfollowuptime);
            // These come from enableLoc. onClick will not call this method while the coordinates
            // are null, but location_address can still be null if geocoding never ran.
            params.put("Lattitute", latitute);
            params.put("Longitute", longitute);
            params.put("Location", location_address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "/Client/UpdateClient";
        updateDeleteMasters.postDataVolley("postrequest", url, params);
    }

    /**
     * Handles the UpdateClient reply. On "SUCESS" it shows a popup whose OK button goes to
     * MainActivity and closes this screen. Any other message or an error shows a retry toast and
     * keeps the form.
     */
    void initVolleyCallbackaddLead() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);
                String msg = response.optString("Message");
                if (msg.equals("SUCESS")) {

                    progressDialog.dismiss();
                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.error_popup);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    // Copies the dialog's current window attributes first, so that only width,
                    // height and gravity change.
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);
                    ok = (Button) dialog.findViewById(R.id.ok);
                    // The dialog is dismissed before the activity finishes, so its window is not
                    // left attached to a finished activity.
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent(LeadDetailsAssignTaskSalesExe.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();

                } else {
                    // A reply without "SUCESS" keeps every form value, so the user can tap add
                    // again without retyping.
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(LeadDetailsAssignTaskSalesExe.this, "New lead creation failed,Please try again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(LeadDetailsAssignTaskSalesExe.this, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + error);
            }
        };
    }

    /**
     * Back closes this screen and opens the assigned-task list, the same as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, so the later finish call does nothing
        // extra.
        super.onBackPressed();
        Intent intent = new Intent(this, ViewAssignTaskSalesExe.class);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the last known location once from the fused provider. It stores the coordinates as
     * strings and the geocoded address for addLead. If neither location permission is held, it
     * returns without doing anything.
     */
    private void enableLoc() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // check permission
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // getLastLocation returns a cached fix. Success can carry a null location when the device
        // has none, which is handled below.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // If there is no fix, latitute and longitute stay null, so submitting
                        // keeps calling fn_permission until a later call succeeds.
                        if (location != null) {
                            latitute = String.valueOf(location.getLatitude());
                            longitute = String.valueOf(location.getLongitude());
                            try {
                                // Geocoding runs on the main thread inside this callback. A
                                // failure leaves location_address unchanged but keeps the
                                // coordinates.
                                location_address = getCompleteAddressString(location.getLatitude(), location.getLongitude());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Tells the user to enable device location. Nothing retries
                            // automatically; the next add tap calls fn_permission again.
                            Toast toast = Toast.makeText(context, "Sales Genie is unable to get your current location,Please make sure that device Location button is enabled and Sales Genie has location permission on!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("MapDemoActivity", "Error trying to get last GPS location");
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Returns true only when an active network exists and reports itself both connected and
     * available. getActiveNetworkInfo returns null when there is no default network.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Reverse-geocodes one position into its address lines joined with newlines, including a
     * trailing one. It returns "" when the lookup fails.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Asks for at most one result.
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                // An empty but non-null list makes get(0) throw. The catch below then returns "".
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");
                // getMaxAddressLineIndex is -1 when the address has no lines, so the loop is
                // skipped and the result is "".
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
                Log.w("My Current", strReturnedAddress.toString());
            } else {
                Log.w("My Current", "No Address returned!");
            }
        } catch (Exception e) {
            // Any geocoder exception, such as an I/O failure from the lookup service, is logged,
            // and the empty default is returned.
            e.printStackTrace();
            Log.w("My Current",  "Cannot get Address!");
        }
        return strAdd;
    }
}
