/*
 * Lists complaints waiting for assignment in a RecyclerView and lets a manager hand one to an
 * employee. When a network is up, a row's button reads that row's complaint code and opens a
 * dialog whose employee spinner records the chosen id in adapter fields. The dialog's add button
 * builds the callback, then posts the company, employee and complaint codes through
 * UpdateDeleteMasters. A success message restarts the screen so it reloads; any other reply or an
 * error closes the progress dialog and shows a toast while the assign dialog stays open. The
 * string fields are shared by every row and hold whatever the last bind, tap or selection wrote.
 */
package zenlazo.servicegenie;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAssignTaskManagerAdapter extends RecyclerView.Adapter<ViewAssignTaskManagerAdapter.MyViewHolder> {
    /**
     * Log tag used by every Log.d call in the success and error callbacks.
     */
    public final String Tag="ViewAssignTaskManagerAd";
    /**
     * Built once in the constructor to point at ViewAssignTaskManager, and started again after
     * each successful assignment.
     */
    Intent intent;
    Context context;
    private List<ViewAssignTaskManagerData> assignlist;
    private List<GettersettersAddDept> employees;
    private UpdateDeleteMasters updateDeleteMasters;
    /**
     * Stays null until initVolleyCallbackUpdateComplaint runs; each add tap replaces it with a
     * fresh callback before the request object is built.
     */
    private IResult iResult = null;
    private ProgressDialog progressDialog;
    /**
     * Written by the spinner listener in assignTask; empId is the value sent as EmployeeCode.
     */
    String empId, emp_name;
    String date1;
    Toast toast,toast1;
    Dialog dialog;
    /**
     * The constructor, every bind and every row tap write complaintcode; the tap writes last, so
     * the request carries the tapped row's code. companycode is replaced by the stored preference
     * whenever a holder is created.
     */
    String complaintcode,companycode;
    static String empcode;
    String employeecode;
    String id,idd;
    String designationid;


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView customerName;
        public TextView clintId;
        public TextView conatctno;
        public TextView website;
        public TextView address;
        public TextView timestamp;
        public TextView leadstatus;
        public TextView remarks;
        public TextView area;
        public TextView pincode;
        public TextView emailid;
        public TextView contactperson;

        public TextView nextfollowupdate;
        public TextView nextfollowuptime;
        public TextView time;
        public TextView productname;
        public TextView assignto;
        public TextView cc;
        public TableRow tr1,tr2,tr3,tr4;
        Button btn_asssigntask;

        public MyViewHolder(View view) {
            super(view);


            // Each holder that is created re-reads the servicegenie preferences into the adapter's
            // shared fields, and a missing key yields null. The company code read here replaces
            // the one passed to the adapter constructor, so it is the value updateComplaint sends.
            final SharedPreferences pref = context.getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
            companycode = pref.getString("companycode", null);
            employeecode = pref.getString("empcode", null);

            designationid = pref.getString("designationid", null);
            id= pref.getString("ID", null);


            customerName = (TextView) view.findViewById(R.id.clientname);

            clintId = (TextView) view.findViewById(R.id.idid);
            // cc shows the row's complaint code as text, and onClick reads it back from here to
            // learn which complaint the tapped row holds.
            cc = (TextView) view.findViewById(R.id.ccid);
            address = (TextView) view.findViewById(R.id.address);
            timestamp = (TextView) view.findViewById(R.id.timestamp);
            leadstatus = (TextView) view.findViewById(R.id.leadstatus);
            remarks= (TextView) view.findViewById(R.id.remarks);
            pincode = (TextView) view.findViewById(R.id.pincode);
            emailid = (TextView) view.findViewById(R.id.emailid);
            contactperson= (TextView) view.findViewById(R.id.contactperson);
            website = (TextView) view.findViewById(R.id.website);
            conatctno = (TextView) view.findViewById(R.id.contactno);
            nextfollowupdate = (TextView) view.findViewById(R.id.nextfollowupdate);
            nextfollowuptime = (TextView) view.findViewById(R.id.nextfollowuptime);
            time = (TextView) view.findViewById(R.id.time);
            productname= (TextView) view.findViewById(R.id.productname);
            btn_asssigntask = (Button) view.findViewById(R.id.btn_assigntask);

            tr1 = (TableRow) view.findViewById(R.id.tr1);
            tr2 = (TableRow) view.findViewById(R.id.tr2);
            tr3 = (TableRow) view.findViewById(R.id.tr3);
            tr4 = (TableRow) view.findViewById(R.id.tr4);

            // The holder itself is the listener; onClick checks the view id before acting.
            btn_asssigntask.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // Only the assign button leads to any work; a click from any other view routed here
            // does nothing.
            if(v.getId()==btn_asssigntask.getId()){
                // With no active, connected network, no dialog opens and only a centered toast
                // appears.
                if (isOnline()) {
                    // assign the complaint shown in this row, not the last bound one
                    complaintcode=cc.getText().toString();
                    String contactNo=conatctno.getText().toString();
                    assignTask(contactNo);


                } else {
                    Toast toast = Toast.makeText(context, "Please connect to internet!", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                }
            }

        }
    }

    /**
     * progressDialog belongs to the caller and is shown and dismissed around each request. Both
     * result toasts are made once here and reused for every reply.
     */
    public ViewAssignTaskManagerAdapter(List<ViewAssignTaskManagerData> assignlist, List<GettersettersAddDept> employees, Context context,ProgressDialog progressDialog, String companycode, String complaintcode) {


        this.assignlist = assignlist;
        this.employees = employees;
        this.context = context;
        this.companycode =companycode;
        this.complaintcode=complaintcode;
        this.progressDialog = progressDialog;
        toast = Toast.makeText(context , "Task successfully assigned." , Toast.LENGTH_LONG);
        toast1 = Toast.makeText(context , "Something went wrong,Please try again!" , Toast.LENGTH_LONG);

        intent=new Intent(context,ViewAssignTaskManager.class);

    }

    @Override
    public ViewAssignTaskManagerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row inflates the same layout.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row__assigntask, parent, false);

        return new ViewAssignTaskManagerAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewAssignTaskManagerAdapter.MyViewHolder holder, final int position) {

        final ViewAssignTaskManagerData model = assignlist.get(position);
        holder.customerName.setText(model.getName());
        holder.clintId.setText(model.getClientId());
        holder.productname.setText(model.getProductname());
        holder.conatctno.setText(model.getMobileNo());
        holder.address.setText(model.getAddress());
        holder.pincode.setText(model.getPincode());
        holder.leadstatus.setText(model.getStatus());
        holder.timestamp.setText(model.getVdate());
        holder.time.setText(model.getVtime());
        // The complaint code goes into cc so the click handler can read the tapped row's own value
        // later.
        holder.cc.setText(model.getComplaintcode());
        complaintcode = model.getComplaintcode();
        idd = model.getClientId();
    }

    @Override
    public int getItemCount() {
        return assignlist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, and RecyclerView only reuses a
        // holder for a matching type, so a holder is only rebound to the same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Keeps the RecyclerView default, which reports no stable id.
        return super.getItemId(position);
    }

    /**
     * A new dialog is built on every tap. The spinner lists employees, and ArrayAdapter labels
     * each entry with its toString().
     */
    private void assignTask(final String contactNo) {


        try{


            dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView, because Android throws if a
            // window feature is requested after the content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.assigntaskdialog_box);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // The dialog's current attributes are copied first, so only the width, height and
            // gravity change: full screen width, height fitted to the content, centered.
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popupcolor));



            Spinner spinner= (Spinner)dialog.findViewById(R.id.spiemp);
            Button btnAdd = (Button) dialog.findViewById(R.id.add);
            Button btnCancel = (Button) dialog.findViewById(R.id.cancel);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The cast holds because adapter2 below is built from the employees list.
                    GettersettersAddDept item = (GettersettersAddDept) parent.getItemAtPosition(position);
                    // Once the adapter is set on a non-empty list, the spinner selects the first
                    // entry and calls this listener, so empId names the first employee until the
                    // user picks another. With an empty list the listener is not called and empId
                    // keeps its earlier value.
                    empId = item.getId();

                    emp_name = item.getName();


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            ArrayAdapter<GettersettersAddDept> adapter2 = new ArrayAdapter<GettersettersAddDept>(context,
                    android.R.layout.simple_spinner_item, employees);


            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter2);
            // Today's date as a two-digit day, a two-digit month and a four-digit year, joined by
            // hyphens.
            date1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());


            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback must exist before updateComplaint runs, because
                    // UpdateDeleteMasters receives iResult when it is constructed.
                    initVolleyCallbackUpdateComplaint();
                    // The codes are read from the fields when the button is tapped, so the spinner
                    // choice current at that moment is the one sent.
                    updateComplaint(companycode,empId,complaintcode);


                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only closes the dialog; no request is made, and the fields keep the
                    // values from the tapped row.
                    dialog.dismiss();
                }
            });
            dialog.show();

        }catch (Exception e){
            // A failure while building or showing the dialog is printed and swallowed, leaving the
            // row without a dialog.
            e.printStackTrace();
        }
    }

    private void updateComplaint(String companycode, String empid, String complaintcode){
        // Shown before the request and dismissed only inside the callbacks, so it stays up until
        // the reply or the error arrives.
        progressDialog.show();

        // A new UpdateDeleteMasters is made for each request with the current iResult, so the
        // callback built just before is the one that gets notified.
        updateDeleteMasters = new UpdateDeleteMasters(iResult, context);
        JSONObject sendObj = new JSONObject();


        try {
            sendObj.put("CompanyCode", companycode);
            sendObj.put("EmployeeCode",empid);
            sendObj.put("ComplaintCode",complaintcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateDeleteMasters.postDataVolley("postrequest", "AssignTask/UpdateComplaint", sendObj);


    }

    private void initVolleyCallbackUpdateComplaint(){
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType,JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try{
                    // optString yields an empty string when Message is absent, so such a reply
                    // takes the failure branch instead of throwing. The match is exact and
                    // case-sensitive: "success" would fail.
                    if(response.optString("Message").equals("Success")) {
                        progressDialog.dismiss();
                        // The assign dialog closes only here; after a failure it stays open so the
                        // user can pick again and retry.
                        dialog.dismiss();
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // The screen is restarted without animation, in place of this one, so
                        // that it reloads the list after the assignment.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // The following cast needs context to be an Activity. Otherwise it throws
                        // a ClassCastException after the new screen has already started, and the
                        // catch below prints it.
                        context.startActivity(intent);
                        ((Activity) context).finish();

                    }else {
                        progressDialog.dismiss();
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // After a network or server error the assign dialog stays open, and a new toast is
                // made on each error instead of reusing toast1.
                progressDialog.dismiss();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + error);
            }
        };
    }
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns true only for an active network that is both connected and available. When there
        // is no active network, getActiveNetworkInfo returns null and the result is false.
        return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
    }
}
