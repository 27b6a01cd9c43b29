/*
 * Shows today's unassigned complaints in a list and fills an employee spinner from two POST
 * requests sent through UpdateDeleteMasters when the activity starts. Each request takes its reply
 * handler from the shared iResult field, so an init method must set iResult just before the
 * matching request. Replies append into assignData and employees, the same list objects the
 * adapter holds, and then notify it. Picking a spinner entry stores that employee's name and id.
 * The toolbar arrow and the back button both open MainActivityManager and close this screen.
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

public class ViewAssignTaskManager extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Rows for the recycler. The adapter is built over this same list, so the complaints callback
     * only appends and notifies.
     */
    private List<ViewAssignTaskManagerData> assignData = new ArrayList<>();
    private RecyclerView recyclerView;
    Toolbar toolbar;
    Spinner spiEmp;
    /**
     * Filled by the employees callback. The same list goes to the row adapter and, through
     * showReportee, to the spinner.
     */
    private List<GettersettersAddDept> employees = new ArrayList<>();
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    private EditText et_fromdate,et_todate;
    /**
     * empName and empId hold the spinner's current pick, set in onItemSelected.
     */
    String empName,id,empId;
    String companyCode,complaintcode;
    String empCode,date,designationid;
    UpdateDeleteMasters updateDeleteMasters;
    /**
     * Assigned when the activity object is built. It is used for the shared preferences lookup and
     * the toast messages.
     */
    Context context = this;
    /**
     * Null until an init method runs. Each later init replaces it, so only the most recent handler
     * is in place when a request is built.
     */
    IResult iResult = null;
    /**
     * Both requests share this dialog. Each success, failure or parse-error path dismisses it.
     */
    ProgressDialog progressDialog;
    ViewAssignTaskManagerAdapter vatmadapter;
    final String Tag = "ViewAssignTaskManager";
    boolean status = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_assigntask_manager_main);
        // Any exception during setup is only printed. Setup steps after the failing one do not
        // run.
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar_viewassigntaskmanager);
            recyclerView = (RecyclerView) findViewById(R.id.view_assingtask_manger_recycler);
            progressDialog = new ProgressDialog(this,R.style.MyTheme);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            spiEmp = (Spinner) findViewById(R.id.allemployee);
            // A key missing from preferences yields null. JSONObject.put with a null value removes
            // the key, so that field is left out of the request bodies.
            SharedPreferences sharedPreferences = context.getSharedPreferences("servicegenie",Context.MODE_PRIVATE);
            companyCode = sharedPreferences.getString("companycode",null);
            empCode = sharedPreferences.getString("empcode",null);
            designationid = sharedPreferences.getString("designationid",null);
            id = sharedPreferences.getString("ID",null);
            complaintcode = sharedPreferences.getString("ComplaintCode",null);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ViewAssignTaskManager.this,MainActivityManager.class);
                    startActivity(intent);
                    finish();
                }
            });
            spiEmp.setOnItemSelectedListener(this);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);
            final String fromdate = dateFormat.format(calendar.getTime());
            final String todate = dateFormat.format(new Date());
            // The complaints request sends today's date in day-month-year order, for example
            // 07-03-2024 style, unlike the year-first formats used in the date pickers.
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            date = dateFormat1.format(new Date());
            // each request uses the callback that was set up just before it
            initVolleyCallbackComplaints();
            getComplaints(companyCode,empCode,designationid,this.date);
            initVolleyCallbackEmployees();
            getEmployees(companyCode,empCode,designationid);
            // The adapter is assigned only after both requests are sent. The callbacks call
            // vatmadapter, so they depend on it being set before any reply is handled.
            vatmadapter = new ViewAssignTaskManagerAdapter(assignData,employees,context,progressDialog,companyCode,complaintcode);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.addItemDecoration(new RecyclerDecorator(this, LinearLayoutManager.VERTICAL));
            recyclerView.setAdapter(vatmadapter);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Shows the progress dialog and posts the caller's codes to AssignTask/SelectEmployee. The
     * reply goes to whichever handler iResult holds.
     */
    private void getEmployees(String companyCode, String empCode, String designationid) {
        progressDialog.show();
        // UpdateDeleteMasters is given whatever iResult holds right now, so the matching callback
        // must be installed before this call. Here that is the one filling employees, the list for
        // the spinner.
        updateDeleteMasters = new UpdateDeleteMasters(iResult,this);
        // A JSONException here is only printed, and the request is still sent with whatever keys
        // were added.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("EmployeeCode",empCode);
            jsonObject.put("CompanyCode",companyCode);
            jsonObject.put("DesignationID",designationid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "AssignTask/SelectEmployee",jsonObject);
    }
    /**
     * Installs the handler for the employee list. On a "Success" message, each ListAssignTask
     * entry becomes a GettersettersAddDept(EmployeeCode, Name), and the spinner is then bound. Any
     * other message only refreshes the rows and hides the dialog.
     */
    void initVolleyCallbackEmployees(){
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    // optString returns an empty string when Message is absent, so that case takes
                    // the else branch instead of failing.
                    String message = response.optString("Message");
                    if (message.equals("Success")) {
                        JSONArray optarray = response.getJSONArray("ListAssignTask");
                        for (int i = 0; i < optarray.length(); i++) {
                            JSONObject obj = optarray.getJSONObject(i);
                            // getString throws if Name or EmployeeCode is missing. Entries already
                            // appended stay in the list, and the spinner is not bound.
                            final String Name = obj.getString("Name");
                            final String empid = obj.getString("EmployeeCode");
                            employees.add(new GettersettersAddDept(empid, Name));
                            // Runs once per appended employee, so the row adapter redraws after
                            // each item.
                            vatmadapter.notifyDataSetChanged();
                        }
                        showReportee(employees);
                        progressDialog.dismiss();
                    } else {
                        vatmadapter.notifyDataSetChanged();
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
     * Posts the codes plus the dd-MM-yyyy date to AssignTask/ComplaintNotAssigned, and shows the
     * dialog while waiting.
     */
    private void getComplaints(String companyCode, String empCode, String designationid,String date){
        progressDialog.show();
        // Same rule as the other request: iResult is captured here, so initVolleyCallbackComplaints
        // must run first or this reply goes to the wrong handler. This reply fills assignData, the
        // recycler rows.
        updateDeleteMasters = new UpdateDeleteMasters(iResult,this);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("CompanyCode",companyCode);
            jsonObject.put("EmployeeCode",empCode);
            jsonObject.put("DesignationID",designationid);
            jsonObject.put("Date",date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "AssignTask/ComplaintNotAssigned",jsonObject);
    }
    /**
     * Installs the handler for the complaint rows. On "Success", every ListAssignTask entry must
     * carry all eleven read keys, or getString throws and the toast path runs after the earlier
     * rows were added.
     */
    void initVolleyCallbackComplaints(){
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    String message = response.optString("Message");
                    if (message.equals("Success")) {
                        JSONArray optarray = response.getJSONArray("ListAssignTask");
                        for (int i = 0; i < optarray.length(); i++) {
                            JSONObject object = optarray.getJSONObject(i);
                            final String Id = object.getString("ID");
                            final String Name = object.getString("Name");
                            final String Email = object.getString("Email");
                            final String Address = object.getString("Address");
                            final String Pincode = object.getString("Pincode");
                            final String Mobile = object.getString("Mobile");
                            final String Productname = object.getString("ProductName");
                            final String Status = object.getString("Status");
                            final String VisitingDate = object.getString("VisitingDate");
                            final String VisitingTime = object.getString("VisitingTime");
                            String ComplaintCode = object.getString("ComplaintCode");
                            // The constructor order differs from the read order. Product name
                            // comes before email and mobile, and an empty string fills the last
                            // slot.
                            assignData.add(new ViewAssignTaskManagerData(Id, Name, Productname, Email, Mobile, Address, Pincode, Status,VisitingDate,VisitingTime,ComplaintCode,""));
                            vatmadapter.notifyDataSetChanged();
                        }
                        // The dialog is dismissed only after the loop, so with an empty array it
                        // simply closes.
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
     * Builds a fresh ArrayAdapter over the given list each time. ArrayAdapter shows each item's
     * toString() text.
     */
    public void showReportee(List<GettersettersAddDept> employees){
        ArrayAdapter<GettersettersAddDept> arrayAdapter = new ArrayAdapter<GettersettersAddDept>(this, R.layout.itemtarget, employees);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spiEmp.setAdapter(arrayAdapter);
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context,MainActivityManager.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The spinner's adapter holds GettersettersAddDept items from employees, so the cast
        // matches what showReportee bound.
        GettersettersAddDept assingdata = (GettersettersAddDept) adapterView.getItemAtPosition(i);
        empName =  assingdata.getName();
        empId = assingdata.getId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Opens a picker starting on today and capped at the current time, so future days cannot be
     * chosen. DatePicker months are zero-based like Calendar, so index 2 with day 5 formats as
     * -03-05.
     */
    private void setFromDate(){
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this,R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Only the date fields change; the current time of day stays but is dropped by the
                // year-month-day formatter.
                newDate.set(year, monthOfYear, dayOfMonth);
                et_fromdate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        fromDatePickerDialog.show();
    }
    /**
     * Works like setFromDate but has no maximum date and writes into et_todate. It also reuses the
     * fromDatePickerDialog field.
     */
    private void setToDate(){
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this,R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                et_todate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        fromDatePickerDialog.show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
