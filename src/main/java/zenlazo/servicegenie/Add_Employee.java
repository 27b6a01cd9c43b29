package zenlazo.servicegenie;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.Window;
import android.view.WindowManager;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.model.MainActivityManager;
import zenlazo.servicegenie.model.MasterBranchData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for adding one employee. Contact, job and personal fields are in collapsible sections whose
 * lookup lists load from the server when each section is opened. Register validates all fields and
 * posts them to Employee/InsertEmployee.
 */
public class Add_Employee extends AppCompatActivity implements View.OnClickListener{
    final String Tag= "MasterDepartment";
    Context context = this;
    private EditText tv_fname,tv_midname,tv_lname,
            tv_add1,tv_add2,tv_email,tv_mobileno,tv_joindate,tv_usename,tv_password,tv_pancard;
    private TextView empcat;
    private AutoCompleteTextView autobranch,auto_state,auto_city;
    String[] gender;
    private Spinner spi_reportee,spi_degination,spi_department,spi_gender;
    private Button btnregister, btnreset,btnpd, btnjd, btncd;

    private TableRow  cd1, cd2, cd3, cd4, cd5, cd6,
            jd1, jd2, jd3, jd4, jd5, jd6, jd7, jd8, jd9,
            pd1, pd2, pd3, pd4;
    private String userChoosenTask;
    Toolbar toolbar;
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    String cityName,stateName,depname,branchname,reporteeName;
    ProgressDialog progressDialog;
    UpdateDeleteMasters updateDeleteMasters;
    IResult iResult = null ;
    private CircleImageView img_employee;
    private SimpleDateFormat dateFormatter;

    private DatePickerDialog fromDatePickerDialog;
    String companyCode ;
    String designationid,degname,degid,branchid,cityid,stateid,depid,reporteeId = null,desigid,designame;
    String encodedImage, key;

    Spinner desg;
    private MultiAutoCompleteTextView mautoworkarea;
    private List<GettersettersgetState> stateList = new ArrayList<>();
    private List<GettersettersgetCity> cityList = new ArrayList<>();
    private List<MasterDepartmentData> departmentlist = new ArrayList<>();
    private List<MasterDesignationData> designationDatas = new ArrayList<>();
    private List<MasterBranchData> branchDatas = new ArrayList<>();
    private List<GettersettersgetReportee> reportees = new ArrayList<>();
    private List<String> workareadata = new ArrayList<>();
    Dialog dialog;
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_emp_main);
        // companyCode comes from the "servicegenie" preferences and is sent with every
        // company-scoped lookup and with the insert.
        SharedPreferences sharedPreferences = getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
        companyCode = sharedPreferences.getString("companycode",null);

        designationid = sharedPreferences.getString("designationid",null);
        Log.i("companyCode", String.valueOf(companyCode));


        encodedImage = "";
        empcat = (TextView) findViewById(R.id.empcat);

        toolbar = (Toolbar) findViewById(R.id.toolbargmregtd);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setSupportActionBar(toolbar);
        // Back navigation always starts MainActivityManager and finishes this screen, rather than
        // popping the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Add_Employee.this,MainActivityManager.class);
                startActivity(intent);
                finish();

            }
        });

        progressDialog = new ProgressDialog(this,R.style.MyTheme);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        tv_fname = (EditText) findViewById(R.id.fname);
        tv_midname = (EditText) findViewById(R.id.midname);
        tv_lname = (EditText) findViewById(R.id.lname);
        tv_add1 = (EditText) findViewById(R.id.address1);
        tv_add2 = (EditText) findViewById(R.id.address2);
        tv_email = (EditText) findViewById(R.id.email);
        tv_mobileno = (EditText) findViewById(R.id.mobile);
        tv_joindate=(EditText)findViewById(R.id.joindate);
        tv_usename=(EditText)findViewById(R.id.username);
        tv_password=(EditText)findViewById(R.id.password);
        tv_pancard=(EditText)findViewById(R.id.pancard);

        autobranch=(AutoCompleteTextView)findViewById(R.id.branch);
        spi_reportee=(Spinner)findViewById(R.id.reportee);
        spi_degination=(Spinner)findViewById(R.id.designation);
        spi_department=(Spinner)findViewById(R.id.depatment);
        auto_state=(AutoCompleteTextView)findViewById(R.id.state);
        auto_city=(AutoCompleteTextView)findViewById(R.id.city);
        spi_gender=(Spinner)findViewById(R.id.gender);
        mautoworkarea=(MultiAutoCompleteTextView)findViewById(R.id.workarea);


        btncd = (Button) findViewById(R.id.edit_cd);
        btnpd = (Button) findViewById(R.id.edit_pd);
        btnjd = (Button) findViewById(R.id.edit_jd);
        btnregister=(Button)findViewById(R.id.register);
        btnreset=(Button)findViewById(R.id.reset);

        cd1 = (TableRow) findViewById(R.id.cd1);
        cd2 = (TableRow) findViewById(R.id.cd2);
        cd3 = (TableRow) findViewById(R.id.cd3);
        cd4 = (TableRow) findViewById(R.id.cd4);
        cd5 = (TableRow) findViewById(R.id.cd5);
        cd6 = (TableRow) findViewById(R.id.cd6);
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

        // TYPE_NULL stops the keyboard from opening, so the joining date can be set only through
        // the picker opened by the click listener.
        tv_joindate.setInputType(InputType.TYPE_NULL);

        btncd.setOnClickListener(this);
        btnjd.setOnClickListener(this);
        btnpd.setOnClickListener(this);
        btnregister.setOnClickListener(this);
        btnreset.setOnClickListener(this);
        tv_joindate.setOnClickListener(this);
        setImage();
        // Choosing a state clears the city list, the city text and the picked cityid and cityName,
        // and fetches only that state's cities.
        auto_state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GettersettersgetState state = (GettersettersgetState) parent.getItemAtPosition(position);

                stateid = state.getStateid();
                stateName = state.getStatename();
                auto_city.setText("");
                cityid = null;
                cityName = null;
                if (isOnline()) {
                    cityList.clear();
                    initVolleyCallbackgetCity();
                    getCity(stateid);
                } else {

                    Toast toast = Toast.makeText(context, "Please connect to internet!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });

        auto_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GettersettersgetCity city = (GettersettersgetCity) parent.getItemAtPosition(position);

                cityid = city.getCityid();
                cityName = city.getCityname();

            }
        });

        autobranch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MasterBranchData branch = (MasterBranchData) parent.getItemAtPosition(position);

                branchid = branch.getBranch_id();
                branchname = branch.getBranch_name();
            }
        });

        // Spinners report an initial selection once an adapter is attached. This means depid and
        // depname take the first department as soon as the list loads, without any tap.
        spi_department.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                MasterDepartmentData department = (MasterDepartmentData) adapterView.getItemAtPosition(i);

                depname = department.getDep_Name();
                depid = department.getDept_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spi_degination.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        /**
         *
         * Reportee Spinnner
         *
         */
        spi_reportee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The same initial-selection behaviour fills reporteeName and reporteeId with the
            // first reportee once the list loads. The insert request sends the selected item's
            // text as ReportingTo, not reporteeId.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                GettersettersgetReportee reportee = (GettersettersgetReportee) adapterView.getItemAtPosition(i);
                reporteeName = reportee.getEmpname();
                reporteeId = reportee.getEmpid();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Checks the entered user name with the server once the field loses focus
        tv_usename.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // The check runs only when the field loses focus and holds non-blank text. A taken
            // name clears the field, and so does a network error, so an unchecked name is not
            // kept.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String usename = tv_usename.getText().toString().trim();
                    if(!TextUtils.isEmpty(usename)){
                        initVolleyCallbackvalidateUsername();
                        validateUsername(usename);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each edit button toggles its section's rows, using the first row's visibility as the
        // state for the whole group. Data for a section is fetched again every time it is
        // expanded, not when it is collapsed.
        switch (view.getId()) {
            case R.id.edit_cd:
                if (cd1.getVisibility() == View.VISIBLE) {
                    cd1.setVisibility(View.GONE);
                    cd2.setVisibility(View.GONE);
                    cd3.setVisibility(View.GONE);
                    cd4.setVisibility(View.GONE);
                    cd5.setVisibility(View.GONE);
                    cd6.setVisibility(View.GONE);
                } else {
                    cd1.setVisibility(View.VISIBLE);
                    cd2.setVisibility(View.VISIBLE);
                    cd3.setVisibility(View.VISIBLE);
                    cd4.setVisibility(View.VISIBLE);
                    cd5.setVisibility(View.VISIBLE);
                    cd6.setVisibility(View.VISIBLE);

                    if (isOnline()){
                        // Cleared before the request because the callback appends to the list.
                        stateList.clear();
                        initVolleyCallbackgetState();
                        getState();
                    } else {

                        Toast toast = Toast.makeText(this, "Please connect to internet!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }


                }
                break;
            case R.id.edit_jd:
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

                    // Cleared before the request because the reportee callback appends to the
                    // list.
                    reportees.clear();
                    initVolleyCallbackReportee();
                    // The reportee list is requested with designation "2" and without the isOnline
                    // check used for the other lookups in this section.
                    getReportee(companyCode, "2");

                    // The designation spinner is filled locally with one fixed entry, and its
                    // listener ignores selections. The value sent on register is the constant
                    // passed to regisEmp.
                    List<String> spinnerArray =  new ArrayList<String>();
                    spinnerArray.add("Service Executive");

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            this, android.R.layout.simple_list_item_1, spinnerArray);

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    spi_degination.setAdapter(adapter);
                    setSpinner(2);

                    // Each init call replaces iResult just before its own request builds an
                    // UpdateDeleteMasters, so the three requests each keep their own handler.
                    // Moving an init below its get, or batching the inits, would send replies to
                    // the wrong parser.
                    if (isOnline()){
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

                        Toast toast = Toast.makeText(this, "Please connect to internet!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                }

                break;
            case R.id.edit_pd:
                if (pd1.getVisibility() == View.VISIBLE) {
                    pd1.setVisibility(View.GONE);
                    pd2.setVisibility(View.GONE);
                    pd3.setVisibility(View.GONE);
                    pd4.setVisibility(View.GONE);

                } else {
                    pd1.setVisibility(View.VISIBLE);
                    pd2.setVisibility(View.VISIBLE);
                    pd3.setVisibility(View.VISIBLE);
                    pd4.setVisibility(View.VISIBLE);

                    // The gender spinner is filled only when this section is first expanded. Until
                    // then, register cannot read a gender.
                    gender = getResources().getStringArray(R.array.gender);
                    ArrayAdapter anotherAdapter = new ArrayAdapter<String>(this,
                            R.layout.itemtarget, gender);
                    anotherAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spi_gender.setAdapter(anotherAdapter);


                }

                break;
            case R.id.register:
                try {
                    if(isOnline()){
                        String F_name = tv_fname.getText().toString().trim();
                        String M_name = tv_midname.getText().toString().trim();
                        String L_name = tv_lname.getText().toString().trim();
                        String gender = spi_gender.getSelectedItem().toString().trim();
                        String emailid = tv_email.getText().toString().trim();
                        String mobileno = tv_mobileno.getText().toString().trim();
                        String address1 = tv_add1.getText().toString().trim();
                        String address2 = tv_add2.getText().toString().trim();
                        String joining_date = tv_joindate.getText().toString().trim();
                        String username = tv_usename.getText().toString().trim();
                        String password = tv_password.getText().toString().trim();
                        String reportee_name = spi_reportee.getSelectedItem().toString().trim();
                        String pancard = tv_pancard.getText().toString().trim();
                        String cumstate = auto_state.getText().toString().trim();
                        String cumcity = auto_city.getText().toString().trim();
                        String cumdepartment = spi_department.getSelectedItem().toString().trim();
                        String cumbranch = autobranch.getText().toString().trim();
                        String cumworkarea = mautoworkarea.getText().toString().trim();


                        if(isValidEmailAddress(emailid)){

                            // Each typed place or department must equal, exactly, the name stored
                            // when an item was picked from its list. Text typed without picking
                            // from the dropdown fails, even if it matches a real entry. The
                            // remaining checks require every field except the middle name, plus a
                            // password of at least 6 characters after trimming.
                            if (cumstate.equals(stateName) && cumcity.equals(cityName) && cumdepartment.equals(depname)
                                    && cumbranch.equals(branchname) && !(F_name.equals("")) && !(L_name.equals(""))
                                    && !(gender.equals("")) && !(mobileno.equals("")) && !(address1.equals(""))
                                    && !(address2.equals("")) && !(username.equals("")) && !(password.equals(""))
                                    && password.length() >= 6 && !(reportee_name.equals("")) && !(pancard.equals(""))
                                    && !(joining_date.equals("")) && !(cumworkarea.equals(""))) {


                                String Address = address1+" "+address2;
                                initVolleyCallbackregisemp();
                                // The designation sent is always 3, whatever the designation
                                // spinner shows. The photo is "" unless an image was picked or
                                // taken.
                                regisEmp(F_name,M_name,L_name,username,mobileno,emailid,password,depid,3,joining_date,
                                        gender,pancard,reportee_name,encodedImage,Address,branchid,cityid,stateid,companyCode,cumworkarea);
                            } else {
                                // Only the first failing condition gets an error marker, checked
                                // in this order. Fixing one field and pressing register again
                                // reveals the next one. The password length message is reached
                                // only when everything else is filled.
                                if (!cumstate.equals(stateName)) {
                                    auto_state.setError("Please select state!");
                                } else if (!cumcity.equals(cityName)) {
                                    auto_city.setError("Please select city!");
                                } else if (depid == null) {
                                    // The selected view is cast to TextView, so the spinner's item
                                    // layout must have a TextView as its root. Only
                                    // NullPointerException is caught below, so any other root type
                                    // throws from here.
                                    TextView errorTxt = (TextView) spi_department.getSelectedView();
                                    errorTxt.setError("Please select department!");
                                } else if (!cumbranch.equals(branchname)) {
                                    autobranch.setError("Please select branch!");
                                } else if (F_name.equals("")) {
                                    tv_fname.setError("Empty field not allowed!");
                                } else if (L_name.equals("")) {
                                    tv_lname.setError("Empty field not allowed!");
                                } else if (gender.equals("")) {
                                    TextView errorTxt = (TextView) spi_gender.getSelectedView();
                                    errorTxt.setError("Empty field not allowed!");
                                } else if (mobileno.equals("")) {
                                    tv_mobileno.setError("Empty field not allowed!");
                                } else if (address1.equals("")) {
                                    tv_add1.setError("Empty field not allowed!");
                                } else if (address2.equals("")) {
                                    tv_add2.setError("Empty field not allowed!");
                                } else if (username.equals("")) {
                                    tv_usename.setError("Empty field not allowed!");
                                } else if (password.equals("")) {
                                    tv_password.setError("Empty field not allowed!");
                                } else if (reportee_name.equals("")) {
                                    TextView errorTxt = (TextView) spi_reportee.getSelectedView();
                                    errorTxt.setError("Empty field not allowed!");
                                } else if (pancard.equals("")) {
                                    tv_pancard.setError("Empty field not allowed!");
                                } else if (joining_date.equals("")) {
                                    tv_joindate.setError("Empty field not allowed!");
                                } else if (cumworkarea.equals("")) {
                                    mautoworkarea.setError("Empty field not allowed!");
                                } else {
                                    if (password.length() < 6) {
                                        tv_password.setError("Password must be at least 6 characters.");
                                    }
                                }
                            }
                        } else {
                            Toast toast = Toast.makeText(Add_Employee.this, "Invalid emialId!", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }else {
                        Toast toast = Toast.makeText(this, "Please connect to internet!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (NullPointerException e) {
                    // A spinner with nothing to select (its section never opened, or an empty
                    // list) has no item to read.
                    e.printStackTrace();
                    Toast toast = Toast.makeText(this, "Empty field not allowed!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                break;

            // Starts a new instance of this screen with an empty form and no transition animation.
            // The current instance is not finished here.
            case R.id.reset:
                Bundle bnd = new Bundle();
                Intent in = new Intent(this, Add_Employee.class);
                bnd.putString("key", key);
                in.putExtras(bnd);
                in.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(in);
                break;

            case R.id.joindate:
                setDateTimeField();
                break;
        }
    }

    private void setImage() {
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
        // Only request code 123 is handled. userChoosenTask, set in selectImage before the
        // permission check, decides which picker to open once the grant arrives. A denial does
        // nothing.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (userChoosenTask.equals("Take Photo"))
                    cameraIntent();
                else if (userChoosenTask.equals("Choose from Library"))
                    galleryIntent();
            }
        }
    }
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library","Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(Add_Employee.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The permission check runs for every choice, including Cancel. When it returns
                // false, the chosen task is remembered and resumed from
                // onRequestPermissionsResult.
                boolean result = Utility.checkPermission(Add_Employee.this);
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
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled capture or pick, leave the current
        // photo and encodedImage untouched. REQUEST_CAMERA (0) and SELECT_FILE (1) tell the two
        // sources apart.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }

    /**
     * Without an output URI, the camera returns only a small thumbnail in the "data" extra, and
     * here it is enlarged to 400x400. A missing extra throws inside the try and leaves the
     * previous photo in place.
     */
    private void onCaptureImageResult(Intent data) {

        try {
            Bitmap bitmapimage = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            if (bitmapimage != null) {
                // Both image paths force exactly 400x400, ignoring aspect ratio, then store JPEG
                // at quality 90 as Base64. DEFAULT flags insert line breaks into the encoded text,
                // and that text is sent as is in the "Photo" field.
                bitmapimage = Bitmap.createScaledBitmap(bitmapimage, 400, 400, true);
                bitmapimage.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                img_employee.setImageBitmap(bitmapimage);
                encodedImage = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A cancelled pick never reaches here because onActivityResult checks RESULT_OK first. A null
     * Intent is skipped, and a read failure is only logged, so the earlier photo and encodedImage
     * stay unchanged.
     */
    private void onSelectFromGalleryResult(Intent data) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap bitmap = null;

        if (data != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                img_employee.setImageBitmap(bitmap);
                encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Scales the longer side to maxSize and keeps the aspect ratio. For example, 1600x1200 with
     * maxSize 400 gives a ratio of 1.333 and a result of 400x300, while 1200x1600 gives a ratio of
     * 0.75 and 300x400. A square image takes the else branch and becomes 400x400.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = maxSize;
            height = (int) (width / ratio);
        } else {
            height = maxSize;
            width = (int) (height * ratio);
        }
        bm = Bitmap.createScaledBitmap(bm, width, height, true);

        return bm;
    }

    private void getState() {

        progressDialog.show();
        // The callback is captured here from whatever iResult holds at this moment, so the
        // matching initVolleyCallback method must run just before this call. Otherwise the reply
        // goes to the previous request's handler.
        updateDeleteMasters = new UpdateDeleteMasters(iResult,this);
        JSONObject sendObj = null;

        try {
            sendObj = new JSONObject();
            sendObj.put("Action","SELECT");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "State/selectState", sendObj);

    }
    void initVolleyCallbackgetState() {
        iResult = new IResult(){
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String Value = response.optString("Message");

                    // The success text is compared case-sensitively and differs by endpoint.
                    // State, city and work area expect "SUCESS", while department, designation,
                    // branch, reportee and insert expect "Success". Any other value is treated as
                    // failure.
                    if (Value.equals("SUCESS")) {
                        JSONArray jsonArr = response.getJSONArray("StateList");

                        // Rows are appended, so stateList is cleared by the caller before each
                        // request. Without that, reopening the section would list every state
                        // twice. A missing "State" or "StateID" key throws, which only dismisses
                        // the dialog without a message.
                        for (int i = 0; i < jsonArr.length(); i++) {

                            JSONObject ob = jsonArr.getJSONObject(i);
                            String stateName = ob.getString("State");
                            String stateid = ob.getString("StateID");

                            stateList.add(new GettersettersgetState(stateName,stateid));
                        }

                        showState();

                        Log.i("sate", stateList.toString());
                        progressDialog.dismiss();
                    }else {
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }



                } catch (JSONException e) {
                    progressDialog.dismiss();

                }


            }
            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }

    private void getCity(String stateid) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult,this);
        JSONObject sendObj = null;

        try {
            sendObj = new JSONObject();
            sendObj.put("Action","SELECT");
            sendObj.put("StateID",stateid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "State/selectCity", sendObj);

    }

    void initVolleyCallbackgetCity() {
        iResult = new IResult(){
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String Value = response.optString("Message");
                    if (Value.equals("SUCESS")) {
                        // The city reply carries its array under the "StateList" key, the same as
                        // the state reply. Each element holds "City" and "CityID".
                        JSONArray jsonArr = response.getJSONArray("StateList");
                        for (int i = 0; i<jsonArr.length();i++){
                            JSONObject ob = jsonArr.getJSONObject(i);
                            String City = ob.getString("City");
                            String CityID = ob.getString("CityID");
                            cityList.add(new GettersettersgetCity(City,CityID));
                        }
                        showCity();
                        progressDialog.dismiss();

                    }else {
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
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }

    /**
     * Department
     */

    private void getDepartments(String companyCode) {

        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult,this);
        JSONObject sendObj = null;

        try {
            sendObj = new JSONObject();
            sendObj.put("Action","SELECTALL");
            sendObj.put("CompanyCode",companyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "ServiceDepartment/selectAllDepartment", sendObj);

    }
    void initVolleyCallbackDDepartment() {
        iResult = new IResult(){
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String Value = response.optString("Message");

                    if (Value.equals("Success")) {
                        JSONArray jsonArr = response.getJSONArray("DepartmentList");
                        for (int i = 0; i<jsonArr.length();i++) {
                            JSONObject ob = jsonArr.getJSONObject(i);
                            String departName = ob.getString("DepartmentName");
                            String departmentid = ob.getString("DepartmentID");

                            departmentlist.add(new MasterDepartmentData(departName,departmentid) );

                        }
                        setSpinner(1);

                        progressDialog.dismiss();
                    }else {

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
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }
    // for designation

    private void getDesignation(String companyCode) {

        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject sendObj = null;

        try {
            sendObj = new JSONObject();
            sendObj.put("Action","SELECTALL");
            sendObj.put("CompanyCode",companyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Designation/SelectAllDesignation", sendObj);

    }
    void initVolleyCallbackDesignation(){
        iResult = new IResult(){
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String Value = response.optString("Message");

                    if (Value.equals("Success")) {
                        JSONArray jsonArr = response.getJSONArray("DesignationList");
                        for (int i = 0; i<jsonArr.length();i++) {
                            JSONObject ob = jsonArr.getJSONObject(i);
                            String designationName = ob.getString("DesignationName");
                            String designationId = ob.getString("DesignationID");

                            designationDatas.add(new MasterDesignationData(designationName,designationId));

                        }
                        setSpinner(2);
                        progressDialog.dismiss();
                    }else {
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

                Toast toast = Toast.makeText(context, "Something went wroung,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }


    /**
     * GetBranch
     */

    private void getBranch(String companyCode) {

        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult,this);
        JSONObject sendObj = null;

        try {
            sendObj = new JSONObject();
            sendObj.put("Action","SELECTAll");
            sendObj.put("CompanyCode",companyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Branch/selectAllBranch", sendObj);

    }
    void initVolleyCallbackBranch() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {

                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String Value = response.optString("Message");

                    if (Value.equals("Success")) {
                        JSONArray jsonArr = response.getJSONArray("BranchList");

                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject ob = jsonArr.getJSONObject(i);
                            String bName = ob.getString("BranchName");
                            String bid = ob.getString("BranchID");

                            branchDatas.add(new MasterBranchData(bName,bid));

                        }
                        showbranch();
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
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }

    /**
     *
     * Post Employee details
     */
    private void regisEmp(String F_name,String M_name,String L_name,String username,String mobileno,String emailid,String password,
                          String depid,int desid,String joining_date,String gender,String pancard,String reportee_name,
                          String encodedImage,String address,String branchid,String cityid,String stateid,String companyCode,String cumworkarea) {

        progressDialog.show();
        // Every request uses the same progressDialog. Whichever reply arrives first dismisses it,
        // even when several requests from one section are still pending.
        updateDeleteMasters = new UpdateDeleteMasters(iResult,this);
        JSONObject sendObj = null;

        try {
            sendObj = new JSONObject();
            sendObj.put("Action","INSERT");
            sendObj.put("FirstName",F_name);
            sendObj.put("MiddleName",M_name);
            sendObj.put("LastName",L_name);
            sendObj.put("UserName",username);
            sendObj.put("MobileNo",mobileno);
            sendObj.put("EmailID",emailid);
            sendObj.put("Password",password);
            sendObj.put("DepartmentID",depid);
            sendObj.put("DesignationID",desid);
            sendObj.put("JoiningDate",joining_date);
            sendObj.put("Gender",gender);
            sendObj.put("PanCard",pancard);
            sendObj.put("ReportingTo",reportee_name);
            sendObj.put("Photo",encodedImage);
            // Address is address1 and address2 joined by one space. Zone is always 0.
            sendObj.put("Address",address);
            sendObj.put("Branch",branchid);
            sendObj.put("City",cityid);
            sendObj.put("State",stateid);
            sendObj.put("companyCode",companyCode);
            sendObj.put("WorkArea",cumworkarea);
            sendObj.put("Zone",0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Employee/InsertEmployee", sendObj);

    }
    void  initVolleyCallbackregisemp(){
        iResult = new IResult(){
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                // The insert reply is read without a try block. optString yields "" for a missing
                // Message, which counts as failure.
                String Value = response.optString("Message");

                if (Value.equals("Success")){
                    progressDialog.dismiss();
                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // On success, the popup's OK button is the only route back. It dismisses the
                    // popup and returns to MainActivityManager, finishing this screen.
                    dialog.setContentView(R.layout.error_popup1);
                    Button btndone = (Button) dialog.findViewById(R.id.ok);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(layoutParams);
                    btndone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            Intent intent = new Intent(Add_Employee.this,MainActivityManager.class);
                            startActivity(intent);
                            finish();
                        }
                    });

                    dialog.show();

                } else {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(Add_Employee.this, "Employee registration failed,Please try again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }

            }
            @Override
            public void notifyError(String requester, VolleyError error) {

                progressDialog.dismiss();

                Toast toast = Toast.makeText(Add_Employee.this, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + error);
            }
        };
    }


    /**
     * Only 1 is handled: it binds the department spinner to departmentlist through the itemtarget
     * layout. Any other value leaves every spinner unchanged.
     */
    public void setSpinner(int i) {

        if (i == 1) {
            ArrayAdapter<MasterDepartmentData> arrayAdapter1 = new ArrayAdapter<MasterDepartmentData>(context, R.layout.itemtarget, departmentlist);
            arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spi_department.setAdapter(arrayAdapter1);
        }
    }


    /**
     * A threshold of 1 opens suggestions after the first typed character. The adapter holds
     * stateList itself, so the list must be filled before this runs.
     */
    public void showState() {

        ArrayAdapter<GettersettersgetState> spinnerAdapter = new ArrayAdapter<GettersettersgetState>(context, R.layout.items, R.id.item,stateList);

        Log.i("showsate","show1");
        auto_state.setThreshold(1);
        auto_state.setAdapter(spinnerAdapter);
        auto_state.setTextColor(Color.BLACK);
        auto_state.setSingleLine(true);
        auto_state.setDropDownVerticalOffset(10);
        auto_state.setEnabled(true);

    }
    /**
     * Built on cityList after the city callback has filled it for the chosen state.
     */
    public void showCity() {
        ArrayAdapter<GettersettersgetCity> spinnerAdapter = new ArrayAdapter<GettersettersgetCity>(context, R.layout.items, R.id.item,cityList);
        Log.i("showsate","show1");
        auto_city.setThreshold(1);
        auto_city.setAdapter(spinnerAdapter);
        auto_city.setTextColor(Color.BLACK);
        auto_city.setSingleLine(true);
        auto_city.setDropDownVerticalOffset(10);
    }


    /**
     * Built on branchDatas. A branch counts as chosen only through the item click that sets
     * branchid and branchname.
     */
    public void showbranch() {
        ArrayAdapter<MasterBranchData> arrayAdapter = new ArrayAdapter<MasterBranchData>(context, R.layout.items, R.id.item,branchDatas);
        Log.i("showsate","show1");
        autobranch.setThreshold(1);
        autobranch.setAdapter(arrayAdapter);
        autobranch.setTextColor(Color.BLACK);
        autobranch.setSingleLine(true);
        autobranch.setDropDownVerticalOffset(10);

    }

    /**
     *      getWorkarea
     */
    private void getWorkarea(String companyCode) {

        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult,this);
        JSONObject sendObj = null;

        try {
            sendObj = new JSONObject();
            sendObj.put("Action","SELECTAll");
            sendObj.put("CompanyCode",companyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "WorkArea/SelectAllWorkArea", sendObj);

    }

    void initVolleyCallbackWorkarea() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {

                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String Value = response.optString("Message");

                    if (Value.equals("SUCESS")) {
                        JSONArray jsonArr = response.getJSONArray("WorkAreaList");

                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject ob = jsonArr.getJSONObject(i);
                            String wName = ob.getString("WorkAreaName");

                            workareadata.add(wName);

                        }
                        showWorkarea();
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
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }

    /**
     * CommaTokenizer lets several work areas be picked into one field, separated by commas. The
     * whole comma-separated text is sent as WorkArea.
     */
    public void showWorkarea() {
        ArrayAdapter<String> workarea = new ArrayAdapter<String>(context, R.layout.items, R.id.item,workareadata);
        Log.i("showsate","show1");
        mautoworkarea.setThreshold(1);
        mautoworkarea.setAdapter(workarea);
        mautoworkarea.setTextColor(Color.BLACK);
        mautoworkarea.setSingleLine(true);
        mautoworkarea.setDropDownVerticalOffset(10);
        mautoworkarea.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    }

    /**
     * DatePicker months are zero-based, and Calendar.set uses the same base. monthOfYear 0 is
     * therefore formatted as month 01. Locale.ENGLISH keeps the yyyy-MM-dd text in ASCII digits
     * whatever the device language.
     */
    private void setDateTimeField() {


        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, R.style.datepicker, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                tv_joindate.setText(dateFormatter.format(newDate.getTime()));

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The maximum date is now, so a joining date in the future cannot be picked.
        fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        fromDatePickerDialog.show();
    }

    /**
     * Reportee
     */

    private void getReportee(String companyCode, String designationid) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject sendObj = null;

        try {
            sendObj = new JSONObject();
            sendObj.put("Action", "SELECTALL");
            sendObj.put("CompanyCode", companyCode);
            sendObj.put("DesignationID", designationid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Employee/selectAllEmployee", sendObj);

    }

    void initVolleyCallbackReportee() {
        iResult = new IResult(){
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                try {
                    String Value = response.optString("Message");
                    if (Value.equals("Success")) {
                        JSONArray jsonArr = response.getJSONArray("EmployeeList");
                        for (int i = 0; i<jsonArr.length();i++){
                            JSONObject ob = jsonArr.getJSONObject(i);
                            String empCode = ob.getString("EmployeeCode");
                            String fname = ob.getString("FirstName");
                            String mname = ob.getString("MiddleName");
                            String lname = ob.getString("LastName");

                            // The display name joins first, middle and last name with single
                            // spaces. An empty middle name therefore leaves two spaces, for
                            // example "Asha  Rao".
                            reportees.add(new GettersettersgetReportee(empCode,fname+" "+mname+" "+lname));
                        }
                        showReportee();
                        progressDialog.dismiss();
                    }else {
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
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }
    /**
     * Validating Username
     */
    private void validateUsername(String Username) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject sendObj = null;

        try {
            sendObj = new JSONObject();
            sendObj.put("Action", "CheckUsername");
            sendObj.put("UserName", Username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Employee/CheckUserName", sendObj);

    }

    void initVolleyCallbackvalidateUsername() {
        iResult = new IResult(){
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);

                String Value = response.optString("Message");
                // The reply is matched against the exact text "UserName Exist". Any other message,
                // including an error text, is treated as the name being free.
                if (Value.equals("UserName Exist")) {
                    Toast toast = Toast.makeText(context, "UserName already Exist,Please try with another one.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    tv_usename.setText("");
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();


            }
            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                tv_usename.setText("");
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }

    /**
     * The reportee adapter uses the itemtarget layout, which the register error path casts to
     * TextView.
     */
    public void showReportee() {

        ArrayAdapter<GettersettersgetReportee> spinnerArrayAdapter2 = new ArrayAdapter<GettersettersgetReportee>(this, R.layout.itemtarget,reportees);
        spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spi_reportee.setAdapter(spinnerArrayAdapter2);

    }
    /**
     * Returns false when there is no active network at all, since getActiveNetworkInfo then
     * returns null. It also returns false when the network exists but is not connected and
     * available.
     */
    public boolean isOnline() {
        ConnectivityManager cm =(ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
    }

    /**
     * The system back button behaves like the toolbar arrow: it starts MainActivityManager and
     * finishes this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivityManager.class));
        finish();
    }

    public boolean isValidEmailAddress(String email){
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }
}
