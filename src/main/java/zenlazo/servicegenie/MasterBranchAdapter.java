/*
 * Lists company branches in a RecyclerView, lets each row be edited or deleted through the server,
 * and reloads the MasterBranch screen after a successful change. Each row holds the branch's name,
 * id, state and city in its views, plus an editor of four table rows that the edit button opens
 * and closes. Every server call goes through an UpdateDeleteMasters built fresh for that request
 * with whatever IResult the matching initVolleyCallback method last stored, so each init call must
 * come right before its request. The chosen state and city, and the state and city lists, are
 * adapter-wide and shared by all rows.
 */
package zenlazo.servicegenie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.model.MasterBranchData2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterBranchAdapter extends RecyclerView.Adapter<MasterBranchAdapter.MyViewHolder> {

    /**
     * Assigned from the caller without copying, so the caller's list and the adapter's rows are
     * the same object; position in onBindViewHolder indexes it directly.
     */
    private List<MasterBranchData2> branchList;
    private ProgressDialog progressDialog;
    Context context;
    private String companyCode;
    /**
     * The one callback slot. Each initVolleyCallback method overwrites it, and the next
     * UpdateDeleteMasters built takes the value current at that moment. It is null until the first
     * init call.
     */
    private IResult iResult = null;
    /**
     * Built once in the constructor and reused for every update, delete and failure message;
     * gravity is set to centre again before each show.
     */
    Toast updatedToast;
    Toast deletedToast;
    Toast failedToast;

    /**
     * Target for the reload after an update or delete. It is created once, and its flags are set
     * to NO_ANIMATION on each success before it is started.
     */
    Intent intent;
    /**
     * Replaced by every request method, so it only refers to the helper for the latest request.
     */
    private UpdateDeleteMasters updateDeleteMasters;
    /**
     * Filled by the state callback and given to the state field's ArrayAdapter. The callback only
     * appends, so the list is cleared each time an editor opens.
     */
    private List<GettersettersgetState> stateList= new ArrayList<GettersettersgetState>();
    /**
     * Filled by the city callback; cleared when an editor opens or a state is picked.
     */
    private List<GettersettersgetCity> cityList= new ArrayList<GettersettersgetCity>();
    /**
     * State and city from the last opened editor or the last pick. Update sends stateid and
     * cityid, and compares the typed text with stateName and cityName. Both names start null, so
     * update cannot send until an editor or a pick sets them.
     */
    private String stateid,stateName;
    private String cityid;
    /**
     * Log tag for the Log.d lines written by every callback.
     */
    public final String Tag = "MasterWorkAreaAdapter";
    private String cityName = null;

    /**
     * Holds one row's views. The display views carry the branch's values and ids, and update1 to
     * update4 are shown and hidden together as the editor.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView branch_name;
        public TextView workarea_id;
        public TextView state_name;
        public TextView state_id;
        public TextView city_id;
        public TextView city_name;

        public EditText update_workarea;
        public AutoCompleteTextView autostate;
        public AutoCompleteTextView autocity;

        public Button edit;
        public Button delete;
        public Button update;
        public Button reset;

        TableRow update1;
        TableRow update2;
        TableRow update3;
        TableRow update4;

        public MyViewHolder(View view) {
            super(view);

            branch_name = (TextView) view.findViewById(R.id.showwork_area);
            // Bound to the branch id; update and delete read the id back from this view's text,
            // not from branchList.
            workarea_id = (TextView) view.findViewById(R.id.workarea_id);
            state_name = (TextView) view.findViewById(R.id.satetename);
            // state_id and city_id keep the row's ids, which the edit button copies into stateid
            // and cityid.
            state_id = (TextView) view.findViewById(R.id.sateteid);
            city_id = (TextView) view.findViewById(R.id.cityid);
            city_name = (TextView) view.findViewById(R.id.cityname);

            update_workarea = (EditText)view.findViewById(R.id.update_workarea);
            autostate = (AutoCompleteTextView)view.findViewById(R.id.update_state);
            autocity = (AutoCompleteTextView) view.findViewById(R.id.update_city);

            // edit opens or closes the editor, update sends it, reset clears only the name field,
            // and delete removes the branch.
            edit = (Button) view.findViewById(R.id.btn_update);
            delete = (Button) view.findViewById(R.id.btn_delete);
            update = (Button) view.findViewById(R.id.btn_add_update_to_api);
            reset = (Button) view.findViewById(R.id.update_reset);

            update1 = (TableRow) view.findViewById(R.id.update1);
            update2 = (TableRow) view.findViewById(R.id.update2);
            update3 = (TableRow) view.findViewById(R.id.update3);
            update4 = (TableRow) view.findViewById(R.id.update4);

        }


    }


    /**
     * Every request shows the dialog and every callback path dismisses it. The context must be
     * the MasterBranch activity, because a successful update or delete relaunches MasterBranch from
     * it and finishes it.
     */
    public MasterBranchAdapter(List<MasterBranchData2> branchList, String companyCode, ProgressDialog progressDialog
            , Context context) {
        this.branchList = branchList;
        this.companyCode = companyCode;
        this.progressDialog = progressDialog;
        this.context = context;

        updatedToast = Toast.makeText(context,
                "Branch successfully updated.",
                Toast.LENGTH_LONG);
        deletedToast = Toast.makeText(context,
                "Branch successfully Deleted.",
                Toast.LENGTH_LONG);
        failedToast = Toast.makeText(this.context,
                "Something went wrong,Please try again!",
                Toast.LENGTH_LONG);

        intent = new Intent(context, MasterBranch.class);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row__branch, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Fills the row from the branch at position and attaches new listeners on every bind. Each
     * listener captures this holder and reads its views, so it acts on whichever branch the holder
     * shows now.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MasterBranchData2 branch = branchList.get(position);

        holder.branch_name.setText(branch.getBranch_name());
        // Stored as text so that later clicks can read the id from the view.
        holder.workarea_id.setText(branch.getBranch_id());
        holder.state_id.setText(branch.getSateteid());
        holder.state_name.setText(branch.getStatename());
        holder.city_name.setText(branch.getCityname());
        holder.city_id.setText(branch.getCityid());
        // A recycled holder may still show another branch's open editor: it starts closed, and
        // opening it seeds it from this row.
        holder.update1.setVisibility(View.GONE);
        holder.update2.setVisibility(View.GONE);
        holder.update3.setVisibility(View.GONE);
        holder.update4.setVisibility(View.GONE);

        // Picking a state invalidates the old city. The city list, text and pick are cleared
        // before cities for the new state are fetched, so stale entries are not mixed in.
        holder.autostate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                // The item is the one shown in the drop-down, which comes from the ArrayAdapter
                // over stateList.
                GettersettersgetState state =
                        (GettersettersgetState) parent.getItemAtPosition(position2);
                // These are adapter fields, so the pick applies to whichever row's update runs
                // next.
                stateid=state.getStateid();
                stateName = state.getStatename();
                cityList.clear();
                // With the text empty and cityName null, the update check fails on city until a
                // new city is picked, because "".equals(null) is false.
                holder.autocity.setText("");
                cityid = null;
                cityName = null;
                // The city callback is installed first because getCity builds its helper from the
                // current iResult.
                initVolleyCallbackgetCity(holder);
                getCity(stateid);
            }
        });
        holder.autocity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                GettersettersgetCity city =
                        (GettersettersgetCity) parent.getItemAtPosition(position);
                // Only a pick from the list sets cityid and cityName. Typing alone leaves them as
                // they were, and the update check relies on this.
                cityid=city.getCityid();
                cityName = city.getCityname();
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // update1 stands for all four rows, because they are always toggled together.
                if(holder.update1.getVisibility() == View.VISIBLE){
                    holder.update1.setVisibility(View.GONE);
                    holder.update2.setVisibility(View.GONE);
                    holder.update3.setVisibility(View.GONE);
                    holder.update4.setVisibility(View.GONE);

                }else {
                    // The editor is seeded from the row's views rather than from branchList, so it
                    // shows what the row displays.
                    String branch_name = holder.branch_name.getText().toString();
                     stateName = holder.state_name.getText().toString();
                     String state_id = holder.state_id.getText().toString();
                     cityName = holder.city_name.getText().toString();
                     String city_id = holder.city_id.getText().toString();

                    holder.update_workarea.setText(branch_name);
                    holder.autostate.setText(stateName);
                    holder.autocity.setText(cityName);
                    // Seeding the ids too lets update send without a new pick when the state and
                    // city are kept.
                    stateid = state_id;
                    cityid = city_id;

                    // Without this clear, each time the editor opens the states would be appended
                    // to the list again.
                    stateList.clear();
                    initVolleyCallbackgetState(holder);
                    getState();
                    // The row's state's cities, so that the city alone can be changed.
                    cityList.clear();
                    // The state request's helper already holds the state callback, so replacing
                    // iResult now only affects the city request.
                    initVolleyCallbackgetCity(holder);
                    getCity(state_id);
                    holder.update1.setVisibility(View.VISIBLE);
                    holder.update2.setVisibility(View.VISIBLE);
                    holder.update3.setVisibility(View.VISIBLE);
                    holder.update4.setVisibility(View.VISIBLE);
                }

            }
        });

        holder.update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four inputs are trimmed, so a name made only of spaces counts as empty.
                String workName = holder.update_workarea.getText().toString().trim();
                // The id sent is the one the row displays, not one read from branchList.
                String branch_id1 = holder.workarea_id.getText().toString().trim();
                String stateName1 = holder.autostate.getText().toString().trim();
                String cityName1 = holder.autocity.getText().toString().trim();
                // Sends only when the typed state and city equal the names last seeded or picked
                // and the branch name is non-blank. Retyping either field without choosing from
                // the list blocks the request and marks that field. The checks below run in this
                // order and show only the first that applies.
                if((stateName1.equals(stateName))&&(cityName1.equals(cityName))&&(!workName.equals(""))){
                    initVolleyCallbackupdateBranch();
                    updateBranch(workName,branch_id1,stateid,cityid,companyCode);
                }else if(!stateName1.equals(stateName)){
                    holder.autostate.setError("Please select state!");
                }else if(!cityName1.equals(cityName)){
                    holder.autocity.setError("Please select city!");
                }else if(workName.equals("")){
                    // Reached only when the state and city both match, for example in an unchanged
                    // editor whose name field was cleared.
                    holder.update_workarea.setError("Empty field not allowed!");
                }

            }
        });
        holder.reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is cleared; the state and city fields and the chosen ids keep
                // their values.
                holder.update_workarea.getText().clear();

            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id shown in the row is the one deleted, and the request goes out on this
                // tap.
                String branch_id = holder.workarea_id.getText().toString().trim();
                initVolleyCallbackdeleteBranch();
                deleteBranch(branch_id);

            }
        });

    }

    @Override
    public int getItemCount() {
        return branchList.size();
    }

    /**
     * Returns RecyclerView.Adapter's default, RecyclerView.NO_ID.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /* update branch*/
    private void updateBranch(String branchname, String branchid, String stateid, String cityid, String cmycode) {
        // Shows the dialog, then posts an UPDATE body with the branch id, name, state id, city id
        // and company code to /Branch/UpdateBranch. The reply goes to the update callback.
        progressDialog.show();
        // Captures iResult as it is now, so initVolleyCallbackupdateBranch must already have
        // run.
        updateDeleteMasters = new UpdateDeleteMasters(iResult,context);
        JSONObject sendObj = null;
        try {

            sendObj = new JSONObject();
            sendObj.put("Action", "UPDATE");
            sendObj.put("BranchID",branchid);
            sendObj.put("BranchName",branchname);
            sendObj.put("StateID",stateid);
            sendObj.put("CityID",cityid);
            sendObj.put("CompanyCode",cmycode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first argument comes back as requestType in the callbacks, which only log it.
        updateDeleteMasters.postDataVolley("postrequest", "/Branch/UpdateBranch",sendObj);

    }
    private void initVolleyCallbackupdateBranch(){
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject result) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + result);

                // Success means Message equals "SUCESS" exactly. optString gives "" for a missing
                // Message, so a reply without one takes the failure branch.
                if (result.optString("Message").equals("SUCESS")) {
                    progressDialog.dismiss();
                    updatedToast.setGravity(Gravity.CENTER, 0, 0);
                    updatedToast.show();
                    // Reopens MasterBranch in place of this one, without a transition, so the
                    // edited branch shows.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(intent);
                    ((Activity) context).finish();

                } else {
                    // A reply that parses but has any other Message gets the same toast as a
                    // network error.
                    progressDialog.dismiss();
                    failedToast.setGravity(Gravity.CENTER, 0, 0);
                    failedToast.show();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Reached on a Volley failure; the dialog closes and the user sees the same
                // failure toast as for a rejected reply.
                progressDialog.dismiss();
                failedToast.setGravity(Gravity.CENTER, 0, 0);
                failedToast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }

    /* delete branch*/
    private void deleteBranch(String branchid) {
        // Posts a DELETE body holding only the branch id to /Branch/DeleteBranch; unlike update,
        // it sends no company code.
        progressDialog.show();

        // Captures iResult at construction, so initVolleyCallbackdeleteBranch must run first.
        updateDeleteMasters = new UpdateDeleteMasters(iResult,context);
        JSONObject sendObj = null;
        try {

            sendObj = new JSONObject();
            sendObj.put("Action", "DELETE");
            sendObj.put("BranchID", branchid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "/Branch/DeleteBranch",sendObj);
    }
    /**
     * Same outcomes as the update callback apart from the toast text: success reloads
     * MasterBranch, and anything else shows the failure toast.
     */
    private void initVolleyCallbackdeleteBranch(){
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject result) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + result);

                if (result.optString("Message").equals("SUCESS")) {
                    progressDialog.dismiss();
                    deletedToast.setGravity(Gravity.CENTER, 0, 0);
                    deletedToast.show();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(intent);
                    ((Activity) context).finish();

                } else {
                    progressDialog.dismiss();
                    failedToast.setGravity(Gravity.CENTER, 0, 0);
                    failedToast.show();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                progressDialog.dismiss();
                failedToast.setGravity(Gravity.CENTER, 0, 0);
                 failedToast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }


    /* get state*/
    private void getState() {
        // Asks /State/SelectState for states with a body holding only the SELECT action and no
        // filter; the reply fills stateList through the state callback.
        progressDialog.show();
        // Takes whichever callback iResult holds now, so initVolleyCallbackgetState must run just
        // before.
        updateDeleteMasters = new UpdateDeleteMasters(iResult,context);
        JSONObject sendObj = null;
        try {

            sendObj = new JSONObject();
            sendObj.put("Action", "SELECT");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "/State/SelectState",sendObj);

    }
    /**
     * Builds the state callback bound to one holder, so the loaded list is attached only to that
     * row's state field.
     */
    private void initVolleyCallbackgetState(final MyViewHolder holder){
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject result) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + result);
                try {
                    // Any other Message, or none, shows "Please Try Again!" and adds nothing to
                    // stateList.
                    if (result.optString("Message").equals("SUCESS")) {

                        // getJSONArray and getString throw JSONException when StateList, State or
                        // StateID is absent, which lands in the catch below. States added before
                        // the bad entry stay in stateList.
                        JSONArray JSArray = result.getJSONArray("StateList");
                        for (int i = 0; i < JSArray.length(); i++) {
                            JSONObject JSObj = JSArray.getJSONObject(i);
                            String sate_name = JSObj.getString("State");
                            String sate_id = JSObj.getString("StateID");
                            stateList.add(new GettersettersgetState(sate_name, sate_id));
                        }
                        Log.i("sate", stateList.toString());
                        // The adapter is built after the loop, so the drop-down starts with every
                        // state that loaded.
                        showState(holder);
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(context,
                                "Please Try Again!",
                                Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context,
                            "Please Try Again!",
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }



            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }
    /* get city*/
    private void getCity(String stateid) {
        // Asks /City/SelectCity for the cities of stateid; both the edit button and a state pick
        // call it.
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult,context);
        JSONObject sendObj = null;
        try {

            sendObj = new JSONObject();
            sendObj.put("Action", "SELECT");
            sendObj.put("StateID",stateid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "/City/SelectCity",sendObj);

    }
    /**
     * Same shape as the state callback: it reads CityList entries with City and CityID keys and
     * appends them to cityList.
     */
    private void initVolleyCallbackgetCity(final MyViewHolder holder){
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject result) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + result);
                try {
                    if (result.optString("Message").equals("SUCESS")) {

                        // A missing CityList, City or CityID jumps to the catch, and cities added
                        // before it stay in the list.
                        JSONArray JSArray = result.getJSONArray("CityList");
                        for (int i = 0; i < JSArray.length(); i++) {
                            JSONObject JSObj = JSArray.getJSONObject(i);
                            String city_name = JSObj.getString("City");
                            String city_id = JSObj.getString("CityID");
                            cityList.add(new GettersettersgetCity(city_name, city_id));
                        }
                        // showCity builds a new ArrayAdapter on each reply, so the field shows the
                        // list as it stands after this reply.
                        showCity(holder);
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(context,
                                "Please Try Again!",
                                Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context,
                            "Please Try Again!",
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }



            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON postThat didn't work!");
            }
        };
    }
    /**
     * Makes stateList the suggestion source for the state field. ArrayAdapter labels each entry
     * with its toString(), and a threshold of 1 starts suggestions after one typed character.
     */
    public void showState (MyViewHolder holder){

        ArrayAdapter<GettersettersgetState> adapter = new ArrayAdapter<GettersettersgetState>(context,R.layout.items,R.id.item,stateList);
        holder.autostate.setThreshold(1);
        holder.autostate.setAdapter(adapter);
        holder.autostate.setTextColor(Color.BLACK);
        holder.autostate.setSingleLine(true);
        // Places the drop-down 10 pixels below the field.
        holder.autostate.setDropDownVerticalOffset(10);
    }
    /**
     * Does for the city field and cityList what showState does for states.
     */
    public void showCity (MyViewHolder holder){

        ArrayAdapter<GettersettersgetCity> adapter = new ArrayAdapter<GettersettersgetCity>(context,R.layout.items,R.id.item,cityList);
        Log.i("showsate", "show1");
        holder.autocity.setThreshold(1);
        holder.autocity.setAdapter(adapter);
        holder.autocity.setTextColor(Color.BLACK);
        holder.autocity.setSingleLine(true);
        holder.autocity.setDropDownVerticalOffset(10);
    }
}
