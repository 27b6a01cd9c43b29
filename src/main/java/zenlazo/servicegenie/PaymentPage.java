/*
 * Shows one client's lead record and lets the user update it as a next follow-up, a closed sale or
 * not interested. onCreate reads the employee and company codes from shared preferences and the
 * client id from the launching intent, installs the load callback and requests the record; the
 * response fills the views through setClientData. The spinner choice decides which form rows are
 * visible, and the add button reads the views, checks the required fields for that choice, swaps
 * in the update callback and posts the update. The field iResult is shared: each request is built
 * with whichever callback it holds at that moment, so the callback has to be set before the
 * request is made. A successful update shows a popup whose OK button returns to MainActivity.
 */
package zenlazo.servicegenie;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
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

/**
 * The activity is its own click listener for the buttons and the date and time fields, and its own
 * selection listener for the lead-status spinner, so onClick dispatches on view id and
 * onItemSelected dispatches on spinner position.
 */
public class PaymentPage extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{
    Toolbar toolbar;
    TextView tv_clientName, tv_address, tv_contactno, tv_pincode, tv_status, tv_date, tv_remarks
            , tv_website, tv_meettime;
    /**
     * Holds the CAF number that onItemSelected generates when Closed is chosen; onClick reads it
     * back, and a Closed update is sent only when it is non-empty.
     */
    private TextView et_cafno;
    private EditText et_amoumt, et_offer, et_feedback;
    private Spinner spileadstatus;
    /**
     * et_nextfollowupdate starts as today's date and is replaced by the date picker, while tvtime
     * only displays the follow-up time that came with the loaded record.
     */
    TextView et_nextfollowupdate, tvtime;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog  fromDatePickerDialog;
    TimePickerDialog timePickerDialog;
    /**
     * clintid comes from the intent and is used only for the load request, because the update
     * reads the client id shown in tv_clientid. date1, date2 and date3 hold the record date
     * rewritten as yyyy-MM-dd, one for each lead status.
     */
    String clintid, empcode, companycode, date1, date2, date3;
    ProgressDialog progressDialog;
    TableRow tr_nextfolltime1, tr_nextfolltime2, tr_nextfolldate1,
            tr_nextfolldate2, tr_cafno1, tr_cafno2,
            tr_amount1, tr_amount2, tr_offer1, tr_offer2,
            tr_sig1, tr_sig2, tr_sig3;
    TextView tv_product, tv_clientid,tv_contactperson,
            tv_producid, tv_area1, tv_emailid, tv_area2, tv_timestamp;
    Button btnadd, ok, btn_process, btn_cancel;
    BottomSheetBehavior behavior;
    Dialog dialog;
    UpdateDeleteMasters updateDeleteMasters;
    /**
     * Callback handed to each UpdateDeleteMasters when it is constructed. initVolleyCallback and
     * initVolleyCallbackaddLead replace it, so the handler in place when a request is built is the
     * one that receives its response.
     */
    IResult iResult = null;
    final String Tag = "PaymentPage";
    Context context = this;
    public boolean status = false;
    /**
     * In onCreate method initialize the view
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paymentpagemain);
        try {
            // Both codes are null when nothing is stored under these keys, and empcode is later
            // cut with substring in onItemSelected, so it has to be present by the time Closed is
            // chosen.
            SharedPreferences preferences = getSharedPreferences("servicegenie", MODE_PRIVATE);
            empcode = preferences.getString("empcode", null);
            companycode = preferences.getString("companycode", null);

            progressDialog = new ProgressDialog(PaymentPage.this, R.style.MyTheme);

            progressDialog.setIndeterminate(false);

            // Because the dialog cannot be cancelled, only the response handlers can hide it.
            progressDialog.setCancelable(false);
            /**
             *get the toolbar back menu item
             */
             toolbar = (Toolbar) findViewById(R.id.toolbar_addleaddetals);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            // The back arrow starts MainActivity and finishes this screen rather than returning to
            // whatever opened it.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PaymentPage.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            // Without extras clintid stays null, and put with a null value leaves the ClientID key
            // out of the load request.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                clintid = extras.getString("clientId");
            }
            /**
             *cast all the view widgets object
             */
            tv_clientName = findViewById(R.id.clintname);
            tv_clientid = findViewById(R.id.clintid);
            tv_product = findViewById(R.id.productName);
            tv_producid = findViewById(R.id.productid);
            tv_area1 = findViewById(R.id.area1);
            tv_area2 = findViewById(R.id.area2);
            tv_contactperson = findViewById(R.id.contactperson);
            tv_emailid = findViewById(R.id.emailid);
            tv_timestamp = findViewById(R.id.timestamp);
            tv_address = findViewById(R.id.address);
            tv_contactno = findViewById(R.id.contactno);
            tv_pincode = findViewById(R.id.pincode);
            tv_status = findViewById(R.id.status);
            tv_date = findViewById(R.id.date);
            tv_remarks = findViewById(R.id.remarks);
            tv_website = findViewById(R.id.website);
            et_cafno = findViewById(R.id.cafno);
            et_amoumt = findViewById(R.id.amount);
            et_offer = findViewById(R.id.offer);
            et_feedback = findViewById(R.id.feedback);
            spileadstatus = findViewById(R.id.leadstatus);
            et_nextfollowupdate = findViewById(R.id.nextfollowupdate);
            tv_meettime = findViewById(R.id.nextfollowuptime);
            tvtime = findViewById(R.id.time);
            tr_nextfolltime1 = findViewById(R.id.tr_nextfollowuptime1);
            tr_nextfolltime2 = findViewById(R.id.tr_nextfollowuptime2);
            tr_nextfolldate1 = findViewById(R.id.tr_nextfollowupdate1);
            tr_nextfolldate2 = findViewById(R.id.tr_nextfollowupdate2);
            tr_cafno1 = findViewById(R.id.tr_cafno1);
            tr_cafno2 = findViewById(R.id.tr_cafno2);
            tr_amount1 = findViewById(R.id.tr_amount1);
            tr_amount2 = findViewById(R.id.tr_amount2);
            tr_offer1 = findViewById(R.id.tr_offer1);
            tr_offer2 = findViewById(R.id.tr_offer2);
            tr_sig1 = findViewById(R.id.tr_sig1);
            tr_sig2 = findViewById(R.id.tr_sig2);
            tr_sig3 = findViewById(R.id.tr_sig3);
            btn_process = findViewById(R.id.btn_process);
            btn_cancel = findViewById(R.id.cancel);
            btnadd = findViewById(R.id.btn_addproduct);
            btn_process.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
            btnadd.setOnClickListener(this);
            // This has to run before getClient, because getClient passes iResult into the new
            // UpdateDeleteMasters; run afterwards, the load request would be built with the null
            // value iResult starts with.
            initVolleyCallback();
            /**
             * call the getClient method
             */
            getClient(clintid, empcode);

            // get the bottom sheet view
            behavior = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet));
            // The callback only logs state changes and slide offsets; it never changes the sheet's
            // state.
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

            /**
             *set an adapter to the spinner
             */

            List<String> msp = new ArrayList<>();
            // The order of these labels is the spinner position that onItemSelected switches on
            // (0, 1, 2), and onClick compares the exact text, so a rename or reorder has to be
            // mirrored in both places.
            msp.add("Next Followup");
            msp.add("Closed");
            msp.add("Not Interested");

            // Creating adapter for spinner
            ArrayAdapter dataAdapters = new ArrayAdapter(context, android.R.layout.simple_list_item_1, msp);

            // Drop down layout style - list view with radio button
            dataAdapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            spileadstatus.setAdapter(dataAdapters);

            /**
             * set input type for set future date
             */
            et_nextfollowupdate.setInputType(InputType.TYPE_NULL);
            // With no input type, no keyboard opens for these two fields; their values come only
            // from the pickers that onClick opens.
            tv_meettime.setInputType(InputType.TYPE_NULL);

            et_nextfollowupdate.setOnClickListener(this);

            tv_meettime.setOnClickListener(this);

            /**
             * get the current date for initialize next followup date
             */

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // The starting text is today in yyyy-MM-dd form, for example 2024-03-07, the same form
            // a date picked in the dialog is written in. Either text is sent unchanged as
            // NextFollowupDate.
            String formattedDate = df.format(new Date());

            et_nextfollowupdate.setText(formattedDate);

            /**
             * Implement click listener for spinner
             */

            spileadstatus.setOnItemSelectedListener(this);

        } catch (Exception e) {
            // An exception during setup, such as a missing view, is only printed, and the screen
            // stays open in whatever state it had reached.
            e.printStackTrace();
        }

    }
    /**
     * For perform all the click action
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_process:
                    // Any state other than collapsed, including hidden, dragging or expanded, goes
                    // to collapsed, so repeated presses alternate the sheet.
                    if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                    } else {
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    break;

                case R.id.cancel:
                    // This mirrors the process button: only an expanded sheet collapses, and every
                    // other state expands.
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
                    // The adapter holds a fixed list of three labels, so a selection is present
                    // and its text picks one of the three branches below.
                    String leadstatus = spileadstatus.getSelectedItem().toString().trim();
                    if (leadstatus.equals("Next Followup")) {

                        String productname = tv_product.getText().toString().trim();
                        String clintid = tv_clientid.getText().toString().trim();
                        String nextfollowupdate = et_nextfollowupdate.getText().toString().trim();
                        String remarks = et_feedback.getText().toString().trim();
                        String area = tv_area1.getText().toString().trim();
                        String pincode = tv_pincode.getText().toString().trim();
                        String clientname = tv_clientName.getText().toString().trim();
                        String address = tv_address.getText().toString().trim();
                        String contactno = tv_contactno.getText().toString().trim();
                        String person= tv_contactperson.getText().toString().trim();
                        String email= tv_emailid.getText().toString().trim();
                        String website= tv_website.getText().toString().trim();
                        String time = tv_meettime.getText().toString().trim();

                        // tv_date holds the NextFollowupDate text of the loaded record. Its first
                        // eight characters are read as dd-MM-yy and rewritten as yyyy-MM-dd; for
                        // example "07-03-24 11:00" gives "07-03-24" and then "2024-03-07". A text
                        // shorter than eight characters throws here, and the outer catch shows the
                        // error toast.
                        String date = tv_date.getText().toString().trim();
                        String date1_string = date.substring(0, 8);

                        SimpleDateFormat form = new SimpleDateFormat("dd-MM-yy",
                                Locale.ENGLISH);
                        SimpleDateFormat postFormater =
                                new SimpleDateFormat("yyyy-MM-dd",
                                        Locale.ENGLISH);

                        // If the prefix does not parse, the stack trace is printed and date1 keeps
                        // its previous value, which is null before any successful parse, and the
                        // update is still sent.
                        try {
                            date1 = postFormater.format(form.parse(date1_string));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Feedback is the only required field for a follow-up. The CAF number,
                        // amount and offer go out as empty strings, and the picked date and time
                        // go out as shown.
                        if (!remarks.equals("")) {
                            // This replaces iResult before addLead builds its request, so the
                            // response reaches the update handler rather than the load handler.
                            initVolleyCallbackaddLead();
                            addLead(productname, clintid, date1, area, pincode, clientname,
                                    address, contactno, leadstatus, "", "",
                                    "", nextfollowupdate, remarks, empcode
                                   ,companycode,person,email,website,time);

                        } else if (remarks.equals("")) {
                            et_feedback.setError("Mendatory field!");
                        }

                    } else if (leadstatus.equals("Closed")) {

                        String productname = tv_product.getText().toString().trim();
                        String clintid = tv_clientid.getText().toString().trim();
                        String remarks = et_feedback.getText().toString().trim();
                        String area = tv_area1.getText().toString().trim();
                        String pincode = tv_pincode.getText().toString().trim();
                        String clientname = tv_clientName.getText().toString().trim();
                        String address = tv_address.getText().toString().trim();
                        String contactno = tv_contactno.getText().toString().trim();
                        String date = tv_date.getText().toString().trim();
                        String date1_string = date.substring(0, 8);
                        String cafno = et_cafno.getText().toString().trim();
                        String amount = et_amoumt.getText().toString().trim();
                        String offer = et_offer.getText().toString().trim();
                        String person= tv_contactperson.getText().toString().trim();
                        String email= tv_emailid.getText().toString().trim();
                        String website= tv_website.getText().toString().trim();

                        SimpleDateFormat form = new SimpleDateFormat("dd-MM-yy",
                                Locale.ENGLISH);
                        SimpleDateFormat postFormater =
                                new SimpleDateFormat("yyyy-MM-dd",
                                        Locale.ENGLISH);

                        try {
                            date2 = postFormater.format(form.parse(date1_string));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // All four fields are required. The else-if chain marks only the first
                        // empty one, in the order feedback, CAF number, amount, offer, so after
                        // the user fills it the next press shows the next error.
                        if (!remarks.equals("") && !cafno.equals("") && !amount.equals("") && !offer.equals("")) {
                            initVolleyCallbackaddLead();
                            // The follow-up date is passed as null, so put drops the
                            // NextFollowupDate key for a Closed update, and the time is sent as an
                            // empty string.
                            addLead(productname, clintid, date2, area, pincode, clientname,
                                    address, contactno, leadstatus, cafno, amount,
                                    offer, null, remarks, empcode
                                    ,companycode,person,email,website,"");

                        } else if (remarks.equals("")) {
                            et_feedback.setError("Mendatory field!");
                        } else if (cafno.equals("")) {
                            et_cafno.setError("Mendatory field!");
                        } else if (amount.equals("")) {
                            et_amoumt.setError("Mendatory field!");
                        } else if (offer.equals("")) {
                            et_offer.setError("Mendatory field!");
                        }

                    } else if (leadstatus.equals("Not Interested")) {

                        String productname = tv_product.getText().toString().trim();
                        String clintid = tv_clientid.getText().toString().trim();
                        String remarks = et_feedback.getText().toString().trim();
                        String area = tv_area1.getText().toString().trim();
                        String pincode = tv_pincode.getText().toString().trim();
                        String clientname = tv_clientName.getText().toString().trim();
                        String address = tv_address.getText().toString().trim();
                        String contactno = tv_contactno.getText().toString().trim();
                        String date = tv_date.getText().toString().trim();
                        String date1_string = date.substring(0, 8);
                        String person= tv_contactperson.getText().toString().trim();
                        String email= tv_emailid.getText().toString().trim();
                        String website= tv_website.getText().toString().trim();

                        SimpleDateFormat form = new SimpleDateFormat("dd-MM-yy",
                                Locale.ENGLISH);
                        SimpleDateFormat postFormater =
                                new SimpleDateFormat("yyyy-MM-dd",
                                        Locale.ENGLISH);

                        try {
                            date3 = postFormater.format(form.parse(date1_string));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Not Interested needs only feedback. The CAF number, amount and offer are
                        // sent empty, the follow-up date key is left out and the time is empty.
                        if (!remarks.equals("")) {
                            initVolleyCallbackaddLead();
                            addLead(productname, clintid, date3, area, pincode, clientname,
                                    address, contactno, leadstatus, "", "",
                                    "", null, remarks, empcode
                                    ,companycode,person,email,website,"");

                        } else if (remarks.equals("")) {
                            et_feedback.setError("Mendatory field!");
                        }

                    }
                    break;

            }
        } catch (Exception e) {
            // When an exception is thrown before addLead is reached, for example by a short date
            // text, this toast is all the user sees and no update is sent.
            Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    /**
     * For get the client details
     */
    private void getClient(String clintid, String empcode) {
        // The progress dialog is hidden only in the handlers set by initVolleyCallback, which is
        // why that method has to have filled iResult first.
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, PaymentPage.this);
        JSONObject params = new JSONObject();

        try {
            // SELECTONE asks for one client by ClientID and EmployeeCode, and a null value for
            // either drops its key from params.
            params.put("Action", "SELECTONE");
            params.put("ClientID", clintid);
            params.put("EmployeeCode", empcode);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first argument goes to UpdateDeleteMasters as the request type; the handlers in this
        // class only log the type they receive.
        updateDeleteMasters.postDataVolley("postrequest", "/Client/SelectOneClient", params);
        Log.i("params", params.toString());
    }
    /**
     * For get the server side response
     */
    void initVolleyCallback() {
        // This only assigns the handler, and nothing is sent until getClient runs.
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String msg = response.optString("Message");
                    Log.i("message", msg);
                    // Only the exact text "SUCESS" counts as success. Any other message just hides
                    // the progress dialog, with no toast, and leaves the views empty.
                    if (msg.equals("SUCESS")) {
                        // Each entry overwrites the same views through setClientData, so with
                        // several entries the last one stays on screen. getString throws on a
                        // missing key, which lands in the catch below with any earlier entry still
                        // shown, and it returns the text "null" for a JSON null.
                        JSONArray jsonArray = response.getJSONArray("ClientList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String clientid = jsonObject.getString("ClientID");
                            String productname = jsonObject.getString("ProductName");
                            String area = jsonObject.getString("Area");
                            String contactno = jsonObject.getString("ContactNo");
                            String leadstatus = jsonObject.getString("LeadStatus");
                            String nextfollowupdate = jsonObject.getString("NextFollowupDate");
                            String ts = jsonObject.getString("Date");
                            String clientname = jsonObject.getString("CustomerName");
                            String feedback = jsonObject.getString("Feedback");
                            String address = jsonObject.getString("Address");
                            String pincode = jsonObject.getString("Pincode");
                            String productid = jsonObject.getString("ProductID");
                            String person= jsonObject.getString("ContactPerson");
                            String email= jsonObject.getString("EmailID");
                            String website= jsonObject.getString("Website");
                            String time = jsonObject.getString("NextFollowupTime");
                            setClientData(clientid, productname, area, contactno, leadstatus, nextfollowupdate, ts,
                                    clientname, feedback, address, pincode,productid,person,email,
                                    website,time);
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
                // On a network or server error the progress dialog is hidden and a toast is shown,
                // and the views stay unfilled.
                progressDialog.dismiss();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + "That didn't work!");
            }
        };
    }
    /**
     * Copies one record into the views, with the area shown in two places. nextfollowupdate goes
     * into tv_date, which onClick later parses as the record date, while the record's Date value
     * goes into tv_timestamp.
     */
    private void setClientData(String clientid, String productname, String area, String contactno,
                               String leadstatus, String nextfollowupdate, String ts,
                               String clientname, String feedback, String address, String pincode,
                               String productid, String contactperson,String emailid,String website,
                               String time) {
        tv_clientid.setText(clientid);
        tv_product.setText(productname);
        tv_area1.setText(area);
        tv_area2.setText(area);
        tv_contactno.setText(contactno);
        tv_status.setText(leadstatus);
        tv_timestamp.setText(ts);
        tv_date.setText(nextfollowupdate);
        tv_clientName.setText(clientname);
        tv_remarks.setText(feedback);
        tv_address.setText(address);
        tv_pincode.setText(pincode);
        tv_producid.setText(productid);
        tv_contactperson.setText(contactperson);
        tv_emailid.setText(emailid);
        tv_website.setText(website);
        tvtime.setText(time);
        // Remarks are hidden only when the feedback is exactly empty, so a JSON null read as
        // "null" stays visible. Nothing here makes the view visible again.
        if (feedback.equals("")) {
            tv_remarks.setVisibility(View.GONE);
        }
    }
    /**
     * For perform the click action on spinner
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each case sets all thirteen rows, so the layout depends only on the chosen position and
        // not on earlier choices. A spinner also reports its starting selection, so case 0 sets
        // the initial layout.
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
                tr_sig1.setVisibility(View.GONE);
                tr_sig2.setVisibility(View.GONE);
                tr_sig3.setVisibility(View.GONE);
                break;
            case 1:
                // The CAF number is empcode without its first four characters, followed by the
                // current time as HHmmss; for example, code "ABCD17" at 14:05:09 gives "17140509".
                // It is regenerated each time Closed is picked. A null empcode, or one shorter
                // than four characters, throws here with no catch.
                SimpleDateFormat df1 = new SimpleDateFormat("HHmmss", Locale.ENGLISH);
                String formattedDate = df1.format(new Date());
                String emp = empcode.substring(4);
                et_cafno.setText(emp+formattedDate);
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
                tr_sig1.setVisibility(View.VISIBLE);
                tr_sig2.setVisibility(View.VISIBLE);
                tr_sig3.setVisibility(View.VISIBLE);
                break;
            // Not Interested hides every optional row, so only the feedback field is asked for.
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
                tr_sig1.setVisibility(View.GONE);
                tr_sig2.setVisibility(View.GONE);
                tr_sig3.setVisibility(View.GONE);
                break;

        }

    }

    /**
     * Required by the listener interface. A spinner over a fixed non-empty list keeps a selection,
     * so nothing is done here.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * DatePickerDialog for next followup date
     */

    private void setDateTimeField() {
        // dateFormatter is assigned before the dialog is built because the listener reads the
        // field when a date is picked.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        final Calendar calendar = Calendar.getInstance();

        // The dialog opens on today's date. No minimum date is set, so a past date can also be
        // picked.
        fromDatePickerDialog = new  DatePickerDialog(this,
                R.style.datepicker, new
                DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        Calendar newDate = Calendar.getInstance();
                        // monthOfYear is zero-based like Calendar.MONTH, so it is passed straight
                        // to set. The time of day from getInstance stays but is not formatted.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        et_nextfollowupdate.setText(dateFormatter.format(newDate.getTime()));
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        fromDatePickerDialog.show();

    }

    /**
     * TimePickerDialog for next followup time
     */
    private void setMeetingTime() {
        //Meeting Time
        Calendar calendar = Calendar.getInstance();
        // false asks the picker for a 12-hour display, and it opens at the current hour and
        // minute.
        timePickerDialog = new TimePickerDialog(this, R.style.datepicker, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Converts 24-hour time to 12-hour text: 0:05 gives "12:05 am", 12:30 gives "12:30
                // pm" and 13:30 gives "01:30 pm". This text is later sent unchanged as
                // NextFollowupTime.
                int new_hour = hourOfDay % 12;
                tv_meettime.setText(String.format(Locale.ENGLISH, "%02d:%02d %s", (new_hour == 0) ? 12 : new_hour, minute, hourOfDay < 12 ? "am" : "pm"));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }
    /**
     * For to update the client lead details
     */
    private void addLead(String productname, String clintid, String date, String area, String pincode,
                         String clientname, String address, String contactno, String leadstatus,
                         String cafno, String amount, String offer, String nextfollowupdate, String remarks,
                          String empcode, String companycode,String person, String email, String website,
                         String time) {


        // The progress dialog is hidden by the handlers from initVolleyCallbackaddLead, so onClick
        // calls that method first to make iResult point to them.
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, PaymentPage.this);
        JSONObject params = new JSONObject();


        try {
            params.put("Action", "UPDATE");
            // put with null removes the key, so ProductID never appears in the update, even though
            // the loaded ProductID is shown in tv_producid.
            params.put("ProductID", null);
            params.put("ProductName", productname);
            params.put("ClientID", clintid);
            params.put("Date", date);
            params.put("Area", area);
            params.put("Pincode", pincode);
            params.put("CustomerName", clientname);
            params.put("Address", address);
            params.put("ContactNo", contactno);
            params.put("LeadStatus", leadstatus);
            params.put("CAFNo", cafno);
            params.put("Amount", amount);
            params.put("OfferGiven", offer);
            // The value is null for Closed and Not Interested, so for those statuses the key is
            // left out.
            params.put("NextFollowupDate",nextfollowupdate);
            params.put("Feedback", remarks);
            params.put("EmployeeCode",empcode );
            // companycode is sent as stored at login. When it is null, the "CompanyCode" key is
            // dropped.
            params.put("CompanyCode", companycode);
            params.put("Website", website);
            params.put("EmailID", email);
            params.put("ContactPerson", person);
            params.put("NextFollowupTime", time);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This uses the same transport as getClient, but with Action UPDATE and the update path.
        // The whole record is sent as read from the views, not only the changed fields.
        updateDeleteMasters.postDataVolley("postrequest", "/Client/UpdateClient", params);
        Log.i("params", params.toString());

    }
    /**
     * For get the server side response
     */
    void initVolleyCallbackaddLead() {
        // This only assigns the handler. It replaces the load handler for every request built
        // after this call.
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);

                String msg = response.optString("Message");

                // Only "SUCESS" opens the confirmation popup. Any other message hides the progress
                // dialog and shows the failure toast, and the form stays filled so the user can
                // press add again.
                if (msg.equals("SUCESS")) {
                    progressDialog.dismiss();

                    // A new Dialog is created on each success and kept in the field so that the OK
                    // listener can dismiss it.
                    dialog = new Dialog(context);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.error_popup);

                    // The current window attributes are copied and then set to wrap content and
                    // centre, so the popup takes the size of its layout.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(layoutParams);

                    ok = dialog.findViewById(R.id.ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // After confirmation the user goes to MainActivity with no transition
                            // animation. This screen is finished, so pressing back does not reopen
                            // the submitted form.
                            Intent intent = new Intent(PaymentPage.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            finish();
                        }
                    });

                    dialog.show();
                } else {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(PaymentPage.this, "New lead creation failed,Please try again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(PaymentPage.this, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + error);
            }
        };
    }
    /**
     * For back button action
     */
    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity. MainActivity is then started, so back
        // always lands there, whatever opened this screen.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
