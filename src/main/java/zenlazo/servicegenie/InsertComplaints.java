/*
 * Builds a service-complaint form and sends it to the server as JSON. On creation it fetches
 * states, main categories and service categories. It then fills cascading dropdowns as the user
 * picks a state and then a city, or a main category, then a subcategory, then a product. Every
 * server call follows one pattern: an initVolleyCallback method stores a new IResult in iResult,
 * then a request method hands iResult to a fresh UpdateDeleteMasters and posts JSON, so the two
 * must run in that order. Address text is geocoded into latitude and longitude, while the device's
 * last known location must arrive before submit does anything. A search by email or mobile can
 * prefill the form.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsertComplaints extends AppCompatActivity implements View.OnClickListener {
    EditText customernamee, email, mobile, pin, landmark, prosrno, description;
    private SimpleDateFormat dateFormatter;
    TextView dated, ortextview;
    Button btn;
    RadioGroup radioGroup;
    RadioButton radioButton;
    AutoCompleteTextView city1, state1, sbcategory;
    AutoCompleteTextView mcategory;
    EditText addresss, stat, cite, gend;
    EditText compcode, catege;
    TextView dateofins;
    ImageButton mapclick;
    Button ebuton;
    Button latlongbtn;
    private DatePickerDialog fromDatePickerDialog;
    Toolbar toolbar;
    TextView time;
    TimePickerDialog timePickerDialog;
    /**
     * The activity itself, kept as a field so listeners and callbacks can build toasts and dialogs
     * without writing InsertComplaints.this.
     */
    Context context = this;
    View vw = null;
    String companyCode;
    String employeeCode;
    AutoCompleteTextView product;
    EditText producsid;
    EditText signt, sstats, emobile, eemail;
    LinearLayout linearLayout;
    Dialog dialog;
    /**
     * Coordinates geocoded in onCreate from the address passed in or already in the field. Submit
     * sends them and refuses to insert while either is null or empty.
     */
    String latitude, longitude;

    /**
     * Replaced by every request method, so it only ever holds the instance used for the newest
     * request.
     */
    UpdateDeleteMasters updateDeleteMasters;
    /**
     * One dialog shared by every request: each request shows it and its own callback dismisses it.
     * When requests overlap, as the three sent from onCreate do, the first callback to finish
     * hides it for all of them.
     */
    ProgressDialog progressDialog;

    String categoryid, subcategoryid;
    String sbcname, sbcid;
    String scname, scid;
    /**
     * These lists back the dropdown adapters. Callbacks only append to them, so a list is cleared
     * wherever it must be refilled for a new parent pick. stateList and servicelist are requested
     * only from onCreate and are never cleared.
     */
    private List<GettersettersgetState> stateList = new ArrayList<>();
    private List<GetterSetterInsertComplaint> complaintsList = new ArrayList<>();
    private List<GettersettersgetCity> cityList = new ArrayList<>();
    private List<GetterSetterProductData> productlist = new ArrayList<>();
    private List<GetterSetterServiceCategory> servicelist = new ArrayList<>();
    private List<GetterSetterMainCategory> categoryList = new ArrayList<>();
    private List<GetterSettersubCategory> subcategoryList = new ArrayList<>();
    List<GeetersSettersClientData> departmentlist = new ArrayList<>();
    /**
     * Request code for the location permission prompt; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * Recorded when a state is picked from the dropdown. The id is what gets sent, and the name is
     * what the state field must still read at submit.
     */
    String stateid1, statename1;
    /**
     * Set only by picking a main category. Submit needs mcategory's text to equal mcname, and the
     * product lookup sends mcid.
     */
    String mcname, mcid;
    String clientID, clientName;
    String cityid1, cityname1;
    /**
     * Filled from the device's last known location in enableLoc. Submit does nothing at all while
     * either is null, although these values are not themselves sent.
     */
    String deviceLatitude, deviceLongitude;
    String location_address;
    /**
     * Starts false, so onCreate always goes through fn_permission first. It becomes true once
     * permission is known to be granted.
     */
    boolean boolean_permission = false;
    Location location;
    private LocationRequest mLocationRequest;
    /**
     * In milliseconds: 1 * 1000 gives one second between updates, and the fastest accepted rate is
     * 500 ms.
     */
    private long UPDATE_INTERVAL = 1 * 1000;
    private long FASTEST_INTERVAL = 500;
    String pname, pid;
    /**
     * The callback the next request will receive. Each request method passes the current value
     * into a new UpdateDeleteMasters, so reassigning this field later cannot change what a request
     * already made was given.
     */
    IResult iResult = null;
    final String Tag = "AllEmployee";

    Spinner service_category;
    Spinner servicestatus;
    String address, email1, mobile1;
    TextView latLongTV;
    /**
     * Set as a side effect of getCompleteAddressString to the coordinates of the address it found.
     */
    Double lat, lng;
    Double lat1, lon1;
    ViewPager viewPager;
    TabLayout tabLayout;

    public InsertComplaints() {
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insert_complaints);

        // Not cancelable, so the user cannot dismiss it while a request runs; only the request
        // callbacks dismiss it.
        progressDialog = new ProgressDialog(this, R.style.MyTheme);

        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);

        customernamee = (EditText) findViewById(R.id.namee);
        textView = (TextView) findViewById(R.id.alreadyreg);
        email = (EditText) findViewById(R.id.emails);
        mobile = (EditText) findViewById(R.id.mobno);
        pin = (EditText) findViewById(R.id.pincodee);
        ortextview = (TextView) findViewById(R.id.or);
        landmark = (EditText) findViewById(R.id.landmarkk);
        prosrno = (EditText) findViewById(R.id.Serialnumm);
        description = (EditText) findViewById(R.id.descri);
        radioGroup = (RadioGroup) findViewById(R.id.rbgrup);
        btn = (Button) findViewById(R.id.submitbutton);
        service_category = (Spinner) findViewById(R.id.cat);
        mcategory = (AutoCompleteTextView) findViewById(R.id.categori);
        time = (TextView) findViewById(R.id.timess);
        ebuton = (Button) findViewById(R.id.ebutoon);
        eemail = (EditText) findViewById(R.id.eemail);
        emobile = (EditText) findViewById(R.id.emobile);
        linearLayout = (LinearLayout) findViewById(R.id.emailormob);
        servicestatus = (Spinner) findViewById(R.id.srvccat);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        state1 = (AutoCompleteTextView) findViewById(R.id.statee);
        city1 = (AutoCompleteTextView) findViewById(R.id.cityy);
        dated = (TextView) findViewById(R.id.datee);
        dateofins = (TextView) findViewById(R.id.DateOfInstas);
        product = (AutoCompleteTextView) findViewById(R.id.productname1);
        sbcategory = (AutoCompleteTextView) findViewById(R.id.subcategry);
        mapclick = (ImageButton) findViewById(R.id.mapimg);

        latLongTV = (TextView) findViewById(R.id.latLongTV);
        addresss = (EditText) findViewById(R.id.Addresss);

        // Company code, employee code, email and mobile saved under "servicegenie". getString
        // yields null for any key not saved yet, and that null is then sent as is in the category
        // requests.
        SharedPreferences sharedPreferences = context.getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
        companyCode = sharedPreferences.getString("companycode", null);
        employeeCode = sharedPreferences.getString("empcode", null);
        email1 = sharedPreferences.getString("EmailID", null);
        mobile1 = sharedPreferences.getString("MobileNo", null);

        // Callback first, then request, because getMainCategory passes whatever iResult holds at
        // that moment. The service-category pair that follows replaces iResult, which does not
        // disturb the main-category request already sent.
        initVolleyCallbackMainCategory();
        getMainCategory(companyCode);

        initVolleyCallbackServiceCategory();
        getServiceCategory(companyCode);

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMeetingTime();
            }
        });

        // Picking a main category clears the subcategory and product lists, because their
        // callbacks only append, and the subcategory and product picked under the old one. The
        // subcategories for the new mcid are then fetched.
        mcategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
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

        // The product lookup needs mcid from the earlier main-category pick as well as this
        // subcategory id. The products and the product picked under the old subcategory go.
        sbcategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                GetterSettersubCategory picked = (GetterSettersubCategory) parent.getItemAtPosition(position);

                sbcid = picked.getSubcategoryid();
                sbcname = picked.getSubcategoryname();
                productlist.clear();
                product.setText("");
                initVolleyCallbackProduct();
                getProduct(companyCode, mcid, sbcid);
            }
        });

        // Records the picked product. Submit requires the product field to still read pname, and
        // sends pid as ProductID.
        product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                GetterSetterProductData picked = (GetterSetterProductData) parent.getItemAtPosition(position);
                pid = picked.getProductID();
                pname = picked.getProductName();
            }
        });


        // A Spinner selects its first entry once an adapter with items is set and laid out, and
        // that fires this listener. So scid and scname take the first service category without the
        // user touching it. Submit compares the selected item's string form with scname.
        service_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                GetterSetterServiceCategory getterSetterServiceCategory = (GetterSetterServiceCategory) parent.getItemAtPosition(position);
                scid = getterSetterServiceCategory.getSid();
                scname = getterSetterServiceCategory.getSname();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The typed address is geocoded through GeocodingLocation. The result arrives in
        // GeocoderHandler and is shown under Location.
        mapclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is read at click time, so a later edit needs another click. Nothing
                // in this listener or in GeocoderHandler changes latitude or longitude, so submit
                // still sends the values geocoded in onCreate.
                address = addresss.getText().toString();
                GeocodingLocation locationAddress = new GeocodingLocation();
                locationAddress.getAddressFromLocation(address,
                        getApplicationContext(), new GeocoderHandler());
            }
        });

        // An "add" extra preloads the address field and is geocoded at once; with no extras,
        // whatever the field holds is geocoded. getFromLocationName is asked for at most one
        // match, so the loop sets latitude and longitude at most once. With no match both stay
        // null, and submit then shows the Lat Long toast.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String add = extras.getString("add");
            addresss.setText(add);
            Geocoder coder = new Geocoder(this.getBaseContext());
            List<Address> address;
            try {
                address = coder.getFromLocationName(add, 1);
                for (int f = 0; f < address.size(); f++) {
                    Address location = address.get(f);
                    latitude = String.valueOf(location.getLatitude());
                    longitude = String.valueOf(location.getLongitude());
                }
            } catch (IOException e) {
                // An IOException from the geocoder is only printed, leaving latitude and longitude
                // null as with no match.
                e.printStackTrace();
            }
        } else {
            Geocoder coder = new Geocoder(this.getBaseContext());
            List<Address> address;
            try {
                address = coder.getFromLocationName(addresss.getText().toString(), 1);
                for (int f = 0; f < address.size(); f++) {
                    Address location = address.get(f);
                    latitude = String.valueOf(location.getLatitude());
                    longitude = String.valueOf(location.getLongitude());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // One handler, this.onClick, serves submit, search and both date fields, and switches on
        // the view id.
        btn.setOnClickListener(this);
        ebuton.setOnClickListener(this);
        dateofins.setOnClickListener(this);
        dated.setOnClickListener(this);
        setSupportActionBar(toolbar);
        // boolean_permission is still false at this point, so fn_permission runs. It calls
        // enableLoc itself when permission is already held, and otherwise waits for the permission
        // result.
        if (boolean_permission) {
            enableLoc();
        } else {
            fn_permission();
        }
        // The state request is the third one sent during onCreate, each with its own callback
        // captured when it was sent.
        initVolleyCallbackgetState();
        getState();
        state1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                GettersettersgetState picked = (GettersettersgetState) parent.getItemAtPosition(position);
                statename1 = picked.getStatename();
                stateid1 = picked.getStateid();
                // The city list is cleared before the request because its callback only appends.
                // When offline, the old list stays and no request is sent.
                if (isOnline()) {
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
        // Submit requires the city field to still read cityname1, and sends cityid1 as City.
        city1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                GettersettersgetCity picked = (GettersettersgetCity) parent.getItemAtPosition(position);
                cityname1 = picked.getCityname();
                cityid1 = picked.getCityid();
            }
        });

        // Fixed service status choices. The selected string itself is sent as ServicesStatus.
        final List<String> spinnerItem = new ArrayList<>();
        spinnerItem.add("AMC");
        spinnerItem.add("In Warranty");
        spinnerItem.add("Out of Warranty");
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, spinnerItem);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        servicestatus.setAdapter(adapter);

        // The back arrow opens MainActivity and finishes this screen, as onBackPressed does.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InsertComplaints.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        DateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String s = fmtOut.format(new Date());
        servicestatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Posts EmailID and MobileNo to Complaint/SearchComplaint, trimmed as typed; either may be
     * empty. The caller must set iResult through initVolleyCallbackSerach first, and that callback
     * dismisses the dialog shown here.
     */
    private void getSerachComplaint(String eml, String mbn) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("EmailID", eml);
            parameter.put("MobileNo", mbn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Complaint/SearchComplaint", parameter);
    }

    /**
     * Opens a 12-hour time picker starting at the current time and writes the choice as hh:mm
     * followed by am or pm. selectedHour % 12 maps both 0 and 12 to 0, which prints as 12: 13:05
     * gives "01:05 pm", 0:30 gives "12:30 am" and 12:00 gives "12:00 pm".
     */
    private void setMeetingTime() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        timePickerDialog = new TimePickerDialog(this, R.style.datepicker, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                int hour = selectedHour % 12;
                time.setText(String.format(Locale.ENGLISH, "%02d:%02d %s", hour == 0 ? 12 : hour, selectedMinute, selectedHour < 12 ? "am" : "pm"));
            }
        }, hour, minute, false);
        timePickerDialog.show();
    }

    /**
     * The already-registered prompt, hidden along with the rest of the search panel when a search
     * starts.
     */
    TextView textView;

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the search button, the two date fields, submit and the email
        // field.
        switch (v.getId()) {
            case R.id.ebutoon:
                // Hides the prompt, the email and mobile inputs, the search button and the "or"
                // label before sending. Nothing in this class shows them again.
                String eeid = eemail.getText().toString().trim();
                String eenum = emobile.getText().toString().trim();
                textView.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
                ebuton.setVisibility(View.GONE);
                ortextview.setVisibility(View.GONE);
                initVolleyCallbackSerach();
                getSerachComplaint(eeid, eenum);
                break;
            case R.id.DateOfInstas:
                setDateTimeFielddate1();
                break;
            case R.id.datee:
                setDateTimeFielddate();
                break;
            case R.id.submitbutton:
                // When offline, a toast appears. When online, the branch runs only once
                // deviceLatitude and deviceLongitude are both set, so a click before the device
                // location arrives has no effect.
                if (isOnline()) {
                    if (deviceLatitude != null && deviceLongitude != null) {
                        // Gender is taken from the label of the checked radio button.
                        radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
                        String cname = customernamee.getText().toString().trim();
                        String add = addresss.getText().toString().trim();
                        String mbno = mobile.getText().toString().trim();
                        String pin1 = pin.getText().toString().trim();
                        String lm = landmark.getText().toString().trim();
                        String staname = state1.getText().toString().trim();
                        String genn = radioButton.getText().toString().trim();
                        String ctyname = city1.getText().toString().trim();
                        String sno = prosrno.getText().toString().trim();
                        String servicecat = String.valueOf(service_category.getSelectedItem());
                        String mcateogryname = mcategory.getText().toString().trim();
                        String subcateogry = sbcategory.getText().toString().trim();
                        String productname = product.getText().toString().trim();
                        String dateofinsta = dateofins.getText().toString().trim();
                        String visitdate = dated.getText().toString().trim();
                        String visittime = time.getText().toString().trim();
                        String servstat = servicestatus.getSelectedItem().toString().trim();
                        String des = description.getText().toString().trim();
                        String eeid2 = email.getText().toString();

                        // Every required text must be non-empty. The state, city, main category,
                        // subcategory, product and service-category texts must equal the names
                        // recorded when they were picked, so a value that is typed but not chosen
                        // from the list fails. Example: picking a state and then editing one
                        // letter leaves staname unequal to statename1. The geocoded latitude and
                        // longitude must also be present.
                        if (!cname.equals("") && !add.equals("") && !mbno.equals("") &&
                                mcateogryname.equals(mcname) && subcateogry.equals(sbcname) && productname.equals(pname) && servicecat.equals(scname) &&
                                !pin1.equals("") && !lm.equals("") && !companyCode.equals("") && !employeeCode.equals("") &&
                                !genn.equals("") && staname.equals(statename1) && ctyname.equals(cityname1) &&
                                !sno.equals("") && !dateofinsta.equals("") && !visitdate.equals("") && !visittime.equals("") && !servstat.equals("") && !des.equals("") && !eeid2.equals("") &&
                                latitude != null && !latitude.equals("") && longitude != null && !longitude.equals("")) {

                            // The callback is set before the request so that initInsertComplaint
                            // hands the insert handler to UpdateDeleteMasters.
                            initVolleyCallbackInster();
                            initInsertComplaint(stateid1, cityid1, pid, mcid, sbcid, scid, lm, genn, pin1, cname, add, mbno, companyCode, eeid2, sno, visitdate, dateofinsta, visittime, servstat, des, employeeCode, latitude, longitude);
                        } else if ((latitude == null || latitude.equals("")) && (longitude == null || longitude.equals(""))) {
                            Toast.makeText(this, "Unable to get Lat Long on the Selected address!.. please try again", Toast.LENGTH_SHORT).show();
                        } else if (cname.equals("")) {
                            customernamee.setError("Mendatory field!");
                        } else if (add.equals("")) {
                            addresss.setError("Mendatory field!");
                        } else if (productname.equals("")) {
                            product.setError("Mendatory field!");
                        } else if (mbno.equals("")) {
                            mobile.setError("Mendatory field!");
                        } else if (!staname.equals(statename1)) {
                            state1.setError("Mendatory field!");
                        } else if (!ctyname.equals(cityname1)) {
                            city1.setError("Mendatory field!");
                        } else if (genn.equals("")) {
                            gend.setError("Mendatory field!");
                        } else if (visittime.equals("")) {
                            time.setError("Mendatory field!");
                        } else if (dateofinsta.equals("")) {
                            dateofins.setError("Mendatory field!");
                        } else if (visitdate.equals("")) {
                            dated.setError("Mendatory field!");
                        } else if (des.equals("")) {
                            description.setError("Mendatory field!");
                        } else if (pin1.equals("")) {
                            pin.setError("Mendatory field!");
                        } else if (eeid2.equals("")) {
                            email.setError("Mendatory field!");
                        }
                    }
                } else {
                    Toast.makeText(context, "unable to click on button", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.emails:
                isValidEmailAddress(email);
                break;
        }
    }

    /**
     * Copies one search result into the form. The search callback passes the product id already
     * picked as pid, since the result names its product but carries no id. State, city and product
     * text come from statename1, cityname1 and pname, the names from this session's picks, not
     * from the result.
     */
    private void SerachComplaint(String stateid1, String cityid1, String pid, String landmark, String Gender, String Pincode, String FirstName, String Address, String MobileNo, String companyCode, String EmailID, String SerialNo, String DateOfIstall, String Description, String empcode, String lat, String lng) {
        customernamee.setText(FirstName);
        email.setText(EmailID);
        mobile.setText(MobileNo);
        addresss.setText(Address);
        this.stateid1 = stateid1;
        this.cityid1 = cityid1;
        this.pid = pid;
        this.landmark.setText(landmark);
        this.pin.setText(Pincode);
        prosrno.setText(SerialNo);
        dateofins.setText(DateOfIstall);
        // The Location text is built from the activity's latitude and longitude fields, not from
        // the lat and lng arguments. With nothing geocoded it reads "null, null".
        latLongTV.setText(latitude + ", " + longitude);
        state1.setText(statename1);
        city1.setText(cityname1);
        product.setText(pname);
    }

    /**
     * Handles the search reply, where "ErrorMessage" must be exactly "Success". Each
     * "ComplaintList" entry is read and copied into the form in turn, so with several matches the
     * last one is what remains. Any other message just dismisses the dialog with no notice.
     */
    private void initVolleyCallbackSerach() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String message = response.optString("ErrorMessage");

                    if (message.equals("Success")) {
                        JSONArray jsonArray = response.getJSONArray("ComplaintList");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            String firstname = jsonObject.getString("FirstName");
                            String Address = jsonObject.getString("Address");
                            String MobileNo = jsonObject.getString("MobileNo");
                            String Pincode = jsonObject.getString("Pincode");
                            String Landmark = jsonObject.getString("Landmark");
                            String StateID = jsonObject.getString("StateID");
                            String Gender = jsonObject.getString("Gender");
                            String CityID = jsonObject.getString("CityID");
                            String SerialNo = jsonObject.getString("SerialNo");
                            String ProductName = jsonObject.getString("ProductName");
                            String DateOfInstall = jsonObject.getString("DateOfInstall");
                            String Description = jsonObject.getString("Description");
                            String EmailID = jsonObject.getString("EmailID");
                            String latitude = jsonObject.getString("latitude");
                            // The key is spelled "longtitude", the same spelling that
                            // initInsertComplaint sends.
                            String longitude = jsonObject.getString("longtitude");

                            int selectedId = radioGroup.getCheckedRadioButtonId();
                            radioButton = (RadioButton) findViewById(selectedId);
                            SerachComplaint(StateID, CityID, pid, Landmark, Gender, Pincode, firstname, Address, MobileNo, companyCode, EmailID, SerialNo, DateOfInstall, Description, employeeCode, latitude, longitude);
                        }
                        progressDialog.dismiss();
                    } else {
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
     * Posts Action SELECT to State/selectState, with no company code. initVolleyCallbackgetState
     * must have set iResult first.
     */
    private void getState() {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("Action", "SELECT");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "State/selectState", parameter);
    }

    /**
     * Accepts only "Message" equal to "SUCESS" as spelled, compared exactly and case-sensitively.
     * optString gives "" when the key is absent, which leads to the retry toast. Each StateList
     * entry becomes one item, and then showState binds the list.
     */
    void initVolleyCallbackgetState() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String message = response.optString("Message");

                    if (message.equals("SUCESS")) {
                        JSONArray jsonArray = response.getJSONArray("StateList");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            String statename = jsonObject.getString("State");
                            String stateid = jsonObject.getString("StateID");
                            stateList.add(new GettersettersgetState(statename, stateid));
                        }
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
     * Posts the picked state id to State/selectCity. The caller clears cityList and sets the city
     * callback first.
     */
    private void getCity(String stateid1) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("StateID", stateid1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "State/selectCity", parameter);
    }

    /**
     * The city reply uses the same "SUCESS" message, and its array is also named "StateList", with
     * "City" and "CityID" in each entry.
     */
    void initVolleyCallbackgetCity() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String message = response.optString("Message");

                    if (message.equals("SUCESS")) {
                        JSONArray jsonArray = response.getJSONArray("StateList");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            String cityname = jsonObject.getString("City");
                            String cityid = jsonObject.getString("CityID");
                            cityList.add(new GettersettersgetCity(cityname, cityid));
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
            public void notifyError(String requestType, VolleyError error) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(getApplicationContext(), "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }

    /**
     * Wraps stateList in a new adapter. Threshold 1 shows suggestions after one typed character.
     * The text placed in the field on a pick is the item's toString(), and submit compares that
     * text with statename1.
     */
    public void showState() {
        final ArrayAdapter<GettersettersgetState> adapter = new ArrayAdapter<>(this
                , R.layout.items, R.id.item, stateList);
        Log.i("showsate", "show1");
        state1.setThreshold(1);
        state1.setAdapter(adapter);
        state1.setSingleLine(true);
        state1.setDropDownVerticalOffset(10);
        state1.setEnabled(true);
    }

    /**
     * Builds a new adapter over cityList after each city reply. As with states, the text shown
     * after a pick comes from toString() and is compared with cityname1 at submit.
     */
    public void showCity() {
        final ArrayAdapter<GettersettersgetCity> adapter = new ArrayAdapter<>(this
                , R.layout.items, R.id.item, cityList);
        Log.i("showsate", "show1");
        city1.setThreshold(1);
        city1.setAdapter(adapter);
        city1.setSingleLine(true);
        city1.setDropDownVerticalOffset(10);
    }

    /**
     * Date picker for the visit date, opened on today, that writes yyyy-MM-dd into dated. The
     * picker's month is zero-based and Calendar.set takes it the same way, so monthOfYear 2 with
     * day 5 prints as yyyy-03-05. The time of day carried by getInstance is dropped by the format.
     */
    private void setDateTimeFielddate() {
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                dated.setText(dateFormatter.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.show();
    }

    /**
     * The same kind of picker, writing into the install-date field. Both pickers share
     * dateFormatter and fromDatePickerDialog, and each call replaces them.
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
     * True only when there is an active network that reports itself both available and connected;
     * no active network gives null and so false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }

    /**
     * Matches the whole text: a local part of letters, digits and the listed symbols, one @, then
     * either four 1-to-3-digit numbers joined by dots inside square brackets, or one or more
     * dot-ended labels of letters, digits or hyphens followed by at least two letters. A domain
     * with no dot fails. The pattern is compiled on every call.
     */
    public boolean isValidEmailAddress(EditText editText) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(editText.getText());
        return m.matches();
    }

    /**
     * Success means "Retval" equals "Success". It then shows a full-width, centered dialog from
     * error_popup, whose ok button returns to MainActivity and finishes this screen. Any other
     * Retval only shows a toast and keeps the form as filled, so it can be sent again. A network
     * error shows a toast with the error's own text.
     */
    void initVolleyCallbackInster() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);

                String code = response.optString("Retval");
                if (code.equals("Success")) {
                    progressDialog.dismiss();
                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.error_popup);
                    Button btn = (Button) dialog.findViewById(R.id.ok);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(layoutParams);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent(InsertComplaints.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(InsertComplaints.this, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(InsertComplaints.this, error.toString(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + error);
            }
        };
    }

    /**
     * Builds the insert body and posts it to Complaint/InsertComplaint. "CategoryID" carries
     * servicecatid, the spinner's service-category id. LastName, MiddleName and latlngAddress are
     * fixed strings, and longitude goes under the key "longtitude". initVolleyCallbackInster must
     * run first.
     */
    private void initInsertComplaint(String stateid1, String cityid1, String pid, String categoryid, String subcatid,
                                     String servicecatid, String Landmark, String Gender, String Pincode,
                                     String FirstName, String Address, String MobileNo, String CompanyCode,
                                     String EmailID, String SerialNo, String VisitingDate, String DateOfIstall,
                                     String VisitingTime, String ServicesStatus, String Description,
                                     String EmployeeCode, String latitude, String longitude) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("CompanyCode", CompanyCode);
            parameter.put("FirstName", FirstName);
            parameter.put("LastName", "");
            parameter.put("MiddleName", "xyz");
            parameter.put("EmailID", EmailID);
            parameter.put("MobileNo", MobileNo);
            parameter.put("Address", Address);
            parameter.put("State", stateid1);
            parameter.put("City", cityid1);
            parameter.put("Landmark", Landmark);
            parameter.put("Pincode", Pincode);
            parameter.put("Gender", Gender);
            parameter.put("ProductID", pid);
            parameter.put("ProductSerialNo", SerialNo);
            parameter.put("CategoryID", servicecatid);
            parameter.put("DateOfInstall", DateOfIstall);
            parameter.put("VisitingDate", VisitingDate);
            parameter.put("VisitingTime", VisitingTime);
            parameter.put("Description", Description);
            parameter.put("ServicesStatus", ServicesStatus);
            parameter.put("EmployeeCode", EmployeeCode);
            parameter.put("latitude", latitude);
            parameter.put("longtitude", longitude);
            parameter.put("latlngAddress", "na");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Complaint/InsertComplaint", parameter);
    }

    /**
     * Reads the last known device location once and stores it in deviceLatitude and
     * deviceLongitude, which submit waits for. The intervals set on mLocationRequest come from
     * UPDATE_INTERVAL and FASTEST_INTERVAL.
     */
    private void enableLoc() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // Fine or coarse permission alone is enough to continue. With neither, this returns before
        // any lookup and deviceLatitude stays null.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The result arrives later on the main thread, and nothing in onCreate waits for it.
        // getLastLocation may report null when the device has no recent fix; then only a toast
        // appears, and submit keeps doing nothing.
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    deviceLatitude = String.valueOf(location.getLatitude());
                    deviceLongitude = String.valueOf(location.getLongitude());
                    try {
                        // Any exception here leaves location_address as it was; deviceLatitude
                        // and deviceLongitude are already set.
                        location_address = getCompleteAddressString(location.getLatitude(), location.getLongitude());
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Reverse-geocodes one point to at most one address and joins its lines with a newline after
     * each: an address whose getMaxAddressLineIndex is 1 gives "line0\nline1\n". As a side effect,
     * lat and lng take that address's coordinates. An empty result makes get(0) throw, and like
     * any failure here it is caught, so the method returns "".
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");
                lat = returnedAddress.getLatitude();
                lng = returnedAddress.getLongitude();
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
     * From Android M on, location needs a runtime grant. When neither coarse nor fine location is
     * held, both are requested, and the answer comes to onRequestPermissionsResult. If either is
     * held, or on older versions where install-time grants apply, it marks permission as granted
     * and reads the location at once. Both branches of the rationale check make the same request.
     */
    @SuppressLint("NewApi")
    private void fn_permission() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        Log.i("apivrsion", String.valueOf(currentapiVersion));
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                    (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                Log.i("permiss", "3");
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Log.i("permiss", "4");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSIONS);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSIONS);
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
     * Only grantResults[0] is read, which is the first permission in the request, fine location.
     * An empty array, as when the prompt is interrupted, counts as denial and shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                boolean_permission = true;
                enableLoc();
            } else {
                Toast.makeText(getApplicationContext(), "Please allow the permission", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Binds productlist to the product field. It runs after each product reply and builds a new
     * adapter over the same list, which the subcategory listener cleared before the request.
     */
    public void showProduct() {
        final ArrayAdapter<GetterSetterProductData> adapter = new ArrayAdapter<>(context
                , R.layout.items, R.id.item, productlist);
        Log.i("showsate", "show1");
        product.setThreshold(1);
        product.setAdapter(adapter);
        product.setSingleLine(true);
        product.setDropDownVerticalOffset(10);
    }

    /**
     * Binds categoryList to the main-category field, once, from the reply to the request made in
     * onCreate.
     */
    public void showMainCategory() {
        final ArrayAdapter<GetterSetterMainCategory> adapter = new ArrayAdapter<>(getApplicationContext()
                , R.layout.items, R.id.item, categoryList);
        Log.i("showsate", "show1");
        mcategory.setThreshold(1);
        mcategory.setAdapter(adapter);
        mcategory.setSingleLine(true);
        mcategory.setDropDownVerticalOffset(10);
    }

    /**
     * Binds subcategoryList to the subcategory field after each subcategory reply; the
     * main-category listener cleared the list before that request.
     */
    public void showsubcateogry() {
        final ArrayAdapter<GetterSettersubCategory> adapter = new ArrayAdapter<>(context
                , R.layout.items, R.id.item, subcategoryList);
        Log.i("showsate", "show1");
        sbcategory.setThreshold(1);
        sbcategory.setAdapter(adapter);
        sbcategory.setSingleLine(true);
        sbcategory.setDropDownVerticalOffset(10);
    }

    /**
     * Binds servicelist to the service_category spinner, not to the product field. Setting the
     * adapter leads to the first entry being selected.
     */
    public void showProductc() {
        final ArrayAdapter<GetterSetterServiceCategory> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, servicelist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        service_category.setAdapter(adapter);
    }

    /**
     * Posts the company code to ServiceCategory/SelectCategory; the code is null when preferences
     * hold none.
     */
    private void getServiceCategory(String companyCode) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("CompanyCode", companyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "ServiceCategory/SelectCategory", parameter);
        Log.i("params", parameter.toString());
    }

    /**
     * Service categories are accepted when "Message" is "Success"; any other message dismisses the
     * dialog silently. Each entry becomes one spinner item, built as id then name.
     */
    void initVolleyCallbackServiceCategory() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String message = response.optString("Message");
                    Log.i("message", message);

                    if (message.equals("Success")) {
                        JSONArray jsonArray = response.getJSONArray("ServiceCategoryList");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            String sname = jsonObject.getString("ServiceCategoryName");
                            String sid = jsonObject.getString("ServiceCategoryID");
                            servicelist.add(new GetterSetterServiceCategory(sid, sname));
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
     * Posts the company code to Complaint/SelectCategory to fetch the main-category list.
     */
    private void getMainCategory(String companyCode) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("CompanyCode", companyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Complaint/SelectCategory", parameter);
        Log.i("params", parameter.toString());
    }

    /**
     * Main categories arrive under "ComplaintList" with "ErrorMessage" set to "Success". Each item
     * is built from CategoryID and CategoryName, with empty strings in the other four constructor
     * slots.
     */
    void initVolleyCallbackMainCategory() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String message = response.optString("ErrorMessage");
                    Log.i("message", message);

                    if (message.equals("Success")) {
                        JSONArray jsonArray = response.getJSONArray("ComplaintList");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            String id = jsonObject.getString("ID");
                            String categoryid = jsonObject.getString("CategoryID");
                            String categoryname = jsonObject.getString("CategoryName");
                            categoryList.add(new GetterSetterMainCategory("", categoryid, "", categoryname, "", ""));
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
     * Sends the company code and the picked main category id. It is called only from the
     * main-category listener, after that listener has cleared subcategoryList.
     */
    private void getsubCategory(String companyCode, String categoryid) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("CompanyCode", companyCode);
            parameter.put("CategoryID", categoryid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Complaint/SelectSubCategory", parameter);
        Log.i("params", parameter.toString());
    }

    /**
     * Appends each SubCategoryName and SubCategoryID pair, then rebinds the field. A non-"Success"
     * message leaves the list as the listener left it, empty.
     */
    void initVolleyCallbacksubCategory() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String message = response.optString("ErrorMessage");
                    Log.i("message", message);

                    if (message.equals("Success")) {
                        JSONArray jsonArray = response.getJSONArray("ComplaintList");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            String id = jsonObject.getString("SubCategoryID");
                            String name = jsonObject.getString("SubCategoryName");
                            subcategoryList.add(new GetterSettersubCategory(name, id));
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
     * Needs both ids: categoryid is mcid from the earlier main-category pick, and subcateoryid is
     * the subcategory just picked.
     */
    private void getProduct(String companyCode, String categoryid, String subcateoryid) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("CompanyCode", companyCode);
            parameter.put("CategoryID", categoryid);
            parameter.put("SubCategoryID", subcateoryid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Complaint/ProductSelectforComplaint", parameter);
        Log.i("params", parameter.toString());
    }

    /**
     * Each product item keeps its category and subcategory ids and names, the company code, the
     * product name and the product id, with empty strings in two slots. The product listener later
     * reads the id and name back.
     */
    void initVolleyCallbackProduct() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String message = response.optString("ErrorMessage");
                    Log.i("message", message);

                    if (message.equals("Success")) {
                        JSONArray jsonArray = response.getJSONArray("ComplaintList");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            String categroyid = jsonObject.getString("CategoryID");
                            String subcategoryid = jsonObject.getString("SubCategoryID");
                            String category_name = jsonObject.getString("CategoryName");
                            String subcategoryname = jsonObject.getString("SubCategoryName");
                            String companycode = jsonObject.getString("CompanyCode");
                            String prdname = jsonObject.getString("ProductName");
                            String prdid = jsonObject.getString("ProductID");
                            productlist.add(new GetterSetterProductData(categroyid, subcategoryid, category_name, subcategoryname, companycode, "", prdname, "", prdid));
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
     * Starts MainActivity, and then the default back handling finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(InsertComplaints.this, MainActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    /**
     * Created inside the map button's click on the main thread, so the no-argument Handler
     * constructor binds it to that thread's looper. handleMessage therefore runs there and can
     * update latLongTV directly.
     */
    class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                // what == 1 carries the resolved address under "address". Any other code sets
                // null, which empties the Location text.
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }
            latLongTV.setText(locationAddress);
        }
    }
}
