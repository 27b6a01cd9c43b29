/*
 * Binds each employee row of the manager's list from an AllEmpDataManager list that it shares by
 * reference with the hosting activity. It also gives each row its own click actions. The profile,
 * update, report and map buttons read an id or code from the row's text views when tapped, then
 * start another screen with that value in a Bundle. Delete shows a confirmation popup, then
 * installs the callback and posts the request. The progress dialog belongs to the activity: it is
 * shown before each delete and dismissed in every callback branch.
 */
package zenlazo.servicegenie;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.model.AllEmpDataManager;
import zenlazo.servicegenie.model.MapsByEmployee;
import zenlazo.servicegenie.model.VeiwEmployeeManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the manager's employee list. Each row has buttons that open other screens for that
 * employee, a delete flow that posts to the server and then reopens AllEmployeeManager in place of
 * this one, and a status button that shows a popup.
 */
public class AllEmployeeAdapterManager extends RecyclerView.Adapter<AllEmployeeAdapterManager.MyViewHolder> {

    /**
     * The same list object the activity fills from its server response, so rows appended there
     * show up here once the adapter is notified.
     */
    private List<AllEmpDataManager> empdata;
    /**
     * Must be an Activity, because a successful delete casts it to Activity to finish it; it also
     * starts every screen opened from a row.
     */
    Context context;
    /**
     * Holds whichever popup was opened last; the buttons inside a popup dismiss through this
     * field, so they act on the most recently created dialog.
     */
    Dialog dialog;
    /**
     * Owned by the activity and not cancelable, so it closes only when a delete callback dismisses
     * it.
     */
    ProgressDialog progressDialog;
    /**
     * Null until initVolleyCallbackdeleteEmp runs; deleteEmp hands its current value to
     * UpdateDeleteMasters, so it must be set first.
     */
    private IResult iResult = null;
    private UpdateDeleteMasters updateDeleteMasters;
    public final String Tag="AllEmployeeAdrManager";
    /**
     * Built once in the constructor and shown again for every delete result instead of creating a
     * new toast each time.
     */
    Toast toast,failedToast,deletedToast;
    /**
     * Reused for every successful delete and always aimed at AllEmployeeManager.
     */
    Intent intent;
    String key;

    public AllEmployeeAdapterManager(List<AllEmpDataManager> empdata,Context context,ProgressDialog progressDialog) {
        this.empdata = empdata;
        this.progressDialog=progressDialog;
        this.context=context;
        deletedToast = Toast.makeText(context, "Employee successfully Deleted.", Toast.LENGTH_LONG);
        failedToast = Toast.makeText(this.context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
        // Prepared once so the delete callback only has to add the no-animation flag before
        // starting it.
        intent =new Intent(context,AllEmployeeManager.class);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's layout parameters be resolved.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_employee_rowdata_manager, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The holder may be a recycled row, so each text view below is overwritten on every bind.
        final AllEmpDataManager data=empdata.get(position);
        holder.empid.setText(data.getEmpid());
        // Joins the three name parts with single spaces, so an empty middle name leaves a double
        // space: "A", "", "B" gives "A  B".
        holder.empname.setText(data.getFname() + " " + data.getMname() + " " + data.getLname());
        holder.desig.setText(data.getDesignation());
        holder.desigid.setText(data.getDesignationId());
        holder.empcode.setText(data.getEmpcode());
        String color=data.getActivestatus();
        // Only red, green and orange set an icon; any other value sets no background here and
        // leaves the button as it was.
        switch (color) {
            case "red":
                holder.activeStatus.setBackgroundResource(R.drawable.ic_redlocation);
                break;
            case "green":
                holder.activeStatus.setBackgroundResource(R.drawable.ic_greenlocation);
                break;
            case "orange":
                holder.activeStatus.setBackgroundResource(R.drawable.ic_orangelocation);
                break;
        }

        String profileimg=data.getPhoto();
        // Strips every space, so "a b.jpg" becomes "ab.jpg", before the empty check below decides
        // whether to load anything.
        profileimg=profileimg.replaceAll(" ", "");

        // NO_CACHE skips the memory cache on read and write, so a photo replaced at the same URL
        // is fetched again. The image is resized to 400x400 before display. An empty URL loads
        // nothing (Picasso refuses an empty path but takes null).
        Picasso
                .with(holder.circleImageView.getContext())
                .load(profileimg.isEmpty() ? null : profileimg)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .priority(Picasso.Priority.HIGH)
                .resize(400, 400)
                .into(holder.circleImageView);

        // Each try covers only registering a listener; anything thrown later inside onClick is not
        // caught by it.
        try {
            holder.vievprofile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read from the text view at click time, so it matches whatever record is
                    // currently bound to this recycled holder.
                    String empid = holder.empid.getText().toString();
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(AllEmployeeAdapterManager.this.context, VeiwEmployeeManager.class);
                    bundle.putString("empId", empid);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            holder.empview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String empcode = holder.empcode.getText().toString();
                    Bundle bundle = new Bundle();
                    // Sends this row's employee code with a fixed code value of "3" to the report
                    // screen.
                    Intent intent = new Intent(AllEmployeeAdapterManager.this.context, DsrViewBySalesExe.class);
                    bundle.putString("empcode", empcode);
                    bundle.putString("code", "3");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } });
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            holder.update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String empid = holder.empid.getText().toString();
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(AllEmployeeAdapterManager.this.context, UpdateEnployeeManager.class);
                    bundle.putString("empId", empid);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }




        try {
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is built on every tap and stored in the shared field, replacing
                    // any earlier reference.
                    dialog = new Dialog(AllEmployeeAdapterManager.this.context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.delete_popup);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    // Starts from the window's current attributes so only size and gravity change,
                    // giving a centered popup sized to its content.
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(layoutParams);
                    Button btnok = (Button) dialog.findViewById(R.id.ok);
                    Button btnno = (Button) dialog.findViewById(R.id.no);

                    btnok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Taken from the row at confirmation time, not when the popup was
                            // opened.
                            String empid = holder.empid.getText().toString();
                            // Must run before deleteEmp, which passes iResult to
                            // UpdateDeleteMasters when it builds it; otherwise the request would
                            // carry the old or null callback.
                            initVolleyCallbackdeleteEmp();
                            deleteEmp(empid);

                        }
                    });

                    btnno.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();


                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }


        try {
            holder.btn_viewonmap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String empcode = holder.empcode.getText().toString();
                    Bundle bundle = new Bundle();
                    // Opens the map screen for this row's employee code, passing the fixed key
                    // value "03" alongside it.
                    Intent intent = new Intent(AllEmployeeAdapterManager.this.context, MapsByEmployee.class);
                    bundle.putString("empcode", empcode);
                    bundle.putString("key", "03");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        holder.activeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a fixed popup with only an OK button; no employee data is passed into it.
                dialog = new Dialog(AllEmployeeAdapterManager.this.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.location_popup);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(layoutParams);
                // Gives this popup the app's popup drawable as its window background, which the
                // delete popup does not set.
                dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.popupcolor));
                Button btnok = (Button) dialog.findViewById(R.id.ok);
                btnok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so the count grows as the activity appends records.
        return empdata.size();
    }

    public long getItemId(int position) {
        // Defers to RecyclerView's default, which returns RecyclerView.NO_ID.
        return super.getItemId(position);

    }

    private void deleteEmp(String empId) {
        // Shown before the post; since it is not cancelable, only the delete callback closes it.
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, context);
        // The body carries Action DELETE and the employee id from the row; a JSONException from
        // put is only printed and the post still goes out.
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("Action", "DELETE");
            sendObj.put("EmployeeID", empId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "/Employee/DeleteEmployee", sendObj);
    }

    private void initVolleyCallbackdeleteEmp(){
        iResult =new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                // optString gives an empty string when Message is absent, so a reply without it
                // takes the failure branch.
                if (response.optString("Message").equals("SUCESS")) {
                    progressDialog.dismiss();
                    deletedToast.setGravity(Gravity.CENTER, 0, 0);
                    deletedToast.show();
                    // The list is not edited locally. Reopening AllEmployeeManager without
                    // animation, in place of this one, is what makes the deleted row disappear.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(intent);
                    ((Activity) context).finish();

                }else {
                    progressDialog.dismiss();
                    failedToast.setGravity(Gravity.CENTER, 0, 0);
                    failedToast.show();
                }
            }
            @Override
            public void notifyError(String requestType, VolleyError error) {
                // A network or server error shows the same failure toast as an unexpected message.
                progressDialog.dismiss();
                failedToast.setGravity(Gravity.CENTER, 0, 0);
                failedToast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + "That didn't work!");
            }
        };
    }

    /**
     * Decodes a Base64 string into a Bitmap and returns null on empty input, on null input (the
     * exception is caught), on invalid Base64, or when BitmapFactory cannot read the bytes as an
     * image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        Bitmap bitmap = null;
        try {
            Log.i("img",encodedString);
            if(!encodedString.equals(""))
            {
                byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return bitmap;
    }


    /**
     * Looks up each row view once per inflated layout so binding only sets values; activeStatus is
     * a button whose background shows the status icon.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView empcode, desig, empname, desigid, empid;
        public Button vievprofile, empview,update,delete,btn_viewonmap;
        CircleImageView circleImageView;
        Button activeStatus;

        public MyViewHolder(View view) {
            super(view);
            empcode = (TextView) view.findViewById(R.id.empcode);
            empname = (TextView) view.findViewById(R.id.empname);
            empid = (TextView) view.findViewById(R.id.empid);
            desig = (TextView) view.findViewById(R.id.empdesig);
            desigid = (TextView) view.findViewById(R.id.degnId);
            circleImageView=(CircleImageView)view.findViewById(R.id.img_profile);
            empview = (Button) view.findViewById(R.id.view);
            update = (Button) view.findViewById(R.id.updateemp);
            delete = (Button) view.findViewById(R.id.deleteemp);
            btn_viewonmap=(Button)view.findViewById(R.id.viewmap);
            vievprofile = (Button) view.findViewById(R.id.viewprofile);
            activeStatus = (Button) view.findViewById(R.id.activeStatus);
        }
    }
}
