/*
 * Lists complaints awaiting reassignment in a RecyclerView and lets the user hand each one to
 * another employee. onBindViewHolder fills a row and wires its button, which checks connectivity
 * before assignTask opens a dialog whose spinner is filled from the employees list and stores the
 * chosen employee in empId. Pressing add builds the result callback first and then posts the
 * company, employee and complaint codes. On a Success reply the list screen's activity is
 * restarted; otherwise an error toast shows. The dialog, toasts, intent and spinner selection are
 * instance fields shared by every row.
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

public class ViewReAssignTaskManagerAdapter extends RecyclerView.Adapter<ViewReAssignTaskManagerAdapter.MyViewHolder> {

    public final String Tag = "ViewAssignTaskManagerAd";
    /**
     * Row data: onBindViewHolder indexes it by position, and its size is the item count.
     */
    private List<ViewReAssignTaskManagerData> assignlist;
    /**
     * Spinner choices in the assign dialog; the getId of the chosen item becomes the EmployeeCode
     * that is sent.
     */
    private List<GettersettersAddDept> employees;
    Context context;

    /**
     * Shared by all rows. empId and emp_name keep the last spinner choice across dialogs,
     * companycode is reassigned from preferences whenever a holder is created, and idd holds the
     * client id of the row bound most recently.
     */
    String empId, companycode, emp_name, employeecode, designationid, id,idd;
    String complaintcode;
    static String empcode ;
    private ProgressDialog progressDialog;
    /**
     * The assign dialog opened most recently; the success callback dismisses this instance.
     */
    Dialog dialog;
    /**
     * toast reports success and toast1 reports a failed reply; both are built once in the
     * constructor and reused.
     */
    Toast toast, toast1;
    Intent intent;
    String date1;
    /**
     * Starts as null and must be set by initVolleyCallbackUpdateComplaint before updateComplaint
     * runs, because UpdateDeleteMasters receives the callback when it is constructed.
     */
    private IResult iResult = null;
    private UpdateDeleteMasters updateDeleteMasters;

    /**
     * Non-static inner class, so it can read the adapter's context and write the adapter's session
     * fields.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TableRow tr1, tr2, tr3, tr4;
        public TextView customerName, clintId, conatctno,productname, contactperson, nextfollowupdate, nextfollowuptime, time,cc;
        public TextView address, website, emailid, leadstatus, remarks, timestamp,assignto;
        public TextView pincode, area;

        Button btn_asssigntask;

        public MyViewHolder(View view) {
            super(view);

            // Each holder creation overwrites the shared companycode with the stored value,
            // replacing the constructor argument even when the stored value is null.
            SharedPreferences pref = context.getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
            companycode = pref.getString("companycode", null);
            employeecode = pref.getString("empcode", null);
            designationid = pref.getString("designationid", null);
            id = pref.getString("ID", null);

            customerName = (TextView) view.findViewById(R.id.clientname);
            clintId = (TextView) view.findViewById(R.id.idid);
            cc = (TextView) view.findViewById(R.id.ccid);
            address = (TextView) view.findViewById(R.id.address);
            timestamp = (TextView) view.findViewById(R.id.timestamp);
            leadstatus = (TextView) view.findViewById(R.id.leadstatus);
            remarks = (TextView) view.findViewById(R.id.remarks);
            pincode = (TextView) view.findViewById(R.id.pincode);
            assignto = (TextView) view.findViewById(R.id.assignto);
            emailid = (TextView) view.findViewById(R.id.emailid);
            contactperson = (TextView) view.findViewById(R.id.contactperson);
            website = (TextView) view.findViewById(R.id.website);
            conatctno = (TextView) view.findViewById(R.id.contactno);
            nextfollowupdate = (TextView) view.findViewById(R.id.nextfollowupdate);
            nextfollowuptime = (TextView) view.findViewById(R.id.nextfollowuptime);
            time= (TextView) view.findViewById(R.id.time);
            productname= (TextView) view.findViewById(R.id.productname);
            btn_asssigntask = (Button) view.findViewById(R.id.btn_assigntask);


            tr1 = (TableRow) view.findViewById(R.id.tr1);
            tr2 = (TableRow) view.findViewById(R.id.tr2);
            tr3 = (TableRow) view.findViewById(R.id.tr3);
            tr4 = (TableRow) view.findViewById(R.id.tr4);

        }
    }

    /**
     * The context must be an Activity, because the success path casts it in order to finish it.
     * progressDialog is shown while each request is in flight.
     */
    public ViewReAssignTaskManagerAdapter(List<ViewReAssignTaskManagerData> assignlist, List<GettersettersAddDept> employees, Context context, ProgressDialog progressDialog, String companycode) {
        this.assignlist = assignlist;
        this.employees = employees;
        this.context = context;
        this.companycode = companycode;
        this.progressDialog = progressDialog;
        toast = Toast.makeText(context, "Task successfully assigned.", Toast.LENGTH_LONG);
        toast1 = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
        // After a successful assignment this intent starts ViewReAssignTaskManager again.
        intent = new Intent(context, ViewReAssignTaskManager.class);
    }

    @Override
    public ViewReAssignTaskManagerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //layout
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row__reassigntask, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final ViewReAssignTaskManagerAdapter.MyViewHolder holder, int position) {

        // RecyclerView supplies a position from 0 to getItemCount() - 1, so get does not go out of
        // range.
        final ViewReAssignTaskManagerData lid = assignlist.get(position);
        holder.customerName.setText(lid.getName());
        holder.clintId.setText(lid.getClientId());
        holder.productname.setText(lid.getProductname());
        holder.conatctno.setText(lid.getMobileNo());
        holder.address.setText(lid.getAddress());
        holder.pincode.setText(lid.getPincode());
        holder.leadstatus.setText(lid.getStatus());
        holder.timestamp.setText(lid.getVdate());
        holder.time.setText(lid.getVtime());
        holder.cc.setText(lid.getComplaintcode());
        holder.assignto.setText(lid.getReportTo());
        // These fields are overwritten on every bind, so they hold the last bound row rather than
        // the row that was clicked.
        complaintcode =  holder.cc.getText().toString();
        idd = lid.getClientId();

//        Assign Task
        holder.btn_asssigntask.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //check for Internet Connection
                if (isOnline()) {

                    // The code is read from this holder's own view at click time, so a recycled
                    // holder sends its current row's code. For example, a holder rebound from row
                    // 3 to row 10 sends row 10's complaint code.
                    String complaintcode =  holder.cc.getText().toString();

                    assignTask(complaintcode);

                } else {
                    Toast toast = Toast.makeText(context, "Please connect to internet!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return assignlist.size();
    }


    /**
     * Builds a new dialog on every click and replaces the shared dialog field. Any exception
     * during setup is printed, and in that case no dialog is shown.
     */
    private  void assignTask(final String complaint)
    {
        try {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.assigntaskdialog_box);


            // Copies the window's current attributes first, then sets full width, content height
            // and centred placement, so the other settings are kept.
            final WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(dialog.getWindow().getAttributes());
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;  //this is where U can control the width
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;  //this is where U can control the height
            wmlp.gravity = Gravity.CENTER; //this is where U can control the where on the screen you want the dialog to display
            dialog.getWindow().setAttributes(wmlp);
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popupcolor));
            final Spinner spiremark = (Spinner) dialog.findViewById(R.id.spiemp);
            Button add = (Button) dialog.findViewById(R.id.add);
            Button cancel = (Button) dialog.findViewById(R.id.cancel);

            // Stores the id and name of the picked employee in adapter fields. The ArrayAdapter
            // below labels each item with its toString text.
            spiremark.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    GettersettersAddDept spiremarks = (GettersettersAddDept) parent.getItemAtPosition(position);
                    empId = spiremarks.getId();
                    emp_name = spiremarks.getName();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {


                }
            });
            ArrayAdapter<GettersettersAddDept> dataAdapter = new ArrayAdapter<GettersettersAddDept>(context,
                    android.R.layout.simple_spinner_item, employees);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spiremark.setAdapter(dataAdapter);


            // date1 receives today's date formatted as day-month-year with an English locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            date1 = sdf.format(new Date());


            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                    // Order matters here. The callback has to exist before updateComplaint passes
                    // iResult to UpdateDeleteMasters; otherwise the request would get the null or
                    // previous callback.
                    initVolleyCallbackUpdateComplaint();
                    // Sends empId as it currently stands, which is the latest selection made in
                    // this dialog or an earlier one.
                    updateComplaint( companycode, empId, complaint);


                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void updateComplaint(String CompanyCode, String Employeecode, String Complaintcode) {
        // The progress dialog stays up until notifySuccess or notifyError dismisses it.
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, context);

        // With org.json, putting a null value removes the key, so a null code is left out of the
        // request body.
        JSONObject object = new JSONObject();
        try {
            object.put("CompanyCode", CompanyCode);
            object.put("EmployeeCode", Employeecode);
            object.put("ComplaintCode", Complaintcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateDeleteMasters.postDataVolley("postrequest", "AssignTask/UpdateComplaint",object);
    }

    private void initVolleyCallbackUpdateComplaint() {
        iResult = new IResult() {
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {


                    // optString returns an empty string when Message is absent, so a reply without
                    // it is treated as a failure.
                    if(response.optString("Message").equals("Success")){
                        progressDialog.dismiss();
                        dialog.dismiss();
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                        // Restarts the list screen without a transition and finishes the current
                        // one. The cast needs the context to be an Activity, and a failed cast
                        // ends in the catch below.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        context.startActivity(intent);
                        ((Activity) context).finish();

                    }
                    else {
                        // On failure the assign dialog stays open, so the user can choose again
                        // and retry.
                        progressDialog.dismiss();
                        toast1.setGravity(Gravity.CENTER,0,0);
                        toast1.show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // On a request error only the progress dialog is dismissed; the assign dialog
                // stays open for another attempt.
                progressDialog.dismiss();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + error);
            }
        };
    }
    /**
     * Returns true only when there is an active network and it reports both connected and
     * available. It returns false when getActiveNetworkInfo returns null because there is no
     * network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
    }


}
