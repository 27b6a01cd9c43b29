/*
 * Shows one assigned complaint to a field employee and lets them file a status update. The three
 * statuses are In-Progress with a next follow-up date and time, Resolved with amount, work
 * description, customer signature and a one-time code, and Cancel with a remark. On start it reads
 * company code, employee code and logo from shared preferences, takes the record id from the
 * launching intent and posts it to the server; the reply fills the detail views and stores
 * location fields that later updates send back. Each request goes through a new
 * UpdateDeleteMasters built with the current iResult, so the matching initVolleyCallback method
 * must run right before each request method. A Resolved update needs a code requested first
 * through the send button, whose server reply is kept in OTP and compared with the typed code,
 * plus a signature saved as Base64 JPEG.
 */
package zenlazo.servicegenie;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.model.GettersettersgetLeadStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so one onClick handles the submit, bottom sheet, picker
 * and OTP buttons by view id, while the toolbar, the signature buttons and the spinner use their
 * own anonymous listeners.
 */
public class LeadDetailsSalesExe1 extends AppCompatActivity implements View.OnClickListener{

    private TextView et_cafno;
    private EditText et_amoumt,et_offer,et_feedback;
    private Spinner spileadstatus;
    UpdateDeleteMasters updateDeleteMasters;
    /**
     * Callback handed to each new UpdateDeleteMasters and replaced by the initVolleyCallback
     * methods; because the constructor receives the reference held at that moment, reassigning
     * this field later does not change a request that was already built.
     */
    IResult iResult = null;
    TextView clintname,clintemailid,mobilee,pincodee,addresse,model_number,category,SerialNo,ProductName,ServicesStatus,DateOfInstall,status1,compla_date,asign_date,remarks,et_nextfollowupdate,tvtime,tv_meettime;
    /**
     * Bottom sheet holding the update form; the process and cancel buttons toggle its state in
     * onClick.
     */
    BottomSheetBehavior behavior;
    final String Tag = "LeadDetailsManager";
    Dialog dialog;Context context = this;
    Button ok;
    /**
     * Record id from the launching intent's "id" extra, sent as ID both when loading details and
     * when posting a status update; it stays null if the intent had no extras.
     */
    String clintid;
    String id,empcode,companycode;
    /**
     * Companylogo comes from preferences and is forwarded unchanged in the OTP request.
     */
    String date1,date2,date3,Statusoflead,Companylogo;
    Button btn_cancel,btn_process,btnadd;
    TableRow tr_amount1,tr_amount2,tr_cafno1,tr_cafno2,tr_offer1,tr_offer2;
    TableRow tableRowservice,tr_otp,tr_sig1,tr_sig2,tr_sig3,tr_nextfolldate1,tr_nextfolltime1,tr_nextfolltime2;
    /**
     * OTP holds the code from the last successful OTP request (response "retval"); it stays null
     * until one succeeds, so the Resolved check cannot pass before that.
     */
    String leadstatusName,leadstatusId,OTP,nextfollowuptime;
    TextView startdatetxt,remarksLabel,workDoneLabel;
    EditText otp;
    Button send;
    ProgressDialog progressDialog;
    private DatePickerDialog fromDatePickerDialog;
    TimePickerDialog timePickerDialog;
    private SimpleDateFormat dateFormatter;
    public boolean status = false;
    SignaturePad signaturePad;
    Button saveButton, clearButton;
    /**
     * Base64 JPEG of the saved signature; empty means nothing is saved, which blocks a Resolved
     * submit, and it is reset to empty whenever the pad is cleared.
     */
    String image_signature = "";
    ImageView images;
    TextView nextfdate, nextftime;
    /**
     * Filled with status name and id pairs by the GetStatus callback; getLeadStatus empties it
     * before each request so entries do not pile up across calls.
     */
    List<GettersettersgetLeadStatus> leadStatuseslist=new ArrayList<>();
    Toolbar toolbar;
    static final int REQUEST_LOCATION = 199;
    /**
     * Read from the loaded record and echoed back with every status update; they are null until
     * the detail request has succeeded, and JSONObject.put then leaves those keys out of the
     * update body.
     */
    String latitude,longitude,Address;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaddetailsalesexemain);
        try {
            // Values stored under the "servicegenie" preferences; each falls back to null when
            // absent and is passed unchanged into later requests.
            SharedPreferences prefs = getSharedPreferences("servicegenie",
                    MODE_PRIVATE);
            companycode = prefs.getString("companycode", null);
            empcode = prefs.getString("empcode", null);
            Companylogo = prefs.getString("companylogo", null);
            // Created before getClient below, which shows it at once; it is not cancelable, so
            // only the callbacks' dismiss calls close it, and each success, failure and error
            // branch makes one.
            progressDialog = new ProgressDialog(LeadDetailsSalesExe1.this, R.style.MyTheme);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Bundle extras = getIntent().getExtras();
            if(extras!=null){
                clintid = extras.getString("id");
            }

            toolbar=(Toolbar)findViewById(R.id.toolbar_addleaddetals);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            // Back arrow opens MainActivity and finishes this screen instead of only popping it,
            // the same as onBackPressed.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(LeadDetailsSalesExe1.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            // Must run before getClient: the UpdateDeleteMasters built there takes whatever
            // iResult holds at that moment, and this call sets it to the detail-loading callback.
            initVolleyCallback();
            // The detail views are looked up only after this call, so setClientData in the
            // response handler relies on these lookups having finished by the time the reply is
            // handled.
            getClient(clintid);
            signaturePad = (SignaturePad) findViewById(R.id.signaturePad);
            saveButton = (Button) findViewById(R.id.saveButton);
            clearButton = (Button) findViewById(R.id.clearButton);
            images = (ImageView) findViewById(R.id.images);
            clintname=(TextView)findViewById(R.id.clintname);
            clintemailid=(TextView)findViewById(R.id.clintemailid);
            mobilee=(TextView)findViewById(R.id.mobile);
            pincodee=(TextView)findViewById(R.id.pincode);
            addresse=(TextView)findViewById(R.id.address);
            model_number=(TextView)findViewById(R.id.model_number);
            SerialNo=(TextView)findViewById(R.id.SerialNo);
            category=(TextView)findViewById(R.id.Category);
            ProductName=(TextView)findViewById(R.id.ProductName);
            ServicesStatus=(TextView)findViewById(R.id.ServicesStatus);
            DateOfInstall=(TextView)findViewById(R.id.DateOfInstall);
            status1=(TextView)findViewById(R.id.status);
            compla_date=(TextView)findViewById(R.id.compla_date);
            asign_date=(TextView)findViewById(R.id.asign_date);
            remarks=(TextView)findViewById(R.id.remarks);
            otp=(EditText)findViewById(R.id.edt_opt);
            send=(Button)findViewById(R.id.send_opt);
            send.setOnClickListener(this);
            tv_meettime=(TextView)findViewById(R.id.nextfollowuptime);
            et_cafno=(TextView)findViewById(R.id.cafno);
            et_amoumt=(EditText)findViewById(R.id.amount);
            et_offer=(EditText)findViewById(R.id.offer);
            et_feedback=(EditText)findViewById(R.id.feedback);
            spileadstatus=(Spinner)findViewById(R.id.leadstatus12);
            tvtime=(TextView)findViewById(R.id.time);
            tr_nextfolldate1=(TableRow)findViewById(R.id.tr_nextfollowupdate1);
            tr_nextfolltime1=(TableRow)findViewById(R.id.tr_nextfollowuptime1);
            remarksLabel=(TextView)findViewById(R.id.feedback211);
            workDoneLabel=(TextView)findViewById(R.id.feedback221);
            et_nextfollowupdate=(TextView) findViewById(R.id.nextfollowupdate);
            tr_amount1=(TableRow)findViewById(R.id.amount1);
            tr_otp=(TableRow)findViewById(R.id.otp);
            tr_sig1=(TableRow)findViewById(R.id.tr_sig1);
            tr_sig2=(TableRow)findViewById(R.id.tr_sig2);
            tr_sig3=(TableRow)findViewById(R.id.tr_sig3);
            // The order of this list fixes the spinner positions 0, 1 and 2 used by the selection
            // listener below, and onClick compares these exact strings again.
            List<String> list = new ArrayList<String>();
            list.add("In-Progress");
            list.add("Resolved");
            list.add("Cancel");
            ArrayAdapter<String>dataAdapter = new ArrayAdapter<String>(LeadDetailsSalesExe1.this,
                    android.R.layout.simple_list_item_1,list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spileadstatus.setAdapter(dataAdapter);
            btn_process=(Button)findViewById(R.id.btn_process);
            btn_cancel=(Button)findViewById(R.id.cancel);
            btnadd=(Button)findViewById(R.id.btn_addproduct1);
            btn_process.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
            btnadd.setOnClickListener(this);
            // The code entry field stays disabled until the send button is tapped.
            otp.setEnabled(false);

            // This callback only logs state changes and slide offsets; opening and closing the
            // sheet is done by the process and cancel buttons in onClick.
            behavior = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet));
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_DRAGGING: {
                            Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_DRAGGING");
                            break;
                        }
                        case BottomSheetBehavior.STATE_SETTLING: {
                            Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_SETTLING");
                            break;
                        }
                        case BottomSheetBehavior.STATE_EXPANDED: {
                            Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_EXPANDED");
                            break;
                        }
                        case BottomSheetBehavior.STATE_COLLAPSED: {
                            Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_COLLAPSED");
                            break;
                        }
                        case BottomSheetBehavior.STATE_HIDDEN: {
                            Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_HIDDEN");
                            break;
                        }
                    }
                }
                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    Log.i("BottomSheetCallback", "slideOffset: " + slideOffset);
                }
            });
            // Date and time fields open pickers instead of the keyboard
            et_nextfollowupdate.setInputType(InputType.TYPE_NULL);
            tv_meettime.setInputType(InputType.TYPE_NULL);
            et_nextfollowupdate.setOnClickListener(this);
            tv_meettime.setOnClickListener(this);

            // Shows the fields each status needs. Position 0 (In-Progress) shows follow-up date
            // and time with the remarks label, position 1 (Resolved) shows amount, OTP and the
            // three signature rows with the work-done label, and position 2 (Cancel) shows only
            // feedback with the remarks label. The feedback field is visible in every case.
            spileadstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    switch (i) {
                        case 0:
                            tr_nextfolldate1.setVisibility(View.VISIBLE);
                            tr_nextfolltime1.setVisibility(View.VISIBLE);
                            tr_amount1.setVisibility(View.GONE);
                            et_feedback.setVisibility(View.VISIBLE);
                            tr_otp.setVisibility(View.GONE);
                            tr_sig1.setVisibility(View.GONE);
                            tr_sig2.setVisibility(View.GONE);
                            tr_sig3.setVisibility(View.GONE);
                            remarksLabel.setVisibility(View.VISIBLE);
                            workDoneLabel.setVisibility(View.GONE);
                            break;
                        case 1:
                            tr_nextfolldate1.setVisibility(View.GONE);
                            tr_nextfolltime1.setVisibility(View.GONE);
                            tr_amount1.setVisibility(View.VISIBLE);
                            et_feedback.setVisibility(View.VISIBLE);
                            tr_otp.setVisibility(View.VISIBLE);
                            tr_sig1.setVisibility(View.VISIBLE);
                            tr_sig2.setVisibility(View.VISIBLE);
                            tr_sig3.setVisibility(View.VISIBLE);
                            remarksLabel.setVisibility(View.GONE);
                            workDoneLabel.setVisibility(View.VISIBLE);
                            break;

                        case 2:
                            tr_nextfolldate1.setVisibility(View.GONE);
                            tr_nextfolltime1.setVisibility(View.GONE);
                            tr_amount1.setVisibility(View.GONE);
                            et_feedback.setVisibility(View.VISIBLE);
                            tr_otp.setVisibility(View.GONE);
                            tr_sig1.setVisibility(View.GONE);
                            tr_sig2.setVisibility(View.GONE);
                            tr_sig3.setVisibility(View.GONE);
                            remarksLabel.setVisibility(View.VISIBLE);
                            workDoneLabel.setVisibility(View.GONE);
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Save and clear stay disabled until something is drawn; onSigned enables them and
            // onClear disables them again.
            saveButton.setEnabled(false);
            clearButton.setEnabled(false);
            signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
                @Override
                public void onStartSigning() {

                }

                @Override
                public void onSigned() {
                    saveButton.setEnabled(true);
                    clearButton.setEnabled(true);
                }

                @Override
                public void onClear() {
                    // Dropping image_signature here means a cleared pad cannot be submitted with
                    // an image saved earlier; the button label also returns from SAVED to SAVE.
                    saveButton.setEnabled(false);
                    clearButton.setEnabled(false);
                    saveButton.setText("SAVE");
                    image_signature = "";
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new encoding replaces any earlier saved signature, so the last tap on
                    // save before submitting decides what is sent.
                    Bitmap signatureBitmap = signaturePad.getSignatureBitmap();
                    ByteArrayOutputStream bAOS = new ByteArrayOutputStream();
                    // A null bitmap keeps the previous image_signature and only asks the user to
                    // sign again.
                    if (signatureBitmap != null) {

                        // compress bitmap to jpeg format
                        signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bAOS);

                        // convert bitmap to byte array
                        byte[] arrImage = bAOS.toByteArray();

                        // convert byte array to base 64 string
                        image_signature = Base64.encodeToString(arrImage, Base64.DEFAULT);

                        Toast.makeText(LeadDetailsSalesExe1.this, "Signature has been saved.", Toast.LENGTH_SHORT).show();
                        // The SAVED label stays until the pad is cleared.
                        saveButton.setText("SAVED");
                    } else {
                        Toast.makeText(LeadDetailsSalesExe1.this, "Please take Signature again!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    signaturePad.clear();
                }
            });
        }
        catch(Exception e){
            // Any failure during setup is only printed, and the screen stays open in whatever
            // state it had reached.
            e.printStackTrace();
        }
    }
    private void setMeetingTime() {
        Calendar calendar = Calendar.getInstance();
        timePickerDialog = new TimePickerDialog(LeadDetailsSalesExe1.this,
                R.style.datepicker, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // hourOfDay % 12 maps both 0 and 12 to 0, which is shown as 12, so 0:05 gives
                // "12:05 am", 12:30 gives "12:30 pm" and 13:05 gives "01:05 pm"; this text is sent
                // unchanged as NextFollowUpTime.
                int hour = hourOfDay % 12;
                tv_meettime.setText(String.format(Locale.ENGLISH, "%02d:%02d %s", hour == 0 ? 12 : hour,
                        minute, hourOfDay < 12 ? "am" : "pm"));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }

    /**
     * Reads the sticky battery broadcast, which registerReceiver returns when given a null
     * receiver, and turns level/scale into a rounded percentage string. Level 45 of scale 100
     * gives 0.45, then 45.0, then "45"; level 3 of scale 4 gives "75". The result is sent as
     * Batterylevel with each update.
     */
    String getBattery_percentage() {

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = getApplicationContext().registerReceiver(null, ifilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        float batteryPct = level / (float) scale;

        float batteryPC = batteryPct * 100;
        Log.d("Battery percentage", String.valueOf(Math.round(batteryPC)));
        return  String.valueOf(Math.round(batteryPC));
    }

    /**
     * Opens a date picker at today's date and writes the choice as yyyy-MM-dd; the formatter is
     * rebuilt on every call.
     */
    private void setDateTimeField() {
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, R.style.datepicker,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // monthOfYear is zero-based like Calendar's own month field, so index 0
                        // prints as month 01 in the text sent as NextFollowUpDate.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        et_nextfollowupdate.setText(dateFormatter.format(newDate.getTime()));
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        fromDatePickerDialog.show();
    }

    /**
     * Dispatches on view id. Any exception in a branch is caught and shown as a generic retry
     * toast, so a failed submit leaves the form as it was.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_addproduct1:
                    // When offline, the submit tap does nothing and shows no message.
                    if (isOnline()) {
                        // Branches on the spinner text, so these strings must match the list built
                        // in onCreate exactly.
                        String leadstatus = spileadstatus.getSelectedItem().toString().trim();
                        if (leadstatus.equals("In-Progress")) {

                            String Feedback = et_feedback.getText().toString().trim();
                            String NextFollowUpDate =et_nextfollowupdate.getText().toString().trim();
                            String NextFollowUpTime =tv_meettime.getText().toString().trim();

                            // All three fields are required. Status code "2" is sent with amount
                            // "0", the feedback as both work description and remark, and no
                            // signature.
                            if (!(Feedback.equals("") || NextFollowUpDate.equals("") || NextFollowUpTime.equals(""))) {
                                String level = getBattery_percentage();
                                // The callback swap must come before addLead, which builds its
                                // UpdateDeleteMasters with the current iResult; the other two
                                // branches keep the same order.
                                initVolleyCallbackaddLead();
                                addLead(clintid, "0", companycode, "2", Feedback,Feedback,"", NextFollowUpDate, NextFollowUpTime, empcode, level);
                                break;
                            } else {
                                // Only the first missing field gets an error, checked in the order
                                // date, time, feedback, because each check breaks at once.
                                if (NextFollowUpDate.isEmpty()) {
                                    et_nextfollowupdate.setError("Mendatory field");
                                    break;
                                }
                                if (NextFollowUpTime.isEmpty()) {
                                    tv_meettime.setError("Mendatory field");
                                    break;
                                }
                                if (Feedback.isEmpty()) {
                                    et_feedback.setError("Mendatory field!");
                                    break;
                                }
                            }
                        } else if (leadstatus.equals("Resolved")) {

                            String Amount = et_amoumt.getText().toString().trim();
                            String Feedback = et_feedback.getText().toString().trim();
                            String Otp =otp.getText().toString().trim();
                            // Besides the four required values, the typed code must equal OTP from
                            // the last successful request. With no request yet, OTP is null and
                            // equals returns false, so the else branch runs and, once the other
                            // fields are filled, ends at the Invalid OTP toast.
                            if (!(Amount.equals("") || Feedback.equals("") || Otp.equals("")||image_signature.equals(""))&&Otp.equals(OTP)) {
                                String level = getBattery_percentage();
                                initVolleyCallbackaddLead();
                                // Status code "4" sends the amount, the feedback as work
                                // description and the signature, with an empty remark and empty
                                // follow-up date and time.
                                addLead(clintid, Amount, companycode, "4", Feedback, "", image_signature, "", "",empcode, level);
                                break;
                            } else {
                                // Errors are checked in the order amount, code, feedback,
                                // signature, then code mismatch, and only the first failing check
                                // is reported.
                                if (TextUtils.isEmpty(Amount)) {
                                    et_amoumt.setError("Mendatory field!");
                                    break;
                                }
                                if (TextUtils.isEmpty(Otp)) {
                                    otp.setError("Mendatory field!");
                                    break;
                                }
                                if (TextUtils.isEmpty(Feedback)) {
                                    et_feedback.setError("Mendatory field!");
                                    break;
                                }
                                if (TextUtils.isEmpty(image_signature)) {
                                    Toast toast = Toast.makeText(context, "Please take customer signature and save it!", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    break;
                                }
                                if (!Otp.equals(OTP)) {
                                    Toast toast = Toast.makeText(context, "Invalid OTP", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    break;
                                }
                            }
                        }
                        else if (leadstatus.equals("Cancel")) {
                            String Feedback = et_feedback.getText().toString().trim();
                            // Only the feedback is required; status code "3" is sent with amount
                            // "0", the feedback as Remark and an empty work description.
                            if (!Feedback.equals("")) {
                                String level = getBattery_percentage();
                                initVolleyCallbackaddLead();
                                addLead(clintid, "0", companycode, "3", "", Feedback, "", "", "", empcode, level);
                                break;
                            } else {
                                if (Feedback.isEmpty()) {
                                    et_feedback.setError("Mendatory field!");
                                    break;
                                }
                            }
                        }
                    }
                    break;

                case R.id.btn_process:
                    // Process toggles the sheet: a collapsed sheet expands, and any other state,
                    // including dragging, settling or hidden, collapses.
                    if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    } else {
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    break;
                case R.id.cancel:
                    // Cancel mirrors the process button: only an expanded sheet collapses, and
                    // every other state expands.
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
                case R.id.send_opt:
                    // The code field is enabled on every tap, before the checks below, so it stays
                    // enabled even when they fail.
                    otp.setEnabled(true);
                    String phoneno = mobilee.getText().toString().trim();
                    String email = clintemailid.getText().toString().trim();
                    String amount = et_amoumt.getText().toString().trim();
                    String feedback1 = et_feedback.getText().toString().trim();
                    // Requires an amount, a work description and a non-empty email from the loaded
                    // record; the phone number is sent as shown, even if empty.
                    if (!TextUtils.isEmpty(amount)) {
                        if (!feedback1.equals("")) {
                            if (!TextUtils.isEmpty(email)) {
                                // Feedback is locked once a code is requested, so the work
                                // description submitted later is the one entered when the code was
                                // sent.
                                et_feedback.setEnabled(false);
                                initVolleyCallbacksendOTP();
                                sendOTP(email, phoneno, Companylogo);
                                break;
                            } else {
                                Toast toast = Toast.makeText(context, "Please enter your email address!", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                break;
                            }
                        } else {
                            et_feedback.setError("Please Enter Work Description");
                            et_feedback.requestFocus();
                        }
                    } else {
                        et_amoumt.setError("Please Enter Amount");
                        et_amoumt.requestFocus();
                        break;
                    }
            }

        } catch (Exception e) {
            Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Shows the progress dialog and posts the record id to AssignTask/SelectOneComplaintDetails
     * through a new UpdateDeleteMasters holding the current iResult.
     */
    private void getClient(String id) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, LeadDetailsSalesExe1.this);

        JSONObject sendObj = new JSONObject();
        try {
            // With a null id, JSONObject.put removes the key, so the body then goes without ID.
            sendObj.put("ID", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateDeleteMasters.postDataVolley("postrequest", "AssignTask/SelectOneComplaintDetails", sendObj);
    }

    /**
     * Detail-loading callback; it must be installed before getClient.
     */
    void initVolleyCallback() {
        iResult = new IResult() {

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    String Message = response.optString("Message");
                    Log.i("message", Message);
                    // Any Message other than Success only closes the progress dialog and leaves
                    // the views blank.
                    if (Message.equals("Success")) {
                        JSONArray jsonarray = response.getJSONArray("ListAssignTask");
                        // Each entry overwrites the views and the location fields, so with several
                        // entries the last one wins; an empty array leaves both untouched.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject c = jsonarray.getJSONObject(i);
                            // getString throws JSONException when a key is absent, sending control
                            // to the catch below. The calls whose result is dropped still make
                            // those keys required.
                            String email = c.getString("Email");
                            String name = c.getString("Name");
                            c.getString("Product");
                            String serialNo = c.getString("SerialNo");
                            Address = c.getString("Address");
                            String pincode = c.getString("Pincode");
                            String mobile = c.getString("Mobile");
                            c.getString("Amount");
                            c.getString("CategoryID");
                            c.getString("CustomerCode");
                            c.getString("CompanyCode");
                            // Kept in fields rather than shown, for addLead to send back;
                            // longitude is read from the "longtitude" key, the same key the update
                            // body uses.
                            latitude=c.getString("latitude");
                            longitude=c.getString("longtitude");

                            String ModelNo = c.getString("ModelNo");
                            String CategoryName = c.getString("CategoryName");
                            String ProductName = c.getString("ProductName");
                            String ProductImg = c.getString("ProductImg");
                            String ServicesStatus = c.getString("ServicesStatus");
                            String DateOfInstall = c.getString("DateOfInstall");
                            String status = c.getString("Status");
                            String description = c.getString("Description");
                            String ComplaintDate = c.getString("ComplaintDate");
                            c.getString("City");
                            c.getString("State");
                            String AssignedDate = c.getString("AssignedDate");
                            setClientData(ProductImg,name, email, mobile, pincode, Address, ModelNo, serialNo,CategoryName, ProductName, ServicesStatus, DateOfInstall, status, ComplaintDate, AssignedDate, description);
                        }
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    // A malformed reply or a missing key closes the dialog and asks the user to
                    // retry; views filled by earlier entries keep their values.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // A transport failure closes the dialog and shows a retry toast, leaving the
                // detail views as the layout defines them.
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
     * Copies the record into the detail views one to one; the email and mobile set here are what
     * the OTP request later reads back from clintemailid and mobilee.
     */
    private void setClientData(String ProductImg,String name, String email, String mobile, String pincode, String address, String modelNo, String serialNo,String CategoryName, String productName, String servicesStatus, String dateOfInstall, String status, String complaintDate,String assignedDate,String description) {
            clintname.setText(name);
            clintemailid.setText(email);
            mobilee.setText(mobile);
            pincodee.setText(pincode);
            addresse.setText(address);
            model_number.setText(modelNo);
            SerialNo.setText(serialNo);
            category.setText(CategoryName);
            ProductName.setText(productName);
            ServicesStatus.setText(servicesStatus);
            DateOfInstall.setText(dateOfInstall);
            status1.setText(status);
            compla_date.setText(complaintDate);
            asign_date.setText(assignedDate);
            remarks.setText(description);
    }

  // StatusChange/UpdateStatus
          private void addLead(String id,String amount ,String companycode, String status, String wd,String Remark, String signature, String nf_date, String nf_time, String c_code, String batLel) {
              // Builds the update body from the arguments plus the latitude, longitude and Address
              // kept from the detail reply, and posts it to StatusChange/UpdateStatus. The caller
              // must install the addLead callback first; the status values "2", "3" and "4" come
              // from onClick's three branches.
              progressDialog.show();
              updateDeleteMasters = new UpdateDeleteMasters(iResult, LeadDetailsSalesExe1.this);
              JSONObject sendObj = new JSONObject();
              try {
                  sendObj.put("Status", status);
                  sendObj.put("Remark",Remark);
                  sendObj.put("ID", id);
                  sendObj.put("CompanyCode", companycode);
                  sendObj.put("WorkDescp", wd);
                  sendObj.put("TotalAmount", amount);
                  sendObj.put("Signature", signature);
                  sendObj.put("NextFollowUpDate", nf_date);
                  sendObj.put("NextFollowUpTime", nf_time);
                  sendObj.put("EmployeeCode",c_code);
                  sendObj.put("latitude",latitude);
                  sendObj.put("longtitude",longitude);
                  sendObj.put("Address",Address);
                  sendObj.put("Batterylevel",batLel);

              } catch (JSONException e) {
                  e.printStackTrace();
              }
              updateDeleteMasters.postDataVolley("postrequest", "StatusChange/UpdateStatus", sendObj);
          }

          /**
           * On Success, shows a centered, full-width popup whose OK button returns to MainActivity
           * without animation and finishes this screen. Any other Message, or a transport error,
           * closes the progress dialog and shows a retry toast, and the form stays filled for
           * another try.
           */
          void initVolleyCallbackaddLead() {
              iResult = new IResult() {
                  @Override
                  public void notifySuccess(String requestType, JSONObject response) {
                      Log.d(Tag, "Volley requester " + requestType);
                      Log.d(Tag, "Volley JSON post" + response);
                      // optString gives an empty string when Message is missing, which falls into
                      // the failure branch.
                      String Message = response.optString("Message");

                      if (Message.equals("Success")) {
                          progressDialog.dismiss();

                          dialog = new Dialog(context);
                          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                          dialog.setContentView(R.layout.error_popup);
                          // Copying the window's current attributes first keeps its other
                          // settings; only width, height and gravity are changed.
                          WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                          layoutParams.copyFrom(dialog.getWindow().getAttributes());
                          layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                          layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                          layoutParams.gravity = Gravity.CENTER;
                          dialog.getWindow().setAttributes(layoutParams);
                          ok= (Button) dialog.findViewById(R.id.ok);
                          ok.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                  dialog.dismiss();
                                  Intent intent = new Intent(LeadDetailsSalesExe1.this,MainActivity.class);
                                  intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                  startActivity(intent);
                                  finish();
                              }
                          });

                          dialog.show();
                      }
                      else {
                          progressDialog.dismiss();
                          Toast toast = Toast.makeText(LeadDetailsSalesExe1.this, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                          toast.setGravity(Gravity.CENTER, 0, 0);
                          toast.show();
                      }
                  }

                  @Override
                  public void notifyError(String requestType, VolleyError error) {
                      progressDialog.dismiss();
                      Toast toast = Toast.makeText(LeadDetailsSalesExe1.this , "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                      toast.setGravity(Gravity.CENTER, 0, 0);
                      toast.show();
                      Log.d(Tag, "Volley requester " + requestType);
                      Log.d(Tag, "Volley JSON post" + error);
                  }
              };
          }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

   /**
    * Posts the email, mobile number and company logo to StatusChange/GenerateOTPBySMS;
    * initVolleyCallbacksendOTP must be installed first so the reply reaches the OTP field.
    */
   private void sendOTP(String email, String phone, String Companylogo) {

        progressDialog.show();

        updateDeleteMasters = new UpdateDeleteMasters(iResult, LeadDetailsSalesExe1.this);
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("EmailID", email);
            sendObj.put("MobileNo",phone );
            sendObj.put("Companylogo",Companylogo );
        } catch (JSONException e) {
            e.printStackTrace();

        }
        updateDeleteMasters.postDataVolley("postrequest", "StatusChange/GenerateOTPBySMS", sendObj);
    }

    void initVolleyCallbacksendOTP() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response.optString("Message"));
                try {
                    String Message = response.optString("Message");
                    if (Message.equals("Success")) {
                        // Keeps the returned code for the local comparison in the Resolved check;
                        // each new request replaces it, so only the latest code matches. If retval
                        // is missing the code becomes an empty string, which an empty typed code
                        // can never reach because empty input is rejected first.
                        OTP=response.optString("retval");
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(context, "An OTP has been sent to your Mobile Number and your Email Account.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // Any other Message is reported to the user as an unregistered number.
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(context, "Mobile Number not registered!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (Exception e) {
                    // Catches any exception from the success path, closing the dialog with a retry
                    // toast.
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
     * Empties the status list, then posts with a null body to /Employee/GetStatus; the reply
     * reaches the list only if initVolleyCallbackgetLeadStatus has set iResult beforehand.
     */
    private void getLeadStatus() {
        leadStatuseslist.clear();
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult,LeadDetailsSalesExe1.this);
        updateDeleteMasters.postDataVolley("postrequest", "/Employee/GetStatus", null);
    }

    /**
     * Appends one name and id pair per EmplEntitiesList entry. A missing Status or ID key throws
     * and ends in the retry toast, keeping the pairs added before it.
     */
    void initVolleyCallbackgetLeadStatus() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    String Message = response.optString("Message");
                    if (Message.equals("Success")) {
                        JSONArray jsonarray = response.getJSONArray("EmplEntitiesList");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject c = jsonarray.getJSONObject(i);
                            String Status = c.getString("Status");
                            String StatusId = c.getString("ID");
                            leadStatuseslist.add(new GettersettersgetLeadStatus(Status,StatusId));
                        }
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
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
     * True only when there is an active network that reports both connected and available; with no
     * active network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context .CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
    }
}
