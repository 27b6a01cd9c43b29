/*
 * Shows a sales executive's leads in a RecyclerView and narrows them by customer name. Tapping a
 * row or its add button opens LeadDetailsAssignTaskSalesExe with that row's client id. leadList is
 * the displayed list and leadList2 the full source. Each filter run converts every leadList2 entry
 * into a ViewAssignTaskManagerData and keeps those whose customer name starts with the query. It
 * then replaces the contents of leadList, which is the caller's own list object, and redraws.
 */
package zenlazo.servicegenie;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAssignTaskSaleExeAdapter extends RecyclerView.Adapter<ViewAssignTaskSaleExeAdapter.MyViewHolder> implements Filterable {
    public final String Tag="ViewTaskSaleExeAdapter";
    Intent intent;
    Context context;
    /**
     * The list on screen. The constructor keeps the caller's reference, so publishResults clears
     * and refills the caller's list in place.
     */
    private List<ViewAssignTaskManagerData> leadList;
    /**
     * The full set every filter run starts from; performFiltering reads it on the filter's worker
     * thread.
     */
    private List<ViewAssignTaskManagerData2> leadList2;
    private UpdateDeleteMasters updateDeleteMasters;
    private IResult iResult = null;
    private ProgressDialog progressDialog;
    private String companyCode;
    /**
     * One filter instance, made in the constructor and returned by every getFilter call.
     */
    private CustomFilter mFilter;
    Toast toast,toast1;
    Dialog dialog;

    static String empcode;


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView customerName;
        public TextView clintId;
        public TextView conatctno;
        public TextView address;
        public TextView timestamp;
        public TextView leadstatus;
        public TextView remarks;
        public TextView area;
        public TextView pincode;

        public TextView nextfollowupdate;
        public TextView nextfollowuptime;
        public TextView time;
        public TextView productname;
        public TableRow tr1,tr2,tr3,tr4;


        public Button addRemarks,btnadd;




        public MyViewHolder(View view) {
            super(view);

            // The whole row and btnadd share this listener, and onClick never checks which view
            // fired, so both open the same details screen.
            view.setOnClickListener(this);
            customerName = (TextView) view.findViewById(R.id.clientname);
            clintId = (TextView) view.findViewById(R.id.clintid);
            conatctno = (TextView) view.findViewById(R.id.contactno);
            address = (TextView) view.findViewById(R.id.address);
            timestamp = (TextView) view.findViewById(R.id.timestamp);
            leadstatus = (TextView) view.findViewById(R.id.leadstatus);
            remarks= (TextView) view.findViewById(R.id.remarks);
            area = (TextView) view.findViewById(R.id.area);
            pincode = (TextView) view.findViewById(R.id.pincode);
            nextfollowupdate = (TextView) view.findViewById(R.id.nextfollowupdate);
            nextfollowuptime = (TextView) view.findViewById(R.id.nextfollowuptime);
            time = (TextView) view.findViewById(R.id.time);
            productname= (TextView) view.findViewById(R.id.productname);

            addRemarks = (Button) view.findViewById(R.id.addremarks);
            btnadd = (Button) view.findViewById(R.id.btnadd);


            tr1 = (TableRow) view.findViewById(R.id.tr1);
            tr2 = (TableRow) view.findViewById(R.id.tr2);
            tr3 = (TableRow) view.findViewById(R.id.tr3);
            tr4 = (TableRow) view.findViewById(R.id.tr4);


            btnadd.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The id comes from the bound text view, so it is whatever onBindViewHolder last set
            // for this row.
            String clientId = clintId.getText().toString();
            Bundle bundlle = new Bundle();
            Intent intent = new Intent(context, LeadDetailsAssignTaskSalesExe.class);
            // The client id is passed to the details screen in a Bundle under the key clientId.
            bundlle.putString("clientId", clientId);
            intent.putExtras(bundlle);
            context.startActivity(intent);

        }
    }


    public ViewAssignTaskSaleExeAdapter(List<ViewAssignTaskManagerData> leadList,List<ViewAssignTaskManagerData2> leadList2,String companyCode, String empcode, Context context,ProgressDialog progressDialog) {
        this.leadList = leadList;
        this.leadList2 = leadList2;
        this.companyCode = companyCode;
        this.context = context;
        // empcode is static, so this assignment is shared by every instance of the adapter.
        this.empcode =empcode;
        this.mFilter = new CustomFilter(ViewAssignTaskSaleExeAdapter.this);
        this.progressDialog = progressDialog;
        toast = Toast.makeText(context , "Remarks successfully added." , Toast.LENGTH_LONG);
        toast1 = Toast.makeText(context , "Something went wrong,Please try again!" , Toast.LENGTH_LONG);
        intent=new Intent(context,ViewAssignTaskSalesExe.class);

    }

    @Override
    public ViewAssignTaskSaleExeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row inflates the same layout.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row__assigntasksalesexe, parent, false);

        return new ViewAssignTaskSaleExeAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewAssignTaskSaleExeAdapter.MyViewHolder holder, final int position) {

        // Rows bind from leadList, so after a filter run they show the converted copies rather
        // than the leadList2 entries.
        final ViewAssignTaskManagerData model = leadList.get(position);
        holder.customerName.setText(model.getCustomerName());
        holder.clintId.setText(model.getClientId());
        holder.conatctno.setText(model.getMobileNo());
        holder.address.setText(model.getAddress());
        holder.timestamp.setText(model.getTimeStamp());
        holder.remarks.setText(model.getRemaks());
        holder.area.setText(model.getArea());
        holder.leadstatus.setText(model.getStatus());
        holder.pincode.setText(model.getPincode());
        holder.nextfollowupdate.setText(model.getNextfollowupdate());
        holder.nextfollowuptime.setText(model.getNextfollowuptime());
        holder.time.setText(model.getNextfollowuptime());
        holder.productname.setText(model.getProductname());
        // getStatus() must not be null here. Each branch also shows the rows the other hides,
        // since after a filter run a holder's position can hold an item of the other kind.
        if(model.getStatus().equals("Not Visited")){
            // The comparison is exact, so any other spelling or case of the status shows tr1 and
            // tr2 and hides tr4.
            holder.tr1.setVisibility(View.GONE);
            holder.tr2.setVisibility(View.GONE);
            holder.tr4.setVisibility(View.VISIBLE);
        }else {
            holder.tr1.setVisibility(View.VISIBLE);
            holder.tr2.setVisibility(View.VISIBLE);
            holder.tr4.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return leadList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread. This
     * filter builds a new list in the first of the two and copies it into leadList in the second.
     */
    public class CustomFilter extends Filter {

        private ViewAssignTaskSaleExeAdapter mAdapter;
        /**
         * Holds the converted copy of leadList2 from the latest non-empty query and is replaced on
         * each such run.
         */
        private List<ViewAssignTaskManagerData> dictionaryWords;

        /**
         * Private, so only the enclosing adapter creates it, once per adapter.
         */
        private CustomFilter(ViewAssignTaskSaleExeAdapter mAdapter) {
            super();
            this.mAdapter = mAdapter;
            dictionaryWords = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Each run starts again from leadList2 in a new list instead of narrowing the previous
            // result. The displayed leadList is not touched on this thread.
            final List<ViewAssignTaskManagerData> filtered = new ArrayList<>();
            final FilterResults results = new FilterResults();
            // values points at filtered from the start. If an exception is thrown mid-loop, the
            // items added so far are still published while count stays 0.
            results.values = filtered;
            try {
                // An empty query restores every item. A null query throws here, the exception is
                // caught, and an empty list is published.
                if (charSequence.length() == 0) {


                    // Every entry is converted, so an empty query shows all leads, whatever their
                    // names.
                    for (ViewAssignTaskManagerData2 model : leadList2) {
                        String clientid = model.getClientId();
                        String clientname = model.getName();
                        String timestamp = model.getTimeStamp();
                        String area = model.getArea();
                        String pincode = model.getPincode();
                        String customername= model.getCustomerName();
                        String address = model.getAddress();
                        String mobileno= model.getMobileNo();
                        String leadstatus = model.getStatus();
                        String remarks = model.getRemaks();
                        String employeeCode = model.getEmpcode();
                        String nextfollowupdate = model.getNextfollowupdate();
                        String nextfollowuptime = model.getNextfollowuptime();
                        String productname = model.getProductname();

                        // Fields that ViewAssignTaskManagerData2 does not supply here are passed
                        // as empty strings. That includes the last one, which getListItemData
                        // fills from getReportTo.
                        filtered.add(new ViewAssignTaskManagerData(clientname, "", customername,
                                mobileno, clientid, address, leadstatus, timestamp, employeeCode, remarks,area,pincode ,"", "","","",nextfollowupdate,nextfollowuptime, productname, "", "", ""));

                    }
                } else {

                    dictionaryWords=getListItemData();

                    // We implement here the filter logic
                    String prefix = charSequence.toString().toLowerCase().trim();
                    // Example: the query "  Ra" becomes the prefix "ra". "Rahul" matches because
                    // "rahul" starts with it; "Kiran" does not, since the match is only at the
                    // start. A null customer name throws here and ends the loop.
                    for (final ViewAssignTaskManagerData p : dictionaryWords) {
                        if (p.getCustomerName().toLowerCase().startsWith(prefix)) {
                            filtered.add(p);
                        }
                    }
                }

                // Set results and return
                results.values = filtered;
                // count is set only when the run finishes cleanly; publishResults reads only
                // values.
                results.count = filtered.size();
            }catch (Exception e){
                // The exception is only printed; results is still returned, so publishResults
                // always receives a list.
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The list built in performFiltering replaces leadList here, on the main thread.
            leadList.clear();
            // clear and addAll act on the caller's list, which therefore has to be mutable. The
            // unchecked cast relies on performFiltering always storing a List in values.
            leadList.addAll((List<ViewAssignTaskManagerData>) filterResults.values);
            // The whole data set is reported as changed, because any number of rows may have been
            // removed or restored.
            mAdapter.notifyDataSetChanged();
        }

        private List<ViewAssignTaskManagerData> getListItemData(){
            // A fresh list on every call, with the same conversion as the empty-query branch
            // except that reportTo is carried over.
            List<ViewAssignTaskManagerData> listViewItems = new ArrayList<ViewAssignTaskManagerData>();


            for (ViewAssignTaskManagerData2 model : leadList2) {
                String clientname = model.getName();
                String clientid = model.getClientId();
                String timestamp = model.getTimeStamp();
                String area = model.getArea();
                String pincode = model.getPincode();
                String customername= model.getCustomerName();
                String address = model.getAddress();
                String mobileno= model.getMobileNo();
                String leadstatus = model.getStatus();
                String remarks = model.getRemaks();
                String employeeCode = model.getEmpcode();
                String nextfollowupdate = model.getNextfollowupdate();
                String nextfollowuptime = model.getNextfollowuptime();
                String productname = model.getProductname();
                String reportTo = model.getReportTo();


                listViewItems.add(new ViewAssignTaskManagerData(clientname, "", customername,
                        mobileno, clientid, address, leadstatus, timestamp, employeeCode, remarks,area,pincode ,"", "","","",nextfollowupdate,nextfollowuptime, productname, "", "", reportTo));
            }



            return listViewItems;

        }
    }

    private void addRemaks(String clientId, String remaks){
        progressDialog.show();

        updateDeleteMasters = new UpdateDeleteMasters(iResult, context);
        JSONObject sendObj = new JSONObject();

        try {
            sendObj.put("Action", "updateRemark");
            sendObj.put("ClientID", clientId);
            sendObj.put("Remark",remaks);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateDeleteMasters.postDataVolley("postrequest", "/Client/UpdateClient", sendObj);


    }

    private void initVolleyCallbackaddRemaks(){
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType,JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try{
                    if(response.optString("Message").equals("SUCESS")) {
                        progressDialog.dismiss();
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        context.startActivity(intent);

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
                progressDialog.dismiss();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + error);
            }
        };
    }

}
