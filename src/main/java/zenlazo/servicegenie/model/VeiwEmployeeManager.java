/*
 * Shows the full record of one employee in a collapsing-toolbar profile screen. onCreate takes the
 * employee id from the launching intent, binds every text view, installs a toolbar listener, then
 * builds the Volley callback and sends a SELECT request through UpdateDeleteMasters. The callback
 * copies each field of the reply into the views and loads the photo; failures close the progress
 * dialog and show a toast. initVolleyCallback must run before getEmpDescription because the
 * callback object is handed over when the request helper is created.
 */
package zenlazo.servicegenie.model;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import zenlazo.servicegenie.AllEmployee;
import zenlazo.servicegenie.R;
import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs an "empId" extra in the launching intent; it is the only input to the lookup.
 */
public class VeiwEmployeeManager extends AppCompatActivity {
    private Toolbar toolbar;
    Context context=this;
    ProgressDialog progressDialog;
    Button btn_call;
    /**
     * Stays null until initVolleyCallback assigns it; getEmpDescription passes whatever it holds
     * at that moment.
     */
    IResult iResult=null;
    final String Tag="AllEmployee";
    UpdateDeleteMasters updateDeleteMasters;
    private TextView tv_description,tvempiid,tvempcode,tvfname,tvmname,tvlname,tvusername,tvmobile,tvemail,tvpassword;
    private TextView tvjoindate,tvgender,tvpancardno,tvreportee,tvaddress,tvdeprt,tvdesignation,tvbranch,tvcity,tvstate,tvworkarea;
    private CircleImageView img_employee;
    String empid;
    String companyCode;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewemployee_main);
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null)
        {
            empid=bundle.getString("empId");
        }

        /**
         * Set Ui elements
         */
        toolbar=findViewById(R.id.toolbarempdescp);
        setSupportActionBar(toolbar);
        /**
         * Set Back button on toolbar
         */
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(VeiwEmployeeManager.this,AllEmployee.class);
                startActivity(i);
                finish();
            }
        });
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        tvfname=(TextView)findViewById(R.id.fname);
        tvaddress=(TextView)findViewById(R.id.address1);
        tv_description=(TextView)findViewById(R.id.textView);
        tvemail=(TextView)findViewById(R.id.email);
        tvmobile=(TextView)findViewById(R.id.mobile);
        tvjoindate=(TextView)findViewById(R.id.joindate);
        tvusername=(TextView)findViewById(R.id.username);
        tvpassword=(TextView)findViewById(R.id.password);
        tvpancardno=(TextView)findViewById(R.id.pancard);
        tvbranch=(TextView)findViewById(R.id.branch);
        tvreportee=(TextView)findViewById(R.id.reportee);
        tvdesignation=(TextView)findViewById(R.id.designation);
        tvdeprt=(TextView)findViewById(R.id.depatment);
        tvstate=(TextView)findViewById(R.id.state);
        tvcity=(TextView)findViewById(R.id.city);
        tvgender=(TextView)findViewById(R.id.gender);
        tvworkarea=(TextView)findViewById(R.id.workarea);
        tvempiid=(TextView)findViewById(R.id.empid);
        tvempcode=(TextView)findViewById(R.id.empcode);
        img_employee=(CircleImageView)findViewById(R.id.img_employee);

        // Starts hidden and is shown only while the app bar is fully collapsed, see the listener
        // below.
        tv_description.setVisibility(View.INVISIBLE);
        /**
         * Add expand and collapse listener for toolbar
         */
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            // -1 marks the range as not yet read; it is read once, on the first offset change, and
            // reused.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to minus the range, so with a range of 300 the
                // sum is 0 only at offset -300, the fully collapsed state.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    tv_description.setVisibility(View.VISIBLE);
                } else if (isShow) {
                    isShow = false;
                    tv_description.setVisibility(View.INVISIBLE);
                }

            }
        });
        // Must come first: the next call builds UpdateDeleteMasters with iResult, which would
        // still be null otherwise.
        initVolleyCallback();
        getEmpDescription(empid);
    }
    private void getEmpDescription(String empId)
    {
        // Dismissed only by the callback, so if it never fires the non-cancelable dialog stays up
        // until onDestroy.
        progressDialog.show();
        // A new helper is created per lookup, taking the callback and this activity.
        updateDeleteMasters=new UpdateDeleteMasters(iResult,this);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("Action","SELECT");
            jsonObject.put("EmployeeID",empId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "postrequest" is the request type echoed back to notifySuccess and notifyError, where it
        // is only logged.
        updateDeleteMasters.postDataVolley("postrequest","/Employee/SelectEmployee",jsonObject);
    }
    void initVolleyCallback(){
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post");
                try {
                    // Any other Message, or none, just closes the dialog and leaves the views
                    // empty without telling the user.
                    if (response.optString("Message").equals("SUCESS"))
                    {
                        JSONArray myrequests = response.getJSONArray("EmployeeList");
                        // Each entry overwrites the views, so when several records come back the
                        // last one is what remains on screen.
                        for (int i = 0; i < myrequests.length(); i++) {
                            JSONObject myrequest = myrequests.getJSONObject(i);
                            // getString throws JSONException when a key is absent, and the catch
                            // below then shows "Please Try Again!" with the views partly filled.
                            String empid=myrequest.getString("EmployeeID");
                            String empcode=myrequest.getString("EmployeeCode");
                            String fname=myrequest.getString("FirstName");
                            String mname=myrequest.getString("MiddleName");
                            String lname=myrequest.getString("LastName");
                            String username=myrequest.getString("UserName");
                            String mobileno=myrequest.getString("MobileNo");
                            String emailid=myrequest.getString("EmailID");
                            String password=myrequest.getString("Password");
                            String joiningdate=myrequest.getString("JoiningDate");
                            String gender=myrequest.getString("Gender");
                            String pancardno=myrequest.getString("PanCard");
                            String reporte=myrequest.getString("ReporteeName");
                            String photo=myrequest.getString("Photo");
                            String address=myrequest.getString("Address");
                            String depmtname=myrequest.getString("DepartmentName");
                            String designationName=myrequest.getString("DesignationName");
                            String branchname=myrequest.getString("BranchName");
                            String cityname=myrequest.getString("CityName");
                            String statename=myrequest.getString("StateName");
                            String workarea=myrequest.getString("WorkArea");

                            // Called before the text fields are filled; the image arrives
                            // asynchronously later.
                            loadPhoto(photo);

                            empDescription(empid,empcode,fname,mname,lname,username,mobileno,emailid,password,joiningdate,gender,pancardno,reporte,address,depmtname,designationName,branchname,cityname,statename,workarea);
                        }
                        progressDialog.dismiss();
                    }else
                    {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    // Closes the dialog first so the toast is not hidden behind it.
                    progressDialog.dismiss();
                    Toast toast=Toast.makeText(context, "Please Try Again!",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                progressDialog.dismiss();
                Toast toast=Toast.makeText(context, "Something went wrong,Please try again!",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }};
    }
    private void empDescription(String empid, String empcode, String fname, String mname, String lname, String username,
                                String mobileno, String emailid, String pass, String joindate, String gen, String pancard,
                                String reporte,String address, String depmtname, String desgnname, String branchname,
                                String cityname, String state,String workarea) {
        tvempiid.setText(empid);
        tvempcode.setText(empcode);
        // Joined with single spaces, so an empty middle name gives two spaces between first and
        // last name.
        String name =fname+" "+mname+" "+lname;
        tvfname.setText(name);
        tvusername.setText(username);
        tvmobile.setText(mobileno);
        tvemail.setText(emailid);
        tvpassword.setText(pass);
        tvjoindate.setText(joindate);
        tvgender.setText(gen);
        tvpancardno.setText(pancard);
        tvreportee.setText(reporte);
        tvaddress.setText(address);
        tvdeprt.setText(depmtname);
        tvdesignation.setText(desgnname);
        tvbranch.setText(branchname);
        tvcity.setText(cityname);
        tvstate.setText(state);
        tvworkarea.setText(workarea);
    }
    // Loads the employee photo from its URL into the profile image
    public void loadPhoto(String photo){

        // Removes every space from the URL before loading, e.g. "a b.jpg" becomes "ab.jpg".
        final String s=photo.replaceAll(" ","");
        try{
            // NO_CACHE skips the memory-cache lookup so a changed photo is fetched again; the
            // image is scaled to 400×400 pixels before display.
            Picasso.with(img_employee.getContext()).load(s).memoryPolicy(MemoryPolicy.NO_CACHE).priority(Picasso.Priority.HIGH)
                    .resize(400,400)
                    .into(img_employee);

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        // Dismissing before super keeps a still-open dialog from staying attached to the destroyed
        // window.
        progressDialog.dismiss();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the lines after it still start
        // AllEmployee as the next screen.
        super.onBackPressed();
        Intent i=new Intent(VeiwEmployeeManager.this,AllEmployee.class);
        startActivity(i);
        finish();
    }
}
