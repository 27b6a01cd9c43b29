/*
 * Shows complaint or collection records as rows of a RecyclerView and lets the user search them.
 * onCreateViewHolder inflates each row, and every new MyViewHolder reads the designation id from
 * the "servicegenie" preferences into a field of the adapter. onBindViewHolder then fills the
 * row's text fields and picks which table rows and buttons appear, based on that designation and
 * the record's info string. Each row offers a dial button and a details button that starts
 * LeadDetailsSalesExe1 with the client id. CustomFilter rebuilds the shown list from the
 * collections list and swaps it into leadList, which getItemCount and onBindViewHolder both read.
 */
package zenlazo.servicegenie.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zenlazo.servicegenie.BacklogsData;
import zenlazo.servicegenie.LeadDetailsSalesExe1;
import zenlazo.servicegenie.R;
import zenlazo.servicegenie.TodayComplaintsData;
import zenlazo.servicegenie.TodaysCollections;

public class MainActivityAdapter extends RecyclerView.Adapter<MainActivityAdapter.MyViewHolder> implements Filterable {

    /**
     * The list the adapter displays and counts. It is the caller's own list object, so when
     * publishResults clears and refills it, the caller's list changes too.
     */
    private List<TodayComplaintsData> leadList;
    private List<BacklogsData> leadList3;
    /**
     * Source for every filter pass: both filter branches convert its TodaysCollections entries
     * into TodayComplaintsData, so after the first filtering the shown rows come from here rather
     * than from the complaints passed in.
     */
    private List<TodaysCollections> leadList2;
    /**
     * Used both for the preferences each holder reads and for starting the dial and details
     * activities.
     */
    private Context context;
    private CustomFilter mFilter;
    /**
     * Set from preferences each time a view holder is created, so they hold the values read by the
     * most recent holder; onBindViewHolder compares designationId with "2" and "3".
     */
    String empcode, designationId;
    public final String Tag = "ComplaintActivityAdapter";


    /**
     * Holds the row's views. Its click handler is registered on both the whole row and the call
     * button, but it acts only for the call button, so tapping elsewhere on a row does nothing
     * here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView  tv_city,tv_landMark, tv_state, tv_customerName, tv_assgn,
                tv_productname, tv_Address, tv_status, tv_date,tv_amount;
        public TableLayout tb;
        public TextView tv_mobileNo, tv_time, tv_info;
        public TableRow productrow, customerrow, timerow, adressrow, statusrow, daterow, amountrow;
        ImageView btn_call, moreinfo;

        public MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            // Reads the outer adapter's context, which the constructor sets before the
            // RecyclerView asks for any holder. If "designationid" is absent, designationId
            // becomes null and the equals call in onBindViewHolder throws.
            SharedPreferences pref = context.getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
            empcode = pref.getString("empcode", null);
            designationId = pref.getString("designationid", null);
            tv_customerName = (TextView) view.findViewById(R.id.customername1);
            tv_assgn = (TextView) view.findViewById(R.id.assignto1);
            tv_productname = (TextView) view.findViewById(R.id.prouctname);
            tv_Address = (TextView) view.findViewById(R.id.address1);
            tv_status = (TextView) view.findViewById(R.id.status1);
            tv_date = (TextView) view.findViewById(R.id.date1);
            tv_amount = (TextView)view.findViewById(R.id.amountt);
            tb = (TableLayout) view.findViewById(R.id.table1);
            tv_time = (TextView) view.findViewById(R.id.time);
            tv_info = (TextView) view.findViewById(R.id.infos);
            productrow = (TableRow) view.findViewById(R.id.productrow);
            customerrow = (TableRow) view.findViewById(R.id.customerrow);
            timerow = (TableRow) view.findViewById(R.id.timerow);
            adressrow = (TableRow) view.findViewById(R.id.adressrow);
            statusrow = (TableRow) view.findViewById(R.id.statusrow);
            daterow = (TableRow) view.findViewById(R.id.daterow);
            amountrow = (TableRow)view.findViewById(R.id.amountrow);
            btn_call = (ImageView) view.findViewById(R.id.leadcall);
            tv_mobileNo = (TextView) view.findViewById(R.id.mobile);
            moreinfo = (ImageView) view.findViewById(R.id.moreinfo1);
            btn_call.setOnClickListener(this);

        }

        /**
         * Dials the number currently shown in tv_mobileNo, which onBindViewHolder fills from
         * getPh, so the number follows whichever row the holder is bound to. ACTION_DIAL opens the
         * dialer with the number filled in rather than placing the call, and trim drops outer
         * spaces, so " 12345 " becomes "tel:12345".
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == btn_call.getId()) {
                String mobile_number = tv_mobileNo.getText().toString().trim();
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile_number));
                context.startActivity(i);
            }


        }


    }



        /**
         * Keeps the list references as given and creates the single CustomFilter that getFilter
         * hands out. The complaints list is shown until a filter result replaces its contents.
         */
        public MainActivityAdapter(List<TodayComplaintsData> complaintsList,List<TodaysCollections> todaysCollectionsList
               , Context context) {
            this.leadList = complaintsList;
            this.leadList2 = todaysCollectionsList;
            this.context = context;
            mFilter = new CustomFilter(MainActivityAdapter.this);
        }

    /**
     * Inflates without attaching to the parent, because the RecyclerView adds the row view itself.
     */
    @Override
    public MainActivityAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.row__addtask, parent, false);
        return new MainActivityAdapter.MyViewHolder(itemView);
    }

        /**
         * Binding runs each time a holder is reused for another position, so any visibility a
         * branch leaves unset keeps what the previous row set. An info string that matches no
         * branch, or a designation other than "2" or "3", leaves all rows and buttons as last
         * bound.
         */
        @Override
    public void onBindViewHolder(MainActivityAdapter.MyViewHolder holder, int position) {
            // position indexes leadList, which publishResults may have refilled; getItemCount
            // reports that same list's size, so position stays in range.
            final TodayComplaintsData complaint = leadList.get(position);
            holder.tv_customerName.setText(complaint.getCustomerName());
            holder.tv_Address.setText(complaint.getAddress());
            holder.tv_status.setText(complaint.getStatus());
            holder.tv_date.setText(complaint.getDate());
            holder.tv_time.setText(complaint.getTime());
            holder.tv_amount.setText(complaint.getAmount());
            holder.tv_productname.setText(complaint.getProductname());
            holder.tv_info.setText(complaint.getInfo());
            holder.tv_mobileNo.setText(complaint.getPh());
            holder.tv_assgn.setText(complaint.getAssignto());

            // Designation "2" hides the details and call buttons before the info branches, which
            // then only switch table rows, so these buttons never show for rows bound under this
            // designation.
            if(designationId.equals("2")){

                holder.moreinfo.setVisibility(View.GONE);
                holder.btn_call.setVisibility(View.GONE);
                // Example: a "TodayCollection" record shows the product, customer, date and amount
                // rows and hides time, address and status. Among complaint types here, only
                // "ResolvedComplaintPerDay" shows the amount row.
                if (complaint.getInfo().equals("DataTotalComplaintPerDay")) {
                    holder.productrow.setVisibility(View.VISIBLE);
                    holder.customerrow.setVisibility(View.VISIBLE);
                    holder.timerow.setVisibility(View.VISIBLE);
                    holder.adressrow.setVisibility(View.VISIBLE);
                    holder.statusrow.setVisibility(View.VISIBLE);
                    holder.daterow.setVisibility(View.VISIBLE);
                    holder.amountrow.setVisibility(View.GONE);
                  } else if (complaint.getInfo().equals("TodayCollection")) {
                    holder.productrow.setVisibility(View.VISIBLE);
                    holder.customerrow.setVisibility(View.VISIBLE);
                    holder.timerow.setVisibility(View.GONE);
                    holder.adressrow.setVisibility(View.GONE);
                    holder.statusrow.setVisibility(View.GONE);
                    holder.daterow.setVisibility(View.VISIBLE);
                    holder.amountrow.setVisibility(View.VISIBLE);
                } else if(complaint.getInfo().equals("PendingComplaintPerDay")){
                    holder.productrow.setVisibility(View.VISIBLE);
                    holder.customerrow.setVisibility(View.VISIBLE);
                    holder.timerow.setVisibility(View.VISIBLE);
                    holder.adressrow.setVisibility(View.VISIBLE);
                    holder.statusrow.setVisibility(View.VISIBLE);
                    holder.daterow.setVisibility(View.VISIBLE);
                    holder.amountrow.setVisibility(View.GONE);
                } else if(complaint.getInfo().equals("BackLogsComplaint")){
                    holder.productrow.setVisibility(View.VISIBLE);
                    holder.customerrow.setVisibility(View.VISIBLE);
                    holder.timerow.setVisibility(View.VISIBLE);
                    holder.adressrow.setVisibility(View.VISIBLE);
                    holder.statusrow.setVisibility(View.VISIBLE);
                    holder.daterow.setVisibility(View.VISIBLE);
                    holder.amountrow.setVisibility(View.GONE);
                } else if(complaint.getInfo().equals("CancelledComplaintPerDay")){
                    holder.productrow.setVisibility(View.VISIBLE);
                    holder.customerrow.setVisibility(View.VISIBLE);
                    holder.timerow.setVisibility(View.GONE);
                    holder.adressrow.setVisibility(View.GONE);
                    holder.statusrow.setVisibility(View.VISIBLE);
                    holder.daterow.setVisibility(View.GONE);
                    holder.amountrow.setVisibility(View.GONE);
                } else if(complaint.getInfo().equals("ResolvedComplaintPerDay")){
                    holder.productrow.setVisibility(View.VISIBLE);
                    holder.customerrow.setVisibility(View.VISIBLE);
                    holder.timerow.setVisibility(View.VISIBLE);
                    holder.adressrow.setVisibility(View.VISIBLE);
                    holder.statusrow.setVisibility(View.VISIBLE);
                    holder.daterow.setVisibility(View.VISIBLE);
                    holder.amountrow.setVisibility(View.VISIBLE);
                    holder.btn_call.setVisibility(View.GONE);
                    holder.moreinfo.setVisibility(View.GONE);
                } else if(complaint.getInfo().equals("InProgressComplaintPerDay")){
                    holder.productrow.setVisibility(View.VISIBLE);
                    holder.customerrow.setVisibility(View.VISIBLE);
                    holder.timerow.setVisibility(View.GONE);
                    holder.adressrow.setVisibility(View.VISIBLE);
                    holder.statusrow.setVisibility(View.VISIBLE);
                    holder.daterow.setVisibility(View.GONE);
                    holder.amountrow.setVisibility(View.GONE);
                } else if(complaint.getInfo().equals("MyComplaintPerDay")){
                    holder.productrow.setVisibility(View.VISIBLE);
                    holder.customerrow.setVisibility(View.VISIBLE);
                    holder.timerow.setVisibility(View.GONE);
                    holder.adressrow.setVisibility(View.VISIBLE);
                    holder.statusrow.setVisibility(View.VISIBLE);
                    holder.daterow.setVisibility(View.GONE);
                    holder.amountrow.setVisibility(View.GONE);
                }

            } else if(designationId.equals("3")){
                if(complaint.getInfo().equals("DataTotalComplaintPerDay")){
                    holder.productrow.setVisibility(View.VISIBLE);
                    holder.customerrow.setVisibility(View.VISIBLE);
                    holder.timerow.setVisibility(View.VISIBLE);
                    holder.adressrow.setVisibility(View.VISIBLE);
                    holder.statusrow.setVisibility(View.VISIBLE);
                    holder.daterow.setVisibility(View.VISIBLE);
                    holder.amountrow.setVisibility(View.GONE);
                    holder.btn_call.setVisibility(View.VISIBLE);
                    holder.moreinfo.setVisibility(View.VISIBLE);

                } else if(complaint.getInfo().equals("TodayCollection")){
                    holder.productrow.setVisibility(View.VISIBLE);
                    holder.customerrow.setVisibility(View.VISIBLE);
                    holder.timerow.setVisibility(View.GONE);
                    holder.adressrow.setVisibility(View.GONE);
                    holder.statusrow.setVisibility(View.GONE);
                    holder.amountrow.setVisibility(View.VISIBLE);
                    holder.daterow.setVisibility(View.VISIBLE);
                    holder.btn_call.setVisibility(View.GONE);
                    holder.moreinfo.setVisibility(View.GONE);
                } else if(complaint.getInfo().equals("PendingComplaintPerDay")){
                    holder.productrow.setVisibility(View.VISIBLE);
                    holder.customerrow.setVisibility(View.VISIBLE);
                    holder.timerow.setVisibility(View.VISIBLE);
                    holder.adressrow.setVisibility(View.VISIBLE);
                    holder.statusrow.setVisibility(View.VISIBLE);
                    holder.daterow.setVisibility(View.VISIBLE);
                    holder.amountrow.setVisibility(View.GONE);
                    holder.btn_call.setVisibility(View.VISIBLE);
                    holder.moreinfo.setVisibility(View.VISIBLE);
                } else if(complaint.getInfo().equals("ResolvedComplaintPerDay")){
                    holder.productrow.setVisibility(View.VISIBLE);
                    holder.customerrow.setVisibility(View.VISIBLE);
                    holder.timerow.setVisibility(View.VISIBLE);
                    holder.adressrow.setVisibility(View.VISIBLE);
                    holder.statusrow.setVisibility(View.VISIBLE);
                    holder.daterow.setVisibility(View.VISIBLE);
                    holder.amountrow.setVisibility(View.VISIBLE);
                    holder.btn_call.setVisibility(View.GONE);
                    holder.moreinfo.setVisibility(View.GONE);
                } else if(complaint.getInfo().equals("BackLogsComplaint")){
                    holder.productrow.setVisibility(View.VISIBLE);
                    holder.customerrow.setVisibility(View.VISIBLE);
                    holder.timerow.setVisibility(View.VISIBLE);
                    holder.adressrow.setVisibility(View.VISIBLE);
                    holder.statusrow.setVisibility(View.VISIBLE);
                    holder.daterow.setVisibility(View.VISIBLE);
                    holder.amountrow.setVisibility(View.GONE);
                    holder.btn_call.setVisibility(View.VISIBLE);
                    holder.moreinfo.setVisibility(View.VISIBLE);
                } else if(complaint.getInfo().equals("CancelledComplaintPerDay")){
                    holder.productrow.setVisibility(View.VISIBLE);
                    holder.customerrow.setVisibility(View.VISIBLE);
                    holder.timerow.setVisibility(View.GONE);
                    holder.adressrow.setVisibility(View.GONE);
                    holder.statusrow.setVisibility(View.VISIBLE);
                    holder.daterow.setVisibility(View.GONE);
                    holder.amountrow.setVisibility(View.GONE);
                    holder.btn_call.setVisibility(View.GONE);
                    holder.moreinfo.setVisibility(View.GONE);
                } else if(complaint.getInfo().equals("InProgressComplaintPerDay")){
                    holder.productrow.setVisibility(View.VISIBLE);
                    holder.customerrow.setVisibility(View.VISIBLE);
                    holder.timerow.setVisibility(View.VISIBLE);
                    holder.adressrow.setVisibility(View.VISIBLE);
                    holder.statusrow.setVisibility(View.VISIBLE);
                    holder.daterow.setVisibility(View.VISIBLE);
                    holder.amountrow.setVisibility(View.GONE);
                    holder.btn_call.setVisibility(View.VISIBLE);
                    holder.moreinfo.setVisibility(View.VISIBLE);
                }
            }

            // A new listener is set on each bind, replacing the one from the holder's previous
            // row. It captures this row's complaint, so the tap opens details for the client id of
            // the record now displayed, passed under the "id" key.
            holder.moreinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String clinetid = complaint.getClinetid();
                    Bundle mybundle1 = new Bundle();
                    Intent intent = new Intent(context, LeadDetailsSalesExe1.class);
                    mybundle1.putString("id", clinetid);
                    intent.putExtras(mybundle1);
                    context.startActivity(intent);

                }
            });

        }

    /**
     * Counts leadList, so after a filter pass the count is the number of matches that
     * publishResults copied in.
     */
    @Override
    public int getItemCount() {
        return leadList.size();
    }

    /**
     * Delegates to the base adapter unchanged.
     */
    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    /**
     * Always returns the same CustomFilter instance built in the constructor, so consecutive
     * searches share its dictionaryWords field.
     */
    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Runs searches over the collections list: performFiltering builds a fresh result list off the
     * UI thread, and publishResults swaps it into leadList and refreshes the adapter.
     */
    public class CustomFilter extends Filter {
        /**
         * Replaced on each non-empty search by a fresh conversion of leadList2, so it holds the
         * searchable rows from the latest search.
         */
        private List<TodayComplaintsData> dictionaryWords;
        private MainActivityAdapter mAdapter;
        private CustomFilter(MainActivityAdapter mAdapter) {
            super();
            this.mAdapter = mAdapter;
            dictionaryWords = new ArrayList<>();
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // The filtered rows, or only part of them if an exception stopped the loop, replace
            // the shown ones here on the UI thread.
            leadList.clear();
            // The cast holds because performFiltering always stores a List of TodayComplaintsData
            // in values, even when the loop was cut short. Clearing first matters: without it, the
            // matches would be appended after the rows already shown.
            leadList.addAll((List<TodayComplaintsData>) results.values);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // This runs on a worker thread, so the rows are collected in a list of their own;
            // publishResults puts them into leadList, the list the adapter displays.
            List<TodayComplaintsData> filtered = new ArrayList<>();
            FilterResults finalResults1 = new FilterResults();
            // values is set before the try block, so even after an exception publishResults
            // receives a list rather than null.
            finalResults1.values = filtered;
            try {
                // A null constraint throws here, and the catch leaves the result empty and the
                // result count at 0.
                if (constraint.length() == 0) {
                    // An empty query restores the full list: every collection entry is converted
                    // with the same getters that getListItemData uses, with no matching.
                    for (TodaysCollections a : leadList2) {
                        String CustomerName = a.getCustomerName();
                        String Address = a.getAddress();
                        String pro = a.getProductname();
                        String Status = a.getStatus();
                        String date=a.getDate();
                        String dateofcom= a.getDateofcomplaint();
                        String info = a.getInfo();
                        String clientID=  a.getClinetid();
                        String ph = a.getPh();
                        String asng = a.getAssignto();

                        filtered.add(new TodayComplaintsData(asng,clientID,ph,CustomerName,Address,pro, Status
                                , date, "", dateofcom, " ",info, ""));
                    }
                } else {
                    dictionaryWords = getListItemData();

                    // Lowercasing makes the match case-insensitive, and trimming drops outer
                    // spaces. A query of only spaces has a non-zero length, so it reaches this
                    // branch and trims to "", which every name starts with, so every row is kept.
                    String searchStr = constraint.toString().toLowerCase().trim();

                    // Filter the list of objects by customer name or status.
                    for (TodayComplaintsData item : dictionaryWords) {
                        String strName = item.getCustomerName().toLowerCase();
                        String status = item.getStatus().toLowerCase();

                        // Prefix match on the customer name first, then on the status; the else
                        // keeps a row that matches both from being added twice. For example, "Pen"
                        // becomes "pen" and keeps a row whose status is "Pending" even if its name
                        // starts otherwise. A null name or status throws, and the catch ends the
                        // search with the rows found so far.
                        if (strName.startsWith(searchStr)) {
                            filtered.add(item);
                        } else if (status.startsWith(searchStr)) {
                            filtered.add(item);
                        }
                    }
                }
                // Set only after the loop finishes, so an exception leaves count at its initial 0
                // even when values already holds some rows; publishResults reads values, not
                // count.
                finalResults1.count = filtered.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return finalResults1;
        }

        /**
         * Converts every leadList2 entry into a fresh TodayComplaintsData for searching, with its
         * client id and phone.
         */
        private List<TodayComplaintsData> getListItemData(){
            // Builds a new list on every call, so clearing and refilling leadList in
            // publishResults never touches the search source.
            List<TodayComplaintsData> listData = new ArrayList<>();
            for(TodaysCollections a : leadList2){
                String CustomerName = a.getCustomerName();
                String Address = a.getAddress();
                String pro = a.getProductname();
                String Status = a.getStatus();
                String date=a.getDate();
                String dateofcom= a.getDateofcomplaint();
                String info = a.getInfo();
                String asng = a.getAssignto();


                listData.add(new TodayComplaintsData(asng,a.getClinetid(), a.getPh(),CustomerName,Address,pro, Status, date, "", dateofcom, "",
                        info, ""));
            }
            return listData;
        }

    }

}
