/*
 * Shows a help screen with a feedback form, a WhatsApp link and a dial button, inside a host that
 * owns a bottom navigation bar. onCreateView reads the signed-in user's details from the
 * "servicegenie" preferences, wires the three controls and returns the inflated layout. Sending
 * feedback takes two steps in order: initVolleyCallbackFeedback builds the callback into iResult,
 * then getFeedback hands that callback to a new UpdateDeleteMasters and posts the form. A
 * "Success" reply opens a popup whose button switches the bar and the fragment container to the
 * home screen, while any other reply or a network error closes the progress dialog and shows a
 * toast.
 */
package zenlazo.servicegenie;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.net.URLEncoder;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HelpActivity extends Fragment {

    TextView whtsup, call;
    Button submit;

    /**
     * Filled from preferences in onCreateView, where a missing key reads as null. JSONObject.put
     * with a null value removes the key, so that field is left out of the feedback body.
     */
    String companyname, companycode, subscriptiondate, mobile, email, add, name;
    final String Tag = "HelpActivity";
    /**
     * Set by initVolleyCallbackFeedback and read by getFeedback when it builds the request, so it
     * has to be assigned before each send.
     */
    IResult iResult;
    EditText feedback;
    UpdateDeleteMasters updateDeleteMasters;

    Dialog dialog;
    ProgressDialog progressDialog;
    BottomNavigationView bottomNavigationView;


    public HelpActivity() {
    }

    /**
     * The lint check is silenced because of this constructor argument. When the framework
     * re-creates the fragment it uses the no-argument constructor, which leaves
     * bottomNavigationView null.
     */
    @SuppressLint("ValidFragment")
    public HelpActivity(BottomNavigationView bottomNavigationView) {
        this.bottomNavigationView = bottomNavigationView;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.activity_help, viewGroup, false);

        // Not cancelable, so the user cannot back out of a pending send; only a callback closes
        // it.
        progressDialog = new ProgressDialog(getContext(), R.style.MyTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        SharedPreferences preferences = getActivity().getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
        companyname = preferences.getString("companyname", null);
        companycode = preferences.getString("companycode", null);
        subscriptiondate = preferences.getString("Subscriptiondate", null);
        mobile = preferences.getString("MobileNo", null);
        email = preferences.getString("emailid", null);
        add = preferences.getString("Address", null);
        name = preferences.getString("empname", null);

        whtsup = (TextView) view.findViewById(R.id.whatsapp);
        submit = (Button) view.findViewById(R.id.submit);
        feedback = (EditText) view.findViewById(R.id.feedback1);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty and gets
                // the field error instead of being sent.
                String feed = feedback.getText().toString().trim();
                if (!feed.equals("")) {
                    // The callback must exist before getFeedback passes iResult to
                    // UpdateDeleteMasters.
                    initVolleyCallbackFeedback();
                    getFeedback(email, feed, name, add, mobile);
                } else if (feed.isEmpty()) {
                    feedback.setError("Mendatory field");
                }
            }
        });
        whtsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsApp();
            }
        });
        call = (TextView) view.findViewById(R.id.callme);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "5550100000"));
                getContext().startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Opens the WhatsApp chat link. ACTION_SEND limited to the WhatsApp package tells whether it is
     * installed: when nothing resolves it, a toast is shown and the method returns.
     */
    private void openWhatsApp() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        sendIntent.putExtra("jid", "5550100000" + "@s.whatsapp.net");
        sendIntent.setPackage("com.whatsapp");
        if (sendIntent.resolveActivity(getContext().getPackageManager()) == null) {
            Toast.makeText(getContext(), "message not send", Toast.LENGTH_SHORT).show();
            return;
        } else {
            PackageManager packageManager = getContext().getPackageManager();
            // The ACTION_SEND intent above only serves as a check. The chat itself opens through
            // an ACTION_VIEW link held to the same package.
            Intent i = new Intent(Intent.ACTION_VIEW);
            try {
                // URLEncoder.encode declares UnsupportedEncodingException, which the catch below
                // takes along with any failure while starting the activity.
                String url = "https://api.whatsapp.com/send?phone=" + "915550100001" + "&text=" + URLEncoder.encode("", "UTF-8");
                i.setPackage("com.whatsapp");
                i.setData(Uri.parse(url));
                // Checked again before starting, so a link that nothing can open is dropped
                // silently instead of throwing ActivityNotFoundException.
                if (i.resolveActivity(packageManager) != null) {
                    getContext().startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the JSON body from the arguments and posts it to EmailServices/CustomerFeedMail. The
     * answer comes back through iResult, not from this method. A JSONException from put is only
     * printed, and the request still goes out with whatever fields were already set.
     */
    private void getFeedback(String email, String feed, String name, String add, String mobile) {

        progressDialog.show();
        // A new UpdateDeleteMasters is built for each send from the iResult and context current at
        // this moment.
        updateDeleteMasters = new UpdateDeleteMasters(iResult, getContext());
        JSONObject data = new JSONObject();
        try {
            data.put("EmailID", email);
            data.put("FeedBack", feed);
            data.put("Name", name);
            data.put("Address", add);
            data.put("MobileNo", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "EmailServices/CustomerFeedMail", data);
        Log.i("params", data.toString());
    }

    /**
     * Replaces iResult with a fresh callback and shows the progress dialog, which only this
     * callback closes.
     */
    void initVolleyCallbackFeedback() {
        progressDialog.show();
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // The fragment has left its activity (the screen was turned) while the request
                // was out: there is nothing to show the answer on.
                if (getContext() == null) return;
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                // optString returns a default instead of throwing when Message is absent, so such
                // a reply takes the failure branch.
                String message = response.optString("Message");
                Log.i("message", message);
                if (message.equals("Success")) {
                    progressDialog.dismiss();
                    dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.feedback_popup);
                    // Copying the window's current attributes first and then changing only width,
                    // height and gravity keeps the dialog's other window settings. The popup fills
                    // the screen width and is as tall as its content.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);
                    Button next = (Button) dialog.findViewById(R.id.ok);
                    next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Moves the bar's highlight to nav_home. The transaction then puts a
                            // new HomeActivity, given the same bar, into the fragment container.
                            BottomNavigationView hbn = (BottomNavigationView) bottomNavigationView.findViewById(R.id.bottom_navigation);
                            hbn.setSelectedItemId(R.id.nav_home);
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.fragment_container, new HomeActivity(bottomNavigationView), "NewFragmentTag");
                            // Back returns to this help screen because the replacement is on the
                            // back stack.
                            transaction.addToBackStack(null);
                            transaction.commit();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(getActivity(), "Something went wrong,Please try again!",
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Same detached-fragment guard as in notifySuccess; with no context the progress
                // dialog is left as it is.
                if (getContext() == null) return;
                progressDialog.dismiss();
                // The toast shows VolleyError.toString(), which is the failure's class and message
                // as they come.
                Toast toast = Toast.makeText(getActivity(), error.toString(),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + error);

            }
        };

    }
}
