/*
 * Binds TodayComplaints rows into visitlist items and turns taps into actions. Tapping the address
 * moves the shared ViewPager to page 1, and the more-info icon opens LeadDetailsSalesExe with the
 * row id. The direction icon starts turn-by-turn navigation to the shown address, and the call
 * icon opens the dialer with the shown mobile number. It draws the list it is handed by reference,
 * so the owner's changes appear after a notify call.
 */
package zenlazo.servicegenie;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class TodayVisitAdapter extends RecyclerView.Adapter<TodayVisitAdapter.MyViewHolder> {
    public final String Tag = "ComplaintActivityAdapter";
    private Context context;
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it live.
     */
    private List<TodayComplaints> empdata;
    ViewPager viewPager;

    /**
     * Last address sent to navigation, shared by every row and overwritten on each direction tap.
     */
    String add;

    public TodayVisitAdapter(List<TodayComplaints> empdata,Context context,ViewPager viewPager) {
        this.empdata = empdata;
        this.context = context;
        this.viewPager = viewPager;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.visitlist, parent, false);



        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Final so the click listeners below capture this row's item; because views are recycled,
        // each bind replaces the listeners set for an earlier row.
        final TodayComplaints data = empdata.get(position);
        holder.tv_customerName.setText(data.getName());
        holder.tv_Address.setText(data.getAddress());
        holder.tv_mobileNo.setText(data.getMobile());
        holder.tv_time.setText(data.getTime());


        holder.tv_Address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the host pager to its second page (index 1).
                viewPager.setCurrentItem(1);
            }
        });

         holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time from the captured row, then passed under key "id".
                String id = data.getId();
                Bundle b = new Bundle();

                Intent i = new Intent( context, LeadDetailsSalesExe.class);
                b.putString("id",id);
                i.putExtras(b);
                context.startActivity(i);
            }
        });

         holder.direction.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // The address is read from the bound view when tapped and encoded into the
                 // navigation URI.
                 add = holder.tv_Address.getText().toString().trim();
                 Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "google.navigation:q="+Uri.encode(add)));
                 context.startActivity(intent);
             }
         });
    }


    @Override
    public int getItemCount() {
        // Reflects the live size of the shared list, so it changes as the owner refills it.
        return empdata.size();
    }

    /**
     * Handles the call button itself; the address, more-info and direction listeners are attached
     * per bind in onBindViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_complaintNo,tv_landMark,tv_Address,tv_state,tv_city,tv_status,tv_date,tv_customerName,tv_mobileNo,tv_mobile,tv_time;
        ImageView btn_call,imageView,direction;


        public MyViewHolder(View view) {
            super(view);
            // Root taps also reach onClick, but no branch matches them, so they do nothing.
            view.setOnClickListener(this);
            tv_customerName = (TextView) view.findViewById(R.id.customername);
            btn_call = (ImageView) view.findViewById(R.id.leadcall);
            tv_time = (TextView) view.findViewById(R.id.timee);
            tv_Address = (TextView) view.findViewById(R.id.address);
            tv_mobileNo = (TextView) view.findViewById(R.id.mobile);
            tv_state = (TextView) view.findViewById(R.id.state);
            tv_city = (TextView) view.findViewById(R.id.city);
            tv_status = (TextView) view.findViewById(R.id.status);
            tv_date = (TextView) view.findViewById(R.id.date);
            imageView = (ImageView) view.findViewById(R.id.moreinfo1);
            direction = (ImageView) view.findViewById(R.id.direction);
            btn_call.setOnClickListener(this);
        }



        @Override
        public void onClick(View v) {
            // Only the call button's id triggers an action.
            if (v.getId() == btn_call.getId()){
                String no = tv_mobileNo.getText().toString().trim();
                // ACTION_DIAL only opens the dialer with the number filled in, so it needs no
                // CALL_PHONE permission.
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+no));
                context.startActivity(call);
            }
        }


    }

}
