/*
 * Shows one assigned complaint or lead record to a field employee and lets them post a status
 * update for it. On creation the screen reads the company code, employee code and logo from shared
 * preferences and takes the record id from the launching intent. It posts that id to fetch the
 * details that fill the read-only text views. A three-choice spinner (In-Progress, Resolved,
 * Cancel) switches which input rows of a bottom sheet are visible, and the add button validates
 * those inputs and posts them with the battery level and the stored location. Every request goes
 * through a new UpdateDeleteMasters built with the shared iResult field, so the matching
 * initVolleyCallback method must run before each request method to route the reply to the right
 * handler.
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
 * Activity that keeps all view references, the pending request callback and the values gathered
 * between requests (OTP, signature, location) as plain fields, so click handlers and network
 * callbacks communicate through this shared state.
 */
public class LeadDetailsSalesExe extends AppCompatActivity implements View.OnClickListener {
    TextView ProductName, clintname, clintemailid, mobilee, pincodee, addresse, model_number, SerialNo;
    TextView category, ServicesStatus, DateOfInstall, status1, compla_date, asign_date, remarks;
    ImageView images;
    private EditText  et_offer, et_feedback, et_amoumt;
    private TextView et_cafno;
    private SimpleDateFormat dateFormatter;
    TimePickerDialog timePickerDialog;
    private DatePickerDialog fromDatePickerDialog;
    private Spinner spileadstatus;
    TextView et_nextfollowupdate;
    //timepicker
    TextView nextfdate, tv_meettime, nextftime;
    TextView startdatetxt, tvtime;
    Button btn_process, btn_cancel, btnadd;
    BottomSheetBehavior behavior;
    /**
     * Record id read from the launching intent's "id" extra; it stays null when the intent has no
     * extras, and it is sent as ID both when loading details and when posting a status.
     */
    String clintid;
    static final int REQUEST_LOCATION = 199;
    //signature
    SignaturePad signaturePad;
    Button saveButton, clearButton;
    /**
     * image_signature holds the Base64 JPEG of the saved signature; the empty string means no
     * signature is saved, and both the Resolved check and the pad's onClear rely on that.
     */
    String image_signature = "", id;
    /**
     * Filled from the loaded client details and sent back with every status update; they stay null
     * if the details never loaded, in which case JSONObject.put leaves those keys out of the
     * update body.
     */
    String Address, latitude, longitude;
    UpdateDeleteMasters updateDeleteMasters;
    /**
     * Callback handed to the next UpdateDeleteMasters that is created; each initVolleyCallback
     * method replaces it, so whichever was set last receives the reply of the next request.
     */
    IResult iResult = null;
    final String Tag = "LeadDetailsManager";
    /**
     * OTP value returned by the server in retval; it remains null until a successful OTP request,
     * and a Resolved update is accepted only when the typed code equals it.
     */
    String OTP;
    Button send, ok;
    EditText otp;
    Toolbar toolbar;
    ProgressDialog progressDialog;
    /**
     * Filled with status and id pairs by the lead-status callback; getLeadStatus clears it before
     * each request so repeated loads do not duplicate entries.
     */
    List<GettersettersgetLeadStatus> leadStatuseslist = new ArrayList<>();
    String leadstatusId, leadstatusName, Statusoflead, empcode, companycode, Companylogo;
    //tablerow
    TableRow tr_nextfolldate1, tr_nextfolltime1, tr_sig1, tr_sig2, tr_sig3, tr_otp, tr_amount1, tr_cafno1, tr_amount2, tr_cafno2, tr_offer1, tr_offer2;
    TableRow tr_nextfolltime2, tableRowservice;
    String nextfollowuptime, date1, date2, date3, dateee;
    TextView remarksLabel, workDoneLabel;
    public boolean status;
    Context context = this;
    Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaddetailsalesexemain);
        // Any exception during setup is caught and printed, leaving the screen partly wired
        // instead of closing it.
        try {
            // The codes and logo come from the "servicegenie" preferences and are null if never
            // stored; they are later sent with status updates and with the OTP request.
            SharedPreferences prefs = getSharedPreferences("servicegenie",
                    MODE_PRIVATE);
            companycode = prefs.getString("companycode", null);
            empcode = prefs.getString("empcode", null);
            Companylogo = prefs.getString("companylogo", null);
            // One progress dialog is reused for every request; because setCancelable(false) stops
            // the user from closing it, every success, failure and error branch of the callbacks
            // below dismisses it.
            progressDialog = new ProgressDialog(LeadDetailsSalesExe.this, R.style.MyTheme);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                clintid = extras.getString("id");
            }

            //toolbar
            toolbar = (Toolbar) findViewById(R.id.toolbar_addleaddetals);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            // Back arrow returns to AssignTask and finishes this activity, matching onBackPressed.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent(LeadDetailsSalesExe.this, AssignTask.class);
                    startActivity(intent2);
                    finish();
                }
            });
            //volley call back
            initVolleyCallback();
            getClient(clintid);

            //signature
            signaturePad = (SignaturePad) findViewById(R.id.signaturePad);
            saveButton = (Button) findViewById(R.id.saveButton);
            clearButton = (Button) findViewById(R.id.clearButton);
            images = (ImageView) findViewById(R.id.images);
            clintname = (TextView) findViewById(R.id.clintname);
            clintemailid = (TextView) findViewById(R.id.clintemailid);
            mobilee = (TextView) findViewById(R.id.mobile);
            pincodee = (TextView) findViewById(R.id.pincode);
            addresse = (TextView) findViewById(R.id.address);
            model_number = (TextView) findViewById(R.id.model_number);
            SerialNo = (TextView) findViewById(R.id.SerialNo);
            category = (TextView) findViewById(R.id.Category);
            ProductName = (TextView) findViewById(R.id.ProductName);
            ServicesStatus = (TextView) findViewById(R.id.ServicesStatus);
            DateOfInstall = (TextView) findViewById(R.id.DateOfInstall);
            status1 = (TextView) findViewById(R.id.status);
            compla_date = (TextView) findViewById(R.id.compla_date);
            asign_date = (TextView) findViewById(R.id.asign_date);
            remarks = (TextView) findViewById(R.id.remarks);
            //tablerow_edt
            otp = (EditText) findViewById(R.id.edt_opt);
            send = (Button) findViewById(R.id.send_opt);
            send.setOnClickListener(this);
            tv_meettime = (TextView) findViewById(R.id.nextfollowuptime);
            et_cafno = (TextView) findViewById(R.id.cafno);
            et_amoumt = (EditText) findViewById(R.id.amount);
            et_offer = (EditText) findViewById(R.id.offer);
            et_feedback = (EditText) findViewById(R.id.feedback);
            spileadstatus = (Spinner) findViewById(R.id.leadstatus12);
            tvtime = (TextView) findViewById(R.id.time);
            tr_nextfolldate1 = (TableRow) findViewById(R.id.tr_nextfollowupdate1);
            tr_nextfolltime1 = (TableRow) findViewById(R.id.tr_nextfollowuptime1);
            remarksLabel = (TextView) findViewById(R.id.feedback211);
            workDoneLabel = (TextView) findViewById(R.id.feedback221);
            et_nextfollowupdate = (TextView) findViewById(R.id.nextfollowupdate);
            tr_amount1 = (TableRow) findViewById(R.id.amount1);
            tr_otp = (TableRow) findViewById(R.id.otp);
            tr_sig1 = (TableRow) findViewById(R.id.tr_sig1);
            tr_sig2 = (TableRow) findViewById(R.id.tr_sig2);
            tr_sig3 = (TableRow) findViewById(R.id.tr_sig3);

            //spilaout
            List<String> list = new ArrayList<String>();
            list.add("In-Progress");
            list.add("Resolved");
            list.add("Cancel");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spileadstatus.setAdapter(dataAdapter);
            btn_process = (Button) findViewById(R.id.btn_process);
            btn_cancel = (Button) findViewById(R.id.cancel);
            btnadd = (Button) findViewById(R.id.btn_addproduct1);
            btn_process.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
            btnadd.setOnClickListener(this);

            // The OTP field stays disabled until the send-OTP button is pressed.
            otp.setEnabled(false);
            //behavior
            behavior = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet));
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

            //timepicker set
            et_nextfollowupdate.setInputType(InputType.TYPE_NULL);
            tv_meettime.setInputType(InputType.TYPE_NULL);
            et_nextfollowupdate.setOnClickListener(this);
            tv_meettime.setOnClickListener(this);
            //drop down list
            spileadstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Positions follow the list order built above; the visibility changes decide
                    // which inputs the user can fill, while the add button branches on the
                    // selected text rather than on the position.
                    switch (position) {
                        case 0:
                            // In-Progress: next follow-up date and time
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
                            // Resolved: amount, OTP and signature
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
                            // Cancel: feedback only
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
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            //  signature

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

                // Clearing the pad also resets the saved signature to empty and the button label,
                // so a Resolved update needs a fresh save after any clear.
                @Override
                public void onClear() {
                    saveButton.setEnabled(false);
                    clearButton.setEnabled(false);
                    saveButton.setText("SAVE");
                    image_signature = "";
                }
            });

            // Turns the drawn signature into the Base64 string sent as Signature; pressing save
            // again overwrites the previous value.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bitmap bitmap = signaturePad.getSignatureBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    if (bitmap != null) {
                        // JPEG at quality 90 drops any transparency, and Base64.DEFAULT output
                        // contains line breaks, which stay in the string sent to the server.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        byte[] img = stream.toByteArray();
                        image_signature = Base64.encodeToString(img, Base64.DEFAULT);
                        Toast.makeText(LeadDetailsSalesExe.this, "Signature has been saved.", Toast.LENGTH_SHORT).show();
                        saveButton.setText("SAVED");
                    } else {
                        Toast.makeText(LeadDetailsSalesExe.this, "Please take Signature again!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Method to clear the signature
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signaturePad.clear();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a time picker starting at the current hour and minute and writes the chosen time into
     * the follow-up time field.
     */
    private void setMeetingTime() {

        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The final false argument selects a 12-hour dial, matching the am/pm text written when a
        // time is chosen.
        timePickerDialog = new TimePickerDialog(LeadDetailsSalesExe.this, R.style.datepicker, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // 12-hour clock display with am/pm suffix
                int hrs = hour % 12;
                // For example hour 0 minute 5 gives 12:05 am, hour 12 gives 12:xx pm because 12 %
                // 12 is 0 and 12 is not below 12, and hour 13 minute 30 gives 01:30 pm.
                tv_meettime.setText(String.format(Locale.ENGLISH, "%02d:%02d %s", (hrs == 0) ? 12 : hrs, minute, hour < 12 ? "am" : "pm"));
            }
        }, hour, minute, false);

        timePickerDialog.show();
    }

    /**
     * Opens a date picker starting at today and writes the chosen date to the follow-up date field
     * as yyyy-MM-dd, the form later sent as NextFollowUpDate.
     */
    private void setDateTimeField() {
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this,R.style.datepicker, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker month is zero-based like Calendar, so month index 0 is formatted as
                // 01; the time of day left on newDate does not appear in the formatted text.
                newDate.set(year, monthOfYear, dayOfMonth);
                et_nextfollowupdate.setText(dateFormatter.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DATE));
        fromDatePickerDialog.show();

    }

    /**
     * Reads the latest battery broadcast and returns the charge as a rounded whole-percent string,
     * which each status update sends as Batterylevel.
     */
    String getBattery_percentage() {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast just returns
        // its most recent intent without subscribing to later ones.
        Intent batteryStatus = getApplicationContext().registerReceiver(null, iFilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Float division keeps the fraction: level 45 of scale 100 gives 0.45 and returns "45",
        // while level 1 of scale 3 gives 33.33 and returns "33".
        float batteryPct = level / (float) scale;
        float percent = batteryPct * 100;
        Log.d("Battery percentage", String.valueOf(Math.round(percent)));
        return String.valueOf(Math.round(percent));
    }

    /**
     * Single click handler for the add, process, cancel, date, time and send-OTP views, dispatched
     * by view id; any exception thrown inside is turned into a generic error toast instead of
     * crashing the screen.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_addproduct1:
                    // When offline the add button does nothing and shows no message.
                    if (isOnline()) {
                        // Each branch compares the spinner text with the labels added in onCreate,
                        // so renaming a label there needs the same change here.
                        if (spileadstatus.getSelectedItem().toString().trim().equals("In-Progress")) {
                            String feedback = et_feedback.getText().toString().trim();
                            String next_followup_date = et_nextfollowupdate.getText().toString().trim();
                            String next_followup_time = tv_meettime.getText().toString().trim();
                            // All three inputs must be non-empty; the feedback is sent both as the
                            // work description and as the remark, with amount "0" and status code
                            // "2".
                            if ( (!feedback.equals("")) && (!next_followup_date.equals("")) &&  (!next_followup_time.equals(""))) {
                                String level = getBattery_percentage();
                                initVolleyCallbackaddLead();
                                addLead(clintid, "0", companycode, "2", feedback, feedback, "", next_followup_date, next_followup_time, empcode, level);
                            } else {
                                // Only the first missing field, checked in the order date, time,
                                // feedback, gets an error mark on each press.
                                if (next_followup_date.isEmpty()) {
                                    et_nextfollowupdate.setError("Mendatory field");
                                } else if (next_followup_time.isEmpty()) {
                                    tv_meettime.setError("Mendatory field");
                                } else if (feedback.isEmpty()) {
                                    et_feedback.setError("Mendatory field!");
                                }
                            }
                        } else if (spileadstatus.getSelectedItem().toString().trim().equals("Resolved")) {
                            String feedback = et_feedback.getText().toString().trim();
                            String totalamount = et_amoumt.getText().toString().trim();
                            String otp_verification = otp.getText().toString().trim();
                            // A Resolved update needs feedback, amount, a saved signature and a
                            // typed OTP equal to the one returned by the server; while no OTP has
                            // been received the field OTP is null, equals returns false, and the
                            // press ends with the Invalid OTP toast.
                            if ((!feedback.equals(""))  && (!totalamount.equals(""))&& (!otp_verification.equals("")) && (!image_signature.equals("")) && (otp_verification.equals(OTP))) {
                                String level = getBattery_percentage();
                                initVolleyCallbackaddLead();
                                // Status code "4" carries the amount and signature; the null
                                // remark and follow-up values are left out of the request body by
                                // JSONObject.put.
                                addLead(clintid, totalamount, companycode, "4", feedback, null, image_signature, null, null, empcode, level);
                            } else {
                                // Problems are reported one per press, in the order amount, OTP,
                                // feedback, signature, then OTP mismatch.
                                if (TextUtils.isEmpty(totalamount)) {
                                    et_amoumt.setError("Mendatory field!");
                                }  else if (TextUtils.isEmpty(otp_verification)) {
                                    otp.setError("Mendatory field!");
                                } else if (TextUtils.isEmpty(feedback)) {
                                    et_feedback.setError("Mendatory field!");
                                } else if (TextUtils.isEmpty(image_signature)) {
                                    Toast toast = Toast.makeText(context, "Please take customer signature and save it!", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else if (!otp_verification.equals(OTP)) {
                                    Toast toast = Toast.makeText(context, "Invalid OTP", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        } else if (spileadstatus.getSelectedItem().toString().trim().equals("Cancel")) {
                            String feedback = et_feedback.getText().toString().trim();
                            // Cancel needs only feedback, which is sent as the remark with an
                            // empty work description, amount "0" and status code "3".
                            if (!feedback.equals("")) {
                                String level = getBattery_percentage();
                                initVolleyCallbackaddLead();
                                addLead(clintid, "0", companycode, "3",  "", feedback, "", null, null, empcode, level);
                            } else if (feedback.isEmpty()) {
                                et_feedback.setError("Mendatory field!");
                            }
                        }
                    }
                    break;
                case R.id.btn_process:
                    // Process expands a collapsed sheet and collapses it from any other state,
                    // including hidden or settling.
                    if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    } else {
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    break;
                case R.id.cancel:
                    // Cancel works the other way round: it collapses an expanded sheet and expands
                    // it from any other state.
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
                    // The OTP field is enabled before validation, so it becomes editable even when
                    // the amount or description check below fails.
                    otp.setEnabled(true);
                    String mobile = mobilee.getText().toString().trim();
                    String email = clintemailid.getText().toString().trim();
                    String amount1 = et_amoumt.getText().toString().trim();
                    String feedback01 = et_feedback.getText().toString().trim();
                    String otp_verification = otp.getText().toString().trim();
                    // Amount is checked before the work description, and only the first missing
                    // one is marked and focused.
                    if (TextUtils.isEmpty(amount1)) {
                        et_amoumt.setError("Please Enter Amount");
                        et_amoumt.requestFocus();
                    } else if (feedback01.equals("")) {
                        et_feedback.setError("Please Enter Work Description");
                        et_feedback.requestFocus();
                    } else {
                        // The OTP request goes out only when the loaded client email is non-empty;
                        // the mobile number is sent as displayed, even if it is empty.
                        if (!TextUtils.isEmpty(email)) {
                            // Amount and description are locked before the request so they cannot
                            // change between requesting the OTP and submitting; nothing in this
                            // class enables them again.
                            et_amoumt.setEnabled(false);
                            et_feedback.setEnabled(false);
                            // The OTP callback must be installed before sendOTP creates its
                            // UpdateDeleteMasters, or the reply would reach the previous handler.
                            initVolleyCallbacksendOTP();
                            sendOTP(email, mobile,Companylogo);
                        } else {
                            Toast toast = Toast.makeText(context, "Please enter your email address!", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Posts the record id to AssignTask/SelectOneComplaintDetails; the reply goes to whatever
     * iResult holds when this runs, which onCreate sets with initVolleyCallback just before.
     */
    private void getClient(String id) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, LeadDetailsSalesExe.this);
        JSONObject data = new JSONObject();
        try {
            // If id is null, JSONObject.put removes the key, so the request carries an empty
            // object.
            data.put("ID", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "AssignTask/SelectOneComplaintDetails", data);
    }

    /**
     * Handles the details reply: on Success it reads the entries of ListAssignTask and shows them,
     * and on any other message it just hides the progress dialog.
     */
    void initVolleyCallback() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    String message1 = response.optString("Message");
                    Log.i("message", message1);
                    if (message1.equals("Success")) {
                        JSONArray jsonarray = response.getJSONArray("ListAssignTask");
                        // Each entry overwrites the views and the stored location, so with several
                        // entries the last one is what the screen shows and what later status
                        // updates send; with no entries the views keep their layout text.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject empdetails = jsonarray.getJSONObject(i);
                            // getString throws when a key is missing, which jumps to the catch
                            // below and shows Please Try Again!, leaving any earlier entries
                            // already displayed.
                            String Email = empdetails.getString("Email");
                            String Name = empdetails.getString("Name");
                            String Product = empdetails.getString("Product");
                            String SerialNo = empdetails.getString("SerialNo");
                            // Address, latitude and longitude go into fields instead of locals
                            // because addLead sends them back with each status update.
                            Address = empdetails.getString("Address");
                            String Pincode = empdetails.getString("Pincode");
                            String Mobile = empdetails.getString("Mobile");
                            String Amount = empdetails.getString("Amount");
                            String CategoryID = empdetails.getString("CategoryID");
                            String CustomerCode = empdetails.getString("CustomerCode");
                            String CompanyCode = empdetails.getString("CompanyCode");
                            latitude = empdetails.getString("latitude");
                            longitude = empdetails.getString("longtitude");
                            String ModelNo = empdetails.getString("ModelNo");
                            String CategoryName = empdetails.getString("CategoryName");
                            String ProductName = empdetails.getString("ProductName");
                            String ProductImg = empdetails.getString("ProductImg");
                            String ServicesStatus = empdetails.getString("ServicesStatus");
                            String DateOfInstall = empdetails.getString("DateOfInstall");
                            String Status = empdetails.getString("Status");
                            String Description = empdetails.getString("Description");
                            String ComplaintDate = empdetails.getString("ComplaintDate");
                            String City = empdetails.getString("City");
                            String State = empdetails.getString("State");
                            String AssignedDate = empdetails.getString("AssignedDate");
                            setClientData(ProductImg, Name, Email, Mobile, Pincode, Address, ModelNo, SerialNo, CategoryName, ProductName, ServicesStatus, DateOfInstall, Status, ComplaintDate, AssignedDate, Description);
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

            // Network or server errors hide the dialog and show a toast; the views keep their
            // layout values.
            @Override
            public void notifyError(String requester, VolleyError error) {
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
     * Parameter order must match the call in the details callback; every value is a String, so a
     * swapped pair would still compile and put values in the wrong views.
     */
    private void setClientData(String profileImg, String clientName, String emailID, String mobileNo, String pincode, String addresses, String model_no, String sno, String cato, String pname, String service, String date_of_install, String status, String complaint_date, String assign_date1, String description) {
        clintname.setText(clientName);
        clintemailid.setText(emailID);
        mobilee.setText(mobileNo);
        pincodee.setText(pincode);
        addresse.setText(addresses);
        model_number.setText(model_no);
        SerialNo.setText(sno);
        category.setText(cato);
        ProductName.setText(pname);
        ServicesStatus.setText(service);
        DateOfInstall.setText(date_of_install);
        status1.setText(status);
        compla_date.setText(complaint_date);
        asign_date.setText(assign_date1);
        remarks.setText(description);
    }

    /**
     * Builds the status-update body and posts it to StatusChange/UpdateStatus; callers set the
     * add-lead callback first so the reply opens the success popup.
     */
    private void addLead(String id, String totalamount, String companycode, String status, String workDesc, String remarks, String signature, String nextFollowupDate, String nextFollowupTime, String empcode, String level) {

        progressDialog.show();
        // A fresh UpdateDeleteMasters is built for each request so it picks up the iResult set
        // just before the call.
        updateDeleteMasters = new UpdateDeleteMasters(iResult, LeadDetailsSalesExe.this);
        JSONObject data = new JSONObject();
        try {
            // Null arguments, such as the remark for Resolved or the follow-up date for Cancel,
            // and a null location when details never loaded, are removed from the body by
            // JSONObject.put instead of being sent as JSON null.
            data.put("Status", status);
            data.put("Remark", remarks);
            data.put("ID", id);
            data.put("CompanyCode", companycode);
            data.put("WorkDescp", workDesc);
            data.put("TotalAmount", totalamount);
            data.put("Signature", signature);
            data.put("NextFollowUpDate", nextFollowupDate);
            data.put("NextFollowUpTime", nextFollowupTime);
            data.put("EmployeeCode", empcode);
            data.put("latitude", latitude);
            data.put("longtitude", longitude);
            data.put("Address", Address);
            data.put("Batterylevel", level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "StatusChange/UpdateStatus", data);
    }

    /**
     * Handles the status-update reply: Success shows a popup whose OK button opens MainActivity
     * and finishes this screen, while anything else shows a retry toast and keeps the inputs for
     * another attempt.
     */
    void initVolleyCallbackaddLead() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);
                String message1 = response.optString("Message");
                if (message1.equals("Success")) {
                    progressDialog.dismiss();
                    // The popup uses the error_popup layout and is kept in the dialog field so the
                    // OK listener can dismiss it.
                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.error_popup);
                    // Copying the window's current attributes and then overriding width, height
                    // and gravity makes the popup full width and centred.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    Window mWindow = dialog.getWindow();
                    layoutParams.copyFrom(mWindow.getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    mWindow.setAttributes(layoutParams);
                    ok = (Button) dialog.findViewById(R.id.ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent mainIntent = new Intent(LeadDetailsSalesExe.this, MainActivity.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(mainIntent);
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(LeadDetailsSalesExe.this, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(LeadDetailsSalesExe.this, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + error);
            }
        };
    }

    /**
     * After the default back handling, AssignTask is started so back leads to the task list,
     * matching the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(LeadDetailsSalesExe.this, AssignTask.class));
        finish();
    }

    /**
     * Requests an OTP for the client's email and mobile number, with the company logo string in
     * the body; the reply goes to the OTP callback set in the send-OTP click.
     */
    private void sendOTP(String emailID, String mobileNo, String image) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, LeadDetailsSalesExe.this);
        JSONObject data = new JSONObject();
        try {
            data.put("EmailID", emailID);
            data.put("MobileNo", mobileNo);
            data.put("Companylogo", image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "StatusChange/GenerateOTPBySMS", data);
    }


    /**
     * On Success the returned retval is stored as the expected OTP; any other message is reported
     * as an unregistered mobile number and leaves OTP unchanged.
     */
    void initVolleyCallbacksendOTP() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    if (response.optString("Message").equals("Success")) {
                        // optString gives an empty string when retval is missing; the Resolved
                        // branch requires a non-empty typed code, so an empty OTP still blocks
                        // submission.
                        OTP = response.optString("retval");
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(context, "An OTP has been sent to your Mobile Number and your Email Account.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(context, "Mobile Number not registered!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void notifyError(String requester, VolleyError error) {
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
     * Posts a request without a body for the status list; it uses the current iResult, so
     * initVolleyCallbackgetLeadStatus has to be set first for the reply to fill leadStatuseslist.
     */
    private void getLeadStatus() {
        leadStatuseslist.clear();
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, LeadDetailsSalesExe.this);
        updateDeleteMasters.postDataVolley("postrequest", "/Employee/GetStatus", null);
    }

    /**
     * On Success adds one entry to leadStatuseslist for each element of EmplEntitiesList, pairing
     * its Status text with its ID.
     */
    void initVolleyCallbackgetLeadStatus() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    String message = response.optString("Message");
                    if (message.equals("Success")) {
                        // A missing array or key throws JSONException, which hides the dialog and
                        // shows a retry toast; entries added before the failure stay in the list.
                        JSONArray jsonarray = response.getJSONArray("EmplEntitiesList");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            String status = jsonobject.getString("Status");
                            String leadstatus_id = jsonobject.getString("ID");
                            leadStatuseslist.add(new GettersettersgetLeadStatus(status, leadstatus_id));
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
            public void notifyError(String requester, VolleyError error) {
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
     * Reports whether an active network is both connected and available; the add button checks it
     * before validating any input.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // no active network gives null
        return (netInfo != null && netInfo.isConnected() && netInfo.isAvailable());
    }
}
