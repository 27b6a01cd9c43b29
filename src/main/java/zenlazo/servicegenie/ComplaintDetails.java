/*
 * Shows one complaint's details and lets the user reschedule it. onCreateView reads the "id" and
 * "complaintcode" arguments, posts the id to AssignTask/SelectOneComplaintDetails, and fills the
 * text views from the ListAssignTask array in the reply. The reschedule button reveals the date
 * and time pickers and a submit button. Submit posts the complaint code with the picked date and
 * time to Complaint/RescheduleComplaint, and a success reply opens a popup whose OK button swaps
 * ComplaintsActivity into fragment_container. Both requests share the iResult field and the
 * progress dialog, so each init callback method must run before its matching request builds an
 * UpdateDeleteMasters.
 */
package zenlazo.servicegenie;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintDetails  extends Fragment {
    public TextView tv_customerName, tv_mobileNo,tv_Address, tv_city, tv_landMark, tv_state,
            tv_productname, tv_info, tv_status, tv_date, tv_assgn, tv_time,tv_amount;
    /**
     * Read from the fragment arguments; both stay null when no arguments were set.
     */
    String complaintid,complaintcode;
    /**
     * Callback handed to each new UpdateDeleteMasters. The two init methods overwrite it, so a
     * request uses whichever callback was installed last before the request was built.
     */
    IResult iResult = null;
    UpdateDeleteMasters updateDeleteMasters;
    final String Tag = "ComplaintsActivity";
    Context context;
    Button button,submit;

     private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
     TimePickerDialog timePickerDialog;
     TextView nextfollowuptime;
     TextView nextfollowupdate;
     LinearLayout nextfluprow;
     Dialog dialog;
    ProgressDialog progressDialog;

    private List<TodayComplaintsData> leadlist=new ArrayList<>();
    private List<TodaysCollections> leadlist2=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.complaint_details, container, false);

        tv_productname = view.findViewById(R.id.servicename);
        tv_info = view.findViewById(R.id.complaintdesc);
        tv_status = view.findViewById(R.id.Status);
        tv_assgn=view.findViewById(R.id.assignto1);
        tv_date=view.findViewById(R.id.date1);
        tv_time=view.findViewById(R.id.time1);
        nextfollowuptime = view.findViewById(R.id.nextfollowuptime);
        nextfollowupdate = view.findViewById(R.id.nextfollowupdate);

        button=view.findViewById(R.id.reschbtn);
        submit=view.findViewById(R.id.submit);
        nextfluprow=view.findViewById(R.id.nextfluprow);



        // Not cancelable, so back or an outside tap can't close it. Each callback path below
        // dismisses it.
        progressDialog=new ProgressDialog (getContext(),R.style.MyTheme);
        progressDialog. setIndeterminate(true);
        progressDialog.setCancelable(false);

        Bundle extras = this.getArguments();
        // Without arguments complaintid stays null and the request below still goes out.
        // org.json's put with a null value leaves the ID key out.
        if (extras != null) {
           complaintid = extras.getString("id");
            complaintcode = extras.getString("complaintcode");

        }
        // The callback must be installed first, since getComplaints hands the current iResult to
        // UpdateDeleteMasters.
        initVolleyCallbackcomplaints();
        getComplaints(complaintid);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever text the two views hold at tap time, whether or not the pickers
                // were used; no format check is made here.
                String nextfollowndate=nextfollowupdate.getText().toString().trim();
                String nextfollowutime=nextfollowuptime.getText().toString().trim();
                // Swaps iResult for the reschedule handler before getReschedule builds its
                // requester, so this reply is not parsed as complaint details. That method also
                // shows the progress dialog.
                initVolleyCallbackReschedule();
                getReschedule(complaintcode,nextfollowndate,nextfollowutime);
            }
        });



        nextfollowupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateTimeField();
            }
        });

        nextfollowuptime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMeetingTime();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing hides the row or the submit button again, so repeated taps leave them
                // visible.
                nextfluprow.setVisibility(View.VISIBLE);
                submit.setVisibility(View.VISIBLE);

            }
        });
        return view;
    }


    void initVolleyCallbackcomplaints() {


        iResult = new IResult() {

            @Override
            public void notifySuccess(String requestType, JSONObject response) {

                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    // Parsing json object response
                    String responsedata = response.optString("Message");
                    Log.i("message", responsedata);

                    if (responsedata.equals("Success")) {
                        JSONArray responseObject2 = response.getJSONArray("ListAssignTask");
                        // Each array entry overwrites the same views, so with several entries the
                        // last one is shown. An empty array leaves the views as inflated.
                        for (int i = 0; i < responseObject2.length(); i++) {
                            JSONObject person = responseObject2.getJSONObject(i);
                            // getString throws JSONException on a missing key. The catch below
                            // dismisses the dialog and asks the user to try again.
                            String ProductName = person.getString("ProductName");
                            String Description = person.getString("Description");
                            String Status = person.getString("Status");
                            String AssignTo = person.getString("AssignTo");
                            String VisitingDate = person.getString("VisitingDate");
                            String VisitingTime = person.getString("VisitingTime");
                            String ComplaintCode = person.getString("ComplaintCode");

                            setData(ProductName, Description, Status, AssignTo,
                                    VisitingDate, VisitingTime, ComplaintCode);
                        }
                        progressDialog.dismiss();
                    }
                    else {
                        progressDialog.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast toast=Toast.makeText(getContext(),"Please Try Again!",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();

                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {

                progressDialog.dismiss();
                Toast toast=Toast.makeText(getContext(),"Something went wrong,Please try again!",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }

    private void setData(String ProductName, String Description, String Status, String AssignTo,
                         String VisitingDate, String VisitingTime, String ComplaintCode) {
        tv_productname.setText(ProductName);
        tv_info.setText(Description);
        tv_status.setText(Status);
        tv_assgn.setText(AssignTo);
        tv_date.setText(VisitingDate);
        tv_time.setText(VisitingTime);

    }

    /**
     * Posts {"ID": complaintid}. A failed put is only logged, and the request is still sent.
     */
    private void getComplaints(String complaintid) {
        progressDialog.show();

        updateDeleteMasters = new UpdateDeleteMasters(iResult, getContext());
        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("ID", complaintid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "AssignTask/SelectOneComplaintDetails",sendObject);
        Log.i("params",sendObject.toString());
    }
    /**
     * Posts ComplaintCode, VisitingDate and VisitingTime. If the pickers were used, the date is
     * yyyy-MM-dd and the time hh:mm with am or pm. Like getComplaints, it wraps the current
     * iResult, so initVolleyCallbackReschedule has to run first.
     */
    private void getReschedule(String complaintcode,String nextfollowndate,String nextfollowutime) {
        progressDialog.show();

        updateDeleteMasters = new UpdateDeleteMasters(iResult, getContext());
        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("ComplaintCode", complaintcode);
            sendObject.put("VisitingDate", nextfollowndate);
            sendObject.put("VisitingTime", nextfollowutime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Complaint/RescheduleComplaint",sendObject);
        Log.i("params",sendObject.toString());
    }


    /**
     * Shows the progress dialog before any request exists; getReschedule then shows it again.
     */
    void initVolleyCallbackReschedule() {
        progressDialog.show();
        iResult = new IResult() {

            @Override
            public void notifySuccess(String requestType, JSONObject response) {

                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);


                // Success means ErrorMessage exactly equals "Successfull". Any other or missing
                // value reaches the else branch and its retry toast.
                String responsedata = response.optString("ErrorMessage");
                Log.i("message", responsedata);
                if (responsedata.equals("Successfull")) {
                    progressDialog.dismiss();
                    dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.error_popup);
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    // Starts from the window's current attributes, so only width, height and
                    // gravity change.
                    params.copyFrom(dialog.getWindow().getAttributes());
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(params);
                    Button ok=dialog.findViewById(R.id.ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Replaces this fragment with a new ComplaintsActivity in the same
                            // container, then closes the popup. getFragmentManager() needs this
                            // fragment still attached when OK is tapped.
                            FragmentTransaction transaction1 = getFragmentManager().beginTransaction();

                            transaction1.replace(R.id.fragment_container, new ComplaintsActivity(), "NewFragmentTag");
                            transaction1.commit();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                else {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(getActivity(),"Something went wrong,Please try again!",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {

                progressDialog.dismiss();
                // Shows the VolleyError's own text rather than a fixed message.
                Toast toast = Toast.makeText(getActivity(),error.toString(),Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + error);
            }
        };
    }

    /**
     * Opens a 12-hour time picker set to the current time and writes the choice into
     * nextfollowuptime.
     */
    private void setMeetingTime() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        timePickerDialog = new TimePickerDialog(getContext(), R.style.datepicker, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Converts the picker's 0–23 hour to a 12-hour clock where both 0 and 12 show as
                // 12. So 0:05 becomes "12:05 am", 12:00 becomes "12:00 pm" and 13:30 becomes
                // "01:30 pm".
                int hour = selectedHour % 12;
                nextfollowuptime.setText(String.format (Locale.ENGLISH,"%02d:%02d %s",hour == 0 ? 12 : hour, selectedMinute, selectedHour < 12 ? "am" : "pm"));
            }
        },hour, minute, false);
        timePickerDialog.show();
    }

    /**
     * Opens a date picker set to today and writes the choice into nextfollowupdate as yyyy-MM-dd.
     */
    private void setDateTimeField() {


        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog  = new DatePickerDialog(getContext(), R.style.datepicker, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar's month field, so it passes through
                // unchanged. The formatter prints it one-based and padded, so index 0 prints 01.
                // The time of day from getInstance stays on newDate but isn't printed.
                newDate.set(year, monthOfYear, dayOfMonth);
                nextfollowupdate.setText(dateFormatter.format(newDate.getTime()));

            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.show();


    }

}
