/*
 * Lists employees for a manager: on creation it reads company and employee codes from shared
 * preferences, posts them to the server and turns each entry of the returned EmployeeList into an
 * AllEmpDataManager record. The records go into a list the adapter holds by reference, so
 * appending and notifying the adapter is how rows appear. One ProgressDialog is shared with the
 * adapter, which also shows it while deleting. Both the toolbar arrow and the back key start
 * MainActivityManager and finish this screen instead of returning to an earlier one.
 */
package zenlazo.servicegenie;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.extras.RecyclerDecorator;
import zenlazo.servicegenie.model.AllEmpDataManager;
import zenlazo.servicegenie.model.MainActivityManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllEmployeeManager extends AppCompatActivity {

    /**
     * Filled only by the success callback and passed to the adapter by reference; the list object
     * itself is never replaced.
     */
    private List<AllEmpDataManager> empdata = new ArrayList<>();
    private RecyclerView recyclerView;
    private AllEmployeeAdapterManager mAdapter;
    private Toolbar toolbar;
    String designationid,companyCode,empCode,key;
    ProgressDialog progressDialog;
    /**
     * The activity itself, so the adapter can cast it to Activity and finish it after a delete.
     */
    Context context =AllEmployeeManager.this;
    /**
     * Set by initVolleyCallback, which must run before getAllEmp reads it.
     */
    IResult iResult = null;
    UpdateDeleteMasters updateDeleteMasters;
    final String Tag="AllEmployee";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allemployee_main_manager);

        toolbar = (Toolbar) findViewById(R.id.toolbarallemployeemanager);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_viewallemp_manager);
        // Both codes are null if they were never saved.
        SharedPreferences sharedPreferences = context.getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
        companyCode = sharedPreferences.getString("companycode", null);
        empCode = sharedPreferences.getString("empcode", null);
        Log.i("companyCode",String.valueOf(companyCode));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AllEmployeeManager.this,MainActivityManager.class);
                startActivity(intent);
                finish();
            }
        });
        // Not cancelable, so only the request callbacks close it; the adapter reuses it for
        // deletes.
        progressDialog=new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        initVolleyCallback();
        // Runs after initVolleyCallback because getAllEmp passes iResult to UpdateDeleteMasters
        // when it builds it.
        getAllEmp(designationid,companyCode,empCode);
        // The adapter is created after the request is sent, and the success callback calls
        // mAdapter, so it relies on the response being handled once onCreate has finished.
        mAdapter = new AllEmployeeAdapterManager(empdata,context,progressDialog);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new RecyclerDecorator(this, LinearLayoutManager.VERTICAL));

        recyclerView.setAdapter(mAdapter);
    }



    /**
     * Posts the designation, company and employee codes; the result comes back through iResult
     * rather than as a return value.
     */
    private void getAllEmp(String desig, String cmpCode, String empode) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult,this);
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("DesignationID", desig);
            sendObj.put("CompanyCode", cmpCode);
            sendObj.put("EmployeeCode", empode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Employee/selectAllEmployee", sendObj);
    }


    void initVolleyCallback() {
        iResult =new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {

                    // optString gives an empty string when Message is absent, so such a reply is
                    // treated as no records.
                    if (response.optString("Message").equals("SUCESS")) {
                        // getJSONArray and each getString throw JSONException when a key is
                        // missing; records appended before the failing entry stay in the list and
                        // the retry toast is shown.
                        JSONArray employeeList = response.getJSONArray("EmployeeList");
                        for (int i = 0; i < employeeList.length(); i++) {
                            JSONObject data = employeeList.getJSONObject(i);
                            String empid = data.getString("EmployeeID");
                            String fName = data.getString("FirstName");
                            String mName = data.getString("MiddleName");
                            String lName = data.getString("LastName");
                            String desig = data.getString("DesignationName");
                            String desigid = data.getString("DesignationID");
                            String photo = data.getString("Photo");
                            String empcode = data.getString("EmployeeCode");
                            String activestatus = data.getString("Notation");
                            AllEmpDataManager us = new AllEmpDataManager(empid, fName, mName, lName, desig, desigid, photo,empcode,activestatus);
                            empdata.add(us);
                            // Tells the adapter to rebind after each appended record, so 5 entries
                            // trigger 5 refreshes.
                            mAdapter.notifyDataSetChanged();
                        }
                        // Closed only after every entry has been added.
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(context, "no records found!", Toast.LENGTH_LONG);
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
                // A failed request closes the dialog and shows a generic toast; the list stays as
                // it was.
                progressDialog.dismiss();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + "That didn't work!");
            }
        };
    }



    @Override
    public void onBackPressed() {
        // Back starts MainActivityManager and finishes this screen, the same as the toolbar arrow.
        Intent intent=new Intent(AllEmployeeManager.this,MainActivityManager.class);
        startActivity(intent);
        finish();

    }

}
