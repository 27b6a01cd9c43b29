/*
 * Shows today's visits for the signed-in employee as a list. On view creation it reads employee,
 * company and designation codes from the "servicegenie" preferences and formats today's date. It
 * then posts these through UpdateDeleteMasters, using a callback built just beforehand. On a
 * "Success" reply the callback rebuilds the list shared with TodayVisitAdapter, and a
 * non-cancelable progress dialog stays up until a reply or error arrives. It also holds a
 * phone-call flow that checks the CALL_PHONE permission and resumes from the permission result,
 * and a routine that fills client detail views.
 */
package zenlazo.servicegenie;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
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

public class TodayVisit extends Fragment {

    /**
     * Log tag used by the request callbacks.
     */
    final String Tag = "TodayVisit";
    Context context;
    String empcode,companycode,designationId,designationName,date;
    IResult iResult;
    UpdateDeleteMasters updateDeleteMasters;
    RecyclerView recyclerView;
    /**
     * The same instance is handed to the adapter, so it must be changed in place rather than
     * reassigned for the RecyclerView to show the rows.
     */
    List<TodayComplaints> list = new ArrayList<>();
    TodayVisitAdapter mpa;
    ProgressDialog progressDialog;
    ViewPager viewPager;
    ImageView imgbtn,phcall,images;
    TextView clintname, mobile,clintemailid,addreess,
            pincode,address,model_number,SerialNo,category,ProductName,ServicesStatus,DateOfInstall,compla_date,status1,
            asign_date,remarks;
    EditText Outgocontactno;
    /**
     * Request code passed with the CALL_PHONE request and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CALL=1;

    public TodayVisit() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host activity. makePhoneCall later casts it to Activity to request permissions.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_today_visit, container, false);
        imgbtn = (ImageView) view.findViewById(R.id.moreinfo);
        addreess = (TextView) view.findViewById(R.id.address);
        clintname = (TextView) view.findViewById(R.id.customername);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // Not cancelable, so only the dismiss calls in the callback remove it once shown.
        progressDialog = new ProgressDialog(context, R.style.MyTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // Looked up in the activity's layout, not this fragment's view; the adapter uses it to
        // switch pages when an address is tapped.
        viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
        SharedPreferences sp = this.getContext().getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
        // Missing keys yield null, and a null value passed to JSONObject.put removes the key, so
        // the request is then sent without that field.
        empcode = sp.getString("empcode",null);
        designationId = sp.getString("designationid",null);
        companycode = sp.getString("companycode",null);
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale; day 5 of month 3
        // formats as "05-03-" followed by the four-digit year.
        date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
        mpa = new TodayVisitAdapter(list,context,viewPager);
        // Must run before getTarget, which hands iResult to UpdateDeleteMasters; reversed, the
        // request would carry a null callback.
        initVolleyCallbackgettarget();
        getTarget(empcode,companycode,designationId,date);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context.getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new RecyclerDecorator(context, LinearLayoutManager.VERTICAL));
        // The adapter is attached with the list possibly still empty; rows appear when the
        // callback fills the list and notifies.
        recyclerView.setAdapter(mpa);
        return view;
    }
    void initVolleyCallbackgettarget(){
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag,"Volley requester " + requestType);
                Log.d(Tag,"Volley JSON post" + response);
                try {
                    // optString returns "" for a missing key, so a reply without Message counts as
                    // a failure rather than throwing.
                    String message= response.optString("Message");
                    Log.i("message",message);
                    if (message.equals("Success")){
                        // Throws JSONException if the array is absent, which lands in the catch
                        // below and shows the retry toast.
                        JSONArray jsonArray = response.getJSONArray("ListAssignTask");
                        // The list outlives the view, so a fetch from a recreated view replaces
                        // the rows of the earlier one.
                        list.clear();
                        for (int i = 0; i<jsonArray.length(); i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each getString throws if its key is missing, ending the loop; rows
                            // added before that point stay in the list.
                            String name  = jsonObject.getString("Name");
                            String id = jsonObject.getString("ID");
                            String address = jsonObject.getString("Address");
                            String lati = jsonObject.getString("latitude");
                            String longi = jsonObject.getString("longtitude");
                            String mobile = jsonObject.getString("Mobile");
                            String postingTime = jsonObject.getString("VisitingTime");
                            list.add(new TodayComplaints(id,name,address,lati,longi,mobile,postingTime));
                            mpa.notifyDataSetChanged();
                        }
                        progressDialog.dismiss();
                    } else {
                        // A non-Success reply only hides the dialog; the list keeps whatever rows
                        // it held before.
                        progressDialog.dismiss();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context,"Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Dismissed first so the blocking dialog never outlives a failed request.
                progressDialog.dismiss();
                error.printStackTrace();
                Toast toast = Toast.makeText(context,"Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag,"Volley requester " + requestType);
                Log.d(Tag,"Volley JSON post" + "That didn't work!");
            }
        };


    }
    /**
     * Shows the dialog, then posts the four fields to "AssignTask/ComplaintNotAssigned"; the reply
     * arrives later in iResult.
     */
    private void getTarget(String employeeCode,String CompanyCode,String DesignationID,String Date) {
        progressDialog.show();
        // A fresh requester per call, bound to the callback created in
        // initVolleyCallbackgettarget.
        updateDeleteMasters = new UpdateDeleteMasters(iResult, context);
        JSONObject params = new JSONObject();
        // A put failure is only logged; the request is still posted with the keys added so far.
        try {
            params.put("CompanyCode", CompanyCode);
            params.put("EmployeeCode", employeeCode);
            params.put("DesignationID", DesignationID);
            params.put("Date", Date);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // add the data into volley request
        updateDeleteMasters.postDataVolley("postrequest", "AssignTask/ComplaintNotAssigned", params);
        Log.i("params",params.toString());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,  @NonNull int[] grantResults) {
        if (requestCode==REQUEST_CALL) {
            if (grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                makePhoneCall();
            }
            else
            {
                Toast.makeText(context,"Permission DENIED",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void makePhoneCall() {
        // Reads the number from Outgocontactno.
        String number=Outgocontactno.getText().toString();
        // Default-locale timestamp such as "2-digit hour:minute:second.millis" after the ISO-style
        // date.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String localTime = df.format(new Date());
        SharedPreferences sharedPreferences = context.getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // Stored before the number or permission is checked, so it is written even when no call
        // follows.
        editor.putString("calltimesales",localTime);
        editor.apply();
        // Trimming makes a whitespace-only entry count as empty and show the prompt toast.
        if (number.trim().length()>0) {
            if (ContextCompat.checkSelfPermission(context,Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.CALL_PHONE},REQUEST_CALL);
            }
            else
            {
                String dial="tel:"+number;
                // ACTION_CALL places the call without user confirmation, which is why the
                // CALL_PHONE check above is needed.
                context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
            }
        }
        else {
            Toast toast = Toast.makeText(context, "Enter Phone Number",Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    private void setClientData(String cust_image, String clint_name, String clint_emailid, String mobile_number, String pincode, String address,
                               String model_number, String serial_number, String category,String ProductName,String ServicesStatus,String DateOfInstall,
                               String Status,String CreateOn,String AssignDate,String Remarks) {
        // The image path is appended to a fixed server base and loaded asynchronously into images.
        Picasso.with(context).load("http://backend.example/"+cust_image).into(images);
        clintname.setText(clint_name);
        clintemailid.setText(clint_emailid);
        mobile.setText(mobile_number);
        this.pincode.setText(pincode);
        this.address.setText(address);
        this.model_number.setText(model_number);
        SerialNo.setText(serial_number);
        this.category.setText(category);
        this.ProductName.setText(ProductName);
        this.ServicesStatus.setText(ServicesStatus);
        this.DateOfInstall.setText(DateOfInstall);
        status1.setText(Status);
        compla_date.setText(CreateOn);
        asign_date.setText(AssignDate);
        remarks.setText(Remarks);
        // An empty remark hides its view. Nothing here sets it visible again, so it stays hidden
        // if later filled with a non-empty remark.
        if(Remarks.equals("")){
            remarks.setVisibility(View.GONE);
        }

    }
}
