/*
 * Binds each AllEmpData to a card showing the employee's name, codes, designation, e-mail and
 * photo, and connects the card's buttons to other screens or actions. The profile, update, view
 * and map buttons pass values read back from the row's own TextViews to StaffIdManager,
 * UpdateEnployeeManager, DsrViewBySalesExe and MapsByEmployee, while the status button opens an
 * information popup. Delete asks for confirmation, installs a callback, then posts the employee
 * code to Employee/Delete; on success it restarts AllEmployee so the list is fetched again. The
 * adapter shares the list and ProgressDialog passed in by AllEmployee, and it needs its Context to
 * be an Activity.
 */
package zenlazo.servicegenie;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.model.MapsByEmployee;

import org.json.JSONException;
import org.json.JSONObject;

public class AllEmployeeAdapter extends RecyclerView.Adapter<AllEmployeeAdapter.MyViewHolder> {

    /**
     * The same list object that AllEmployee fills; the adapter keeps the reference instead of a
     * copy, so getItemCount follows appends made there.
     */
    private List<AllEmpData> empdata1;
    Context context;
    /**
     * Owned by AllEmployee; deleteEmp shows it and the delete callback dismisses it.
     */
    ProgressDialog progressDialog;
    String key;
    String isdelete;
    /**
     * One field reused by the status and delete popups; each click replaces it, and the inner
     * buttons dismiss whichever dialog was opened last.
     */
    Dialog dialog;
    public final String Tag = "MasterWorkAreaAdapter";
    /**
     * Set by initVolleyCallbackdeleteEmp just before each delete request, and null before the
     * first delete.
     */
    private IResult iResult = null;

    private UpdateDeleteMasters updateDeleteMasters;
    AllEmployeeAdapter empada;
    /**
     * Created once in the constructor and shown again on each outcome, so repeated deletes reuse
     * the same Toast objects.
     */
    Toast deletedToast;
    Toast toast,failedToast;
    /**
     * Reopens AllEmployee after a successful delete; because it is a field, extras put on it by
     * one delete stay on it for the next.
     */
    Intent intent;

    /**
     * Looks up the row's views once per inflated card, so binding only sets text, images and
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView empname, empid, desig, empcode, isdelete, EmailID;
        private final LinearLayout layout;
        final LinearLayout.LayoutParams params;
        CardView cv;
        public TextView desigid;
        LinearLayout ll;
        public Button delete, update, btn_viewonmap, vievprofile, empview;
        Button activeStatus;
        CircleImageView circleImageView;

        public MyViewHolder(View view) {
            super(view);
            empname = (TextView) view.findViewById(R.id.empname);
            cv = (CardView) view.findViewById(R.id.card_view);
            empid = (TextView) view.findViewById(R.id.empid);
            desig = (TextView) view.findViewById(R.id.empdesig);
            desigid = (TextView) view.findViewById(R.id.degnId);
            circleImageView=(CircleImageView)view.findViewById( R.id.img_profile);
            empcode = (TextView) view.findViewById(R.id.empcode);
            isdelete = (TextView) view.findViewById(R.id.isdlt);
            EmailID = (TextView) view.findViewById(R.id.EmailID);
            empview = (Button) view.findViewById(R.id.view);
            update = (Button) view.findViewById(R.id.updateemp);
            delete = (Button) view.findViewById(R.id.deleteemp);
            btn_viewonmap = (Button) view.findViewById(R.id.viewmap);
            activeStatus= (Button) view.findViewById(R.id.activeStatus);
            vievprofile=(Button)view.findViewById(R.id.viewprofile);
            // Looked up through itemView, which is the same view that was passed to the
            // constructor.
            layout = (LinearLayout) itemView.findViewById(R.id.lin);
            // A single params object kept per holder; Layout_hide edits its height in place.
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

        }
        /**
         * Collapses the inner lin layout by giving it zero height while keeping full width,
         * instead of changing its visibility.
         */
        private void Layout_hide() {
            params.height = 0;
            layout.setLayoutParams(params);
        }

    }
    /**
     * Stores references and prepares the two result toasts and the reload intent; the Context is
     * used to build all three, so it must stay live for the adapter's lifetime.
     */
    public AllEmployeeAdapter(List<AllEmpData> empdata1, Context context, String key, ProgressDialog progressDialog) {
        this.empdata1 = empdata1;
        this.progressDialog=progressDialog;
        this.context=context;
        deletedToast= Toast.makeText(context,"Employee successfully Deleted.", Toast.LENGTH_LONG);
        failedToast=Toast.makeText(AllEmployeeAdapter.this.context,"Something went wrong,Please try again!",Toast.LENGTH_LONG);
        intent=new Intent(context,AllEmployee.class);
        this.key=key;

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params but the view is not attached to it, because
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_employee_rowdata, parent, false);


        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // The text views are filled first because every click listener below reads its values back
        // from them, not from mydata.
        final AllEmpData mydata = empdata1.get(position);
        holder.empid.setText(mydata.getEmpid());
        // The parts are joined with single spaces whatever they contain: first "A", middle "" and
        // last "B" give "A  B" with two spaces.
        holder.empname.setText(mydata.getFname() + " " + mydata.getMname() + " " + mydata.getLname());
        holder.desig.setText(mydata.getDesignation());
        holder.desigid.setText(mydata.getDesignationId());
        holder.empcode.setText(mydata.getEmpcode());
        holder.isdelete.setText(mydata.getIsdelete());
        holder.EmailID.setText(mydata.getEmailID());

        // Designation ID "1" is matched as text; those rows hide the status, view and map buttons
        // but keep their space, since INVISIBLE views are still laid out.
        if(!mydata.getDesignationId().equals("1"))
        {
            holder.activeStatus.setEnabled(true);
            holder.empview.setEnabled(true);
            holder.btn_viewonmap.setEnabled(true);
            // A value other than the three colours leaves the button's background as the layout
            // defined it; a null value throws when the switch runs.
            switch (mydata.getActivestatus()) {
                case "red":
                    holder.activeStatus.setBackgroundResource(R.drawable.ic_redlocation);
                    break;

                case "orange":
                    holder.activeStatus.setBackgroundResource(R.drawable.ic_orangelocation);
                    break;

                case "green":
                    holder.activeStatus.setBackgroundResource(R.drawable.ic_greenlocation);
                    break;
            }
        }
        else
        {
            holder.activeStatus.setVisibility(View.INVISIBLE);
            holder.empview.setVisibility(View.INVISIBLE);
            holder.btn_viewonmap.setVisibility(View.INVISIBLE);
        }
        // Spaces are stripped from the file name before it is appended to the base URL; a photo
        // named "my pic.jpg" is requested as "mypic.jpg".
        String str_img=mydata.getPhoto().replaceAll(" ", "");
        // NO_CACHE skips Picasso's memory-cache lookup, so each bind requests the image again,
        // scaled to 400 by 400 pixels.
        Picasso.with(context)
                .load(context.getString(R.string.base_url) + "Content/Images/EmployeeImages/"+str_img)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .priority(Picasso.Priority.HIGH)
                .resize(400,400)
                .into(holder.circleImageView);
        try {
            // Passes the employee code, the e-mail and the key to StaffIdManager, with the code
            // read from the bound TextView.
            holder.vievprofile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code=holder.empcode.getText().toString();
                    String email=holder.EmailID.getText().toString();

                    Bundle bundle=new Bundle();
                    Intent intent=new Intent(context,StaffIdManager.class);
                    bundle.putString("empId",code);
                    bundle.putString("email",email);
                    bundle.putString("key",key);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

        }
        catch (Exception e){e.printStackTrace();}

        try
        {
            // Sends the employee code under "empcode" and the adapter's key under "code" to
            // DsrViewBySalesExe.
            holder.empview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String emp=holder.empcode.getText().toString();
                    Bundle bundle=new Bundle();
                    Intent intent=new Intent(context,DsrViewBySalesExe.class);
                    bundle.putString("empcode",emp);
                    bundle.putString("code",key);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
        catch (Exception e) {e.printStackTrace();}
        try
        {
            // Only the employee code goes to MapsByEmployee; the key is not passed on.
            holder.btn_viewonmap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String emp=holder.empcode.getText().toString();
                    Bundle bundle=new Bundle();
                    Intent intent=new Intent(context,MapsByEmployee.class);
                    bundle.putString("empcode",emp);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });
        }
        catch (Exception e) {e.printStackTrace();}
        // Opens a popup from location_popup with no title, sized to its content and centred; its
        // ok button only closes it.
        holder.activeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(AllEmployeeAdapter.this.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.location_popup);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(layoutParams);
                dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(AllEmployeeAdapter.this.context,R.drawable.popupcolor));
                Button button = (Button)dialog.findViewById(R.id.ok);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();


                    }
                });

                dialog.show();
            }
        });
        try
        {
            // Bundles the employee ID, code, designation ID and key for UpdateEnployeeManager, all
            // read from the row's TextViews.
            holder.update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String code=holder.empcode.getText().toString();
                    String desigid = holder.desigid.getText().toString();
                    Bundle bundle=new Bundle();
                    Intent intent=new Intent(context,UpdateEnployeeManager.class);
                    bundle.putString("empId",holder.empid.getText().toString());
                    bundle.putString("EmployeeCode",code);
                    bundle.putString("key",key);
                    bundle.putString("desigid",desigid);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
        catch (Exception e) {e.printStackTrace();}
        try
        {
            // The confirmation popup has two buttons: ok closes it and starts the delete, and no
            // only closes it.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = new Dialog(AllEmployeeAdapter.this.context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.delete_popup);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(layoutParams);
                    Button btn_ok = (Button)dialog.findViewById(R.id.ok);
                    Button btn_no = (Button)dialog.findViewById(R.id.no);

                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            String code = holder.empcode.getText().toString();
                            // The callback is installed before deleteEmp because deleteEmp hands
                            // the current iResult to a new UpdateDeleteMasters; swapping these
                            // calls would send the first delete with a null callback.
                            initVolleyCallbackdeleteEmp();
                            deleteEmp(code);
                        }
                    });
                    btn_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();


                        }
                    });

                    dialog.show();

                }
            });
        }
        catch (Exception e) {e.printStackTrace();}
    }
    @Override
    public int getItemCount() {
        return empdata1.size();
    }
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
    /**
     * Returning the position gives each row its own view type, so RecyclerView never rebinds a
     * holder from one position to another, and the hidden buttons of a designation "1" row cannot
     * carry over to a different employee.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    /**
     * Shows the shared spinner and posts only the employee code; the outcome arrives through
     * iResult.
     */
    private void deleteEmp(String employeeCode) {
        progressDialog.show();

        updateDeleteMasters =new UpdateDeleteMasters(iResult,context);

        JSONObject sendObj = new JSONObject();
        try {
            // A JSONException here is only printed, and the request still goes out with whatever
            // the body holds.
            sendObj.put("EmployeeCode",employeeCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateDeleteMasters.postDataVolley("postrequest", "Employee/Delete", sendObj);
    }
    /**
     * Builds the delete callback; both paths dismiss the spinner, and only a Message of "Success"
     * reloads the list.
     */
    private void initVolleyCallbackdeleteEmp() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                // optString returns an empty string for a missing Message, which lands in the
                // failure branch.
                if(response.optString("Message").equals("Success"))
                {
                    progressDialog.dismiss();
                    deletedToast.setGravity(Gravity.CENTER, 0, 0);
                    deletedToast.show();

                    // reopen the employee list in place of this one so it reloads without the
                    // deleted entry
                    Bundle bundle=new Bundle();
                    // putExtras merges into the shared intent, so the key here overwrites the one
                    // left by any earlier delete.
                    bundle.putString("key",key);
                    intent.putExtras(bundle);
                    // NO_ANIMATION keeps the reload from showing a transition between the old list
                    // and the new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // The cast on the next line requires the adapter's Context to be an Activity;
                    // AllEmployee passes itself, so its own screen closes after the new one
                    // starts.
                    context.startActivity(intent);
                    ((Activity) context).finish();

                }
                else
                {
                    progressDialog.dismiss();
                    failedToast.setGravity(Gravity.CENTER, 0, 0);
                    failedToast.show();
                }

            }
            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Network or server errors show the same toast as a reply whose Message is not
                // "Success".
                progressDialog.dismiss();
                failedToast.setGravity(Gravity.CENTER, 0, 0);
                failedToast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }
}
