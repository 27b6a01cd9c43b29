/*
 * Shows a company's branches in a list and lets the user add a new branch by picking a state and a
 * city and typing a branch name. Every server call follows one pattern: an initVolleyCallback
 * method stores a fresh IResult in the iResult field, then a request method wraps that field in a
 * new UpdateDeleteMasters and posts a JSON body, so the callback must be set before each request.
 * The callbacks fill the shared lists (branchDatas, stateList, cityList) and bind them to the
 * RecyclerView adapter or the dropdowns. The one non-cancelable progress dialog is shown by each
 * request and dismissed on every path of the matching callback.
 */
package zenlazo.servicegenie;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.extras.RecyclerDecorator;
import zenlazo.servicegenie.model.MainActivityManager;
import zenlazo.servicegenie.model.MasterBranchData2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the add-to-server, show-form and reset buttons all go through the
 * one switch in onClick.
 */
public class MasterBranch extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * The four form rows (state, city, name and buttons) are shown or hidden together by
     * btn_add_workarea.
     */
    private TableRow workarea1,workarea2,workarea3,workarea4;
    private AutoCompleteTextView autoState,autoCity;
    private EditText add_workarea;
    private Button btn_add_workarea,btn_add_to_api,btn_reset;
    /**
     * The same list object is handed to MasterBranchAdapter, so rows appended here show up after
     * notifyDataSetChanged without rebinding.
     */
    private List<MasterBranchData2> branchDatas =new ArrayList<>();
    /**
     * Backs the state dropdown's ArrayAdapter directly; it is cleared before each state fetch so
     * repeated fetches do not stack duplicates.
     */
    private List<GettersettersgetState> stateList = new ArrayList<>();
    /**
     * Backs the city dropdown's ArrayAdapter and is cleared on every state pick.
     */
    private List<GettersettersgetCity> cityList = new ArrayList<>();
    /**
     * The ids and names are set only by dropdown picks and are kept until another pick replaces
     * them; a state pick drops the picked city.
     */
    String companyCode,cityid,stateid,stateName,cityName=null;
    /**
     * Shared with MasterBranchAdapter; since it cannot be cancelled, the screen stays blocked
     * until a callback dismisses it.
     */
    ProgressDialog progressDialog;
    Context context =this;
    MasterBranchAdapter branchAdapter;
    Toolbar toolbar;
    /**
     * Holds whichever callback the next request should report to; each request method reads it at
     * call time, so replacing it later does not affect a request already sent.
     */
    IResult iResult=null;
    /**
     * Rebuilt by every request method so that it carries the iResult current at that moment.
     */
    UpdateDeleteMasters updateDeleteMasters;
    final String Tag = "MasterDepartment";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_branch_main);
        toolbar = findViewById(R.id. toolbar_master_branch);
        recyclerView = findViewById(R.id.master_branch_recycler);
        workarea1 = findViewById(R.id.workarea1);
        workarea2 = findViewById(R.id.workarea2);
        workarea3 = findViewById(R.id.workarea3);
        workarea4 = findViewById(R.id.workarea4);
        autoState = findViewById(R.id.state);
        autoCity = findViewById(R.id.city);
        add_workarea = findViewById(R.id.workareaname);
        btn_add_workarea = findViewById(R.id.btn_add_workarea);
        btn_add_to_api = findViewById(R.id.btn_addto_api);
        btn_reset = findViewById(R.id.btn_reset);
        progressDialog = new  ProgressDialog(this, R.style.MyTheme);
        progressDialog.setCancelable(false);
        // City stays disabled until showState has bound a state list, so a city cannot be typed
        // before states exist.
        autoCity.setEnabled(false);
        SharedPreferences sharedPreferences = context.getSharedPreferences("servicegenie", MODE_PRIVATE);
        // Stays null when no company code was stored; Android's JSONObject.put drops a key whose
        // value is null, so requests would then go out without CompanyCode.
        companyCode = sharedPreferences.getString("companycode", null);
        Log.i("companyCode",String.valueOf(companyCode));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // The toolbar arrow opens MainActivityManager and finishes this screen instead of popping
        // the back stack, matching onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mintent = new Intent(MasterBranch.this, MainActivityManager.class);
                startActivity(mintent);
                finish();
            }
        });

        btn_add_workarea.setOnClickListener(this);
        btn_add_to_api.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        // Built before any data arrives; it shares branchDatas, which starts empty.
        branchAdapter = new MasterBranchAdapter(branchDatas,companyCode,progressDialog,context);
        // Must come before getBranches, which hands the current iResult to its request.
        initVolleyCallback();
        getBranches(companyCode);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerDecorator(this,LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(branchAdapter);

        autoState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast holds because the state dropdown's adapter is built only over
                // GettersettersgetState items in showState.
                GettersettersgetState state= (GettersettersgetState) adapterView.getItemAtPosition(i);
                stateid = state.getStateid();
                stateName = state.getStatename();
                // Cities from the previously picked state, and the city picked among them, are
                // dropped before the new ones are fetched.
                cityList.clear();
                autoCity.setText("");
                cityid = null;
                cityName = null;
                // The city callback has to replace iResult before getCity reads it; the reverse
                // order would route the city response to the previous callback.
                initVolleyCallbackgetCity();
                getCity(stateid);
            }
        });
        autoCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a city stores its id and name, which onClick later compares with the
                // field text.
                GettersettersgetCity city= (GettersettersgetCity) adapterView.getItemAtPosition(i);
                cityid = city.getCityid();
                cityName = city.getCityname();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id, so each of the three registered buttons has its own
        // case.
        switch (v.getId()){
            case R.id.btn_addto_api:
                String branch_name = add_workarea.getText().toString().trim();
                String state = autoState.getText().toString().trim();
                String city = autoCity.getText().toString().trim();
                // A pick alone is not enough: for example, picking a state named "A" and then
                // typing "AB" leaves stateName as "A", so the check fails. Before any pick
                // stateName is null and String.equals(null) is false, so the state error shows
                // first.
                if (state.equals(stateName) &&
                        city.equals(cityName) && !branch_name.equals("")){
                    // Sets the insert callback before addBranch, which passes the current iResult
                    // to its request.
                    initVolleyCallbackaddBranch();
                    addBranch(branch_name,stateid,cityid,companyCode);
                }else {
                    // Only the first error found is shown; the state and city checks compare the
                    // current text with the last pick.
                    if (!state.equals(stateName))
                        autoState.setError("Please select state!");
                    else if (!city.equals(cityName))
                        autoCity.setError("Please select city!");
                    else if (branch_name.equals(""))
                        add_workarea.setError("Empty field not allowed!");
                }

                break;
            case R.id.btn_add_workarea:
                // Only workarea1 is checked; the four rows always change together, so its
                // visibility stands for the whole form.
                if (workarea1.getVisibility() == View.VISIBLE){
                    workarea1.setVisibility(View.GONE);
                    workarea2.setVisibility(View.GONE);
                    workarea3.setVisibility(View.GONE);
                    workarea4.setVisibility(View.GONE);
                }else {
                    workarea1.setVisibility(View.VISIBLE);
                    workarea2.setVisibility(View.VISIBLE);
                    workarea3.setVisibility(View.VISIBLE);
                    workarea4.setVisibility(View.VISIBLE);
                    // Each time the form is opened the states are fetched again, and clearing
                    // first keeps the list from holding two copies.
                    stateList.clear();
                    initVolleyCallbackgetState();
                    getState();
                }
                break;
            case R.id.btn_reset:
                // Clears only the branch name; the state and city fields and the stored picks
                // stay. The case then falls into default, which only breaks.
                add_workarea.getText().clear();
            default:
                break;
        }
    }

    /**
     * Requests every branch for the company. The response handler appends to branchDatas
     * without clearing it first.
     */
    private void getBranches( String companyCode) {
        // Shown before the request so the list cannot be touched until the branch callback
        // dismisses the dialog.
        progressDialog.show();
        // Uses the iResult from initVolleyCallback, which onCreate sets just before calling this
        // method.
        updateDeleteMasters = new UpdateDeleteMasters(iResult,this);
        JSONObject sendObj = null;
        try {
            sendObj = new JSONObject();
            sendObj.put("Action", "SELECTAll");
            sendObj.put("CompanyCode", companyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "/Branch/SelectAllBranch";
        updateDeleteMasters.postDataVolley("postrequest", url, sendObj);
    }
    /**
     * Builds the callback for the branch list request: it reads BranchList, adds one
     * MasterBranchData2 per entry, and dismisses the dialog on every path.
     */
    void initVolleyCallback() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    // Entries are read only when Message matches this exact text; any other
                    // message just dismisses the dialog, with no toast.
                    if (response.optString("Message").equals("SUCESS")) {
                        JSONArray jsonArray = response.getJSONArray("BranchList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String branch_name = jsonObject.getString("BranchName");
                            String branch_id = jsonObject.getString("BranchID");
                            String state_id = jsonObject.getString("StateID");
                            String city_id = jsonObject.getString("CityID");
                            String state_name = jsonObject.getString("State");
                            String city_name = jsonObject.getString("City");
                            branchDatas.add(new MasterBranchData2(branch_name,branch_id,state_id,city_id,state_name,city_name));
                            // Called once per appended entry inside the loop, so a list of 20
                            // branches gives 20 refreshes.
                            branchAdapter.notifyDataSetChanged();
                        }
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + "That didn't work!");
            }
        };
    }
    /**
     * Posts an INSERT with the ids from the last state and city picks; onClick calls it only after
     * the text checks have passed.
     */
    private void addBranch(String branch_name, String stateid, String cityid,String companyCode) {
        progressDialog.show();
        // iResult here is the insert callback that onClick set just before this call.
        updateDeleteMasters = new UpdateDeleteMasters(iResult,this);
        JSONObject sendObj = null;
        try {
            sendObj = new JSONObject();
            sendObj.put("Action", "INSERT");
            sendObj.put("BranchName", branch_name);
            sendObj.put("StateID", stateid);
            sendObj.put("CityID", cityid);
            sendObj.put("CompanyCode", companyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "/Branch/InsertBranch";
        updateDeleteMasters.postDataVolley("postrequest", url, sendObj);

    }
    /**
     * On success a new MasterBranch is started in place of this one, and its onCreate fetches the
     * list again so the new branch shows up.
     */
    void initVolleyCallbackaddBranch() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);
                if (response.optString("Message").equals("SUCESS")) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "New WorkArea created.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(context,MasterBranch.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();

                } else {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "New WorkArea creation failed,Please try again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + "That didn't work!");
            }
        };
    }
    /**
     * Fetches every state; the body carries only the action, with no company or filter.
     */
    private void getState() {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult,this);
        JSONObject sendObj = null;
        try {
            sendObj = new JSONObject();
            sendObj.put("Action", "SELECT");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "/State/SelectState";
        updateDeleteMasters.postDataVolley("postrequest", url, sendObj);
    }
    /**
     * Builds the callback for the state request: it fills stateList from StateList and then binds
     * it to the state dropdown.
     */
    void initVolleyCallbackgetState() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    if (response.optString("Message").equals("SUCESS")) {
                        JSONArray jsonArray = response.getJSONArray("StateList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String state_name = jsonObject.getString("State");
                            String state_id = jsonObject.getString("StateID");
                            // The display name comes first and the id second, the same order used
                            // for cities.
                            stateList.add(new GettersettersgetState(state_name, state_id));
                        }
                        Log.i("sate",stateList.toString());
                        // Binding happens before the dialog is dismissed, and showState also
                        // enables the city field.
                        showState();
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + "That didn't work!");
            }
        };
    }
    /**
     * Fetches the cities of the given state id, which comes from the state pick just made.
     */
    private void getCity(String stateid) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult,this);
        JSONObject sendObj = null;
        try {
            sendObj = new JSONObject();
            sendObj.put("Action", "SELECT");
            sendObj.put("StateID",stateid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "/City/SelectCity";
        updateDeleteMasters.postDataVolley("postrequest", url, sendObj);

    }
    /**
     * Builds the callback for the city request; it appends to cityList, which the state pick has
     * already emptied.
     */
    void initVolleyCallbackgetCity() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    if (response.optString("Message").equals("SUCESS")) {
                        JSONArray jsonArray = response.getJSONArray("CityList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String city_name = jsonObject.getString("City");
                            String city_id = jsonObject.getString("CityID");
                            cityList.add(new GettersettersgetCity(city_name, city_id));
                        }
                        // A new city adapter is bound for each state pick, so the dropdown always
                        // shows the current cityList.
                        showCity();
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requester);
                Log.d(Tag, "Volley JSON post" + "That didn't work!");
            }
        };
    }
    /**
     * Binds stateList to the state field; ArrayAdapter renders each item with toString into
     * R.id.item of R.layout.items.
     */
    public void showState() {
        ArrayAdapter<GettersettersgetState> adapter = new ArrayAdapter<GettersettersgetState>(context, R.layout.items, R.id.item, stateList);
        Log.i("showsate","show1");
        // With a threshold of 1, suggestions appear after the first typed character.
        autoState.setThreshold(1);
        autoState.setAdapter(adapter);
        autoState.setTextColor(Color.BLACK);
        autoState.setSingleLine(true);
        autoState.setDropDownVerticalOffset(10);
        // Enabling city here means the city field becomes usable once any state list, even an
        // empty one, has been bound.
        autoCity.setEnabled(true);
    }
    /**
     * Same setup as showState but over cityList, without enabling any other field.
     */
    public void showCity() {
        ArrayAdapter<GettersettersgetCity> adapter = new ArrayAdapter<GettersettersgetCity>(context, R.layout.items, R.id.item, cityList);
        Log.i("showsate","show1");
        autoCity.setThreshold(1);
        autoCity.setAdapter(adapter);
        autoCity.setTextColor(Color.BLACK);
        autoCity.setSingleLine(true);
        autoCity.setDropDownVerticalOffset(10);
    }
    /**
     * Back goes to MainActivityManager as a new start and finishes this screen, the same as the
     * toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivityManager.class);
        startActivity(intent);
        finish();
    }
}
