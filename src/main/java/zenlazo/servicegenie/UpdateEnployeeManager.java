/*
 * Shows one employee's record in an editable form, loaded from the server by the "empId" intent
 * extra, and sends the edited record back as an UPDATE request. Every server call follows one
 * pattern: an initVolleyCallback method stores a new IResult in the shared iResult field, then the
 * matching request method builds an UpdateDeleteMasters with whatever iResult holds at that moment
 * and posts a JSON body, so each init call must come just before its request. The loaded record
 * fills the text fields and the id and name fields. Tapping the cd, jd and pd buttons shows or
 * hides groups of table rows; showing a group fetches the state, department, branch and work area
 * lists that feed its pickers. The register button checks the form against those stored ids and
 * names before posting the update. A photo taken with the camera or picked from the gallery
 * replaces the server photo as a 400x400 JPEG encoded in Base64.
 */
package zenlazo.servicegenie;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.model.MasterBranchData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEnployeeManager extends AppCompatActivity implements View.OnClickListener {
    /**
     * The activity itself, kept as a field so the anonymous callbacks can build toasts and
     * adapters without naming the outer class.
     */
    Context context = this;
    /**
     * Ids sent in the update request. The loaded record sets them in empDescription1, and dropdown
     * picks replace them later. desi_id and desigid are not read by any method shown here.
     */
    String companyCode, designationid, branchid, stateid, cityid, depid, desi_id, empid;
    /**
     * Display names paired with the ids above. Register compares the typed text in each picker
     * with these names to make sure the text came from a pick or from the loaded record and was
     * not typed freely.
     */
    String stateName, cityName, branchname, depname,desigid;
    /**
     * Three groups of rows (cd, jd, pd) that the matching buttons show or hide together; each
     * group's visibility is judged only by its first row.
     */
    private TableRow cd1, cd2, cd3, jd1, jd2, jd3, pd1, pd2, pd3, cd4, cd5, jd4, jd5, jd6, jd7, jd8, jd9, pd4;
    private Button btncd, btnjd, btnpd, btnregister;
    private EditText tv_fname, tv_midname, tv_lname, tv_password, tv_email, tv_mobileno, tv_add1, tv_pancard, tv_joindate, tv_usename;
    private Spinner spi_gender, spi_department;
    private AutoCompleteTextView auto_state, auto_city, autobranch;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares the returned code
     * with them to choose the camera or gallery handler.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * Remembers which dialog option was tapped, so onRequestPermissionsResult can start that
     * action once permission is granted.
     */
    private String userChoosenTask;
    /**
     * Holds the gender as text, not as an index. It starts as the server's "Gender" value and is
     * then replaced by the spinner's selected string.
     */
    String genderid;
    String[] gender;
    Toolbar toolbar;
    private CircleImageView img_employee;
    /**
     * Stays empty until a new photo is taken or picked. Register treats an empty value as "no new
     * photo" and sends the server's Photo value instead.
     */
    String encodedImage = "";
    /**
     * The ReportingTo value from the loaded record; register requires it to be non-empty, and no
     * picker on this screen changes it.
     */
    String reporteeId = null;
    /**
     * joineddate keeps the joining date exactly as loaded, so register can tell whether the user
     * changed it. user_name keeps the loaded username, so the username check does not clear the
     * employee's own name.
     */
    String joineddate, user_name;
    private MultiAutoCompleteTextView mautoworkarea;

    /**
     * Shared callback slot. Every initVolleyCallback method overwrites it, and every request
     * method reads it when it constructs UpdateDeleteMasters.
     */
    IResult iResult = null;
    UpdateDeleteMasters updateDeleteMasters;
    /**
     * One non-cancelable dialog shared by all requests. Each request shows it and each callback
     * branch dismisses it. When several requests run at once, as with the jd button, the first
     * reply hides it.
     */
    ProgressDialog progressDialog;
    final String Tag = "UpdateEnployee";
    /**
     * Raw "Photo" string from the loaded record. It is handed to Picasso as the image path and
     * resent unchanged when no new image was chosen.
     */
    String Photo;
    /**
     * Designation and reportee are shown as plain text only; their ids live in designationid and
     * reporteeId.
     */
    TextView spi_degination, spi_reportee;
    private TextView empcat;
    /**
     * Backing lists for the adapters. Each list is cleared before its fetch, so expanding a group
     * again does not duplicate entries.
     */
    private List<GettersettersgetState> stateList = new ArrayList<>();
    private List<GettersettersgetCity> cityList = new ArrayList<>();
    private List<MasterDepartmentData> departmentlist = new ArrayList<>();
    private List<MasterBranchData> branchDatas = new ArrayList<>();
    private List<String> workareadata = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_emp_main);

        encodedImage = "";
        SharedPreferences sp;
        // The company code comes from the "servicegenie" preferences. It is null if nothing was
        // stored under "companycode", and it is sent with the department, branch and work area
        // requests.
        sp = context.getSharedPreferences("servicegenie", MODE_PRIVATE);
        companyCode = sp.getString("companycode", null);
        Log.i("companyCode", String.valueOf(companyCode));

        empcat = (TextView) findViewById(R.id.empcat);
        toolbar=(Toolbar)findViewById(R.id.toolbargmregtd);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow does the same thing as onBackPressed: it reopens the employee
        // list and finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(UpdateEnployeeManager.this, AllEmployeeManager.class);
                startActivity(in);
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // empid stays null when the intent carries no extras; it is sent as EmployeeID both to
            // load the record and to save it.
            empid = bundle.getString("empId");
        }




        // Made non-cancelable so the user cannot interact with the form while a request is in
        // flight; only the callbacks dismiss it.
        progressDialog = new ProgressDialog(this,R.style.MyTheme);
        progressDialog.setCancelable(false);

        tv_fname = (EditText) findViewById(R.id.fname);
        tv_midname = (EditText) findViewById(R.id.midname);
        tv_lname = (EditText) findViewById(R.id.lname);
        tv_add1 = (EditText) findViewById(R.id.address1);
        tv_email = (EditText) findViewById(R.id.email);
        tv_mobileno = (EditText) findViewById(R.id.mobile);
        tv_joindate = (EditText) findViewById(R.id.joindate);
        tv_usename = (EditText) findViewById(R.id.username);
        tv_password = (EditText) findViewById(R.id.password);
        tv_pancard = (EditText) findViewById(R.id.pancard);
        autobranch = (AutoCompleteTextView) findViewById(R.id.branch);
        spi_reportee = (TextView) findViewById(R.id.reportee);
        spi_degination = (TextView) findViewById(R.id.designation);
        spi_department = findViewById(R.id.depatment);
        auto_state = findViewById(R.id.state);
        auto_city = findViewById(R.id.city);
        spi_gender = findViewById(R.id.gender);
        mautoworkarea=(MultiAutoCompleteTextView)findViewById(R.id.workarea);
        btncd = (Button) findViewById(R.id.edit_cd);
        btnpd = (Button) findViewById(R.id.edit_pd);
        btnjd = (Button) findViewById(R.id.edit_jd);
        btnregister = (Button) findViewById(R.id.register);
        cd1 = (TableRow) findViewById(R.id.cd1);
        cd2 = (TableRow) findViewById(R.id.cd2);
        cd3 = (TableRow) findViewById(R.id.cd3);
        cd4 = (TableRow) findViewById(R.id.cd4);
        cd5 = (TableRow) findViewById(R.id.cd5);
        jd1 = (TableRow) findViewById(R.id.jd1);
        jd2 = (TableRow) findViewById(R.id.jd2);
        jd3 = (TableRow) findViewById(R.id.jd3);
        jd4 = (TableRow) findViewById(R.id.jd4);
        jd5 = (TableRow) findViewById(R.id.jd5);
        jd6 = (TableRow) findViewById(R.id.jd6);
        jd7 = (TableRow) findViewById(R.id.jd7);
        jd8 = (TableRow) findViewById(R.id.jd8);
        jd9 = (TableRow) findViewById(R.id.jd9);
        pd1 = (TableRow) findViewById(R.id.pd1);
        pd2 = (TableRow) findViewById(R.id.pd2);
        pd3 = (TableRow) findViewById(R.id.pd3);
        pd4 = (TableRow) findViewById(R.id.pd4);
        // TYPE_NULL keeps the soft keyboard closed, so the joining date can only be set through
        // the picker opened by the click listener below.
        tv_joindate.setInputType(InputType.TYPE_NULL);
        btncd.setOnClickListener(this);
        btnjd.setOnClickListener(this);
        btnpd.setOnClickListener(this);
        btnregister.setOnClickListener(this);
        tv_joindate.setOnClickListener(this);
        // The callback must be stored before getEmpDescription runs, because that method passes
        // the current iResult to its request.
        initVolleyCallback();
        getEmpDescription(empid);
        setImage();
        // Picking a state stores its id and name. It then clears the city text, id and name,
        // because cities depend on the state, and fetches the cities of the new state.
        auto_state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GettersettersgetState gettersettersgetState = (GettersettersgetState) parent.getItemAtPosition(position);
                stateid = gettersettersgetState.getStateid();
                stateName = gettersettersgetState.getStatename();
                auto_city.setText("");
                // With cityName null, register's check city.equals(cityName) fails, so the user
                // has to pick a new city before saving.
                cityid = null;
                cityName = null;
                if (isOnline()) {
                    cityList.clear();
                    // The city callback replaces iResult before getCity reads it. cityList is
                    // cleared first, so the new adapter holds only the new state's cities.
                    initVolleyCallbackgetCity();
                    getCity(stateid);
                } else {
                    Toast t = Toast.makeText(context, "Please connect to internet!", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }
        });
        auto_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a pick from the dropdown sets cityid and cityName; typed text alone changes
                // neither of them.
                GettersettersgetCity gettersettersgetCity = (GettersettersgetCity) parent.getItemAtPosition(position);
                cityid = gettersettersgetCity.getCityid();
                cityName = gettersettersgetCity.getCityname();
            }
        });
        autobranch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule for the branch: branchid and branchname change only through a dropdown
                // pick.
                MasterBranchData masterbr = (MasterBranchData) parent.getItemAtPosition(position);
                branchid = masterbr.getBranch_id();
                branchname = masterbr.getBranch_name();
            }
        });
        spi_department.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting the adapter also fires this listener for position 0. The department
                // callback puts the current department at position 0, so the loaded depid is kept
                // until the user picks another.
                MasterDepartmentData masterDepart = (MasterDepartmentData) parent.getItemAtPosition(position);
                depname = masterDepart.getDep_Name();
                depid = masterDepart.getDept_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spi_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner has an adapter only after the pd group is shown, so until then
                // genderid keeps the server value.
                genderid = spi_gender.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tv_usename.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the username field loses focus and holds text, the server checks it. This
                // replaces iResult, so a list fetch started at the same moment must call its own
                // init again first.
                if (!hasFocus) {
                    String username = tv_usename.getText().toString().trim();
                    if (!TextUtils.isEmpty(username)) {
                        initVolleyCallbackvalidateUsername();
                        validateUsername(username);

                    }

                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_cd:
                // Hiding leaves the fetched state list in place. Showing the group again clears it
                // and fetches the states again, and only when a network is available.
                if (cd1.getVisibility() == View.VISIBLE) {
                    cd1.setVisibility(View.GONE);
                    cd2.setVisibility(View.GONE);
                    cd3.setVisibility(View.GONE);
                    cd4.setVisibility(View.GONE);
                    cd5.setVisibility(View.GONE);
                    break;
                } else {
                    cd1.setVisibility(View.VISIBLE);
                    cd2.setVisibility(View.VISIBLE);
                    cd3.setVisibility(View.VISIBLE);
                    cd4.setVisibility(View.VISIBLE);
                    cd5.setVisibility(View.VISIBLE);
                    if (isOnline()) {
                        stateList.clear();
                        initVolleyCallbackgetState();
                        getState();
                    } else {
                        Toast t = Toast.makeText(this, "Please connect to internet!", Toast.LENGTH_LONG);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }
                }
                break;
            case R.id.edit_jd:
                // Showing the jd group fires three fetches in a row: departments, branches and
                // work areas. Each one is preceded by its own init call, because each request
                // takes the callback stored just before it.
                if (jd1.getVisibility() == View.VISIBLE) {
                    jd1.setVisibility(View.GONE);
                    jd2.setVisibility(View.GONE);
                    jd3.setVisibility(View.GONE);
                    jd4.setVisibility(View.GONE);
                    jd5.setVisibility(View.GONE);
                    jd6.setVisibility(View.GONE);
                    jd7.setVisibility(View.GONE);
                    jd8.setVisibility(View.GONE);
                    jd9.setVisibility(View.GONE);
                    break;
                } else {
                    jd1.setVisibility(View.VISIBLE);
                    jd2.setVisibility(View.VISIBLE);
                    jd3.setVisibility(View.VISIBLE);
                    jd4.setVisibility(View.VISIBLE);
                    jd5.setVisibility(View.VISIBLE);
                    jd6.setVisibility(View.VISIBLE);
                    jd7.setVisibility(View.VISIBLE);
                    jd8.setVisibility(View.VISIBLE);
                    jd9.setVisibility(View.VISIBLE);
                    setSpinner(2);
                    if (isOnline()) {
                        departmentlist.clear();
                        initVolleyCallbackDDepartment();
                        getDepartments(companyCode);
                        branchDatas.clear();
                        initVolleyCallbackBranch();
                        getBranch(companyCode);
                        workareadata.clear();
                        initVolleyCallbackWorkarea();
                        getWorkarea(companyCode);
                    } else {
                        Toast t = Toast.makeText(this, "Please connect to internet!", Toast.LENGTH_LONG);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }
                }

                break;
            case R.id.edit_pd:
                if (pd1.getVisibility() == View.VISIBLE) {
                    pd1.setVisibility(View.GONE);
                    pd2.setVisibility(View.GONE);
                    pd3.setVisibility(View.GONE);
                    pd4.setVisibility(View.GONE);
                    break;
                } else {

                    pd1.setVisibility(View.VISIBLE);
                    pd2.setVisibility(View.VISIBLE);
                    pd3.setVisibility(View.VISIBLE);
                    pd4.setVisibility(View.VISIBLE);

                    // The gender adapter is built only when genderid is "Male", "Female" or
                    // "Other", and the matching position 0, 1 or 2 is selected. Any other value
                    // leaves the spinner without an adapter.
                    if("Male".equals(genderid)){
                        gender = getResources().getStringArray(R.array.gender);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.itemtarget, gender);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spi_gender.setAdapter(adapter);
                        // setAdapter with a selection fires onItemSelected, which sets genderid
                        // again from the selected item's text.
                        spi_gender.setSelection(0);

                    }
                    else if ("Female".equals(genderid)){
                        gender = getResources().getStringArray(R.array.gender);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.itemtarget, gender);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spi_gender.setAdapter(adapter);
                        spi_gender.setSelection(1);

                    } else if("Other".equals(genderid)){
                        gender = getResources().getStringArray(R.array.gender);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.itemtarget, gender);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spi_gender.setAdapter(adapter);
                        spi_gender.setSelection(2);
                    }

                }
                break;

            case R.id.joindate:
                setDateTimeField();
                break;
            case R.id.register:

                try {
                    if (isOnline()) {
                        // Every field is trimmed before it is checked, so input made only of
                        // spaces counts as empty.
                        String fname=tv_fname.getText().toString().trim();
                        String midname=tv_midname.getText().toString().trim();
                        String lname=tv_lname.getText().toString().trim();
                        String email=tv_email.getText().toString().trim();
                        String mobile=tv_mobileno.getText().toString().trim();
                        String address=tv_add1.getText().toString().trim();
                        String joindate=tv_joindate.getText().toString().trim();
                        String username=tv_usename.getText().toString().trim();
                        String password=tv_password.getText().toString().trim();
                        String pancard=tv_pancard.getText().toString().trim();
                        String state=auto_state.getText().toString().trim();
                        String city=auto_city.getText().toString().trim();
                        String branch=autobranch.getText().toString().trim();
                        String workarea=mautoworkarea.getText().toString().trim();
                        try {
                            String givenDateString;
                            // an unchanged date still has the loaded dd-MM-yy form and is converted to yyyy-MM-dd
                            if (!joineddate.equals(joindate)){
                                givenDateString = joindate;
                            }
                            else {
                                // Example: a loaded "05-03-21" is parsed as day 5, month 3 of a
                                // two-digit year and formatted as "2021-03-05". If parsing fails,
                                // the exception is printed and joindate keeps the text as it was.
                                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

                                Date mDate = sdf1.parse(joindate);
                                givenDateString = sdf2.format(mDate);
                            }
                            joindate=givenDateString;

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The email has to pass isValidEmailAddress before any other field is
                        // checked; a failure only shows a toast.
                        if(isValidEmailAddress(email)) {


                            // No new photo was chosen, so the update sends back the photo value
                            // that came from the server.
                            if(encodedImage.equals("")){
                                encodedImage=Photo;
                            }
                            // The state, city and branch texts must equal their stored names, and
                            // the department and designation ids must be non-empty. The stored
                            // names only change when a dropdown item is picked.
                            if (state.equals(stateName) && city.equals(cityName) && branch.equals(branchname)
                                    && !depid.equals("") && !designationid.equals("") && branch.equals(branchname)) {

                                // The middle name is optional. The email was already checked
                                // above. The password must be non-empty and at least 6 characters,
                                // and reporteeId must be non-empty.
                                if (!fname.equals("") && !lname.equals("") && !genderid.equals("") &&
                                        !mobile.equals("") && !address.equals("") && !username.equals("") && !password.equals("")&&password.length()>=6 && !reporteeId.equals("")
                                        && !pancard.equals("") && !joindate.equals("")&& !workarea.equals("")) {
                                    // The update callback replaces iResult before regisEmp builds
                                    // its request, so the reply goes to the update handler and not
                                    // to an earlier list handler.
                                    initVolleyCallbackregisemp();
                                    regisEmp(empid,fname, midname, lname, username, mobile, email, password, depid, designationid, joindate, genderid, pancard,
                                            reporteeId, encodedImage, address, branchid, cityid, stateid, companyCode,workarea);


                                } else {
                                    // Missing ids are reported first, in the order state, city,
                                    // branch. After that, the empty fields are checked in form
                                    // order, and only the first one that fails gets an error mark.
                                    if (stateid == null) {
                                        auto_state.setError("Please select state!");
                                    } else if (cityid == null) {
                                        auto_city.setError("Please select city!");
                                    } else if (branchid == null) {
                                        autobranch.setError("Please select branch!");
                                    } else {
                                        if (fname.equals("")) {
                                            tv_fname.setError("Empty field not allowed!");
                                        } else if (lname.equals("")) {
                                            tv_lname.setError("Empty field not allowed!");
                                        } else if (genderid.equals("")) {
                                            // A spinner has no error text of its own, so the error
                                            // is set on the selected item's view, cast to
                                            // TextView.
                                            TextView errorText = (TextView) spi_gender.getSelectedView();
                                            errorText.setError("Empty field not allowed!");
                                        } else if (mobile.equals("")) {
                                            tv_mobileno.setError("Empty field not allowed!");
                                        } else if (address.equals("")) {
                                            tv_add1.setError("Empty field not allowed!");
                                        } else if (username.equals("")) {
                                            tv_usename.setError("Empty field not allowed!");
                                        } else if (password.equals("")) {
                                            tv_password.setError("Empty field not allowed!");
                                        } else if (pancard.equals("")) {
                                            tv_pancard.setError("Empty field not allowed!");
                                        } else if (joindate.equals("")) {
                                            tv_joindate.setError("Empty field not allowed!");
                                        }
                                        else if (workarea.equals("")) {
                                            mautoworkarea.setError("Empty field not allowed!");
                                        }
                                        else if(password.length()<6){
                                            tv_password.setError("Password must be at least 6 characters.");
                                        }

                                    }
                                }
                            } else {
                                // Reports the first of state, city and branch whose text no longer
                                // matches the picked name. If all three match, the failure came
                                // from the department or designation id, and the field checks
                                // below run instead.
                                if (!state.equals(stateName)) {
                                    auto_state.setError("Please select state!");
                                } else if (!city.equals(cityName)) {
                                    auto_city.setError("Please select city!");
                                } else if (!branch.equals(branchname)) {
                                    autobranch.setError("Please select branch!");
                                } else {
                                    if (fname.equals("")) {
                                        tv_fname.setError("Empty field not allowed!");
                                    } else if (lname.equals("")) {
                                        tv_lname.setError("Empty field not allowed!");
                                    } else if (genderid.equals("")) {
                                        TextView errorText = (TextView) spi_gender.getSelectedView();
                                        errorText.setError("Empty field not allowed!");
                                    } else if (mobile.equals("")) {
                                        tv_mobileno.setError("Empty field not allowed!");
                                    } else if (address.equals("")) {
                                        tv_add1.setError("Empty field not allowed!");
                                    } else if (username.equals("")) {
                                        tv_usename.setError("Empty field not allowed!");
                                    } else if (password.equals("")) {
                                        tv_password.setError("Empty field not allowed!");
                                    } else if (pancard.equals("")) {
                                        tv_pancard.setError("Empty field not allowed!");
                                    } else if (joindate.equals("")) {
                                        tv_joindate.setError("Empty field not allowed!");
                                    }
                                    else if (workarea.equals("")) {
                                        mautoworkarea.setError("Empty field not allowed!");
                                    }
                                    else if(password.length()<6){
                                        tv_password.setError("Password must be at least 6 characters.");
                                    }
                                }
                            }



                        }
                        else {
                            // Shown when the email fails the pattern; nothing is sent to the
                            // server.
                            Toast toast = Toast.makeText(UpdateEnployeeManager.this, "Invalid emialId!", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    }
                    else {
                        Toast t = Toast.makeText(this, "Please connect to internet!", Toast.LENGTH_LONG);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }
                }catch (Exception e){e.printStackTrace();
                    Toast t = Toast.makeText(this, "Something went wrong,please try again.", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();}
                break;
        }
    }

    private void setImage() {
        // Tapping the round photo view opens the dialog for choosing a new picture.
        img_employee = (CircleImageView) findViewById(R.id.img_employee);
        img_employee.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only a reply for request 123 where the first permission was granted starts the action
        // stored in userChoosenTask; a denial leaves the photo unchanged.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (userChoosenTask.equals("Take Photo")) {
                    cameraIntent();
                } else if (userChoosenTask.equals("Choose from Library")) {
                    galleryIntent();
                }
            }
        }
    }

    private void selectImage() {
        // The "Cancel" entry only dismisses the dialog; the other two entries are matched by their
        // exact text.
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Whatever this check returns, the chosen action is stored in userChoosenTask
                // first. When the check is false, nothing starts here, and
                // onRequestPermissionsResult can start the action later.
                boolean result = Utility.checkPermission(UpdateEnployeeManager.this);

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent();

                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result)
                        galleryIntent();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser lets the user pick any app that returns an image; the result comes back with
        // the SELECT_FILE code.
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an output location, the camera app sends back only a small bitmap in the "data"
        // extra, which onCaptureImageResult reads.
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera returns a code other than RESULT_OK, so the current photo
        // and encodedImage stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }

    private void onCaptureImageResult(Intent data) {

        try {
            // Any exception, for example when the result carries no extras, is caught and printed
            // below, and encodedImage keeps its previous value.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (bitmap != null) {
                // The image is stretched to exactly 400x400 without keeping its proportions, then
                // compressed as JPEG at quality 90 before Base64 encoding.
                bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                img_employee.setImageBitmap(bitmap);
                byte[] byteArray = byteArrayOutputStream .toByteArray();

                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                bm = Bitmap.createScaledBitmap(bm, 400, 400, true);
                bm.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                img_employee.setImageBitmap(bm);
                byte[] byteArray = byteArrayOutputStream .toByteArray();

                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Scales the image so that its longer side equals maxSize while keeping its proportions.
     * Example with maxSize 400: 800x600 has a ratio of 1.33, which gives 400x300; 600x800 has a
     * ratio of 0.75, which gives 300x400; a square has a ratio of 1 and takes the else branch,
     * giving 400x400.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    private void getState() {

        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject params = new JSONObject();
        try {
            params.put("Action", "SELECT");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "/State/SelectState", params);
    }

    void initVolleyCallbackgetState() {
        // Appends each StateList entry to stateList as a name and id pair, then binds the list to
        // the state field. A message other than "SUCESS" just dismisses the dialog without a
        // toast.
        iResult=new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    if (response.optString("Message").equals("SUCESS")) {
                        JSONArray jsonArray = response.getJSONArray("StateList");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String statename=jsonObject.getString("State");
                            String stateid=jsonObject.getString("StateID");
                            stateList.add(new GettersettersgetState(statename,stateid));

                        }



                        showState();
                        Log.i("sate",stateList.toString());
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast t = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }

            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                Toast t = Toast.makeText(context, "Something went wroung,Please try again!", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON postThat didn't work!");

            }
        };
    }

    private void getCity(String stateid) {

        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject params = new JSONObject();
        try {
            params.put("Action", "SELECT");
            params.put("StateID",stateid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "/City/SelectCity", params);
    }

    void initVolleyCallbackgetCity() {
        // Same flow as the state callback: each CityList entry is added to cityList, then showCity
        // binds the list to the city field.
        iResult=new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    if (response.optString("Message").equals("SUCESS")) {
                        JSONArray jsonArray = response.getJSONArray("CityList");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String cityname=jsonObject.getString("City");
                            String cityid=jsonObject.getString("CityID");
                            cityList.add(new GettersettersgetCity(cityname,cityid));
                        }



                        showCity();

                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast t = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }

            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                Toast t = Toast.makeText(context, "Something went wroung,Please try again!", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON postThat didn't work!");

            }
        };
    }

    private void getDepartments(String companyCode) {

        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject params = new JSONObject();
        try {
            params.put("Action", "SELECTALL");
            params.put("CompanyCode",companyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "//Department//SelectAllDepartment", params);
    }

    void initVolleyCallbackDDepartment() {
        // Rebuilds departmentlist with the employee's current department first. A server entry is
        // added only if both its name and its id differ from the current ones. Example: with
        // current "Sales" and "3", the entries ("Sales","3") and ("Sales","7") are both skipped,
        // while ("Ops","4") is added.
        iResult=new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    if (response.optString("Message").equals("SUCESS")) {
                        departmentlist.clear();
                        departmentlist.add(new MasterDepartmentData(depname,depid));
                        JSONArray jsonArray = response.getJSONArray("DepartmentList");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String depart_name=jsonObject.getString("DepartmentName");
                            String depart_id=jsonObject.getString("DepartmentID");
                            if(!depart_name.equals(depname)&&!depart_id.equals(depid)){
                                departmentlist.add(new MasterDepartmentData(depart_name,depart_id));
                            }

                        }


                        // Binds the rebuilt list to the department spinner; binding selects
                        // position 0, which is the current department.
                        setSpinner(1);



                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast t = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }

            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                Toast t = Toast.makeText(context, "Something went wroung,Please try again!", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON postThat didn't work!");

            }
        };
    }

    private void getDesignation(String companyCode) {

        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject params = new JSONObject();
        try {
            params.put("Action", "SELECTALL");
            params.put("CompanyCode",companyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "/Designation/SelectAllDesignation", params);
    }

    void initVolleyCallbackDesignation() {
        // Unlike the other list callbacks, a message other than "SUCESS" here also shows a retry
        // toast.
        iResult=new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    if (response.optString("Message").equals("SUCESS")) {
                        JSONArray jsonArray = response.getJSONArray("DesignationList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String desi_name=jsonObject.getString("DesignationName");
                            String desi_id=jsonObject.getString("DesignationID");
                        }


                        setSpinner(2);



                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast t = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast t = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }

            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                Toast t = Toast.makeText(context, "Something went wroung,Please try again!", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON postThat didn't work!");

            }
        };
    }

    private void getBranch(String companyCode) {

        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject params = new JSONObject();
        try {
            params.put("Action", "SELECTAll");
            params.put("CompanyCode",companyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "/Branch/SelectAllBranch", params);
    }

    void initVolleyCallbackBranch() {
        // Adds each BranchList entry to branchDatas as a name and id pair, then binds the list to
        // the branch field.
        iResult=new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    if (response.optString("Message").equals("SUCESS")) {
                        JSONArray jsonArray = response.getJSONArray("BranchList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String bran_name=jsonObject.getString("BranchName");
                            String bran_id=jsonObject.getString("BranchID");

                            branchDatas.add(new MasterBranchData(bran_name,bran_id));

                        }
                        showbranch();

                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast t = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                Toast t = Toast.makeText(context, "Something went wroung,Please try again!", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON postThat didn't work!");

            }
        };
    }

    private void regisEmp(String empid, String fname, String midname, String lname, String username,
                          String mobile, String email, String password, String depid,
                          String designationid, String joindate, String genderid, String pancard,
                          String reporteeId, String encodedImage, String address, String branchid,
                          String cityid, String stateid, String companyCode, String workarea) {

        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        Log.i("desg",designationid);
        JSONObject params = new JSONObject();
        try {
            params.put("Action", "UPDATE");
            params.put("EmployeeID", empid);
            params.put("FirstName", fname);
            params.put("MiddleName", midname);
            params.put("LastName", lname);
            params.put("UserName", username);
            params.put("MobileNo", mobile);
            params.put("EmailID", email);
            params.put("Password", password);
            params.put("DepartmentID", depid);
            params.put("DesignationID", designationid);
            params.put("JoiningDate", joindate);
            params.put("Gender", genderid);
            params.put("PanCard", pancard);
            params.put("ReportingTo", reporteeId);
            // Either the new photo encoded in Base64 or the unchanged Photo value received from
            // the server.
            params.put("Photo", encodedImage);
            params.put("Address",address);
            // Branch, City and State are sent as ids, not as the names shown in the fields.
            params.put("Branch",branchid);
            params.put("City",cityid);
            params.put("State",stateid);
            params.put("CompanyCode",companyCode);
            params.put("WorkArea",workarea);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "/Employee/UpdateEmployee", params);
    }

    void initVolleyCallbackregisemp() {
        // Either reply only dismisses the dialog and shows a toast. The screen stays open, so the
        // user can edit again or go back.
        iResult=new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                if (response.optString("Message").equals("SUCESS")) {
                    progressDialog.dismiss();
                    Toast t = Toast.makeText(UpdateEnployeeManager.this, "Employee updated successfully.", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                } else {
                    progressDialog.dismiss();
                    Toast t = Toast.makeText(UpdateEnployeeManager.this, "Employee updation failed,Please try again!", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                Toast t = Toast.makeText(UpdateEnployeeManager.this, "Something went wroung,Please try again!", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + error);

            }
        };
    }

    public void setSpinner(int i) {
        // Only 1 binds an adapter, here the department list; the spinner shows each item's
        // toString text.
        if (i == 1) {
            ArrayAdapter<MasterDepartmentData> adapter = new ArrayAdapter<MasterDepartmentData>(context, R.layout.itemtarget, departmentlist);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spi_department.setAdapter(adapter);

        }
    }
    public void showState() {
        // Builds a new adapter over stateList each time. A threshold of 1 opens suggestions after
        // a single typed character, and the field is enabled once the list has arrived.
        ArrayAdapter<GettersettersgetState> adapter = new ArrayAdapter<GettersettersgetState>(context, R.layout.items,R.id.item, stateList);
        Log.i("showsate","show1");
        auto_state.setThreshold(1);
        auto_state.setAdapter(adapter);
        auto_state.setTextColor(Color.BLACK);
        auto_state.setSingleLine(true);
        auto_state.setDropDownVerticalOffset(10);
        auto_state.setEnabled(true);
    }


    public void showCity() {
        // Same setup as showState, but for the city field, backed by cityList.
        ArrayAdapter<GettersettersgetCity> adapter = new ArrayAdapter<GettersettersgetCity>(context, R.layout.items,R.id.item, cityList);
        Log.i("showsate","show1");
        auto_city.setThreshold(1);
        auto_city.setAdapter(adapter);
        auto_city.setTextColor(Color.BLACK);
        auto_city.setSingleLine(true);
        auto_city.setDropDownVerticalOffset(10);

    }

    public void showbranch() {
        // Same setup for the branch field, backed by branchDatas.
        ArrayAdapter<MasterBranchData> adapter = new ArrayAdapter<MasterBranchData>(context, R.layout.items,R.id.item, branchDatas);
        Log.i("showsate","show1");
        autobranch.setThreshold(1);
        autobranch.setAdapter(adapter);
        autobranch.setTextColor(Color.BLACK);
        autobranch.setSingleLine(true);
        autobranch.setDropDownVerticalOffset(10);

    }
    private void getWorkarea(String companyCode) {

        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject params = new JSONObject();
        try {
            params.put("Action", "SELECTAll");
            params.put("CompanyCode",companyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "/WorkArea/SelectAllWorkArea", params);
    }

    void initVolleyCallbackWorkarea() {
        // Keeps only the WorkAreaName of each entry. The form sends the work area as the typed
        // text, and no id is tracked for it.
        iResult=new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    if (response.optString("Message").equals("SUCESS")) {
                        JSONArray jsonArray = response.getJSONArray("WorkAreaList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String work_area_name =jsonObject.getString("WorkAreaName");
                            workareadata.add(work_area_name);

                        }
                        showWorkarea();

                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast t = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                Toast t = Toast.makeText(context, "Something went wroung,Please try again!", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON postThat didn't work!");

            }
        };
    }

    public void showWorkarea() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.items,R.id.item, workareadata);
        Log.i("showsate","show1");
        mautoworkarea.setThreshold(1);
        mautoworkarea.setAdapter(adapter);

        mautoworkarea.setTextColor(Color.BLACK);
        mautoworkarea.setSingleLine(true);
        mautoworkarea.setDropDownVerticalOffset(10);
        // The comma tokenizer lets the field hold several work areas; each completion replaces
        // only the text after the last comma and adds a ", " separator.
        mautoworkarea.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    }
    private void setDateTimeField() {

        // The picker writes dates as yyyy-MM-dd. That differs from the loaded text, so register
        // sees a changed date and sends it without converting it.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, R.style.datepicker, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker and Calendar both count months from 0, so the month goes through
                // unchanged. For example, 5 March 2021 arrives as monthOfYear 2 and is written as
                // "2021-03-05".
                newDate.set(year, monthOfYear, dayOfMonth);
                tv_joindate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The picker opens on today's date and does not allow a date after the moment it was
        // opened.
        fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        fromDatePickerDialog.show();

    }

    private void getEmpDescription(String empid) {

        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject params = new JSONObject();
        try {
            params.put("Action", "SELECT");
            params.put("EmployeeID",empid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "/Employee/SelectEmployee", params);
    }

    void initVolleyCallback() {
        // Fills the form from each EmployeeList entry; when the list holds more than one entry,
        // the last one's values stay in the fields. getString throws if any listed key is missing,
        // which leads to the retry toast.
        iResult=new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response.optString("Message"));

                try {
                    if (response.optString("Message").equals("SUCESS")) {
                        JSONArray jsonArray = response.getJSONArray("EmployeeList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String firstname=jsonObject.getString("FirstName");
                            String midname=jsonObject.getString("MiddleName");
                            String lastname=jsonObject.getString("LastName");
                            String username=jsonObject.getString("UserName");
                            String mobileno=jsonObject.getString("MobileNo");
                            String emailid=jsonObject.getString("EmailID");
                            String password=jsonObject.getString("Password");
                            String joindate=jsonObject.getString("JoiningDate");
                            String gender=jsonObject.getString("Gender");
                            String pancard=jsonObject.getString("PanCard");
                            Photo=jsonObject.getString("Photo");
                            String address=jsonObject.getString("Address");
                            String department=jsonObject.getString("DepartmentID");
                            String des=jsonObject.getString("DesignationID");
                            String branch=jsonObject.getString("Branch");
                            String city=jsonObject.getString("City");
                            String state=jsonObject.getString("State");
                            String branchname=jsonObject.getString("BranchName");
                            String cityname=jsonObject.getString("CityName");
                            String statename=jsonObject.getString("StateName");
                            String workarea=jsonObject.getString("WorkArea");
                            String rptid=jsonObject.getString("ReportingTo");
                            String reportee=jsonObject.getString("ReporteeName");
                            String desiganame=jsonObject.getString("DesignationName");
                            String departname=jsonObject.getString("DepartmentName");
                            // The photo load starts before the text fields are filled; Picasso
                            // loads it in the background.
                            loadPhoto(Photo);
                            empDescription(firstname,midname,lastname,username,mobileno,emailid,password,joindate,pancard,address,reportee,desiganame);
                            empDescription1(gender,department,des,branch,city,state,branchname,cityname,statename,workarea,rptid,departname);

                        }


                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast t = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                Toast t = Toast.makeText(context, "Something went wroung,Please try again!", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON postThat didn't work!");

            }
        };
    }

    private void empDescription(String firstname, String midname, String lastname, String username, String mobileno, String emailid,
                                String password, String joindate, String pancard, String address, String reportee, String desiganame) {
        tv_fname.setText(firstname);
        tv_midname.setText(midname);
        tv_lname.setText(lastname);
        tv_usename.setText(username);
        tv_mobileno.setText(mobileno);
        tv_email.setText(emailid);
        tv_password.setText(password);
        tv_joindate.setText(joindate);

        tv_pancard.setText(pancard);
        tv_add1.setText(address);
        spi_degination.setText(desiganame);
        spi_reportee.setText(reportee);
        joineddate=joindate;
        user_name=username;
    }
    private void empDescription1(String gender, String department, String des, String branch, String city, String state,
                                 String branchname, String cityname, String statename, String workarea, String rptid, String departname) {
        genderid=gender;
        depid=department;
        designationid=des;
        branchid=branch;
        cityid=city;
        stateid=state;
        stateName=statename;
        cityName=cityname;
        this.branchname=branchname;
        reporteeId=rptid;
        autobranch.setText(branchname);
        auto_city.setText(cityname);
        auto_state.setText(statename);
        mautoworkarea.setText(workarea);
        depname=departname;


    }

    public void loadPhoto(String photo) {
        // The memory cache is bypassed when loading, so a photo just saved on the server is
        // fetched again. Any exception while building the request is printed and the image view
        // stays as it was.
        try {
            Picasso.with(img_employee.getContext())
                    .load(photo)
                    .memoryPolicy(MemoryPolicy.NO_CACHE )
                    .priority(Picasso.Priority.HIGH)
                    .resize(400, 400)
                    .into(img_employee);

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getReportee(String companyCode,String desiid) {

        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject params = new JSONObject();
        try {
            params.put("Action", "SELECTALL");
            params.put("CompanyCode",companyCode);
            params.put("DesignationID",desiid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "/Employee/SelectAllEmployee", params);
    }

    void initVolleyCallbackReportee() {
        // Walks the EmployeeList reply, then calls showReportee and dismisses the dialog.
        iResult=new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    if (response.optString("Message").equals("SUCESS")) {
                        JSONArray jsonArray = response.getJSONArray("EmployeeList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String empcode=jsonObject.getString("EmployeeCode");
                            String firstname=jsonObject.getString("FirstName");
                            String midname=jsonObject.getString("MiddleName");
                            String lastname=jsonObject.getString("LastName");

                        }

                        showReportee();
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast t = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                Toast t = Toast.makeText(context, "Something went wroung,Please try again!", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON postThat didn't work!");

            }
        };
    }

    private void validateUsername(String userName) {
        // Sends the username for a server-side existence check; the reply goes to the callback set
        // just before this call.
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject params = new JSONObject();
        try {
            params.put("Action", "CheckUsername");
            params.put("UserName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "/Employee/CheckUserName", params);
    }

    void initVolleyCallbackvalidateUsername() {
        iResult=new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                // Example: loaded username "user01". If the field still reads "user01", the server
                // reports it exists but the field is kept, because it is the employee's own name.
                // If the field reads "user02" and that also exists, the field is cleared.
                if (response.optString("Message").equals("UserName Exist")) {
                    Toast t = Toast.makeText(context, "UserName already Exist,Please try with another one.", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                    progressDialog.dismiss();
                    if (!TextUtils.isEmpty(tv_usename.getText().toString())) {

                        String cr_username = tv_usename.getText().toString();
                        if (!user_name.equals(cr_username)) {
                            tv_usename.setText("");
                        }
                    }
                }


                progressDialog.dismiss();
            }


            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                // A failed check always clears the username, so the form cannot be saved until a
                // username is entered and checked again.
                tv_usename.setText("");
                Toast t = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON postThat didn't work!");

            }
        };
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the list screen is then started
        // explicitly, the same as with the toolbar arrow.
        super.onBackPressed();
        Intent in = new Intent(UpdateEnployeeManager.this, AllEmployeeManager.class);
        startActivity(in);
        finish();
    }
    public   boolean isOnline() {
        // True only when there is an active network that reports both connected and available.
        // Every fetch the user starts is gated on this check.
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected()&& netInfo.isAvailable();
    }

    public boolean isValidEmailAddress(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        // matches() requires the whole string to fit the pattern, so text before or after the
        // address makes it fail; the pattern is compiled again on every call.
        return m.matches();
    }

    public void showReportee() {
    }
}
