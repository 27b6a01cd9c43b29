/*
 * Shows the employees of the signed-in user's team in a list, and lets the user go back to the
 * manager home screen. onCreate reads the company and employee codes from the "servicegenie"
 * preferences, registers the response callback, posts a SELECTAll request to
 * Employee/ManagersTeam, and then attaches an AllEmployeeAdapter that wraps the same empdata list
 * the callback fills. The callback appends each returned employee that is not marked deleted and
 * tells the adapter to redraw. For that to work, the list must be shared by reference and the
 * adapter must be assigned before the response is handled.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.extras.RecyclerDecorator;
import zenlazo.servicegenie.model.MainActivityManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllEmployee extends AppCompatActivity
{
    /**
     * Callback handed to UpdateDeleteMasters; it stays null until initVolleyCallback runs, which
     * is why onCreate calls that before getAllEmp.
     */
    IResult iResult =null;
    /**
     * Shared with the adapter by reference, so rows appended here appear after
     * notifyDataSetChanged without building a new adapter.
     */
    private List<AllEmpData> empdata =new ArrayList<>();
    Context context=this;
    /**
     * Static so that notifyadapter can reach it; it points at the adapter of the most recently
     * created instance.
     */
    private static AllEmployeeAdapter mAdapter;
    private Toolbar toolbar;

    UpdateDeleteMasters updateDeleteMasters;

    LinearLayout linearLayout;
    TextView textView;
    private RecyclerView recyclerView;

    ProgressDialog progressDialog;
    String key;
    String companyCode;
    String designationid;
    String empcode;

    final String Tag = "AllEmployee";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allemployee_main);
        toolbar=findViewById(R.id.toolbarallemployee);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        recyclerView = findViewById(R.id.recycler_viewallemp);
        textView=findViewById(R.id.textView);
        linearLayout=findViewById(R.id.lin);
        // Each of the three values read here is null when its key is absent, and it is then passed
        // on as null to the request builder.
        SharedPreferences prefs = context.getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
        companyCode= prefs.getString("companycode", null);
        designationid= prefs.getString("designationid", null);
        empcode= prefs.getString("empcode",null);

        // The toolbar arrow and the back key both return to MainActivityManager with the same
        // flags and finish this screen, so the two exits behave alike.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AllEmployee.this, MainActivityManager.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                AllEmployee.this.finish();
            }
        });

        // Not cancelable, so the spinner stays until a callback dismisses it; each branch of both
        // callbacks calls dismiss.
        progressDialog=new ProgressDialog(AllEmployee.this,R.style.MyTheme);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // Order matters: the callback must exist before getAllEmp passes iResult into
        // UpdateDeleteMasters, or the request would carry a null callback.
        initVolleyCallback();
        getAllEmp(companyCode,empcode);

        // Built after the request is posted; the success callback calls
        // mAdapter.notifyDataSetChanged, so this assignment has to be in place before a response
        // is handled.
        mAdapter = new AllEmployeeAdapter(empdata,context,key,progressDialog);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerDecorator(AllEmployee.this, LinearLayoutManager.VERTICAL));

        recyclerView.setAdapter(mAdapter);


    }

    /**
     * Shows the spinner and posts the team query; the result arrives through iResult, not as a
     * return value.
     */
    private void getAllEmp(String companyCode, String empcode)
    {
        progressDialog.show();

        // A new requester is made on each call, bound to whatever iResult holds at this moment.
        updateDeleteMasters =new UpdateDeleteMasters(iResult,AllEmployee.this);

        JSONObject sendObj = new JSONObject();
        try {
            // If companyCode or empcode is null, JSONObject.put removes that key, so the server
            // receives the body without it.
            sendObj.put("Action","SELECTAll");
            sendObj.put("CompanyCode",companyCode);
            sendObj.put("EmployeeCode",empcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateDeleteMasters.postDataVolley("postrequest", "Employee/ManagersTeam", sendObj);
    }

    void initVolleyCallback(){
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    // optString yields an empty string when Message is missing, so a missing field
                    // takes the else branch instead of throwing.
                    if(response.optString("Message").equals("Success"))
                    {
                        // getJSONArray and every getString below throw JSONException if the key is
                        // absent, which sends control to the catch block; rows added before the
                        // failing entry stay in the list.
                        JSONArray jsonArray = response.getJSONArray("EmployeeList");
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject=jsonArray.getJSONObject(i);

                            String empid=jsonObject.getString("EmployeeID");
                            String empcode=jsonObject.getString("EmployeeCode");
                            String fname=jsonObject.getString("FirstName");
                            String mname=jsonObject.getString("MiddleName");
                            String lname=jsonObject.getString("LastName");
                            String designation=jsonObject.getString("DesignationName");
                            String designationId=jsonObject.getString("DesignationID");
                            String photo=jsonObject.getString("Photo");
                            String activestatus=jsonObject.getString("Notation");
                            String isdelete=jsonObject.getString("Isdelete");
                            String EmailID=jsonObject.getString("EmailID");

                            // Only entries whose Isdelete text is exactly "0" are kept; for three
                            // entries with "0", "1" and "0", the list grows by two and the adapter
                            // is notified twice.
                            if(isdelete.equals("0"))
                            {
                                empdata.add(new AllEmpData(EmailID,isdelete,empid,fname,mname,lname,designation,designationId,photo,empcode,activestatus));
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // An empty EmployeeList still counts as success: the loop does nothing,
                        // the spinner closes and no toast is shown.
                        progressDialog.dismiss();

                    }
                    else
                    {
                        progressDialog.dismiss();
                        Toast toast= Toast.makeText(context,"no records found!",Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                }
                catch (JSONException e)
                {
                    progressDialog.dismiss();
                    Toast toast= Toast.makeText(context,"Please Try Again!",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            @Override
            public void notifyError(String requestType, VolleyError error) {
                progressDialog.dismiss();
                Toast toast= Toast.makeText(context,"Something went wrong,Please try again!",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }



    @Override
    public void onBackPressed()
    {
        Intent intent=new Intent(AllEmployee.this,MainActivityManager.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        AllEmployee.this.finish();
    }

    /**
     * Refreshes the static adapter from other code; an AllEmployee must have run onCreate first,
     * because mAdapter is null until then.
     */
    public static void notifyadapter() {
        mAdapter.notifyDataSetChanged();
    }
}
