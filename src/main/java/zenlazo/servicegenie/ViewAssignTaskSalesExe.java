/*
 * Shows the current month's client leads for the logged-in employee in a filterable list. onCreate
 * reads the company and employee codes from the "servicegenie" shared preferences, builds the
 * adapter around two lists, installs the response callback and then posts one request for the
 * current month and year. The callback fills both lists from the ClientList array and refreshes
 * the adapter after each row. A text field forwards every edit to the adapter's filter. The
 * toolbar arrow and the back key both open MainActivity and finish this screen.
 */
package zenlazo.servicegenie;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAssignTaskSalesExe extends AppCompatActivity {

    Toolbar toolbar;
    EditText et_Filter;
    /**
     * Set at field initialization to this activity, so the anonymous listeners and the response
     * callback can use it for toasts and intents.
     */
    Context context = this;
    ViewAssignTaskSaleExeAdapter vatmadapter;
    ProgressDialog progressDialog;
    String companyCode,empCode;
    private RecyclerView recyclerView;
    UpdateDeleteMasters updateDeleteMasters;
    /**
     * Null until initVolleyCallbackAssignTask runs. getAssignTask passes whatever value this holds
     * at that moment into a new UpdateDeleteMasters, so the callback has to be created first.
     */
    IResult iResult = null;
    /**
     * Both lists are given to the adapter in onCreate and are only appended to by the response
     * callback. Each parsed row adds one entry to each list in the same step, so entries at the
     * same index describe the same client.
     */
    private List<ViewAssignTaskManagerData> assignData = new ArrayList<>();
    private List<ViewAssignTaskManagerData2> assignData2 = new ArrayList<>();
    final String Tag = "ViewAssignTaskSalesExe";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_assigntask_sale_exe_main);

        // Any exception during setup is only printed. If it happens part-way, the screen can end
        // up with no request sent or no filter listener attached.
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar_viewassigntasksaleexe);
            recyclerView = (RecyclerView) findViewById(R.id.view_assingtask_salesexe_recycler);
            progressDialog = new ProgressDialog(this, R.style.MyTheme);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            SharedPreferences sp = context.getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
            companyCode=sp.getString("companycode",null);
            empCode=sp.getString("empcode",null);

            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentMain = new Intent(ViewAssignTaskSalesExe.this,MainActivity.class);
                    startActivity(intentMain);
                    finish();
                }
            });

            // Year and month come from the device clock. "MM" pads to two digits, so the third
            // month is sent as "03", and Locale.ENGLISH keeps the digits ASCII.
            Date c = Calendar.getInstance().getTime();
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            String year = df1.format(c);

            SimpleDateFormat df2 = new SimpleDateFormat("MM", Locale.ENGLISH);
            String month = df2.format(c);

            vatmadapter = new ViewAssignTaskSaleExeAdapter(assignData,assignData2,companyCode,empCode,context,progressDialog);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new RecyclerDecorator(this, LinearLayoutManager.VERTICAL));
            recyclerView.setAdapter(vatmadapter);
            // Must come before getAssignTask, which hands the current iResult to
            // UpdateDeleteMasters when it builds it.
            initVolleyCallbackAssignTask();
            getAssignTask(empCode, month, year);



            // Filter of listview
            et_Filter = (EditText) findViewById(R.id.mangerFilter);

            // Tapping the field makes it focusable in touch mode so that it can take focus and
            // text input.
            et_Filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_Filter.setFocusableInTouchMode(true);
                }
            });

            et_Filter.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Refilters with the whole current text on every change, so clearing the field
                    // passes an empty string to the filter.
                    vatmadapter.getFilter().filter(s.toString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows the non-cancelable progress dialog and posts the action name, employee code, month and
     * year to /Client/SelectRepClient. The dialog stays up until the callback dismisses it on
     * success, a non-matching Message, a parse failure or an error.
     */
    private void getAssignTask(String empCode, String month, String year)
    {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, ViewAssignTaskSalesExe.this);

        JSONObject sendObj = new JSONObject();
        try {

            sendObj.put("Action","SELECTTASKFORSALESE");
            // org.json's put with a null value removes the key, so a missing "empcode" preference
            // sends the request without EmployeeCode.
            sendObj.put("EmployeeCode",empCode);
            sendObj.put("Month",month);
            sendObj.put("Year",year);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "/Client/SelectRepClient",sendObj);
    }

    /**
     * Assigns iResult. It has to run before getAssignTask builds its UpdateDeleteMasters.
     */
    void initVolleyCallbackAssignTask()
    {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);

                try
                {
                    // Only a Message of exactly "SUCESS" loads rows. Any other value, or no
                    // Message at all, just closes the dialog and leaves the lists unchanged.
                    if (response.optString("Message").equals("SUCESS"))
                    {
                        JSONArray array = response.getJSONArray("ClientList");
                        // getString throws JSONException when any of the fourteen keys is missing,
                        // which jumps to the catch. Rows added for earlier elements stay in the
                        // lists.
                        for (int i = 0; i < array.length(); i++)
                        {
                            JSONObject obj = array.getJSONObject(i);

                            String ClientID= obj.getString("ClientID");
                            String Date= obj.getString("Date");
                            String Area= obj.getString("Area");
                            String Pincode= obj.getString("Pincode");
                            String CustomerName= obj.getString("CustomerName");
                            String Address= obj.getString("Address");
                            String ContactNo= obj.getString("ContactNo");
                            String LeadStatus= obj.getString("LeadStatus");
                            String Remark= obj.getString("Remark");
                            String EmployeeCode= obj.getString("EmployeeCode");
                            String NextFollowupDate= obj.getString("NextFollowupDate");
                            String NextFollowupTime= obj.getString("NextFollowupTime");
                            String ProductName= obj.getString("ProductName");
                            String ReportTo= obj.getString("ReportTo");

                            // The two rows get the same values in the same positions except the
                            // last argument: assignData gets an empty string there, while
                            // assignData2 gets ReportTo.
                            assignData.add(new ViewAssignTaskManagerData("","",CustomerName,ContactNo,ClientID,Address,LeadStatus,Date,EmployeeCode,Remark,Area,Pincode,"","","","",NextFollowupDate,NextFollowupTime,ProductName,"","",""));
                            assignData2.add(new ViewAssignTaskManagerData2("","",CustomerName,ContactNo,ClientID,Address,LeadStatus,Date,EmployeeCode,Remark,Area,Pincode,"","","","",NextFollowupDate,NextFollowupTime,ProductName,"","",ReportTo));
                            // The adapter is refreshed after every row rather than once after the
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
                    // Reached for a missing ClientList, a non-object element or any missing key.
                    // The user gets a retry toast, but rows parsed so far remain.
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error)
            {
                // Network or server failures close the dialog and show a centered toast. Nothing
                // is retried, and the lists keep their current contents.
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
     * Instead of the default back behaviour, opens MainActivity and finishes this screen, the same
     * as the toolbar arrow.
     */
    @Override
    public void onBackPressed()
    {
        startActivity(new Intent(context,MainActivity.class));
        finish();
    }
}
