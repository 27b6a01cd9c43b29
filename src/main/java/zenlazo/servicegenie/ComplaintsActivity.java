/*
 * Shows a customer's complaint history and visit usage in a list fragment, using two Volley POST
 * requests made one after the other. onCreateView reads the stored codes, builds the adapter over
 * two parallel lists and sends the dashboard request. The dashboard success handler fills the
 * resolved and allowed visit counts and may show the expiry popup. It then swaps in the complaints
 * callback and sends the complaints request, whose rows are appended to the lists. The handlers
 * share the iResult, Maxvisit and ComplaintResolvedCount fields and one progress dialog, so each
 * request must have its callback set before it is sent, and typing in the filter box narrows the
 * adapter's rows.
 */
package zenlazo.servicegenie;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.extras.RecyclerDecorator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ComplaintsActivity extends Fragment {
    public static final String PAGE_TITLE = "Inner Tab1";
    String empcode;
    String designationId;
    ProgressDialog progressDialog;
    String designationName;
    String companycode;
    String isoDate;
    String complaintcount;
    String complaintresolvedcount;
    /**
     * The callback for the next request. It is handed to UpdateDeleteMasters when that object is
     * constructed, so it has to be assigned before getdashboard or getComplaints runs.
     */
    IResult iResult =null;
    TextView completec;
    TextView outofc;
    public RecyclerView recyclerView;
    EditText et_Filter;
    Dialog dialog;
    BottomNavigationView bottomNavigationView;
    /**
     * Filled from the last row of the dashboard's CustomerList and read later by the complaints
     * handler. They stay null until a dashboard reply with at least one row arrives.
     */
    String SubscriptionExpiryDate;
    String Maxvisit;
    String ComplaintResolvedCount;
    LinearLayout todayscomplaintclick;

    final String Tag = "ComplaintsActivity";
    UpdateDeleteMasters updateDeleteMasters;
    ComplaintActivityAdapter mpa;
    TextView completedservice;
    /**
     * Two parallel lists the adapter reads from, one entry each per complaint. Index i in one
     * always matches index i in the other.
     */
    private List<CustomerComplaintData> leadlist=new ArrayList<>();
    private List<CustomerComplaintData1> leadlist2=new ArrayList<>();
    Context context;
    int counts=0;


    /**
     * Empty public constructor that the framework calls when it re-creates the fragment.
     */
    public ComplaintsActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The stored empcode is sent as CustomerCode in both requests. A missing key gives null,
        // and JSONObject.put with a null value leaves the key out of the request body.
        SharedPreferences prefs= getActivity().getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
        empcode= prefs.getString("empcode", null);
        designationId= prefs.getString("designationid", null);
        companycode= prefs.getString("companycode", null);
        isoDate= new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        View rootView = inflater.inflate(R.layout.activity_complaints, container, false);
        // One non-cancelable spinner is shared by both requests. The back button cannot close it,
        // so the reply handlers below dismiss it on each of their paths.
        progressDialog = new ProgressDialog(getContext(), R.style.MyTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        completec = (TextView)rootView.findViewById(R.id.completedservice1);
        todayscomplaintclick = (LinearLayout) rootView.findViewById(R.id.todayscomplaintclick);
        outofc= (TextView)rootView.findViewById(R.id.completedservice2);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_complaint);
        completedservice= (TextView)rootView.findViewById(R.id.completedservice);
        // The adapter wraps the same list objects the callback appends to, so notifyDataSetChanged
        // picks up new rows.
        // A re-created view fetches the complaints again, so the lists start empty.
        leadlist.clear();
        leadlist2.clear();
        mpa=new ComplaintActivityAdapter(leadlist,leadlist2,context);
        // The callback must exist before getdashboard builds UpdateDeleteMasters with it. Swapping
        // these two calls would send the request with an old or null iResult.
        initVolleyCallbackdashboard();
        getdashboard(empcode);
        et_Filter = (EditText) rootView.findViewById(R.id.mangerFilter);
        et_Filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows the box to gain focus from touches after this first tap.
                et_Filter.setFocusableInTouchMode(true);
            }
        });
        et_Filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change passes the whole current text to the adapter's filter, so deleting
                // back to nothing runs the filter with an empty string.
                mpa.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerDecorator(getContext(),LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mpa);
        mpa.notifyDataSetChanged();
        return rootView;
    }

    /**
     * Sends CustomerCode to Customer/Dashboard. The reply goes to whichever iResult was set when
     * UpdateDeleteMasters was built here.
     */
    private void getdashboard(String empcode)
    {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, getContext());
        JSONObject sendObj = null;
        try {
            sendObj = new JSONObject();
            sendObj.put("CustomerCode", empcode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Customer/Dashboard", sendObj);
        Log.i("params",sendObj.toString());
    }

    private void initVolleyCallbackdashboard() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // The fragment has left its activity (the screen was turned or replaced) while the
                // request was out: there is nothing to show the answer on.
                if (getContext() == null) return;
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    String customercode;
                    // optString does not throw when ErrorMessage is absent, so such a reply fails
                    // the equality test and only closes the spinner.
                    String message = response.optString("ErrorMessage");
                    Log.i("message",message);
                    if(message.equals("Success")) {
                        JSONArray empList = response.getJSONArray("CustomerList");
                        // Every row overwrites the shared fields and both counter views, so with
                        // several rows the last one wins. A row missing any key read here throws
                        // JSONException and ends in the catch with a toast.
                        for (int i = 0; i < empList.length(); i++) {
                            JSONObject singleUser = empList.getJSONObject(i);
                            SubscriptionExpiryDate = singleUser.getString("SubscriptionExpiryDate");
                            customercode = singleUser.getString("CustomerCode");
                            String Packageid = singleUser.getString("PackageID");
                            ComplaintResolvedCount = singleUser.getString("ComplaintResolvedCount");
                            Maxvisit = singleUser.getString("Maxvisit");
                            String Name = singleUser.getString("FirstName");
                            String Emailid = singleUser.getString("EmailID");
                            String Mobilenumber = singleUser.getString("Mobile");
                            completec.setText(ComplaintResolvedCount);
                            outofc.setText(Maxvisit);

                        }
                        // The spinner is closed here and at once reopened by getComplaints. The
                        // complaints callback is installed first so the new UpdateDeleteMasters
                        // receives it, and Maxvisit passed here is the last row's value, or the
                        // earlier value if CustomerList was empty.
                        progressDialog.dismiss();
                        initVolleyCallbackcomplaints(Maxvisit);
                        getComplaints(empcode);

                        // parse(String) reads only as much text from the start as the pattern
                        // needs, so any time part after the date is ignored. Unparsable text
                        // leaves date1 null and skips the popup.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date1 = null;
                        try {
                            date1 = sdf.parse(SubscriptionExpiryDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // date1 is midnight at the start of the expiry day in the device time
                        // zone, so any moment on that day already counts as after it. A check at
                        // 09:00 on the expiry day therefore shows the popup.
                        Date date2 = new Date();

                        // Show the subscription popup once the subscription has expired
                        if (date1 != null && date2.after(date1)) {
                            dialog = new Dialog(getContext());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.subscription_popup);
                            // The popup window is stretched to the screen width and centred, and
                            // its height follows its content.
                            WindowManager.LayoutParams wmlps = new WindowManager.LayoutParams();
                            wmlps.copyFrom(dialog.getWindow().getAttributes());
                            wmlps.width = WindowManager.LayoutParams.MATCH_PARENT;
                            wmlps.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            wmlps.gravity = Gravity.CENTER;
                            dialog.getWindow().setAttributes(wmlps);
                            Button sure = (Button) dialog.findViewById(R.id.ok);
                            sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                public void onClick(View view) {

                                    dialog.dismiss();
                                }
                            });
                            dialog.show();

                        }
                    }else {
                        progressDialog.dismiss();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(getContext(), "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                if (getContext() == null) return;
                // A network or server failure only closes the spinner and shows a toast. The
                // complaints request is never sent from this path.
                progressDialog.dismiss();
                Toast toast = Toast.makeText(getContext(), "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }

            private void setdetails(String customercode, String packageid, String complaintResolvedCount, String maxvisit, String name, String emailid)
            {

            }
        };
    }

    /**
     * The Maxvisit parameter shadows the field and keeps the value passed in when this callback is
     * installed. ComplaintResolvedCount is still read from the field set by the dashboard reply.
     */
    void initVolleyCallbackcomplaints(String Maxvisit){
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType,JSONObject response) {
                if (getContext() == null) return;
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    String message = response.optString("ErrorMessage");
                    Log.i("message",message);
                    // This endpoint is matched on "Successfull", unlike the dashboard's "Success".
                    // Any other message only closes the spinner.
                    if(message.equals("Successfull")) {
                        JSONArray empList = response.getJSONArray("ComplaintList");
                        for (int i = 0; i < empList.length(); i++) {
                            JSONObject singleUser = empList.getJSONObject(i);
                            String productname = singleUser.getString("ProductName");
                            String description = singleUser.getString("Description");
                            String status = singleUser.getString("Status");
                            final String technicianname = singleUser.getString("EmployeeName");
                            final String Date = singleUser.getString("VisitingDate");
                            final String Time = singleUser.getString("VisitingTime");
                            final String ComplaintID = singleUser.getString("ComplaintID");
                            final String ComplaintCode = singleUser.getString("ComplaintCode");
                            final String ContactNumber = singleUser.getString("MobileNo");
                            final String Amount = singleUser.getString("TotalAmount");
                            complaintcount = singleUser.getString("Maxvisit");
                            complaintresolvedcount = singleUser.getString("ComplaintResolvedCount");
                            // Both lists get one entry per row in the same order, so indexes stay
                            // aligned for the adapter.
                            leadlist.add(new CustomerComplaintData(technicianname,ComplaintID,ComplaintCode,description,ContactNumber,productname,status,Date,Amount,"",description,description,Time));
                            leadlist2.add(new CustomerComplaintData1(technicianname,ComplaintID,ComplaintCode,description,ContactNumber,productname,status,Date,Amount,"",description,description,Time));
                            // Notifying inside the loop redraws the list after each appended row
                            // rather than once at the end.
                            mpa.notifyDataSetChanged();
                        }

                        int value=0;
                        // A Maxvisit that is missing or not a decimal integer string ends in the
                        // catch below. A value of 0 hides the today's-complaints entry.
                        value = Integer.valueOf(Maxvisit);

                        if(value==0){
                            todayscomplaintclick.setVisibility(View.GONE);
                        }
                        int value1=0;

                        // The check below compares strings, so "5" and "05" do not match. For
                        // example, resolved "3" with Maxvisit "3" gives value1 = 3 > 0 and the
                        // popup shows, while a Maxvisit of "0" never shows it.
                        value1 = Integer.valueOf(Maxvisit);
                        // All allowed visits are used up: show the subscription popup
                        if (ComplaintResolvedCount.equals(Maxvisit) && value1 > 0) {
                            dialog = new Dialog(getContext());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.subscription_popup);
                            WindowManager.LayoutParams wmlps = new WindowManager.LayoutParams();
                            wmlps.copyFrom(dialog.getWindow().getAttributes());
                            wmlps.width = WindowManager.LayoutParams.MATCH_PARENT;
                            wmlps.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            wmlps.gravity = Gravity.CENTER;
                            dialog.getWindow().setAttributes(wmlps);
                            Button sure = (Button) dialog.findViewById(R.id.ok);
                            sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            // Once this is set, back presses and outside taps no longer close the
                            // popup, leaving the OK button as the only way out.
                            dialog.setCancelable(false);

                        } else {
                            progressDialog.dismiss();
                        }
                        // Reached on both branches, so the spinner is closed whether or not the
                        // popup shows.
                        progressDialog.dismiss();
                    }
                    else {
                        progressDialog.dismiss();
                    }
                }
                catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(getContext(), "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                if (getContext() == null) return;
                progressDialog.dismiss();
                Toast toast = Toast.makeText(getContext(), "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON postThat didn't work!");

            }
        };
    }

    /**
     * Same request pattern as getdashboard, aimed at Complaint/CustomerComplaint. It reads iResult
     * at construction, so initVolleyCallbackcomplaints must run first.
     */
    private void getComplaints(String empcode)
    {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, getContext());
        JSONObject sendObj = null;
        try {
            sendObj = new JSONObject();
            sendObj.put("CustomerCode", empcode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Complaint/CustomerComplaint", sendObj);
        Log.i("params",sendObj.toString());
    }
}
