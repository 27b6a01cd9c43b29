/*
 * Builds a form screen for entering a service complaint and posts the filled form to the server as
 * Complaint/InsertComplaint. onCreate reads the company and employee codes from shared
 * preferences. It then starts lookups for main categories, service categories and states, and asks
 * for location permission so the last known device location can be read. Picking a state, main
 * category or sub-category starts the next lookup (cities, sub-categories, products), and each
 * pick stores the id and name that submission later checks against the field text. Every request
 * goes through UpdateDeleteMasters with whatever callback sits in the shared iResult field at that
 * moment, so each request method must be preceded by its matching initVolleyCallback method.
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
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.model.MainActivityManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also its own click listener. onCreate registers it on the submit button and on
 * the two date fields, so onClick tells them apart by view id.
 */
public class InsertComplaintsManager extends AppCompatActivity implements View.OnClickListener {
    RadioButton radioButton;
    RadioGroup radioGroup;
    EditText customernamee;
    EditText email;
    EditText description;
    EditText mobile;
    EditText producsid;
    EditText landmark;
    EditText pin;
    EditText stat;
    EditText cite;
    EditText compcode;
    EditText gend;
    EditText sstats;
    EditText catege;
    Dialog dialog;
    EditText signt;
    EditText prosrno;
    Button btn;
    Button updatebtn;
    TextView dateofins, dated, time;
    ViewPager viewPager;
    TabLayout tabLayout;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    TimePickerDialog timePickerDialog;
    Toolbar toolbar;
    /**
     * Each of these drop-downs holds model objects. Only choosing an entry from the list runs the
     * item listeners set in onCreate and fills the id and name fields below. Typing text alone
     * leaves those fields as they were.
     */
    AutoCompleteTextView state1, city1, product, mcategory, sbcategory;
    Spinner service_category, servicestatus;
    /**
     * The state and city names from the last drop-down pick. On submit, the text in state1 and
     * city1 must equal these exactly, so typed but unpicked names fail the check.
     */
    String statename1;
    String cityname1;
    /**
     * pid, mcid, sbcid, scid and the matching names are set by the item listeners. companyCode
     * comes from shared preferences in onCreate and is sent with every lookup and with the
     * complaint.
     */
    String mcname, mcid, pname, sbcname, sbcid, pid, stateid1, cityid1, scid, scname, stateid, categoryid, subcategoryid, companyCode;
    String categryid, subcategryid;
    /**
     * Holds the reverse-geocoded text of the device fix, filled in enableLoc through
     * getCompleteAddressString. It stays null until a fix arrives.
     */
    String location_address;
    String lat;
    /**
     * Becomes true once location permission is known to be held, either directly in fn_permission
     * or after a grant in onRequestPermissionsResult.
     */
    boolean boolean_permission = false;
    /**
     * Intervals in milliseconds, applied to mLocationRequest in enableLoc.
     */
    private long UPDATE_INTERVAL = 1000;
    private long FASTEST_INTERVAL = 500;
    /**
     * The one callback slot shared by all requests. Each request method passes the value held here
     * when it builds UpdateDeleteMasters. Reassigning the field afterwards does not change the
     * reference that was already passed to a request in flight.
     */
    IResult iResult = null;
    UpdateDeleteMasters updateDeleteMasters;
    /**
     * Shared by every request. It is set not cancelable in onCreate, so the screen stays covered
     * until a callback dismisses it.
     */
    ProgressDialog progressDialog;
    String employeeCode;
    String clientName;
    String clientID;
    /**
     * Each response callback appends to these lists, and the show methods hand them to
     * ArrayAdapter as the drop-down data. cityList, subcategoryList and productlist are cleared
     * before a new lookup. The others are filled once from onCreate.
     */
    private List<GettersettersgetState> stateList = new ArrayList<GettersettersgetState>();
    private List<GetterSetterInsertComplaint> complaintsList = new ArrayList<GetterSetterInsertComplaint>();
    private List<GettersettersgetCity> cityList = new ArrayList<GettersettersgetCity>();
    private List<GetterSetterProductData> productlist = new ArrayList<GetterSetterProductData>();
    private List<GetterSetterServiceCategory> servicelist = new ArrayList<GetterSetterServiceCategory>();
    private List<GetterSetterMainCategory> categoryList = new ArrayList<GetterSetterMainCategory>();
    private List<GetterSettersubCategory> subcategoryList = new ArrayList<GetterSettersubCategory>();
    View vw = null;
    EditText addresss;
    Context context = this;
    /**
     * deviceLatitude and deviceLongitude come from the last known device location and only gate
     * submission. latitude and longitude come from geocoding the "add" extra and are the values
     * sent with the complaint.
     */
    String deviceLatitude;
    String deviceLongitude;
    String latitude;
    String longitude;
    /**
     * lat and lon are written by getCompleteAddressString as text copies of the coordinates it was
     * given.
     */
    String lon;
    ImageButton mapclick;
    TextView latLongTV;
    Location location;
    /**
     * Request code passed to requestPermissions in fn_permission and matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 100;

    private LocationRequest mLocationRequest;

    final String Tag = "AllEmployee";
    List<GeetersSettersClientData> departmentlist = new ArrayList<GeetersSettersClientData>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insert_complaints_manager);
        // Not cancelable, so the user cannot dismiss it by tapping or pressing back while a lookup
        // runs.
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.sliding_tabs);
        customernamee = findViewById(R.id.namee);
        email = findViewById(R.id.emails);
        mobile = findViewById(R.id.mobno);
        pin = findViewById(R.id.pincodee);
        landmark = findViewById(R.id.landmarkk);
        prosrno = findViewById(R.id.Serialnumm);
        description = findViewById(R.id.descri);
        radioGroup = findViewById(R.id.rbgrup);
        btn = findViewById(R.id.submitbutton);
        service_category = findViewById(R.id.cat);
        mcategory = findViewById(R.id.categori);
        time = findViewById(R.id.timess);
        servicestatus = findViewById(R.id.srvccat);
        toolbar = findViewById(R.id.toolbar);
        state1 = findViewById(R.id.statee);
        city1 = findViewById(R.id.cityy);
        dated = findViewById(R.id.datee);
        dateofins = findViewById(R.id.DateOfInstas);
        product = findViewById(R.id.productname1);
        sbcategory = findViewById(R.id.subcategry);
        mapclick = findViewById(R.id.mapimg);
        latLongTV = findViewById(R.id.latLongTV);
        addresss = findViewById(R.id.Addresss);

        // Both values are null when the keys were never stored. They are passed as-is into the
        // lookup parameters.
        SharedPreferences prefs = context.getSharedPreferences("servicegenie", MODE_PRIVATE);
        companyCode = prefs.getString("companycode", null);
        employeeCode = prefs.getString("empcode", null);

        // Each init runs right before its request, so the main category request is built with the
        // main category callback. The service category request is built with the service category
        // callback, which replaces iResult only after the first request has its own reference.
        initVolleyCallbackMainCategory();
        getMainCategory(companyCode);
        initVolleyCallbackServiceCategory();
        getServiceCategory(companyCode);

        // The visiting time field opens a picker rather than taking typed input.
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMeetingTime();
            }
        });
        // Picking a main category empties the sub-category and product lists so entries from the
        // previous category do not mix in, and clears the sub-category and product picked under
        // it. The product drop-down keeps its old adapter until a new product response arrives.
        mcategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetterSetterMainCategory picked = (GetterSetterMainCategory) parent.getItemAtPosition(position);
                mcid = picked.getCategoryid();
                mcname = picked.getCategoryname();
                subcategoryList.clear();
                productlist.clear();
                sbcategory.setText("");
                product.setText("");
                initVolleyCallbacksubCategory();
                getsubCategory(companyCode, mcid);

            }
        });

        // Uses mcid from the earlier main category pick. Products are requested for that pair of
        // ids, after the products and the product picked under the old sub-category are cleared.
        sbcategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetterSettersubCategory picked = (GetterSettersubCategory) parent.getItemAtPosition(position);
                sbcid = picked.getSubcategoryid();
                sbcname = picked.getSubcategoryname();
                productlist.clear();
                product.setText("");
                initVolleyCallbackProduct();
                getProduct(companyCode, mcid, sbcid);

            }
        });

        // Stores the picked product's id and name. On submit, the text in product must equal pname
        // for the complaint to be sent.
        product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetterSetterProductData picked = (GetterSetterProductData) parent.getItemAtPosition(position);
                pid = picked.getProductID();
                pname = picked.getProductName();
            }
        });

        service_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // A Spinner reports its initial selection once the adapter is set. scid and scname
            // therefore hold the first service category without any user action, which lets the
            // servicecat check in onClick pass by default.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                GetterSetterServiceCategory picked = (GetterSetterServiceCategory) parent.getItemAtPosition(position);
                scid = picked.getSid();
                scname = picked.getSname();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Forward-geocodes whatever is typed in the address field. The result comes back through
        // GeocoderHandler and is shown in latLongTV. It does not change latitude, longitude or the
        // device fix.
        mapclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the same view already held in addresss.
                EditText locationAddress = findViewById(R.id.Addresss);
                String address = locationAddress.getText().toString();
                if (address.equals("")) {
                    Toast.makeText(context, "Please Enter the Address first", Toast.LENGTH_SHORT).show();

                } else {
                    // GeocoderHandler is created here on the main thread with the no-argument
                    // Handler constructor, so its handleMessage runs on the main thread and may
                    // update latLongTV.
                    GeocodingLocationManager locationAddres = new GeocodingLocationManager();
                    locationAddres.getAddressFromLocationManager(address, getApplicationContext(), new GeocoderHandler());
                }

            }
        });

        // An incoming "add" extra fills the address field and is geocoded at once. This is the
        // only place latitude and longitude, which submission sends, get set.
        Bundle extras = getIntent().
                getExtras();
        if (extras != null) {
            String value = extras.getString("add");
            addresss.setText(value);
            Geocoder coder = new Geocoder(getBaseContext());
            List<Address> address;


            try {
                // May throw an IOException
                address = coder.getFromLocationName(value, 1);


                for (int i = 0; i < address.size(); i++) {

                    Address location = address.get(i);

                    latitude = String.valueOf(location.getLatitude());
                    longitude = String.valueOf(location.getLongitude());

                }
            } catch (IOException ex) {

                ex.printStackTrace();
            }
        }
        // The activity's onClick handles these three views by id.
        btn.setOnClickListener(this);
        dateofins.setOnClickListener(this);
        dated.setOnClickListener(this);
        setSupportActionBar(toolbar);

        // boolean_permission is still false at this point, so fn_permission decides. It calls
        // enableLoc itself when permission is already held.
        if (boolean_permission) {
            enableLoc();

        } else {
            fn_permission();
        }


        // The state callback is installed before getState builds its request, after the two
        // category requests have already taken their own callbacks.
        initVolleyCallbackgetState();

        getState();


        state1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                GettersettersgetState picked = (GettersettersgetState) parent.getItemAtPosition(position);
                statename1 = picked.getStatename();
                stateid1 = picked.getStateid();

                // The city lookup only runs when a network is connected. Otherwise the picked
                // state is still stored but the city list is not refreshed.
                if (isOnline()) {
                    // Cleared first because the city callback only appends. Without this, cities
                    // of an earlier state would stay in the list.
                    cityList.clear();
                    initVolleyCallbackgetCity();
                    getCity(stateid1);
                } else {
                    Toast toast = Toast.makeText(context, "Please connect to internet!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }
            }
        });

        // Stores the picked city. cityid1 is what gets sent as City in the complaint.
        city1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                GettersettersgetCity picked = (GettersettersgetCity) parent.getItemAtPosition(position);
                cityname1 = picked.getCityname();
                cityid1 = picked.getCityid();
            }
        });


        // The three fixed service status texts. The selected text is sent as ServicesStatus, so it
        // must match what the server expects.
        final List<String> category_list = new ArrayList<>();
        category_list.add("AMC");
        category_list.add("In Warranty");
        category_list.add("Out of Warranty");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, category_list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        servicestatus.setAdapter(dataAdapter);


        // Navigation goes back by starting MainActivityManager and finishing this screen, the same
        // as onBackPressed.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(InsertComplaintsManager.this, MainActivityManager.class);
                startActivity(intent);
                finish();
            }
        });


        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = new Date();
        String CurrentDate = dateformat.format(date);
        servicestatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });


    }

    /**
     * Opens a 12-hour time picker preset to the current time and writes the pick into the time
     * field as "hh:mm am/pm". That text is sent unchanged as VisitingTime.
     */
    private void setMeetingTime() {
        Calendar cldr = Calendar.getInstance();
        int hour = cldr.get(Calendar.HOUR_OF_DAY);
        int minutes = cldr.get(Calendar.MINUTE);
        // time picker dialog
        timePickerDialog = new TimePickerDialog(this, R.style.datepicker, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker tp, int sHour, int sMinute) {
                // Maps the 24-hour value to 12-hour text. For example, 0:05 gives hr 0, shown as
                // "12:05 am"; 12:30 gives hr 0, shown as "12:30 pm"; 13:05 gives hr 1, shown as
                // "01:05 pm".
                int hr = (sHour % 12);
                time.setText(String.format(Locale.ENGLISH, "%02d:%02d %s", (hr == 0) ? 12 : hr, sMinute, sHour < 12 ? "am" : "pm"));
            }
        }, hour, minutes, false);
        timePickerDialog.show();

    }

    /**
     * Dispatches on the clicked view's id: the submit button validates and sends, and the two date
     * fields open date pickers.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.submitbutton:

                // Offline taps only show a toast. No field is checked.
                if (isOnline()) {

                    // Nothing happens on a tap until enableLoc has stored a device fix.
                    if (deviceLatitude != null && deviceLongitude != null) {
                        // Reads the label of whichever gender radio button is checked. That label
                        // is the gender text sent.
                        radioButton = findViewById(radioGroup.getCheckedRadioButtonId());
                        String name = customernamee.getText().toString().trim();
                        String addr = addresss.getText().toString().trim();
                        String mno = mobile.getText().toString().trim();
                        String pincode = pin.getText().toString().trim();
                        String lmark = landmark.getText().toString().trim();
                        String productname = product.getText().toString().trim();

                        String statename = state1.getText().toString().trim();
                        String gender = radioButton.getText().toString().trim();
                        String cityname = city1.getText().toString().trim();
                        String mproductsrno = prosrno.getText().toString().trim();
                        // The spinner item is turned into text with String.valueOf, which calls
                        // the model's toString. The servicecat check below passes only when that
                        // text equals getSname() of the picked item.
                        String servicecat = String.valueOf(service_category.getSelectedItem());
                        String categoryname = mcategory.getText().toString().trim();
                        String subcat = sbcategory.getText().toString().trim();
                        String installdate = dateofins.getText().toString().trim();
                        String visitdate = dated.getText().toString().trim();
                        String tym = time.getText().toString().trim();
                        String servstat = servicestatus.getSelectedItem().toString().trim();
                        String servicedetails = description.getText().toString().trim();
                        String email1 = email.getText().toString();


                        // Free-text fields only need to be non-empty, but product, service
                        // category, main category, sub-category, state and city must equal the
                        // name stored by the last pick. For example, typing a state name without
                        // choosing it from the list leaves statename1 null, and equals(null) is
                        // false, so nothing is sent.
                        if (!name.equals("") && !addr.equals("") && !mno.equals("") && productname.equals(pname) && servicecat.equals(scname) && categoryname.equals(mcname) &&
                                subcat.equals(sbcname) && !pincode.equals("") && !lmark.equals("") &&
                                !companyCode.equals("") && !employeeCode.equals("") && !gender.equals("") &&
                                statename.equals(statename1) && cityname.equals(cityname1) && !mproductsrno.equals("") &&
                                !installdate.equals("") && !visitdate.equals("") && !tym.equals("") && !servstat.equals("") && !servicedetails.equals("") &&
                                !email1.equals("")
                        ) {
                            initVolleyCallbackInster();
                            // The coordinates sent are latitude/longitude, which are filled only
                            // by geocoding the "add" extra in onCreate. The device fix in
                            // deviceLatitude/deviceLongitude only gates this branch. Without that
                            // extra, or when geocoding finds nothing, both stay null.
                            initInsertComplaint(stateid1, cityid1, pid, mcid, sbcid, scid, lmark, gender, pincode, name, addr, mno, companyCode, email1, mproductsrno, installdate, visitdate, tym, servstat, servicedetails, employeeCode,latitude,longitude);


                        } else if (name.equals("")) {
                            customernamee.setError("Mendatory field!");
                        } else if (addr.equals("")) {
                            addresss.setError("Mendatory field!");
                        } else if (productname.equals("")) {
                            product.setError("Mendatory field!");

                        } else if (mno.equals("")) {
                            mobile.setError("Mendatory field!");
                        } else if (pincode.equals("")) {
                            pin.setError("Mendatory field!");
                        } else if (!statename.equals(statename1)) {
                            state1.setError("Mendatory field!");
                        } else if (!cityname.equals(cityname1)) {
                            city1.setError("Mendatory field!");
                        } else if (gender.equals("")) {
                            gend.setError("Mendatory field!");
                        } else if (lmark.equals("")) {
                            landmark.setError("Mendatory field!");
                        }

                        else if (mproductsrno.equals("")) {
                            prosrno.setError("Mendatory field!");
                        } else if (servstat.equals("")) {
                            sstats.setError("Mendatory field!");
                        } else if (servicedetails.equals("")) {
                            description.setError("Mendatory field!");
                        } else if (pincode.equals("")) {
                            pin.setError("Mendatory field!");
                        } else if (tym.equals("")) {
                            time.setError("Mendatory field!");
                        } else if (installdate.equals("")) {
                            dateofins.setError("Mendatory field!");
                        } else if (visitdate.equals("")) {
                            dated.setError("Mendatory field!");
                        } else if (email1.equals("")) {
                            email.setError("Mendatory field!");
                        }


                    }
                } else {
                    Toast.makeText(context, "unable to click on button", Toast.LENGTH_LONG).show();
                }


                break;
            // Install date and visiting date each open their own date picker and write yyyy-MM-dd
            // text into their field.
            case R.id.DateOfInstas:
                setDateTimeFielddate1();
                break;
            case R.id.datee:
                setDateTimeFielddate();

                break;

            case R.id.emails:

                boolean isEmailValid = isValidEmailAddress(email);

                break;


        }
    }

    /**
     * Asks the server for the full state list. The response goes to whatever callback iResult held
     * when UpdateDeleteMasters was built here, so initVolleyCallbackgetState must run first.
     */
    private void getState() {
        progressDialog.show();

        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);


        JSONObject params = new JSONObject();
        try {
            params.put("Action", "SELECT");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "State/selectState", params);
    }

    /**
     * Parses the state response. Only a "Message" value exactly equal to "SUCESS" counts as
     * success. The states are read from the "StateList" array using the keys "State" and
     * "StateID".
     */
    void initVolleyCallbackgetState() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {

                    String status = response.optString("Message");
                    if (status.equals("SUCESS")) {
                        JSONArray userDetails = response.getJSONArray("StateList");
                        for (int i = 0; i < userDetails.length(); i++) {
                            JSONObject myObj = userDetails.getJSONObject(i);

                            String stateName = myObj.getString("State");
                            String locationid = myObj.getString("StateID");

                            // The model takes the name first and then the id. Entries are
                            // appended, so calling getState twice would list each state twice.
                            stateList.add(new GettersettersgetState(stateName, locationid));

                        }
                        // The adapter is built only after the list is filled, so the drop-down
                        // opens with the complete list.
                        showState();

                        Log.i("sate", stateList.toString());
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);

                        toast.show();

                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Try Again!", Toast.LENGTH_LONG);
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
     * Asks for the cities of one state id. It depends on initVolleyCallbackgetCity having just
     * replaced iResult, and on cityList having been cleared.
     */
    private void getCity(String stateIDd) {
        progressDialog.show();

        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);


        JSONObject params = new JSONObject();
        try {
            params.put("StateID", stateIDd);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "State/selectCity", params);
    }

    /**
     * Success uses the same "Message" equals "SUCESS" test as states. The cities are also read
     * from an array named "StateList", using the keys "City" and "CityID".
     */
    void initVolleyCallbackgetCity() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {

                    String status = response.optString("Message");
                    if (status.equals("SUCESS")) {
                        JSONArray userDetails = response.getJSONArray("StateList");
                        for (int i = 0; i < userDetails.length(); i++) {
                            JSONObject myObj = userDetails.getJSONObject(i);

                            String cityName = myObj.getString("City");
                            String cityId = myObj.getString("CityID");

                            cityList.add(new GettersettersgetCity(cityName, cityId));

                        }
                        showCity();

                        Log.i("city", cityList.toString());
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

                Toast toast = Toast.makeText(getApplicationContext(), "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);

                toast.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + "That didn't work!");

            }


        };
    }

    /**
     * Binds stateList to the drop-down. ArrayAdapter shows each model's toString in R.id.item, and
     * a threshold of 1 makes suggestions appear after one typed character.
     */
    public void showState() {
        final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.items, R.id.item, stateList);
        Log.i("showsate", "show1");
        state1.setThreshold(1);//will start working from first character
        state1.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        state1.setSingleLine(true);
        state1.setDropDownVerticalOffset(10);
        // Enabled only after the states arrive, so the field can be used once there is data to
        // pick from.
        state1.setEnabled(true);

    }

    /**
     * Binds cityList the same way as showState, but does not touch the enabled state.
     */
    public void showCity() {
        final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.items, R.id.item, cityList);
        Log.i("showsate", "show1");
        city1.setThreshold(1);//will start working from first character
        city1.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        city1.setSingleLine(true);
        city1.setDropDownVerticalOffset(10);

    }

    /**
     * Picker for the visiting date, preset to today. The result goes into the dated field as
     * yyyy-MM-dd.
     */
    private void setDateTimeFielddate() {

        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);


        Calendar newCalendar = Calendar.getInstance();

        fromDatePickerDialog = new DatePickerDialog(this, R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, matching Calendar, so index 0 formats as "01". The
                // time of day left in newDate is dropped by the formatter.
                newDate.set(year, monthOfYear, dayOfMonth);
                dated.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


        fromDatePickerDialog.show();
    }

    /**
     * Same as setDateTimeFielddate but writes into the install date field. Both share
     * dateFormatter and fromDatePickerDialog, which each call replaces.
     */
    private void setDateTimeFielddate1() {

        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);


        Calendar newCalendar = Calendar.getInstance();

        fromDatePickerDialog = new DatePickerDialog(this, R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                dateofins.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


        fromDatePickerDialog.show();
    }

    /**
     * Counts as online only when there is an active network that is both available and connected.
     * A null NetworkInfo, as in airplane mode, gives false.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }


    public boolean isValidEmailAddress(EditText email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email.getText());
        return m.matches();
    }


    /**
     * Handles the complaint insert response. It must be installed right before initInsertComplaint
     * builds its request.
     */
    void initVolleyCallbackInster() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                // Only a "Retval" of exactly "Success" counts. Any other value, or a missing key
                // that optString turns into empty text, gives the generic toast and keeps the form
                // as filled.
                String err = response.optString("Retval");
                if (err.equals("Success")) {
                    progressDialog.dismiss();
                    // The confirmation reuses the error_popup layout, stretched to full width. Its
                    // OK button returns to MainActivityManager and closes this screen.
                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.error_popup);

                    Button btn = dialog.findViewById(R.id.ok);

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                            Intent intent = new Intent(InsertComplaintsManager.this, MainActivityManager.class);
                            startActivity(intent);
                            finish();
                        }
                    });

                    dialog.show();

                } else {

                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(InsertComplaintsManager.this, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);

                    toast.show();
                }

            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();

                // Network or server errors show the VolleyError text itself instead of a fixed
                // message.
                Toast toast = Toast.makeText(InsertComplaintsManager.this, error.toString(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);

                toast.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + error);

            }


        };
    }

    /**
     * Arguments are positional. The main category id is sent as CategoryID; the sub-category and
     * service category ids are taken but not sent.
     */
    private void initInsertComplaint(String lstate, String lcity, String pProductID,
                                     String categoryId, String subcategoryId, String serviceCategoryId, String landmarkk, String
                                             gender, String lpincode, String cmname, String
                                             laddressline1, String lphone, String ccompcode, String memail, String serialNo,
                                     String installDate, String visitDate, String tym,String serviceStatus, String servicedetails, String employeeCode,String latitude,String longitude) {
        // Shown here and dismissed by the insert callback on either outcome.
        progressDialog.show();


        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);

        // The sent keys are fixed strings, including "longtitude", and must match the server's
        // field names exactly. State and City carry the picked ids, not the names.
        JSONObject params = new JSONObject();
        try {
            params.put("CompanyCode", ccompcode);
            params.put("FirstName", cmname);
            // LastName and MiddleName are constant values here, not read from the form.
            params.put("LastName", "");
            params.put("MiddleName", "xyz");
            params.put("EmailID", memail);
            params.put("MobileNo", lphone);
            params.put("Address", laddressline1);
            params.put("State", lstate);
            params.put("City", lcity);
            params.put("Landmark", landmarkk);
            params.put("Pincode", lpincode);
            params.put("Gender", gender);
            params.put("ProductID", pProductID);
            params.put("ProductSerialNo", serialNo);
            params.put("CategoryID", categoryId);
            params.put("DateOfInstall", installDate);
            params.put("VisitingDate", visitDate);
            params.put("VisitingTime", tym);
            params.put("Description", servicedetails);
            params.put("ServicesStatus", serviceStatus);
            params.put("EmployeeCode", employeeCode);
            // JSONObject.put with a null value removes the key, so when the "add" extra was not
            // geocoded the request carries no latitude and no "longtitude" entry at all.
            params.put("latitude",latitude);
            params.put("longtitude",longitude);
            params.put("latlngAddress", "na");



        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Complaint/InsertComplaint", params);
    }


    /**
     * Reads the device's last known location once. mLocationRequest is configured but not handed
     * to the client in this method.
     */
    private void enableLoc() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

        FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(this);

        // Returns without reading a location unless fine or coarse location permission is granted.
        // Callers reach this only after fn_permission or a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Play services delivers these listeners on the main thread, so the fields set inside are
        // visible to onClick without extra synchronization.
        locationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // getLastLocation can succeed with null when the device has no recent fix, for
                // example when location is switched off. deviceLatitude/deviceLongitude then stay
                // null and submission stays blocked.
                if (location != null) {
                    deviceLatitude = String.valueOf(location.getLatitude());
                    deviceLongitude = String.valueOf(location.getLongitude());
                    try {

                        // Reverse geocoding runs here inside the success listener. Its failure is
                        // caught so the device fix stored above still unblocks submission.
                        location_address = getCompleteAddressString(location.getLatitude(), location.getLongitude());

                    } catch (Exception e1) {
                        e1.printStackTrace();

                    }
                } else {
                    Toast toast = Toast.makeText(context, "Service Genie is unable to get your current location,Please make sure that device Location button is enabled and Service Genie has location permission on!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Reverse-geocodes one point and joins every address line of the first result, each followed
     * by a newline. For example, two lines give "line0\nline1\n". On any failure it returns the
     * empty string.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        this.lat = String.valueOf(LATITUDE);
        this.lon = String.valueOf(LONGITUDE);
        String strAdd = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // An empty list makes get(0) throw. The catch below turns that into an empty result,
            // the same as a geocoder failure.
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
                Log.w("My Current", strReturnedAddress.toString());
            } else {
                Log.w("My Current", "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("My Current", "Cannot get Address!");
        }
        return strAdd;
    }

    /**
     * On Android 6.0 (API 23) and later, location permission is requested at run time when neither
     * fine nor coarse is granted. On older versions it is granted at install, so enableLoc runs at
     * once.
     */
    private void fn_permission() {
        int apiVersion = Build.VERSION.SDK_INT;
        Log.i("apivrsion", String.valueOf(apiVersion));
        if (apiVersion >= Build.VERSION_CODES.M) {

            // Both permissions are requested together, and both branches make the same request.
            // enableLoc then waits for onRequestPermissionsResult.
            if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                Log.i("permiss", "3");
                if ((ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION))) {
                    Log.i("permiss", "4");

                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,},
                            REQUEST_PERMISSIONS);

                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,},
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
     * Only the fine location result is checked, since it is first in the requested array. A
     * refusal leaves boolean_permission false and shows a toast, so no device fix arrives and
     * submit stays blocked.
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
     * Binds productlist to the product drop-down. It is called from the product callback after the
     * list has been refilled for the current category pair.
     */
    public void showProduct() {
        final ArrayAdapter adapter = new ArrayAdapter(context, R.layout.items, R.id.item, productlist);
        Log.i("showsate", "show1");
        product.setThreshold(1);//will start working from first character
        product.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        product.setSingleLine(true);
        product.setDropDownVerticalOffset(10);

    }

    /**
     * Binds categoryList using the application context, unlike the other drop-downs, which use the
     * activity.
     */
    public void showMainCategory() {
        final ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.items, R.id.item, categoryList);
        Log.i("showsate", "show1");
        mcategory.setThreshold(1);//will start working from first character
        mcategory.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        mcategory.setSingleLine(true);
        mcategory.setDropDownVerticalOffset(10);

    }

    /**
     * Binds subcategoryList. It is called after the list was cleared in the main category listener
     * and refilled by the sub-category callback.
     */
    public void showsubcateogry() {
        final ArrayAdapter adapter = new ArrayAdapter(context, R.layout.items, R.id.item, subcategoryList);
        Log.i("showsate", "show1");
        sbcategory.setThreshold(1);//will start working from first character
        sbcategory.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        sbcategory.setSingleLine(true);
        sbcategory.setDropDownVerticalOffset(10);

    }

    /**
     * Binds servicelist to the service category spinner with the platform's simple list and
     * dropdown layouts.
     */
    public void showProductc() {
        final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, servicelist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        service_category.setAdapter(adapter);


    }

    /**
     * Asks for the company's service categories. It runs from onCreate right after
     * initVolleyCallbackServiceCategory.
     */
    private void getServiceCategory(String ccomcode) {
        progressDialog.show(); //Display Progress bar

        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject params = new JSONObject();
        try {
            params.put("CompanyCode", ccomcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "ServiceCategory/SelectCategory", params);
        Log.i("params", params.toString());
    }

    /**
     * Here success is a "Message" of exactly "Success", with the list in "ServiceCategoryList".
     * Any other message dismisses the dialog silently, with no toast, and leaves the spinner
     * empty.
     */
    void initVolleyCallbackServiceCategory() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String mess = response.optString("Message");
                    Log.i("message", mess);
                    if (mess.equals("Success")) {
                        JSONArray userDetails = response.getJSONArray("ServiceCategoryList");
                        for (int i = 0; i < userDetails.length(); i++) {
                            JSONObject myObj = userDetails.getJSONObject(i);

                            String sName = myObj.getString("ServiceCategoryName");
                            String sid = myObj.getString("ServiceCategoryID");

                            // This model takes the id first and then the name, the reverse of the
                            // state and city models.
                            servicelist.add(new GetterSetterServiceCategory(sid, sName));

                        }
                        showProductc();

                        Log.i("product", servicelist.toString());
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
     * Asks for the company's main categories. It runs first in onCreate, right after
     * initVolleyCallbackMainCategory.
     */
    private void getMainCategory(String ccomcode) {
        progressDialog.show(); //Display Progress bar

        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject params = new JSONObject();
        try {
            params.put("CompanyCode", ccomcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Complaint/SelectCategory", params);
        Log.i("params", params.toString());
    }

    /**
     * Main categories, sub-categories and products all report success as "ErrorMessage" equal to
     * "Success", with their entries in "ComplaintList". Any other value dismisses the dialog
     * silently.
     */
    void initVolleyCallbackMainCategory() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String mess = response.optString("ErrorMessage");
                    Log.i("message", mess);
                    if (mess.equals("Success")) {
                        JSONArray userDetails = response.getJSONArray("ComplaintList");
                        for (int i = 0; i < userDetails.length(); i++) {
                            JSONObject myObj = userDetails.getJSONObject(i);

                            // These locals shadow the activity fields of the same names, so the
                            // fields categoryid, subcategoryid and categryid are not changed here.
                            // The "ID" value is read but not stored.
                            String cid = myObj.getString("ID");
                            String categoryid = myObj.getString("CategoryID");
                            String cname = myObj.getString("CategoryName");
                            String subcategoryid = "";
                            String subcategoryname = "";
                            String categryid = "";
                            String procuctid = "";
                            // Only the category id and name are real here. The other constructor
                            // slots get empty strings, in the order the constructor expects.
                            categoryList.add(new GetterSetterMainCategory(subcategoryid, categoryid, subcategoryname, cname, categryid, procuctid));

                        }
                        showMainCategory();

                        Log.i("product", categoryList.toString());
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
     * Asks for the sub-categories of one main category id. It is called from the main category
     * listener after that listener has installed the sub-category callback.
     */
    private void getsubCategory(String ccomcode, String cateid) {
        progressDialog.show(); //Display Progress bar

        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject params = new JSONObject();
        try {
            params.put("CompanyCode", ccomcode);
            params.put("CategoryID", cateid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Complaint/SelectSubCategory", params);
        Log.i("params", params.toString());
    }

    void initVolleyCallbacksubCategory() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String mess = response.optString("ErrorMessage");
                    Log.i("message", mess);
                    if (mess.equals("Success")) {
                        JSONArray userDetails = response.getJSONArray("ComplaintList");
                        for (int i = 0; i < userDetails.length(); i++) {
                            JSONObject myObj = userDetails.getJSONObject(i);

                            String categoryid = myObj.getString("SubCategoryID");
                            String cname = myObj.getString("SubCategoryName");
                            // This model takes the name first and then the id.
                            subcategoryList.add(new GetterSettersubCategory(cname, categoryid));

                        }
                        showsubcateogry();

                        Log.i("product", subcategoryList.toString());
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
     * Asks for the products of a main and sub-category pair. Both ids come from the last picks.
     */
    private void getProduct(String ccomcode, String categoryyid, String subcategoryid) {
        progressDialog.show(); //Display Progress bar

        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject params = new JSONObject();
        try {
            params.put("CompanyCode", ccomcode);
            params.put("CategoryID", categoryyid);
            params.put("SubCategoryID", subcategoryid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Complaint/ProductSelectforComplaint", params);
        Log.i("params", params.toString());
    }

    void initVolleyCallbackProduct() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String mess = response.optString("ErrorMessage");
                    Log.i("message", mess);
                    if (mess.equals("Success")) {
                        JSONArray userDetails = response.getJSONArray("ComplaintList");
                        for (int i = 0; i < userDetails.length(); i++) {
                            JSONObject myObj = userDetails.getJSONObject(i);

                            String categoryId = myObj.getString("CategoryID");
                            String subcategryid = myObj.getString("SubCategoryID");
                            String categoryname = myObj.getString("CategoryName");
                            String subcategryname = myObj.getString("SubCategoryName");
                            String companycode = myObj.getString("CompanyCode");
                            String productname = myObj.getString("ProductName");
                            String productId = myObj.getString("ProductID");
                            // Fills the product model in constructor order, with empty strings in
                            // the sixth and eighth slots. The product id is passed last.
                            productlist.add(new GetterSetterProductData(categoryId, subcategryid, categoryname, subcategryname, companycode, "", productname, "", productId));

                        }
                        showProduct();

                        Log.i("product", productlist.toString());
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
     * Starts MainActivityManager, then lets the default back handling finish this activity.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, MainActivityManager.class);
        startActivity(i);
        super.onBackPressed();

    }


    /**
     * Receives the result of the forward geocoding started by the map button.
     */
    class GeocoderHandler extends Handler {


        @Override
        public void handleMessage(Message message) {
            String locationAddress1;
            // A message with what equal to 1 carries the address text under the key "address". Any
            // other code sets null, which leaves latLongTV empty.
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress1 = bundle.getString("address");
                    break;

                default:
                    locationAddress1 = null;


            }


            latLongTV.setText(locationAddress1);
        }
    }
}
