/*
 * Lists tasks open for reassignment, together with a spinner of employees, for the logged-in
 * manager. onCreate reads company, employee and designation codes from the "servicegenie"
 * preferences and sends two requests. Each request goes through its own UpdateDeleteMasters, built
 * with the callback that iResult holds at that moment, so each init call must come right before
 * its request. One callback turns its ListAssignTask array into ViewReAssignTaskManagerData rows
 * for the adapter. The other turns its ListAssignTask array into employees, which feed both the
 * adapter and the spinner. Spinner choices are kept in empName and empId.
 */
package zenlazo.servicegenie;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.extras.RecyclerDecorator;
import zenlazo.servicegenie.model.MainActivityManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate registers this activity as spiEmp's item-selected listener. The click handler at the
 * end of the class has an empty body.
 */
public class ViewReAssignTaskManager extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{
    Toolbar toolbar;
    /**
     * companyCode, empCode and designationid are read from preferences in onCreate and are null
     * when the key is absent. empId and empName are set only by spinner selection.
     */
    String empCode,companyCode,complaintcode,id,designationid,empId,empName;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    private EditText et_fromdate,et_todate;
    boolean status=false;
    Context context = this;

    ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    ViewReAssignTaskManagerAdapter vatmadapter;
    UpdateDeleteMasters updateDeleteMasters;
    /**
     * Swapped between the complaints and employees callbacks. Each UpdateDeleteMasters receives
     * the value current at its construction.
     */
    IResult iResult = null;
    Spinner spiEmp;
    /**
     * Today's date as dd-MM-yyyy, set in onCreate.
     */
    String date;
    final String Tag = "ViewReAssignTaskManager";
    private List<ViewReAssignTaskManagerData> assignData = new ArrayList<>();
    /**
     * Appended to by the employees callback and shared by reference with both the row adapter and
     * the spinner's ArrayAdapter.
     */
    private List<GettersettersAddDept> employees=new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_reassigntask_manager_main);
        try
        {
            toolbar = (Toolbar)findViewById(R.id.toolbar_viewassigntaskmanager);
            recyclerView = (RecyclerView)findViewById(R.id.view_assingtask_manger_recycler);
            progressDialog = new ProgressDialog(this,R.style.MyTheme);
            progressDialog.setIndeterminate(false);
            // With cancel disabled, the user cannot dismiss the dialog; only the callbacks close
            // it.
            progressDialog.setCancelable(false);
            spiEmp= (Spinner)findViewById(R.id.allemployee);
            SharedPreferences sp = context.getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
            companyCode=sp.getString("companycode",null);
            empCode=sp.getString("empcode",null);
            id=sp.getString("ID",null);
            complaintcode=sp.getString("ComplaintCode",null);
            designationid=sp.getString("designationid",null);


            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentMain = new Intent(ViewReAssignTaskManager.this,MainActivityManager.class);
                    startActivity(intentMain);
                    finish();
                }
            });
            spiEmp.setOnItemSelectedListener(this);

            Calendar c2 = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            c2.add(Calendar.DATE, -1);
            String fromDate = df.format(c2.getTime());
            String toDate = df.format(new Date());

            // With the "dd-MM-yyyy" pattern, the fifth day of the third month is formatted as
            // "05-03-" followed by the four-digit year.
            Date c = Calendar.getInstance().getTime();
            SimpleDateFormat df4 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            date = df4.format(c);

            // The complaints callback must be in iResult when getComplaints constructs its
            // UpdateDeleteMasters.
            initVolleyCallbackComplaints();
            getComplaints(companyCode,empCode,designationid);

            // Replaces iResult. The complaints request was already built with the earlier
            // callback, so its response is not redirected here.
            initVolleyCallbackEmployees();
            getEmployees(companyCode,empCode,designationid);

            // The adapter is created after both requests are sent. Both callbacks call
            // vatmadapter.notifyDataSetChanged, so they depend on responses arriving after this
            // assignment.
            vatmadapter = new ViewReAssignTaskManagerAdapter(assignData,employees,context,progressDialog,companyCode);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new RecyclerDecorator(this, LinearLayoutManager.VERTICAL));
            recyclerView.setAdapter(vatmadapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to AssignTask/SelectEmployee. The response is parsed by the callback from
     * initVolleyCallbackEmployees, which fills employees and the spinner.
     */
    private void getEmployees(String companyCode, String empCode,String DesignationID)
    {
        // Both requests show the same dialog. Whichever callback finishes first dismisses it,
        // possibly while the other request is still running.
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, ViewReAssignTaskManager.this);

        JSONObject sendObj = new JSONObject();
        try {

            // org.json's put with a null value drops the key, so a missing preference omits that
            // field from the request.
            sendObj.put("EmployeeCode",empCode);
            sendObj.put("CompanyCode",companyCode);
            sendObj.put("DesignationID",DesignationID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "AssignTask/SelectEmployee",sendObj);
    }

    void initVolleyCallbackEmployees()
    {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);

                try
                {
                    // The match is exact and case-sensitive. Any other Message leaves employees
                    // unchanged and only refreshes the list and closes the dialog.
                    if (response.optString("Message").equals("Success"))
                    {
                        // getString throws for a missing Name or EmployeeCode, which lands in the
                        // catch. Employees added before that stay in the list, but the spinner is
                        // not rebuilt.
                        JSONArray array = response.getJSONArray("ListAssignTask");
                        for (int i = 0; i < array.length(); i++)
                        {
                            JSONObject obj = array.getJSONObject(i);

                            String Name= obj.getString("Name");
                            String EmployeeCode= obj.getString("EmployeeCode");

                            // The constructor receives the code first and the name second.
                            employees.add(new GettersettersAddDept(EmployeeCode,Name));
                            vatmadapter.notifyDataSetChanged();
                        }
                        // The spinner adapter is rebuilt once, after every row has been added. An
                        // empty array gives an empty spinner.
                        showReportee(employees);
                        progressDialog.dismiss();
                    }
                    else
                    {
                        // Refreshes the adapter without changing employees, so whatever is already
                        // listed stays on screen.
                        vatmadapter.notifyDataSetChanged();
                        progressDialog.dismiss();
                    }
                } catch (JSONException e)
                {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error)
            {
                // Network or server failures close the shared dialog and show a centered toast.
                // Nothing is retried.
                progressDialog.dismiss();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag,"Volley JSON postThat didn't work!");
            }
        };
    }

    /**
     * Posts to AssignTask/reassign. The response is parsed by the callback from
     * initVolleyCallbackComplaints into assignData rows.
     */
    private void getComplaints(String companyCode, String empCode,String DesignationID)
    {
        // Posts the company, employee and designation codes to AssignTask/reassign. Rows arrive
        // through the complaints callback captured at construction.
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, ViewReAssignTaskManager.this);

        JSONObject sendObj = new JSONObject();
        try {

            sendObj.put("CompanyCode",companyCode);
            sendObj.put("EmployeeCode",empCode);
            sendObj.put("DesignationID",DesignationID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "AssignTask/reassign",sendObj);
    }
    void initVolleyCallbackComplaints()
    {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);

                try
                {
                    // Exact, case-sensitive match on "Success". Any other Message leaves
                    // assignData unchanged and only closes the dialog.
                    if (response.optString("Message").equals("Success"))
                    {
                        // Reads the same ListAssignTask key as the employees response, but expects
                        // complaint fields in each element.
                        JSONArray array = response.getJSONArray("ListAssignTask");
                        for (int i = 0; i < array.length(); i++)
                        {
                            JSONObject obj = array.getJSONObject(i);

                            // All twelve keys are required. A missing one throws JSONException and
                            // stops parsing, and rows already added are kept.
                            String ID= obj.getString("ID");
                            String CustomerName= obj.getString("CustomerName");
                            String Email= obj.getString("Email");
                            String Address= obj.getString("Address");
                            String Pincode= obj.getString("Pincode");
                            String MobileNo= obj.getString("MobileNo");
                            String ProductName= obj.getString("ProductName");
                            String Status= obj.getString("Status");
                            String VisitingDate= obj.getString("VisitingDate");
                            String VisitingTime= obj.getString("VisitingTime");
                            String ComplaintCode= obj.getString("ComplaintCode");
                            String ReportTo= obj.getString("ReportTo");


                            // The argument order differs from the read order: ProductName is
                            // passed before Email and MobileNo.
                            assignData.add(new ViewReAssignTaskManagerData(ID,CustomerName,ProductName,Email,MobileNo,Address,Pincode,Status,VisitingDate,VisitingTime,ComplaintCode,ReportTo));
                            // The adapter is refreshed after each row rather than once after the
                            // loop.
                            vatmadapter.notifyDataSetChanged();
                        }
                        progressDialog.dismiss();
                    }
                    else
                    {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e)
                {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error)
            {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag,"Volley JSON postThat didn't work!");
            }
        };
    }


    /**
     * ArrayAdapter shows each item's toString() in R.layout.itemtarget, whose root must be a
     * TextView for this constructor. Calling this again replaces the spinner's adapter with one
     * over the given list.
     */
    public void showReportee(List<GettersettersAddDept> requests) {
        ArrayAdapter<GettersettersAddDept> requestArrayAdapter = new ArrayAdapter<GettersettersAddDept>(
                this, R.layout.itemtarget, requests);
        requestArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spiEmp.setAdapter(requestArrayAdapter);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(context,MainActivityManager.class));
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Gets the item from the spinner's current adapter at the chosen position. Each selection
        // overwrites both empName and empId.
        GettersettersAddDept requests=(GettersettersAddDept)parent.getItemAtPosition(position);
        empName=requests.getName();
        empId=requests.getId();
    }

    /**
     * Leaves the previous empName and empId in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Opens a date picker that starts at today and is capped at the current time, so future days
     * cannot be chosen. The pick is written to et_fromdate as yyyy-MM-dd.
     */
    private void setFromDate() {

        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this,R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar's, so picking the fifth day of January
                // gives "-01-05" after the year. The time of day is left at the current time but
                // is not formatted.
                newDate.set(year, monthOfYear, dayOfMonth);
                et_fromdate.setText(dateFormatter.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        fromDatePickerDialog.show();
    }

    /**
     * Works like setFromDate, but writes into et_todate and sets no upper limit. It stores its
     * dialog in the fromDatePickerDialog field, replacing the earlier one.
     */
    private void setToDate() {


        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        Calendar newCalendar = Calendar.getInstance();

        fromDatePickerDialog = new DatePickerDialog(this, R.style.datepicker,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                et_todate.setText(dateFormatter.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.show();
    }

    /**
     * Returns true without adding any items, so the options menu is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * No item is handled here; every selection falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

    }
}
