/*
 * Shows customer complaints in a RecyclerView and narrows them by product name. Rows are bound
 * from leadList, while leadList2 holds the full set of CustomerComplaintData1 records. On each
 * pass CustomFilter copies source records into new CustomerComplaintData objects: an empty query
 * keeps all of them, and any other query keeps those whose product name starts with it.
 * publishResults then replaces leadList's contents and notifies the adapter. Tapping a row swaps a
 * ComplaintDetails fragment into fragment_container, and the call icon opens the dialer.
 */
package zenlazo.servicegenie;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.annotation.NonNull;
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

public class ComplaintActivityAdapter extends RecyclerView.Adapter<ComplaintActivityAdapter.MyViewHolder> implements Filterable {
    /**
     * The constructor creates this one filter instance, and every getFilter call returns it.
     */
    public CustomFilter mFilter;
    ImageView view;
    String designationId;
    String empcode;
    ComplaintActivityAdapter mpa;

    TextView completec;
    public final String Tag="ComplaintActivityAdapter";


    /**
     * Rows shown on screen. getItemCount and onBindViewHolder both read it, so its contents after
     * filtering decide what appears.
     */
    private List<CustomerComplaintData> leadList;
    private List<BacklogsData> leadList3;
    /**
     * Source for every filter pass; nothing here changes it.
     */
    private List<CustomerComplaintData1> leadList2;

    private Context context;
    /**
     * Looks up a row's views once per inflated row, so binding doesn't repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_Address, tv_city, tv_landMark, tv_state, tv_customerName, tv_mobileNo, tv_amount;
        public TextView tv_productname, tv_info, tv_status, tv_date,tv_assgn, tv_time;
        public TableLayout  tb;
        ImageView moreinfo;

        ImageView btn_call;

        public TableRow productrow, customerrow, timerow, adressrow, statusrow,daterow,mobilerow;
        public MyViewHolder(View view) {
            super(view);

            tv_productname = view.findViewById(R.id.servicename);
            tv_info = view.findViewById(R.id.complaintdesc);
            tv_status = view.findViewById(R.id.Status);
            tv_assgn=view.findViewById(R.id.assignto1);
            tv_date=view.findViewById(R.id.date1);
            tv_time=view.findViewById(R.id.time1);
            tv_amount = view.findViewById(R.id.amountt);


            productrow = (TableRow) view.findViewById(R.id.productrow);
            customerrow = (TableRow) view.findViewById(R.id.customerrow);
            timerow = (TableRow) view.findViewById(R.id.timerow);
            adressrow = (TableRow) view.findViewById(R.id.adressrow);
            statusrow =(TableRow) view.findViewById(R.id.statusrow);
            daterow =(TableRow) view.findViewById(R.id.daterow);
            mobilerow =(TableRow) view.findViewById(R.id.mobilerow);

            btn_call = (ImageView)view. findViewById(R.id.leadcall);
            tv_mobileNo = view.findViewById(R.id.mobile);
        }

    }
    /**
     * Both lists are kept by reference, not copied. The filter refills the caller's leadList on the
     * UI thread, and leadList2 stays the fixed source it rebuilds from.
     */
    public ComplaintActivityAdapter(List<CustomerComplaintData> leadList, List<CustomerComplaintData1> leadList2, Context context) {
        this.leadList = leadList;
        this.leadList2 = leadList2;
        this.context = context;

        this.mFilter = new CustomFilter(ComplaintActivityAdapter.this);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row__custmercomplaints, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ComplaintActivityAdapter.MyViewHolder holder, final int position) {
        // position indexes leadList, which the filter rewrites on the UI thread just before its
        // notifyDataSetChanged.
        final CustomerComplaintData leads = leadList.get(position);


        holder.tv_productname.setText(leads.getProductname());
        holder.tv_info.setText(leads.getInfo());
        holder.tv_status.setText(leads.getStatus());
        holder.tv_assgn.setText(leads.getAssignto());
        holder.tv_date.setText(leads.getDate());
        holder.tv_time.setText(leads.getTime());
        // tv_mobileNo takes the record's getAddress() value, and that displayed text is what the
        // call button dials.
        holder.tv_mobileNo.setText(leads.getAddress());
        holder.tv_amount.setText(leads.getAmount());

        // An assignee of "Admin" shows as "NA" with no number row and no call button. The else
        // branch must restore both, because a recycled holder keeps whatever visibility its
        // previous row left.
        if (holder.tv_assgn.getText().equals("Admin")){
            holder.tv_assgn.setText("NA");
            holder.mobilerow.setVisibility(View.GONE);
            holder.btn_call.setVisibility(View.GONE);
        }else {
            holder.mobilerow.setVisibility(View.VISIBLE);
            holder.btn_call.setVisibility(View.VISIBLE);
        }

        // Each bind installs a fresh listener, replacing the one from the row this holder showed
        // before.
        holder.btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read back from the view at tap time and trimmed, not taken from
                // the record.
                String mobile = holder.tv_mobileNo.getText().toString().trim();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                v.getContext().startActivity(callIntent);
            }
        });

        // A tap on the row opens that complaint's details in the customer's fragment container.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // ComplaintDetails reads these two keys: "id" carries getClinetid() and
                // "complaintcode" carries getPh().
                args.putString("id", leads.getClinetid());
                args.putString("complaintcode", leads.getPh());
                ComplaintDetails details = new ComplaintDetails();
                // The transaction below casts the row's context to FragmentActivity, which throws
                // if the row is hosted elsewhere. It commits without addToBackStack.
                details.setArguments(args);
                ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, details, "NewFragmentTag").commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        return leadList.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView.Adapter, which returns NO_ID for every position.
        return super.getItemId(position);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so only
     * publishResults touches leadList.
     */
    public class CustomFilter extends Filter {

        private ComplaintActivityAdapter mAdapter;
        /**
         * Holds the copies built by the latest non-empty query. It starts empty and is replaced,
         * not appended to, on each such pass.
         */
        private List<CustomerComplaintData> dictionaryWords;
        CustomFilter(ComplaintActivityAdapter mAdapter) {
            this.mAdapter = mAdapter;
            this.dictionaryWords = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Every pass starts from an empty list of its own; the shown leadList is refilled
            // from it in publishResults, on the UI thread.
            final List<CustomerComplaintData> filtered = new ArrayList<>();
            final FilterResults results = new FilterResults();
            results.values = filtered;
            try {
                // A null constraint throws here. The catch below swallows it, so the list is
                // published empty and no rows are shown.
                if (constraint.length() == 0) {
                    // An empty query keeps every source record, copied field by field. Here the
                    // eleventh constructor argument is a single space, while getListItemData
                    // passes an empty string.
                    for (CustomerComplaintData1 leads : leadList2)
                    {
                        String customer_Name=leads.getCustomerName();
                        String product_Name=leads.getProductname();
                        String status=leads.getStatus();
                        String complintdate=leads.getDate();
                        String dateofcomplaint=leads.getDateofcomplaint();
                        String info=leads.getInfo();
                        String clientid=leads.getClinetid();
                        String ph=leads.getPh();
                        String assignto=leads.getAssignto();
                        String time=leads.getTime();
                        String address=leads.getAddress();
                        String amt=leads.getAmount();
                        CustomerComplaintData alldell = new CustomerComplaintData(
                                assignto,
                                clientid,
                                ph,
                                customer_Name,
                                address,
                                product_Name,
                                status,
                                complintdate,
                                amt,
                                dateofcomplaint,
                                " ",
                                info,
                                time);

                        filtered.add(alldell);
                    }
                } else {

                    // A non-empty query rebuilds the full copy list from leadList2 on every pass.
                    dictionaryWords = getListItemData();

                    // Example: the query " Wa" becomes "wa", so "Washing Machine" is kept and "AC
                    // Repair" is dropped. A null product name throws and lands in the catch.
                    final String filterString = constraint.toString().toLowerCase().trim();
                    for (final CustomerComplaintData word : dictionaryWords) {
                        if (word.getProductname().toLowerCase().startsWith(filterString)) {
                            filtered.add(word);
                        }
                    }
                }
                // publishResults reads only values, not this count.
                results.count =filtered.size();
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return results;
        }



        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clears and refills the caller's list in place, so the list object given to the
            // constructor stays the one bound. values is never null here, because performFiltering
            // sets it before anything can fail.
            leadList.clear();
            leadList.addAll((List<CustomerComplaintData>) results.values);
            mAdapter.notifyDataSetChanged();
        }
        /**
         * Builds a fresh CustomerComplaintData copy of each leadList2 record in source order, with
         * the same field mapping as the empty-query branch.
         */
        private List<CustomerComplaintData> getListItemData() {
            List<CustomerComplaintData> listViewItems = new ArrayList<CustomerComplaintData>();
            for (CustomerComplaintData1 leads : leadList2)
            {
                String customer_Name=leads.getCustomerName();
                String address=leads.getAddress();
                String product_Name=leads.getProductname();
                String status=leads.getStatus();
                String complintdate=leads.getDate();
                String dateofcomplaint=leads.getDateofcomplaint();
                String info=leads.getInfo();
                String assignto=leads.getAssignto();
                String time=leads.getTime();
                String clientid=leads.getClinetid();
                String ph=leads.getPh();
                String amt=leads.getAmount();
                CustomerComplaintData alldell = new CustomerComplaintData(assignto,clientid,ph,customer_Name,address,product_Name,status,complintdate,amt,dateofcomplaint,"",info,time);
                listViewItems.add(alldell);
            }

            return listViewItems;
        }
    }

}
