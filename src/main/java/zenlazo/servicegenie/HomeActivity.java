/*
 * Shows the home screen: a flipper of banner pictures above a filterable list of subcategories
 * fetched from the server. onCreateView builds the flipper, reads the user's details from the
 * "servicegenie" preferences, attaches a HomeActivityAdapter over the fields list and list2, and
 * then starts the fetch. The fetch needs initVolleyCallbackcategory to set iResult before
 * getCategory posts the request. The callback appends each returned subcategory to both lists and
 * tells the adapter, and every change to the filter field passes the text to the adapter's filter.
 */
package zenlazo.servicegenie;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;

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

@SuppressLint("ValidFragment")
public class HomeActivity extends Fragment {
    ViewFlipper viewPager;
    static final int NUM_ITEMS = 6;
    public static final String[] IMAGE_NAME = {"mobilerepair", "plumber", "pc", "clean", "mkup", "delv"};
    Context context;
    /**
     * Both lists are handed to the adapter and filled in the fetch callback with one entry per
     * subcategory, in the same order, so index i means the same subcategory in each.
     */
    List<CategoryList> list = new ArrayList<>();
    List<CategoryList2> list2 = new ArrayList<>();
    HomeActivityAdapter mpa;
    EditText et_Filter;
    ProgressDialog progressDialog;

    UpdateDeleteMasters updateDeleteMasters;
    IResult iResult = null;
    Dialog dialog;

    String companycode, subscriptiondate, empcode, designationId, email, add, name, date, isoDate;
    final String Tag = "HomeActivity";

    BottomNavigationView bottomNavigationView;

    public HomeActivity() {
    }

    @SuppressLint("ValidFragment")
    public HomeActivity(BottomNavigationView bottomNavigationView) {
        this.bottomNavigationView = bottomNavigationView;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {

        int[] img_array = {R.drawable.clean, R.drawable.plumber, R.drawable.delv};
        View view = layoutInflater.inflate(R.layout.activity_home, viewGroup, false);
        viewPager = (ViewFlipper) view.findViewById(R.id.viewPage);
        // Each of the three drawables becomes one page of the flipper, in array order.
        for (int i = 0; i < img_array.length; i++) {
            flipper_images(img_array[i]);
        }

        // A missing key reads as null. companycode is the only one of these values sent to the
        // server here, and a null one is left out of the request body by JSONObject.put.
        SharedPreferences preferences = getActivity().getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
        empcode = preferences.getString("empcode", null);
        designationId = preferences.getString("designationid", null);
        companycode = preferences.getString("companycode", null);
        subscriptiondate = preferences.getString("Subscriptiondate", null);
        email = preferences.getString("EmailID", null);
        add = preferences.getString("Address", null);
        name = preferences.getString("empname", null);

        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is. date is day-first
        // and isoDate is year-first.
        date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()); //Current Date
        isoDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

        // Not cancelable, so the spinner stays up until the fetch callback closes it, which each
        // branch does when the fragment is still attached.
        progressDialog = new ProgressDialog(getContext(), R.style.MyTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_category);
        et_Filter = (EditText) view.findViewById(R.id.mangerFilter);

        // Turns on touch focus for the field when it is tapped, so it can take focus and typing
        // from then on.
        et_Filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_Filter.setFocusableInTouchMode(true);
            }

        });

        et_Filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mpa is read when the text changes, not when the watcher is created, so by the
                // time the user types it already holds the adapter assigned below. Each change
                // filters on the whole current text: typing "pl" filters first on "p" and then on
                // "pl".
                mpa.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        ((MainActivityCustomer) getActivity()).toolbar.setTitle("Home");

        // The adapter holds these same list instances, so the callback's adds followed by
        // notifyDataSetChanged show up without rebuilding the adapter.
        // A re-created view (Back to this Home) fetches the categories again, so the lists start
        // empty.
        list.clear();
        list2.clear();
        mpa = new HomeActivityAdapter(context, list, list2, bottomNavigationView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        RecyclerDecorator itemDecorator = new RecyclerDecorator(getActivity(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecorator);
        recyclerView.setAdapter(mpa);

        // Must run before getCategory, which passes iResult to UpdateDeleteMasters. If the order
        // were swapped, the request would carry the previous callback, or null on the first run.
        initVolleyCallbackcategory();
        getCategory(companycode);

        return view;
    }

    /**
     * Adds one image page to the flipper per call. The interval, auto start and slide animations
     * are set again with the same values on each call. After three calls every page shows for 4000
     * ms, so the three pages cycle every 12 seconds, entering from the left and leaving to the
     * right.
     */
    void flipper_images(int image) {

        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(image);
        viewPager.addView(imageView);
        viewPager.setFlipInterval(4000);
        viewPager.setAutoStart(true);

        //set animation
        viewPager.setInAnimation(getContext(), android.R.anim.slide_in_left);
        viewPager.setOutAnimation(getContext(), android.R.anim.slide_out_right);

    }

    /**
     * Builds the callback for the subcategory fetch into iResult. It appends to list and list2,
     * which the adapter already holds.
     */
    void initVolleyCallbackcategory() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // The fragment has left its activity (the screen was turned) while the request
                // was out: there is nothing to show the answer on.
                if (getContext() == null) return;
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    // optString does not throw when Message is missing, so such a reply takes the
                    // non-success branch and leaves the list empty.
                    String message = response.optString("Message");
                    Log.i("message", message);
                    if (message.equals("Success")) {
                        // getJSONArray and the getString calls below throw JSONException when a
                        // key is missing. Entries added before the bad one stay in the lists.
                        JSONArray jsonArray = response.getJSONArray("CategoryList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String name = jsonObject.getString("SubCategoryName");
                            String subCategoryId = jsonObject.getString("SubCategoryID");

                            // The same name and id go into both lists, which keeps them equal in
                            // length and order.
                            list.add(new CategoryList(name, subCategoryId));
                            list2.add(new CategoryList2(name, subCategoryId));
                            // Called after each add, so a reply with n entries notifies the
                            // adapter n times. An empty array never notifies it and shows no rows.
                            mpa.notifyDataSetChanged();
                        }
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(getContext(), "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // When the fragment is detached, the dismiss and the toast are both skipped, as in
                // notifySuccess.
                if (getContext() == null) return;
                progressDialog.dismiss();
                Toast toast = Toast.makeText(getContext(), "Something went wrong,Please try again!",
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + "That didn't work!");
            }
        };

    }

    /**
     * Posts the company code with the fixed CategoryID "1" to Category/SelectSubCategory, and the
     * reply arrives in iResult. A JSONException from put is only printed, and the request is still
     * sent.
     */
    private void getCategory(String companycode) {

        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, getContext());
        JSONObject data = new JSONObject();
        try {
            data.put("CompanyCode", companycode);
            data.put("CategoryID", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Category/SelectSubCategory", data);
        Log.i("params", data.toString());
    }
}
