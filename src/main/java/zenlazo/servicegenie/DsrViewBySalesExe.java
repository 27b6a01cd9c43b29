/*
 * Reads the employee code and designation from the intent extras and the company code from prefs,
 * and posts them with today's date to Complaint/DataTotalComplaintPerDay. The reply's
 * ComplaintList fills two parallel row lists. MainActivityAdapter holds both lists by reference,
 * so the callback appends to them and calls notifyDataSetChanged; it never builds a new adapter. A
 * progress dialog that cannot be cancelled covers the request until one of the two callbacks
 * dismisses it.
 */
package zenlazo.servicegenie;

import android.app.ProgressDialog;
import android.content.Context;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zenlazo.servicegenie.adapters.MainActivityAdapter;
import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.extras.RecyclerDecorator;

/**
 * Read-only list of one employee's complaints of today (extra "empcode"), the same request and
 * rows as the Today's Complaints tile of MainActivity. The extra "code" is the employee's
 * designation; the team rows are executives, so "3" when it is absent.
 */
public class DsrViewBySalesExe extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    IResult iResult;
    UpdateDeleteMasters updateDeleteMasters;
    MainActivityAdapter mpa;
    String empcode, code, companycode, date;
    /**
     * leadlist and leadlist2 grow in step, with one TodayComplaintsData and one TodaysCollections
     * per reply entry, so the same index names the same complaint in both.
     */
    private List<TodayComplaintsData> leadlist = new ArrayList<>();
    private List<TodaysCollections> leadlist2 = new ArrayList<>();
    final String Tag = "DsrViewBySalesExe";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dsr_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            empcode = extras.getString("empcode");
            code = extras.getString("code");
        }
        // Only a missing designation falls back to executive; an empty string is sent as it is.
        if (code == null) {
            code = "3";
        }
        SharedPreferences prefs = getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
        // null when no login has stored it.
        companycode = prefs.getString("companycode", null);
        // dd-MM-yyyy, as the dashboard tiles send it.
        date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());

        progressDialog = new ProgressDialog(DsrViewBySalesExe.this, R.style.MyTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        mpa = new MainActivityAdapter(leadlist, leadlist2, DsrViewBySalesExe.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addItemDecoration(new RecyclerDecorator(DsrViewBySalesExe.this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mpa);

        // The callback must exist before getComplaints builds its requester.
        initVolleyCallbackcomplaints();
        getComplaints(empcode, companycode, code, date);
    }

    private void getComplaints(String empcode, String companycode, String designationId, String date) {
        progressDialog.show();
        // Each call builds a new UpdateDeleteMasters around the current iResult, so the reply goes
        // to the callback that is set at that moment.
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        // JSONObject.put removes a name whose value is null, so a null empcode or companycode
        // leaves that key out of the request.
        JSONObject send_post = new JSONObject();
        try {
            send_post.put("CompanyCode", companycode);
            send_post.put("Date", date);
            send_post.put("Designation", designationId);
            send_post.put("EmployeeCode", empcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Complaint/DataTotalComplaintPerDay", send_post);
        Log.i("params", send_post.toString());
    }

    // Parses the reply as MainActivity.initVolleyCallbackcomplaints does.
    void initVolleyCallbackcomplaints() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley JSON post" + response);
                progressDialog.dismiss();
                try {
                    // Any ErrorMessage other than Success skips parsing; the lists stay empty and
                    // the no-records toast follows.
                    if (response.optString("ErrorMessage").equals("Success")) {
                        JSONArray JA = response.getJSONArray("ComplaintList");
                        // getString throws on a missing key, so one incomplete entry ends the
                        // loop: the rows added before it stay in the lists, and the catch
                        // refreshes the view and asks the user to try again.
                        for (int i = 0; i < JA.length(); i++) {
                            JSONObject json = JA.getJSONObject(i);
                            String id = json.getString("ID");
                            String mobile = json.getString("MobileNo");
                            String name = json.getString("CustomerName");
                            String address = json.getString("Address");
                            String product = json.getString("ProductName");
                            String status = json.getString("Status");
                            String description = json.getString("Info");
                            String vdate = json.getString("VisitingDate");
                            String vtime = json.getString("VisitingTime");
                            String vname = json.getString("ComplaintReportTo");
                            // The reporter goes in as assignto and Info as info, and amount, date
                            // of complaint and desc are left empty. The TodaysCollections row gets
                            // the same values, except that vdate fills the last place where this
                            // row has vtime.
                            leadlist.add(new TodayComplaintsData(vname, id, mobile, name, address, product, status, vdate, "", "", "", description, vtime));
                            leadlist2.add(new TodaysCollections(vname, id, mobile, name, address, product, status, vdate, "", "", "", description, vdate));
                        }
                        mpa.notifyDataSetChanged();
                    }
                    // Checked after any parse, so it also fires when the server answers Success
                    // with an empty ComplaintList.
                    if (leadlist.isEmpty()) {
                        showToast("No records found.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mpa.notifyDataSetChanged();
                    showToast("Please Try Again!");
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // The lists are not touched here, so the view keeps whatever rows it already had.
                progressDialog.dismiss();
                showToast("Something went wrong,Please try again!");
                Log.d(Tag, "Volley JSON post" + error);
            }
        };
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(DsrViewBySalesExe.this, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
