/*
 * Runs the home screen of a field-service app. It restores the session and today's punch state
 * from preferences, checks the user status with the server, then loads daily counts, a news line
 * and one complaint list at a time into a filterable RecyclerView. Most server calls pair an
 * initVolleyCallback method, which stores a new IResult in the shared iResult field, with a
 * request method that builds UpdateDeleteMasters from that field. Punches go through the switch
 * and updatePunch, using lat and lon from the location callbacks. The status flag marks switch
 * changes the screen makes itself, and punchinTime and punchoutTime gate the tiles.
 */
package zenlazo.servicegenie;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import zenlazo.servicegenie.adapters.MainActivityAdapter;
import zenlazo.servicegenie.connection.IResult;
import zenlazo.servicegenie.connection.MyApplication;
import zenlazo.servicegenie.connection.UpdateDeleteMasters;
import zenlazo.servicegenie.extras.RecyclerDecorator;
import zenlazo.servicegenie.firebaseactivity.NotificationUtils;
import zenlazo.servicegenie.firebaseactivity.ScheduledJobService;
import zenlazo.servicegenie.model.DatabaseHandler;
import zenlazo.servicegenie.model.GettersettersgetLeadStatus;
import zenlazo.servicegenie.model.Getterssetterslatlon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the Google API client callbacks and the fused LocationListener lets the activity
 * receive its own connection events and location fixes. Implementing View.OnClickListener sends
 * the expand button, the header strip and all seven count tiles through the single onClick switch
 * near the end.
 */
public class MainActivity extends AppCompatActivity
        implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        View.OnClickListener{
    /**
     * Every change to the text here refilters the adapter with the whole current text. Tapping the
     * field also makes it focusable in touch mode and toggles the ll1, ll2 and ll4 panels, the
     * same way the expand button does.
     */
    EditText et_Filter;

    /**
     * Shows the working date as dd-MM-yyyy. Most tile requests take their Date parameter straight
     * from this text, and tapping it opens the date picker built by setDateTimeField.
     */
    TextView startdatetxt;
    /**
     * A new picker is put here on every tap of the date view, so only the latest one is held.
     */
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Assigned each time setDateTimeField runs, just before the picker is created. onDateSet
     * formats the chosen day with it, so it is always set by the time a date can be picked.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Request code sent with the fine and coarse location permission request in fn_permission.
     */
    private static final int REQUEST_PERMISSIONS = 100;

    /**
     * One spinner serves every UpdateDeleteMasters request: request methods show it and their
     * callbacks dismiss it. onCreate makes it non-cancelable, so the user can't close it by hand.
     * Because the dialog is shared, when two requests overlap the first reply to arrive hides it
     * for both.
     */
    ProgressDialog progressDialog;
    /**
     * The activity itself; the anonymous callbacks use it for toasts, dialogs, colors, drawables
     * and preferences.
     */
    Context context = this;
    /**
     * Round profile image that seTProfileImage loads from the server.
     */
    CircleImageView img_designation;
    /**
     * tv_punchIn and tv_punchOut display the stored punch times; tv_description holds the news
     * line written by the news feed callback.
     */
    TextView tv_punchIn, tv_punchOut, tv_description;

    /**
     * Views inside the punch dialog. They are looked up again on every call to
     * addListenerOnButton, so they refer to the most recently built dialog.
     */
    TextView tv_am, tv_pdate, tv_ptime;
    ImageView confirm, im, imn, ime, ima, imm;
    ImageView img_Logo;
    /**
     * Gets a fixed title in onCreate.
     */
    TextView tv_companyname;
    /**
     * tv_text is the list heading that each tile sets; the other three show counts from the
     * CountDetails reply.
     */
    TextView tv_text, tv_total, tv_resloved, tv_pending;
    /**
     * button opens the assigned task screen and clears the notification badge; hideshow toggles
     * the collapsible panels.
     */
    Button button, hideshow;
    Button cancelll;
    TextView tv1;
    /**
     * Read from the servicegenie preferences in onCreate and sent with almost every request; they
     * are null when the keys are missing.
     */
    String companycode, empcode;
    /**
     * The seven count tiles, by view id: 1 today's complaints, 2 collection, 3 pending, 4
     * resolved, 5 in progress, 6 backlog, 7 cancelled. The selected tile gets the bluefillbutton
     * background and the other six get lead_status_box.
     */
    LinearLayout linearLayout1, linearLayout2, linearLayout3, linearLayout4, linearLayout7, linearLayout5, linearLayout6;
    TabLayout tabLayout;
    ViewPager viewPager;
    FragmentPageAdapter fragmentPageAdapter;
    /**
     * Show the employee name and designation name read from preferences.
     */
    TextView tvexename, tvdesignationName;
    /**
     * Set from the date text at startup and again in onDateSet, so it matches startdatetxt after
     * each pick. The user-status callback passes it to getTarget.
     */
    String selectedDate;
    /**
     * Latest fix as decimal strings, written by onConnected and onLocationChanged. Both stay null
     * until the first fix arrives, and the punch and logout paths refuse to send while either is
     * null.
     */
    String lon, lat;
    /**
     * Header strip with id hideshow1; its click toggles the panels exactly like the hideshow
     * button.
     */
    LinearLayout mainll;
    /**
     * Tile captions. Choosing a tile colors its caption and count colorAccent and the others
     * colorPrimaryDark, except bklog, which gets offswitchcolor whenever a different tile is
     * chosen.
     */
    TextView todaycomplaint, coll, inprog, bklog, reslov, pendng, cancl;
    /**
     * These point at the same count views as tv_total, tv_collection, tv_inprog, tv_backlog,
     * tv_resloved, tv_pending and tv_cancel, looked up by the same ids, and are used only for
     * recoloring.
     */
    TextView todaycomplaint1, coll1, inprog1, bklog1, reslov1, pendng1, cancl1;
    /**
     * Both are loaded from preferences at startup; punchoutaddress is then replaced by the
     * geocoded address right before each punch-out is sent.
     */
    String punchoutaddress, punchinaddress;
    /**
     * Callback slot shared by the UpdateDeleteMasters requests. Each initVolleyCallback method
     * overwrites it, and each request method passes its current value into a new
     * UpdateDeleteMasters. Java passes the reference held at that moment, so a request keeps the
     * callback installed just before it even when iResult is replaced immediately afterwards, as
     * happens when a punch-out is followed by logout.
     */
    IResult iResult = null;
    String designationName;
    TextView tv_collection, tv_cancel, tv_backlog,tv_inprog;
    /**
     * Appended to by the initvolleyID callback, one entry per returned row; nothing in this class
     * clears it.
     */
    List<GettersettersgetLeadStatus> list2 = new ArrayList<>();
    /**
     * Designation id from preferences, sent with the count, list and logout requests.
     */
    String designationId;
    /**
     * Collapsible panels. ll1's visibility decides whether a toggle hides all three or shows all
     * three.
     */
    LinearLayout ll2, ll1,ll4;
    /**
     * List of complaint rows, backed by mpa.
     */
    RecyclerView recyclerView;
    /**
     * Replaced by a new instance in every request method, built from whatever iResult holds at
     * that point.
     */
    UpdateDeleteMasters updateDeleteMasters;
    /**
     * Holds whichever dialog was built last: the punch dialog from addListenerOnButton or the
     * attendance alert from toastMessage. Each dialog's own buttons dismiss it through this field.
     */
    Dialog d;
    /**
     * The server-busy dialog built by the user-status callback.
     */
    Dialog dialog;
    /**
     * Default shared preferences, separate from the servicegenie file; checkVersion clears this
     * file too when it sends the user back to Login.
     */
    SharedPreferences mPref;
    SharedPreferences.Editor medit;
    /**
     * Log tag used by the Volley callbacks.
     */
    final String Tag = "MainActivity";
    Dialog aboutd;
    Toolbar toolbar;
    /**
     * Drawer entries in display order; the position of each entry is the case number handled in
     * SetDrawer's click listener.
     */
    List<DrawerItem> dataList;
    private ListView lv_drawer;
    private DrawerListAdapter drawerListAdapter;
    /**
     * Holds stored location rows; the status callback uploads them through synclocationtoserver
     * when any exist.
     */
    DatabaseHandler db;
    /**
     * Today's punch times from Punch_In and Punch_Out. Null means no such punch is recorded. A
     * punch-in time with no punch-out is the punched-in state that unlocks the tiles, the staff ID
     * and assigned complaint entries, and background tracking.
     */
    String punchoutTime, punchinTime;
    /**
     * Punch switch, where on means punched in. User changes reach its listener as punch requests;
     * changes made by the screen are wrapped in the status flag.
     */
    SwitchCompat sw1;
    /**
     * Today's date string built once in onCreate and shown in the date view.
     */
    String date;
    /**
     * Set true by fn_permission when a location permission is already held or the API level
     * predates runtime permissions.
     */
    boolean boolean_permission;
    /**
     * Second client, created once by enableLoc only for the location settings check; fixes arrive
     * through mGoogleApiClient.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Request code for the system prompt to turn location on, raised from enableLoc's
     * RESOLUTION_REQUIRED case.
     */
    static final int REQUEST_LOCATION = 199;
    /**
     * Adapter over leadlist and leadlist2. The parsers append to those lists and then call
     * notifyDataSetChanged on it; the filter box calls its getFilter.
     */
    MainActivityAdapter mpa;
    Button hsbtn;
    /**
     * Result rows for the list on screen. Every tile click and date pick clears both lists before
     * the next request, so rows from different tiles don't mix.
     */
    private List<TodayComplaintsData> leadlist = new ArrayList<>();
    /**
     * Parallel list: each parser appends one TodaysCollections here for every TodayComplaintsData
     * it adds to leadlist, so both lists grow in step.
     */
    private List<TodaysCollections> leadlist2 = new ArrayList<>();

    /**
     * Milliseconds between requested location updates: 100 ms asks for up to ten fixes a second at
     * high accuracy.
     */
    private long UPDATE_INTERVAL = 100;
    private long FASTEST_INTERVAL = 100;
    /**
     * Main location client: built in buildGoogleApiClient, connected in onStart and disconnected
     * in onDestroy; its onConnected starts the location updates.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Built in onConnected; mLastLocation holds the last known fix read there.
     */
    private LocationRequest mLocationRequest;
    Location mLastLocation;
    private Location mCurrentLocation;
    /**
     * Updates the notification badge. Registered in onResume and unregistered in onPause, so it
     * only reacts while the screen is in front.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;


    /**
     * Order matters here: views and the progress dialog must exist before the first request, the
     * user-status callback must be in place before checkUserStatus, and the switch listener is
     * attached only after the stored punch state has set the switch, so restoring that state sends
     * nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Session values come from the servicegenie preferences; any missing key yields null.
        SharedPreferences logpref = this.getSharedPreferences("servicegenie", MODE_PRIVATE);
        String imgpath = logpref.getString("imgpath", null);
        String name = logpref.getString("empname", null);
        String company = logpref.getString("companyname", null);
        empcode = logpref.getString("empcode", null);
        punchinaddress = logpref.getString("PunchInAddress", null);
        punchoutaddress = logpref.getString("PunchOutAddress", null);
        String companyLogo = logpref.getString("companylogo", null);
        designationId = logpref.getString("designationid", null);
        companycode = logpref.getString("companycode", null);
        sw1 = (SwitchCompat) findViewById(R.id.switchButton);
        tv_punchIn = (TextView) findViewById(R.id.punchin);
        tv_punchOut = (TextView) findViewById(R.id.punchout);
        designationName = logpref.getString("designationname", null);
        String punchdate = logpref.getString("punchdate", null);
        punchinTime = logpref.getString("Punch_In", null);
        punchoutTime = logpref.getString("Punch_Out", null);
        tv_companyname = (TextView) findViewById(R.id.companyname);
        mainll = (LinearLayout) findViewById(R.id.hideshow1);
        tvexename = (TextView) findViewById(R.id.saleexiname);
        img_designation = (CircleImageView) findViewById(R.id.img_profile);
        tv1 = (TextView) findViewById(R.id.tv_count);
        tv_description = (TextView) findViewById(R.id.description);
        button = (Button) findViewById(R.id.btn_alert);
        tvdesignationName = (TextView) findViewById(R.id.designationName);
        startdatetxt = (TextView) findViewById(R.id.datecalview);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll4 = (LinearLayout) findViewById(R.id.ll4);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        hideshow = findViewById(R.id.hideshow);
        img_Logo = (ImageView) findViewById(R.id.img_logo);
        linearLayout1 = (LinearLayout) findViewById(R.id.todayscomplaintclick);
        linearLayout2 = (LinearLayout) findViewById(R.id.Todaycollection);
        linearLayout3 = (LinearLayout) findViewById(R.id.pendingcomplaints);
        linearLayout4 = (LinearLayout) findViewById(R.id.closedcomplaints);
        linearLayout5 = (LinearLayout) findViewById(R.id.inprogclick);
        linearLayout6 = (LinearLayout) findViewById(R.id.backlogclick);
        linearLayout7 = (LinearLayout) findViewById(R.id.cancel);
        tv_text = (TextView) findViewById(R.id.settexts);
        tv_total = (TextView) findViewById(R.id.amounttarget);
        tv_resloved = (TextView) findViewById(R.id.resolve);
        tv_collection = (TextView) findViewById(R.id.totalcollection);
        tv_pending = (TextView) findViewById(R.id.pending);
        tv_backlog = (TextView) findViewById(R.id.backlog);
        tv_cancel = (TextView) findViewById(R.id.cancelcomp);
        tv_inprog = (TextView) findViewById(R.id.inprog);
        todaycomplaint = (TextView) findViewById(R.id.todaycomplainttxt);
        coll = (TextView) findViewById(R.id.todaycolltxt);
        inprog = (TextView) findViewById(R.id.inprogtxt);
        bklog = (TextView) findViewById(R.id.bklogtxt);
        reslov = (TextView) findViewById(R.id.resolvtxt);
        pendng = (TextView) findViewById(R.id.pendingtxt);
        cancl = (TextView) findViewById(R.id.cncltxt);
        todaycomplaint1 = findViewById(R.id.amounttarget);
        coll1 = findViewById(R.id.totalcollection);
        inprog1 = findViewById(R.id.inprog);
        bklog1 = findViewById(R.id.backlog);
        reslov1 = findViewById(R.id.resolve);
        pendng1 = findViewById(R.id.pending);
        cancl1 = findViewById(R.id.cancelcomp);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_followupstatussalesexe);
        et_Filter = findViewById(R.id.mangerFilter);
        tv_companyname.setText("Field Service Desk");
        // Created before checkUserStatus, which shows it at once; setCancelable(false) keeps back
        // presses from closing it while a request runs.
        progressDialog = new ProgressDialog(context, R.style.MyTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // Loads the company logo from the server with caching turned off.
        seTCompanyLogo(companyLogo);
        mainll.setOnClickListener(this);
        linearLayout1.setOnClickListener(this);
        linearLayout2.setOnClickListener(this);
        linearLayout3.setOnClickListener(this);
        linearLayout4.setOnClickListener(this);
        linearLayout5.setOnClickListener(this);
        linearLayout6.setOnClickListener(this);
        linearLayout7.setOnClickListener(this);

        // Today's date as two-digit day, two-digit month and four-digit year joined by hyphens,
        // the same pattern the date picker writes into startdatetxt.
        date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());

        // Both lists start empty and the adapter is created over these same list objects, which
        // the parsers fill later.
        leadlist.clear();
        leadlist2.clear();
        mpa = new MainActivityAdapter(leadlist, leadlist2, context);
        startdatetxt.setText(date);
        // selectedDate holds this startup date until a date is picked; the in-progress tile
        // reads it.
        selectedDate = startdatetxt.getText().toString();
        // The status callback must be installed before checkUserStatus creates its request. On a
        // reply that isn't busy it runs checkVersion and then starts the counts, the news line
        // and, when stored rows exist, the location upload.
        initVolleyCallbackcheckUserStatus();
        checkUserStatus(companycode, empcode);

        // The application context is enough for the layout manager; the divider decoration is
        // added once here.
        LinearLayoutManager lm = new LinearLayoutManager(context.getApplicationContext());
        recyclerView.setLayoutManager(lm);
        recyclerView.addItemDecoration(new RecyclerDecorator(context, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mpa);
        hideshow.setOnClickListener(this);
        init();
        // init must run first: it creates the toolbar and dataList that SetDrawer needs for the
        // toggle and the drawer adapter.
        SetDrawer();
        // Only builds the location client; onStart connects it.
        buildGoogleApiClient();
        tv_description.setSelected(true);
        // Default preferences and an editor kept on the activity.
        mPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        medit = mPref.edit();
        // Shows zeros until the CountDetails reply arrives.
        setTarget(empcode);
        // Created after the status request has been sent; the status reply handler uses it for the
        // location sync.
        db = new DatabaseHandler(this);
        tvexename.setText(name);
        tvdesignationName.setText(designationName);
        seTProfileImage(imgpath);
        // Every tap builds and shows a new picker.
        startdatetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateTimeField();


            }
        });
        // A saved punchdate different from today means the stored punches belong to an earlier
        // day, so they are dropped. The dd-MM-yy pattern here must match the one the punch
        // callback writes; with different patterns every day would look stale.
        if (punchdate != null) {
            String todaysdate = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH).format(new Date());
            if (!punchdate.equals(todaysdate)) {
                SharedPreferences sharedpreferences = getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // Only the punch times are removed; punchdate remains and is overwritten by the
                // next successful punch-in.
                editor.remove("Punch_In");
                editor.remove("Punch_Out");
                editor.apply();
                punchinTime = null;
                punchoutTime = null;
            } else {
                // Same day and punched in: show both times and turn the switch on. The switch
                // listener is attached further down, so these setChecked calls neither open the
                // punch dialog nor send a punch-out.
                if (punchinTime != null) {
                    tv_punchIn.setText(punchinTime);
                    tv_punchOut.setText(punchoutTime);
                    sw1.setChecked(true);
                }
                // A non-empty punch-out time means the day is finished, so the switch goes back
                // off; an empty string leaves it on.
                if (punchoutTime != null) {
                    if (punchoutTime.equals("")) {

                    } else {
                        sw1.setChecked(false);

                    }
                }
            }
        }

        // Tapping the filter box runs the same show and hide toggle as the expand button in
        // onClick.
        et_Filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_Filter.setFocusableInTouchMode(true);
                if (ll1.getVisibility() == View.VISIBLE) {
                    ll2.setVisibility(View.GONE);
                    ll4.setVisibility(View.GONE);
                    ll1.setVisibility(View.GONE);
                    hideshow.setBackgroundResource(R.drawable.ic_expand_less_white_24dp);
                } else {
                    ll2.setVisibility(View.VISIBLE);
                    ll4.setVisibility(View.VISIBLE);
                    ll1.setVisibility(View.VISIBLE);
                    hideshow.setBackgroundResource(R.drawable.ic_expand_more_white_24dp);
                }
            }
        });
        // Only onTextChanged acts; each change filters with the full text, so deleting every
        // character filters with an empty string.
        et_Filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mpa.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Takes effect only when this activity's window doesn't fill the screen, since the touch
        // has to land outside its bounds.
        setFinishOnTouchOutside(true);
        // Switch on opens the punch-in confirmation dialog. Switch off sends a punch-out, unless
        // status is set: the switch is then being put back by this screen itself.
        sw1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked && !status) {
                    addListenerOnButton();
                } else {
                    // status is true only around the setChecked calls that put the switch back
                    // (dialog cancelled, punch not sent or refused). Those must not be taken as
                    // a punch request.
                    if (status) {
                    } else {
                        if (lat != null && lon != null) {
                            if (isOnline()) {
                                String battery_percentage = getBattery_percentage();
                                String manufacturer = Build.BRAND;
                                String outVersion = String.valueOf(Build.VERSION.SDK_INT);
                                punchoutaddress = getCompleteAddressString(Double.valueOf(lat), Double.valueOf(lon));
                                // The callback has to be in place before updatePunch builds its
                                // request. The 2 selects the punch-out branch of the callback. An
                                // empty logout lets it show its success toast and restart this
                                // screen.
                                initVolleyCallbackupdatePunch(2, "");
                                updatePunch(empcode, lat, lon, "2", punchoutaddress, battery_percentage, manufacturer + " " + android.os.Build.MODEL, outVersion);
                            } else {
                                status = true;
                                sw1.setChecked(true);
                                status = false;
                                Toast toast = Toast.makeText(context, "Please connect to internet!", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } else {
                            status = true;
                            sw1.setChecked(true);
                            status = false;
                            Toast toast = Toast.makeText(context, "Unable to get your current location,Please make sure that device gps is enabled!", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // A new instance of this activity is started without animation and
                            // sets up a fresh location client; this instance is not finished.
                            Intent intent = new Intent(MainActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        // Background work follows the stored punch state. Both times present: cancel the
        // dispatcher job and all WorkManager work. Punched in only: cancel and reschedule the
        // dispatcher job and enqueue a periodic request. With no punch-in, neither branch runs.
        try {
            if (punchinTime != null && punchoutTime != null) {
                cancelJob(context);
                WorkManager.getInstance().cancelAllWork();
                WorkManager.getInstance().cancelAllWorkByTag("laserline");
            }
            if (punchinTime != null && punchoutTime == null) {
                cancelJob(MainActivity.this);
                scheduleJob(MainActivity.this);
                // Every constraint is relaxed, so the periodic work runs without waiting for
                // network, charging, battery level or free storage.
                Constraints constraints = new Constraints.Builder()
                        .setRequiresBatteryNotLow(false)
                        .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                        .setRequiresCharging(false)
                        .setRequiresStorageNotLow(false)
                        .build();
                // Repeats every 15 minutes, the shortest repeat interval WorkManager allows, under
                // the tag laserline, which the punch-out and logout paths also cancel by.
                PeriodicWorkRequest saveRequest =
                        new PeriodicWorkRequest.Builder(MyPeriodicWork.class, 15, TimeUnit.MINUTES)
                                .setConstraints(constraints)
                                .addTag("laserline")
                                .build();
                WorkManager.getInstance().enqueue(saveRequest);
            }
            // hasGPSDevice reports whether a GPS provider exists at all. enableLoc runs only when
            // such a provider exists but is switched off; a device with GPS already on only logs.
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                hasGPSDevice(MainActivity.this);
            }
            if (!hasGPSDevice(this)) {
                Toast.makeText(this, "Gps not Supported", Toast.LENGTH_SHORT).show();
            }
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(this)) {
                Log.e("kes", "Gps already enabled");
                enableLoc();
            } else {
                Log.e("ke", "Gps already enabled");
            }
            // Asked last, after the location client has been built; onConnected checks the
            // permissions again on its own.
            fn_permission();


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The badge shows the stored count only when it is non-zero; zero leaves the layout's own
        // text.
        final int notificationCount = logpref.getInt("notification", 0);
        if (notificationCount != 0) {
            tv1.setText(String.valueOf(notificationCount));
        }
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getAction().equals("pushNotification")) {
                        // The count shown is re-read from preferences rather than taken from the
                        // broadcast; message is read but not displayed.
                        String message = intent.getStringExtra("message");
                        int notificationcount = getSharedPreferences("servicegenie", MODE_PRIVATE).getInt("notification", 0);
                        tv1.setText(String.valueOf(notificationcount));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Opening assigned tasks resets the badge count, writes flag as false and finishes this
        // screen, so back won't return to it.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both editors write to the same servicegenie file; once notification is removed,
                // later reads get the default 0.
                SharedPreferences sharedpreferences = getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.remove("notification");
                editor.apply();
                SharedPreferences sharedpreferences1 = getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sharedpreferences1.edit();
                editor1.putString("flag", "false");
                editor1.apply();
                Intent i = new Intent(MainActivity.this, AssignTask.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                finish();
            }
        });


    }

    /**
     * Builds and shows the punch-in dialog with the current time and date. Confirm sends the
     * punch-in when a fix and a connection exist; cancel, or a missing fix or connection, puts the
     * switch back off under the status guard. The dialog is made non-cancelable, so it closes only
     * through its two images.
     */
    private void addListenerOnButton() {

        d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.userinfo);
        tv_ptime = (TextView) d.findViewById(R.id.punchtime);
        tv_pdate = (TextView) d.findViewById(R.id.punchdate);
        ime = (ImageView) d.findViewById(R.id.eveningsun);
        ima = (ImageView) d.findViewById(R.id.afternoonsun);
        imm = (ImageView) d.findViewById(R.id.morningsun);
        imn = (ImageView) d.findViewById(R.id.nightcloud);
        tv_am = (TextView) d.findViewById(R.id.timer);
        im = (ImageView) d.findViewById(R.id.cancel);

        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23 and picks the label and icon: 9 gives AM with the morning
        // image, 14 falls in 12 to 15 and gives PM with the afternoon image, 18 gives the evening
        // image and 22 the night image.
        int timeOfDay = calendar.get(Calendar.HOUR_OF_DAY);


        // Check whether it is currently morning, afternoon, evening or night time using the if statements.

        if (timeOfDay >= 0 && timeOfDay < 12) {
            tv_am.setText("AM");
            imm.setVisibility(View.VISIBLE);

        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            tv_am.setText("PM");
            ima.setVisibility(View.VISIBLE);

        } else if (timeOfDay >= 16 && timeOfDay < 21) {
            tv_am.setText("PM");
            ime.setVisibility(View.VISIBLE);

        } else if (timeOfDay >= 21 && timeOfDay < 24) {
            tv_am.setText("PM");
            imn.setVisibility(View.VISIBLE);

        }


        // Copying the current attributes keeps the window's other settings; only size and gravity
        // change, so the dialog wraps its content and sits centered.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(d.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        d.getWindow().setAttributes(lp);
        // The same background drawable is used whatever the hour.
        d.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.mrng));
        Date today = new Date();


        // hh is the 12-hour hour with no marker; tv_am supplies AM or PM from the hour check
        // above, so 14:05 shows as 02:05 next to PM.
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm");
        String timetxt = formatter.format(today);
        tv_ptime.setText(timetxt);
        // Same dd-MM-yyyy pattern as the date view on the main screen.
        String cuurentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
        tv_pdate.setText(cuurentDate);
        confirm = (ImageView) d.findViewById(R.id.confirm);

        // status is set while the switch is turned off, so the switch listener ignores this
        // change instead of sending a punch-out.
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = true;
                d.dismiss();
                sw1.setChecked(false);
                status = false;
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Geocoding runs synchronously here, before the request is built, using the same
                // lat and lon that are sent.
                if (lat != null && lon != null) {
                    if (isOnline()) {
                        String battery_percentage = getBattery_percentage();
                        String manufacturer = Build.BRAND;
                        String outVersion = String.valueOf(Build.VERSION.SDK_INT);
                        String address = getCompleteAddressString(Double.valueOf(lat), Double.valueOf(lon));
                        // Punch type 1 with an empty logout: on success the callback shows its
                        // toast, stores Punch_In and punchdate, and starts a fresh copy of this
                        // screen.
                        initVolleyCallbackupdatePunch(1, "");
                        updatePunch(empcode, lat, lon, "1", address, battery_percentage, manufacturer + " " + android.os.Build.MODEL, outVersion);
                    } else {
                        status = true;
                        sw1.setChecked(false);
                        status = false;
                        Toast toast = Toast.makeText(context, "Please connect to internet!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                } else {
                    status = true;
                    sw1.setChecked(false);
                    status = false;
                    Toast toast = Toast.makeText(context, "Unable to get your current location,Please make sure that device gps is enabled!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // As in the switch listener, a new instance of this screen is started so a
                    // fresh client can try for a fix.
                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }
                // Runs after every branch above, so the dialog closes whether or not a punch was
                // sent.
                d.dismiss();

            }
        });

        d.show();
        // Set after show; back presses are then ignored and only the two images close the dialog.
        d.setCancelable(false);

    }

    /**
     * setChecked calls the switch listener synchronously when the checked state actually changes,
     * so setting this true before the call and false after it lets the listener tell a
     * programmatic change from a user tap. Setting the switch to the state it already has doesn't
     * call the listener at all.
     */
    public boolean status = false;

    /**
     * Resets the visible counts to 0 and the collection to Rs.0 before the server counts arrive.
     */
    private void setTarget(String empcode) {

        tv_total.setText("0");
        tv_resloved.setText("0");
        tv_pending.setText("0");
        tv_collection.setText("Rs." + "0");
    }

    /**
     * Posts employee, company, designation and date to Complaint/CountDetails. The reply goes to
     * the callback installed just before, which in both callers is initVolleyCallbackgettarget.
     */
    private void getTarget(String code, String companycode, String designationId, String date) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);

        JSONObject send_post = new JSONObject();

        try {
            send_post.put("EmployeeCode", code);
            send_post.put("CompanyCode", companycode);
            send_post.put("Designation", designationId);
            send_post.put("Date", date);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateDeleteMasters.postDataVolley("postrequest", "Complaint/CountDetails", send_post);
        Log.i("params", send_post.toString());

    }

    /**
     * Parser for the today's complaints list. On ErrorMessage Success it turns each ComplaintList
     * row into one TodayComplaintsData and one TodaysCollections and notifies the adapter. A
     * missing key makes getString throw, which ends the loop, keeps the rows already added and
     * shows the retry toast.
     */
    void initVolleyCallbackcomplaints() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {

                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    // optString returns an empty string when the key is absent, so a reply without
                    // ErrorMessage takes the else branch instead of throwing.
                    String errormsg = response.optString("ErrorMessage");
                    Log.i("message", errormsg);
                    if (errormsg.equals("Success")) {

                        JSONArray JA = response.getJSONArray("ComplaintList");
                        for (int i = 0; i < JA.length(); i++) {

                            JSONObject json = JA.getJSONObject(i);
                            String id = json.getString("ID");
                            String mobile = json.getString("MobileNo");
                            String name = json.getString("CustomerName");
                            String address = json.getString("Address");
                            String product = json.getString("ProductName");
                            String status = json.getString("Status");
                            String description = json.getString("Info");
                            String date = json.getString("VisitingDate");
                            String vtime = json.getString("VisitingTime");
                            String vname = json.getString("ComplaintReportTo");
                            leadlist.add(new TodayComplaintsData(vname, id, mobile, name, address, product, status, date, "", "", "", description, vtime));
                            leadlist2.add(new TodaysCollections(vname, id, mobile, name, address, product, status, date, "", "", "", description, date));
                            mpa.notifyDataSetChanged();

                        }
                        progressDialog.dismiss();

                    } else {
                        // A reply other than Success only hides the spinner; the list stays as the
                        // caller cleared it, with no message.
                        progressDialog.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Network or server failure: hide the spinner and show a generic retry toast; the
                // list stays empty.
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
     * Posts the same four fields as the other list requests to Complaint/DataTotalComplaintPerDay;
     * both callers install initVolleyCallbackcomplaints first.
     */
    private void getComplaints(String empcode, String companycode, String designationId, String date) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);

        JSONObject send_post = new JSONObject();

        try {

            send_post.put("CompanyCode", companycode);
            send_post.put("Date", date);
            send_post.put("Designation", designationId);
            send_post.put("EmployeeCode", empcode);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        updateDeleteMasters.postDataVolley("postrequest", "Complaint/DataTotalComplaintPerDay", send_post);
        Log.i("params", send_post.toString());
    }

    /**
     * Parser for the collection list. Besides the shared fields it requires TotalAmount and puts
     * it in the amount slot of both rows, with the visiting date in the slot after it. The
     * TodayComplaintsData row gets an empty ID, while the TodaysCollections row keeps it.
     */
    void initVolleyCallbackcolletion() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {

                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    String errormsg = response.optString("ErrorMessage");
                    Log.i("message", errormsg);
                    if (errormsg.equals("Success")) {

                        JSONArray JA = response.getJSONArray("ComplaintList");
                        for (int i = 0; i < JA.length(); i++) {

                            JSONObject json = JA.getJSONObject(i);
                            String name = json.getString("CustomerName");
                            String mobile = json.getString("MobileNo");
                            String address = json.getString("Address");
                            String product = json.getString("ProductName");
                            String status = json.getString("Status");
                            String amount = json.getString("TotalAmount");
                            String description = json.getString("Info");
                            String id = json.getString("ID");
                            String date = json.getString("VisitingDate");
                            String vtime = json.getString("VisitingTime");
                            String vname = json.getString("ComplaintReportTo");

                            leadlist.add(new TodayComplaintsData(vname, "", mobile, name, address, product, status, date, amount, date, "", description, vtime));

                            leadlist2.add(new TodaysCollections(vname, id, mobile, name, address, product, status, date, amount, date, "", description, vtime));
                            mpa.notifyDataSetChanged();

                        }
                        progressDialog.dismiss();

                    } else {
                        progressDialog.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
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
     * Posts to Complaint/TodayCollection; the reply goes to initVolleyCallbackcolletion, which the
     * collection tile installs before calling this.
     */
    private void getcollection(String empcode, String companycode, String designationId, String date) {

        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject send_post = new JSONObject();

        try {
            send_post.put("CompanyCode", companycode);
            send_post.put("Date", date);
            send_post.put("Designation", designationId);
            send_post.put("EmployeeCode", empcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Complaint/TodayCollection", send_post);
        Log.i("params", send_post.toString());
    }

    /**
     * Parser for the pending list. The ID is kept only in the TodayComplaintsData row, and both
     * rows get a single space in the amount and second date slots.
     */
    void initVolleyCallbackPendingcomplaints() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {

                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    String errormsg = response.optString("ErrorMessage");
                    Log.i("message", errormsg);
                    if (errormsg.equals("Success")) {

                        JSONArray JA = response.getJSONArray("ComplaintList");
                        for (int i = 0; i < JA.length(); i++) {

                            JSONObject json = JA.getJSONObject(i);
                            String name = json.getString("CustomerName");
                            String address = json.getString("Address");
                            String product = json.getString("ProductName");
                            String status = json.getString("Status");
                            String id = json.getString("ID");
                            String description = json.getString("Info");
                            String date = json.getString("VisitingDate");
                            String vtime = json.getString("VisitingTime");
                            String mobile = json.getString("MobileNo");
                            String vname = json.getString("ComplaintReportTo");

                            leadlist.add(new TodayComplaintsData(vname, id, mobile, name, address, product, status, date, " ", " ", "", description, vtime));

                            leadlist2.add(new TodaysCollections(vname, "", mobile, name, address, product, status, date, " ", " ", "", description, vtime));
                            mpa.notifyDataSetChanged();

                        }
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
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
     * Posts to Complaint/PendingComplaintPerDay after the pending tile installs its parser.
     */
    private void getpendingComplaints(String empcode, String companycode, String designationId, String date) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);

        JSONObject send_post = new JSONObject();

        try {
            send_post.put("EmployeeCode", empcode);
            send_post.put("Designation", designationId);
            send_post.put("CompanyCode", companycode);
            send_post.put("Date", date);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateDeleteMasters.postDataVolley("postrequest", "Complaint/PendingComplaintPerDay", send_post);
        Log.i("params", send_post.toString());

    }

    /**
     * Parser for the resolved list. It requires Date as well as VisitingDate but stores
     * VisitingDate, and puts TotalAmount in the amount slot of both rows, which both keep the ID.
     */
    void initVolleyCallbackresolvedComplaints() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {

                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    String errormsg = response.optString("ErrorMessage");
                    Log.i("message", errormsg);
                    if (errormsg.equals("Success")) {

                        JSONArray JA = response.getJSONArray("ComplaintList");
                        for (int i = 0; i < JA.length(); i++) {

                            JSONObject json = JA.getJSONObject(i);
                            String name = json.getString("CustomerName");
                            String address = json.getString("Address");
                            String product = json.getString("ProductName");
                            String date = json.getString("Date");
                            String mobile = json.getString("MobileNo");
                            String status = json.getString("Status");
                            String description = json.getString("Info");
                            String id = json.getString("ID");
                            String amount = json.getString("TotalAmount");
                            String visitdate = json.getString("VisitingDate");
                            String vtime = json.getString("VisitingTime");
                            String vname = json.getString("ComplaintReportTo");

                            leadlist.add(new TodayComplaintsData(vname, id, mobile, name, address, product, status, visitdate, amount, " ", "", description, vtime));
                            leadlist2.add(new TodaysCollections(vname, id, mobile, name, address, product, status, visitdate, amount, " ", "", description, vtime));
                            mpa.notifyDataSetChanged();

                        }
                        progressDialog.dismiss();

                    } else {
                        progressDialog.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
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
     * Posts to Complaint/ResolvedComplaintPerDay after the resolved tile installs its parser.
     */
    private void getmyResolved(String empcode, String companycode, String designationId, String date) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject send_post = new JSONObject();

        try {
            send_post.put("EmployeeCode", empcode);
            send_post.put("Designation", designationId);
            send_post.put("CompanyCode", companycode);
            send_post.put("Date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Complaint/ResolvedComplaintPerDay", send_post);
        Log.i("params", send_post.toString());
    }

    /**
     * Parser for the backlog list. The TodayComplaintsData row uses empty strings in the amount
     * slots, the TodaysCollections row single spaces; both keep the ID.
     */
    void initVolleyCallbackbacklog() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {

                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    String errormsg = response.optString("ErrorMessage");
                    Log.i("message", errormsg);
                    if (errormsg.equals("Success")) {

                        JSONArray JA = response.getJSONArray("ComplaintList");
                        for (int i = 0; i < JA.length(); i++) {

                            JSONObject json = JA.getJSONObject(i);
                            String name = json.getString("CustomerName");
                            String mobile = json.getString("MobileNo");
                            String address = json.getString("Address");
                            String product = json.getString("ProductName");
                            String id = json.getString("ID");
                            String status = json.getString("Status");
                            String info = json.getString("Info");
                            String date = json.getString("VisitingDate");
                            String vtime = json.getString("VisitingTime");
                            String vname = json.getString("ComplaintReportTo");
                            leadlist.add(new TodayComplaintsData(vname, id, mobile, name, address, product, status, date, "", "", "", info, vtime));
                            leadlist2.add(new TodaysCollections(vname, id, mobile, name, address, product, status, date, " ", " ", "", info, vtime));
                            mpa.notifyDataSetChanged();

                        }
                        progressDialog.dismiss();

                    } else {
                        progressDialog.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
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
     * Posts to Complaint/BackLogsComplaint with the date taken from the date view.
     */
    private void getbacklogs(String empcode, String companycode, String designationId, String date) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);

        JSONObject send_post = new JSONObject();

        try {
            send_post.put("EmployeeCode", empcode);
            send_post.put("Designation", designationId);
            send_post.put("CompanyCode", companycode);
            send_post.put("Date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateDeleteMasters.postDataVolley("postrequest", "Complaint/BackLogsComplaint", send_post);
        Log.i("params", send_post.toString());
    }

    /**
     * Parser for the cancelled list. It also requires a Description key, so a row without one ends
     * the loop through the JSONException branch; Info, not Description, is what gets stored, and
     * neither row gets the ID.
     */
    void initVolleyCallbackcancelled() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {

                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    String errormsg = response.optString("ErrorMessage");
                    Log.i("message", errormsg);
                    if (errormsg.equals("Success")) {

                        JSONArray JA = response.getJSONArray("ComplaintList");
                        for (int i = 0; i < JA.length(); i++) {

                            JSONObject json = JA.getJSONObject(i);
                            String name = json.getString("CustomerName");
                            String address = json.getString("Address");
                            String product = json.getString("ProductName");
                            // The "Date" value is read but not stored.
                            String date = json.getString("Date");
                            String status = json.getString("Status");
                            String mobile = json.getString("MobileNo");
                            String description = json.getString("Description");
                            String info = json.getString("Info");
                            String vdate = json.getString("VisitingDate");
                            String vtime = json.getString("VisitingTime");
                            String vname = json.getString("ComplaintReportTo");
                            leadlist.add(new TodayComplaintsData(vname, "", mobile, name, address, product, status, vdate, "", "", "", info, vtime));
                            leadlist2.add(new TodaysCollections(vname, "", mobile, name, address, product, status, vdate, " ", " ", "", info, vtime));
                            mpa.notifyDataSetChanged();

                        }
                        progressDialog.dismiss();

                    } else {
                        progressDialog.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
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
     * Posts to Complaint/CancelledComplaintPerDay after the cancelled tile installs its parser.
     */
    private void getcancelled(String empcode, String companycode, String designationId, String date) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject send_post = new JSONObject();
        try {

            send_post.put("EmployeeCode", empcode);
            send_post.put("Designation", designationId);
            send_post.put("CompanyCode", companycode);
            send_post.put("Date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateDeleteMasters.postDataVolley("postrequest", "Complaint/CancelledComplaintPerDay", send_post);
        Log.i("params", send_post.toString());
    }

    /**
     * Parser for the in-progress list. It reads the same keys as the pending parser, keeping the
     * ID only in the TodayComplaintsData row.
     */
    void initVolleyCallbackinprogress() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {

                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    String errormsg = response.optString("ErrorMessage");
                    Log.i("message", errormsg);
                    if (errormsg.equals("Success")) {

                        JSONArray JA = response.getJSONArray("ComplaintList");
                        for (int i = 0; i < JA.length(); i++) {

                            JSONObject json = JA.getJSONObject(i);
                            String name = json.getString("CustomerName");
                            String address = json.getString("Address");
                            String product = json.getString("ProductName");
                            String id = json.getString("ID");
                            String mobile = json.getString("MobileNo");
                            String status = json.getString("Status");
                            String description = json.getString("Info");
                            String date = json.getString("VisitingDate");
                            String vtime = json.getString("VisitingTime");
                            String vname = json.getString("ComplaintReportTo");

                            leadlist.add(new TodayComplaintsData(vname, id, mobile, name, address, product, status, date, "", "", "", description, vtime));
                            leadlist2.add(new TodaysCollections(vname, "", mobile, name, address, product, status, date, " ", " ", "", description, vtime));
                            mpa.notifyDataSetChanged();

                        }
                        progressDialog.dismiss();

                    } else {
                        progressDialog.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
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
     * Posts to Complaint/InProgressComplaintPerDay with the date passed in, which the in-progress
     * tile takes from selectedDate.
     */
    private void getinprogress(String empcode, String companycode, String designationId, String date) {
        progressDialog.show();

        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);

        JSONObject send_post = new JSONObject();

        try {
            send_post.put("EmployeeCode", empcode);
            send_post.put("Designation", designationId);
            send_post.put("CompanyCode", companycode);
            send_post.put("Date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateDeleteMasters.postDataVolley("postrequest", "Complaint/InProgressComplaintPerDay", send_post);
        Log.i("params", send_post.toString());
    }


    /**
     * True when the location manager lists a GPS provider, enabled or not; a missing manager or
     * provider list counts as no GPS.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }


    /**
     * Checks the fine location permission only, while onConnected also accepts coarse alone.
     */
    private boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Installs the status parser first and then sends the request, the order the shared iResult
     * needs.
     */
    void call() {


        initvolleyID();
        getstatus();
    }

    /**
     * Posts only the company code to NewsFeed/SelectActiveNewsFeed; the reply goes to
     * initVolleyCallbackshowNewsFeed.
     */
    private void showNewsFeed(String code) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject send_post = new JSONObject();
        try {
            send_post.put("CompanyCode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "NewsFeed/SelectActiveNewsFeed", send_post);
        Log.i("params", send_post.toString());
    }

    /**
     * Every NewsFeedList row overwrites tv_description, so only the last row decides the text:
     * rows with ForSE 1 then 0 leave it blank, while 0 then 1 shows Header, a colon and
     * Description. Success is read from Message here, not ErrorMessage.
     */
    void initVolleyCallbackshowNewsFeed() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {

                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    String errormsg = response.optString("Message");
                    if (errormsg.equals("Success")) {
                        JSONArray JA = response.getJSONArray("NewsFeedList");

                        for (int i = 0; i < JA.length(); i++) {
                            JSONObject json = JA.getJSONObject(i);
                            // getInt accepts a number or a numeric string; anything else sends the
                            // reply to the JSON error branch.
                            int forSE = json.getInt("ForSE");
                            String description = json.getString("Description");
                            String heading = json.getString("Header");
                            if (forSE == 1) {
                                tv_description.setText(heading + " : " + description);
                            } else {
                                tv_description.setText("");
                            }


                        }
                        progressDialog.dismiss();

                    } else {
                        progressDialog.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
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
     * Sends a punch-in for type "1" or a punch-out for type "2". Any other type sends nothing, and
     * the progress dialog shown above stays up.
     */
    private void updatePunch(String code, String lat, String lon, String type, String address, String battery_percentage, String deviceName, String osVersion) {
        // The spinner is shown before the type is checked. Coordinates go out as the same strings
        // held in lat and lon, and battery, device name and SDK level are sent for both types.
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        if (type.equals("1")) {
            JSONObject send_post = new JSONObject();
            try {
                send_post.put("EmployeeCode", code);
                // Key names differ by type: PunchIn fields for type 1 and PunchOut fields for type
                // 2, sent to different endpoints.
                send_post.put("PunchInLat", lat);
                send_post.put("PunchInLong", lon);
                send_post.put("PunchInAddress", address);
                send_post.put("Batterylevel", battery_percentage);
                send_post.put("DeviceName", deviceName);
                send_post.put("AndriodOS", osVersion);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            updateDeleteMasters.postDataVolley("postrequest", "ServiceEmpAttendance/insertPunchIN", send_post);
        } else if (type.equals("2")) {
            JSONObject send_post = new JSONObject();
            try {
                send_post.put("EmployeeCode", code);
                send_post.put("PunchOutLat", lat);
                send_post.put("PunchOutLong", lon);
                send_post.put("PunchOutAddress", address);
                send_post.put("Batterylevel", battery_percentage);
                send_post.put("DeviceName", deviceName);
                send_post.put("AndriodOS", osVersion);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            updateDeleteMasters.postDataVolley("postrequest", "ServiceEmpAttendance/updatePunchOut", send_post);
        }

    }

    /**
     * punchtype 1 means punch-in and 2 means punch-out. A non-empty logout marks the logout path: it
     * suppresses the success toast and the screen restart after a punch-out, because logout moves
     * on to the login screen.
     */
    void initVolleyCallbackupdatePunch(int punchtype, String logout) {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {

                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);


                // Success is judged by Message alone; the status value only completes the toast,
                // which reads Successfully followed by whatever status word the server returns.
                String message = response.optString("Message");
                String status = response.optString("status");
                if (message.equals("Success")) {

                    progressDialog.dismiss();
                    if (logout.equals("")) {
                        Toast toast = Toast.makeText(context, "Successfully " + status, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    // mydate, shown on screen and saved, combines the date, a 24-hour time and an
                    // AM or PM marker, so five past two in the afternoon is written 14:05 PM after
                    // the date. punchDate uses dd-MM-yy, the pattern onCreate compares with today
                    // to spot a new day.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm a", Locale.ENGLISH);
                    SimpleDateFormat ft = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
                    String mydate = sdf.format(new Date());
                    String punchDate = ft.format(new Date());
                    if (punchtype == 1) {
                        tv_punchIn.setText(mydate);
                        punchinTime = mydate;
                        SharedPreferences sharedpreferences = getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("Punch_In", mydate);
                        editor.putString("punchdate", punchDate);
                        // Dropping Punch_Out makes a new punch-in on the same day count as punched
                        // in again, which re-enables the tiles.
                        editor.remove("Punch_Out");
                        editor.apply();
                        tv_punchOut.setText("");
                        punchoutTime = null;
                        try {
                            // The dispatcher job is cancelled and rescheduled here; the periodic
                            // WorkManager request is enqueued by onCreate of the new screen
                            // instance started below.
                            cancelJob(context);
                            scheduleJob(context);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Starting a new instance lets onCreate reread the punch state from
                        // preferences; this instance is not finished.
                        Intent intent1 = new Intent(MainActivity.this, MainActivity.class);
                        startActivity(intent1);

                    } else if (punchtype == 2) {

                        tv_punchOut.setText(mydate);
                        punchoutTime = mydate;
                        SharedPreferences sharedpreferences = getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("Punch_Out", mydate);
                        editor.apply();

                        // After a punch-out all background tracking is stopped; a failure while
                        // cancelling is only logged.
                        try {
                            cancelJob(context);
                            WorkManager.getInstance().cancelAllWork();
                            WorkManager.getInstance().cancelAllWorkByTag("laserline");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (logout.equals("")) {
                            Context main = getApplicationContext();
                            Intent intent = new Intent(main, MainActivity.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    // A rejected punch puts the switch back where it was before the attempt: off
                    // after a failed punch-in, on after a failed punch-out. status keeps the
                    // switch listener from taking that as a new punch.
                    MainActivity.this.status = true;
                    if (punchtype == 1) {
                        sw1.setChecked(false);
                    } else if (punchtype == 2) {
                        sw1.setChecked(true);
                    }
                    MainActivity.this.status = false;
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(MainActivity.this, "Attendance marking failed,Please try again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }


            }

            @Override
            public void notifyError(String requestType, VolleyError error) {


                // A failed request puts the switch back the same way as a rejected punch, under
                // the status guard, so no new punch is triggered.
                status = true;
                if (punchtype == 1) {
                    sw1.setChecked(false);
                } else if (punchtype == 2) {
                    sw1.setChecked(true);
                }
                status = false;
                progressDialog.dismiss();
                Toast toast = Toast.makeText(MainActivity.this, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + error);
            }
        };
    }

    /**
     * Sends an empty JSON body to Employee/GetStatus; call installs its parser first.
     */
    private void getstatus() {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject send_post = new JSONObject();
        updateDeleteMasters.postDataVolley("postrequest", "/Employee/GetStatus", send_post);
        Log.i("params", send_post.toString());
    }

    /**
     * Parser for the status list. Each row is added to list2 and also written to the ID and Status
     * preferences, so after the loop those keys hold the last row; a JSON error part way through
     * leaves what was written so far.
     */
    private void initvolleyID() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                String message = response.optString("Message");
                if (message.equals("Success")) {
                    try {

                        // A missing list or row field is caught after the loop, and the spinner is
                        // hidden either way.
                        JSONArray JA = response.getJSONArray("EmplEntitiesList");

                        for (int i = 0; i < JA.length(); i++) {

                            JSONObject json = JA.getJSONObject(i);


                            String id = json.getString("ID");

                            String status = json.getString("Status");

                            list2.add(new GettersettersgetLeadStatus(status, id));
                            SharedPreferences sharedpreferences = getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("ID", id);
                            editor.putString("Status", status);
                            editor.apply();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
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
     * Sets the toolbar as the action bar and fills dataList. Reordering, adding or removing
     * entries shifts the positions that SetDrawer's switch handles.
     */
    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dataList = new ArrayList<>();
        dataList.add(new DrawerItem("Staff ID", R.drawable.ic_newid));
        dataList.add(new DrawerItem("Assigned Complaint", R.drawable.ic_list));
        dataList.add(new DrawerItem("About App", R.drawable.ic_blkaboutapp));
        dataList.add(new DrawerItem("Logout", R.drawable.ic_logoutblack));
        dataList.add(new DrawerItem("Register Complaint", R.drawable.ic_list));
        dataList.add(new DrawerItem("Leads", R.drawable.ic_list));
        dataList.add(new DrawerItem("Web Complaint", R.drawable.ic_list));
        lv_drawer = (ListView) findViewById(R.id.lv_drawer);
    }

    /**
     * Each slide moves the main content sideways by drawer width times slideOffset: a 300-pixel
     * drawer half open shifts it 150 pixels. The transparent scrim and zero elevation make the
     * drawer look as if it pushes the content rather than covering it.
     */
    private void SetDrawer() {
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.id);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                float slideX = drawerView.getWidth() * slideOffset;
                coordinatorLayout.setTranslationX(slideX);
            }

            private float scaleFactor = 5.0f;
        };
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.setDrawerElevation(0);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
        // state.
        actionBarDrawerToggle.syncState();
        // Renders dataList with custome_drawer_item rows.
        drawerListAdapter = new DrawerListAdapter(MainActivity.this, R.layout.custome_drawer_item, dataList);
        lv_drawer.setAdapter(drawerListAdapter);
        lv_drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order dataList is filled in init: 0 staff ID, 1 assigned
                // complaints, 2 about, 3 logout, 4 register complaint, 5 leads, 6 web complaint.
                switch (position) {
                    case 0:
                        // Gate shared with the count tiles: both times present and non-empty, or
                        // both null, show the attendance alert; otherwise a non-null punch-in
                        // opens the screen. A null punch-in with a stored punch-out does nothing.
                        if (punchinTime != null && punchoutTime != null && !punchinTime.equals("") && !punchoutTime.equals("")) {
                            toastMessage();
                        } else if (punchinTime == null && punchoutTime == null) {
                            toastMessage();

                        } else if (punchinTime != null) {
                            Intent i = new Intent(MainActivity.this, StaffId.class);
                            startActivity(i);
                            finish();
                        }
                        break;
                    case 1:
                        if (punchinTime != null && punchoutTime != null && !punchinTime.equals("") && !punchoutTime.equals("")) {
                            toastMessage();
                        } else if (punchinTime == null && punchoutTime == null) {
                            toastMessage();

                        } else if (punchinTime != null) {
                            Intent i = new Intent(MainActivity.this, AssignTask.class);
                            startActivity(i);
                            finish();
                        }

                        break;
                    case 2:
                        // No gate here: the about dialog opens whatever the punch state.
                        aboutpopop();
                        break;
                    // Logout entry: same sequence as the options menu. A pending punch-out is sent
                    // first, then the logout request; without a location fix it can't be, and
                    // nothing is sent. Unlike the menu path, this one does not check the network first.
                    case 3:
                        if (punchinTime != null && punchoutTime == null && (lat == null || lon == null)) {
                            Toast.makeText(context, "Unable to get your current location,Please make sure that device gps is enabled!", Toast.LENGTH_LONG).show();
                            break;
                        }
                        if (punchinTime != null && punchoutTime == null) {
                            String battery_percentage = getBattery_percentage();
                            String manufacturer = Build.BRAND;
                            String outVersion = String.valueOf(Build.VERSION.SDK_INT);
                            punchoutaddress = getCompleteAddressString(Double.valueOf(lat), Double.valueOf(lon));
                            initVolleyCallbackupdatePunch(2, "logout");
                            updatePunch(empcode, lat, lon, "2", punchoutaddress, battery_percentage, manufacturer + " " + android.os.Build.MODEL, outVersion);
                        }
                            // Logout is sent right after the punch-out without waiting for its
                            // reply, so both requests are in flight together and either reply may
                            // arrive first.
                            initVolleyCallbacklogout();
                            logout();
                        break;
                    case 4:
                        // Unlike cases 0 and 1, cases 4 to 6 open their screens without checking
                        // the punch state, and each finishes this activity.
                        startActivity(new Intent(MainActivity.this, InsertComplaints.class));
                        finish();
                        break;
                    case 5:
                        startActivity(new Intent(MainActivity.this, ViewAssignTaskSalesExe.class));
                        finish();
                        break;
                    case 6:
                        startActivity(new Intent(MainActivity.this, WebViewComplaint_Empl.class));
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Shows a full-screen about dialog; its ok image closes it and the contact text hands over to
     * openWhatsApp.
     */
    private void aboutpopop() {


        aboutd = new Dialog(context);
        aboutd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        aboutd.setContentView(R.layout.aboutapp);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(aboutd.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        aboutd.getWindow().setAttributes(lp);
        ImageView okbutton = (ImageView)aboutd.findViewById(R.id.ok);
        TextView txtwhatsapp = (TextView)aboutd.findViewById(R.id.whatsapp);

        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutd.dismiss();
            }
        });
        txtwhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsApp();
            }
        });

        aboutd.show();
    }


    /**
     * Creates a new adapter over the same two lists, attaches it, and adds one more divider
     * decoration on each call.
     */
    public void attachNextFollowUpDateToday(final String status, String name, String staffid, String currentdate) {
        mpa = new MainActivityAdapter(leadlist, leadlist2, context);
        LinearLayoutManager lm = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(lm);
        recyclerView.addItemDecoration(new RecyclerDecorator(MainActivity.this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mpa);
    }

    /**
     * Tries a text share intent restricted to one app package, with a jid extra built from a
     * number. If no activity resolves it, a toast is shown and nothing else happens. Otherwise,
     * after starting the share, it also starts a view intent for a send address with empty text
     * when that package can handle it.
     */
    private void openWhatsApp() {
        String smsNumber = "9000000001"; //without '+'
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        sendIntent.putExtra("jid", smsNumber + "@s.whatsapp.net"); //phone number without "+" prefix
        sendIntent.setPackage("com.whatsapp");
        if (sendIntent.resolveActivity(getApplicationContext().getPackageManager()) == null) {
            Toast.makeText(this, "message not send", Toast.LENGTH_SHORT).show();
            return;
        } else {
            startActivity(sendIntent);
        }


        PackageManager packageManager = context.getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);


        try {
            // The empty text is URL-encoded as UTF-8; an encoding or launch failure is only
            // logged.
            String url = "https://api.whatsapp.com/send?phone=" + "919000000002" + "&text=" + URLEncoder.encode("", "UTF-8");
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            if (i.resolveActivity(packageManager) != null) {


                context.startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Parser for CountDetails. Each row overwrites all seven count views, so a multi-row reply
     * ends up showing the last row; TotalAmount is prefixed with Rs., so 1500 becomes Rs.1500.
     */
    void initVolleyCallbackgettarget() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {

                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    String errormsg = response.optString("ErrorMessage");
                    Log.i("message", errormsg);
                    if (errormsg.equals("Success")) {

                        JSONArray JA = response.getJSONArray("ComplaintList");
                        for (int i = 0; i < JA.length(); i++) {

                            JSONObject json = JA.getJSONObject(i);
                            String tc = json.getString("TotalComplaintPerDay");
                            String pc = json.getString("PendingComplaintPerDay");
                            String rc = json.getString("ResolvedComplaintPerDay");
                            String prc = json.getString("InProgressComplaintPerDay");
                            String bt = json.getString("AllBacklogsComplaint");
                            String cn = json.getString("CancelledComplaint");
                            String amt = json.getString("TotalAmount");
                            tv_pending.setText(pc);
                            tv_resloved.setText(rc);
                            tv_backlog.setText(bt);
                            tv_inprog.setText(prc);
                            tv_cancel.setText(cn);
                            tv_total.setText(tc);
                            tv_collection.setText("Rs." + amt);

                        }
                        progressDialog.dismiss();

                    } else {
                        progressDialog.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON postThat didn't work!");

            }
        };
    }

    /**
     * Removes every space from the stored file name and appends it to base_url plus the employee
     * image folder. With both caches skipped, a changed photo shows on the next load, resized to
     * 60 by 60.
     */
    private void seTProfileImage(String imgpath) {
        String replce = imgpath.replaceAll(" ", "");
        try {
            Picasso.with(context).load(getString(R.string.base_url) + "Content/Images/EmployeeImages/" + replce).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).resize(60, 60).into(img_designation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests updates every UPDATE_INTERVAL at high accuracy. Without either location permission
     * it returns early, so lat and lon stay null and punches are refused until a later connection.
     * getLastLocation may return null, and then lat and lon wait for onLocationChanged.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onConnected(Bundle bundle) {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            lat = String.valueOf(mLastLocation.getLatitude());
            lon = String.valueOf(mLastLocation.getLongitude());
        }
    }

    /**
     * Builds the URL from base_url, the company logo folder and the stored file name, skips both
     * caches and resizes to 120 by 120; a load error is logged.
     */
    private void seTCompanyLogo(String result) {
        String url = getString(R.string.base_url) + "Content/Images/CompanyLogo/" + result;
        try {
            Picasso.with(context).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).resize(120, 120).into(img_Logo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix overwrites both strings, so a punch sends the most recent position.
        lat = String.valueOf(location.getLatitude());
        lon = String.valueOf(location.getLongitude());

    }

    /**
     * A replacement client is built but not connected here; onStart connects whatever client
     * mGoogleApiClient holds at that time.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        buildGoogleApiClient();

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Registers this activity for the connection callbacks and the location API; the client starts
     * unconnected.
     */
    synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Nothing here removes the location updates when the screen stops; the client is connected
        // on every start and disconnected only in onDestroy.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGoogleApiClient.disconnect();
    }

    /**
     * Online means an active network that reports both connected and available; no active network
     * gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
    }

    /**
     * Works once per activity: the settings client and check are created only while
     * googleApiClient is null. The check asks for high accuracy every 30 s, at most every 5 s.
     * RESOLUTION_REQUIRED opens the system prompt to turn location on; SUCCESS and
     * SETTINGS_CHANGE_UNAVAILABLE do nothing.
     */
    private void enableLoc() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {

                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Log.d("Location error", "Location error " + connectionResult.getErrorCode());
                        }
                    }).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // The prompt's result comes back to this activity under
                                // REQUEST_LOCATION.
                                status.startResolutionForResult(MainActivity.this, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            break;
                    }
                }
            });
        }
    }

    /**
     * On API 23 and above it requests both location permissions only when neither is held; holding
     * either counts as granted. Both branches of the rationale check make the same request. Below
     * API 23 permissions come with installation, so the flag is set straight away.
     */
    private void fn_permission() {
        int apivrsion;
        apivrsion = Build.VERSION.SDK_INT;
        Log.i("apivrsion", String.valueOf(apivrsion));
        if (apivrsion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.i("permiss", "3");
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Log.i("permiss", "4");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSIONS);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSIONS);
                }
            } else {
                Log.i("permiss", "6");
                boolean_permission = true;
            }
        } else {
            Log.i("permiss", "7");
            boolean_permission = true;
        }
    }

    /**
     * Uploads each stored location row. Rows with an empty address are geocoded first from their
     * own stored coordinates. Each upload is a separate request, and a row is deleted only after a
     * Success reply, so failed rows wait for a later sync.
     */
    private void synclocationtoserver() {
        List<Getterssetterslatlon> lead = db.getLocation();
        for (Getterssetterslatlon cn : lead) {
            Log.i("fncount", "foreach");
            if (cn.getAddress().equals("")) {
                String address = getCompleteAddressString(Double.valueOf(cn.getLat()), Double.valueOf(cn.getLon()));
                insetLocation(cn.getLat(), cn.getLon(), cn.getEmpcode(), cn.getCompanycode(), cn.getDate(), cn.getTime(), address, cn.getBatterylevel());
            } else {
                insetLocation(cn.getLat(), cn.getLon(), cn.getEmpcode(), cn.getCompanycode(), cn.getDate(), cn.getTime(), cn.getAddress(), cn.getBatterylevel());
            }
        }
    }

    /**
     * Posts one tracked location straight through the app's request queue to
     * EmployeeTracker/InsertEmployeeTracker, without going through iResult. The coordinates are
     * sent under the keys Lattitute and Longitute; any failure keeps the row and only hides the
     * spinner.
     */
    private void insetLocation(String lat, String lon, String empcode, String companycode, String date, String time, String address, String batterylevel) {
        progressDialog.show();
        JSONObject send_post = new JSONObject();
        try {
            send_post.put("Action", "INSERT");
            send_post.put("EmployeeCode", empcode);
            send_post.put("CompanyCode", companycode);
            send_post.put("Date", date);
            send_post.put("Time", time);
            send_post.put("Lattitute", lat);
            send_post.put("Longitute", lon);
            send_post.put("Location", address);
            send_post.put("Batterylevel", batterylevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("params", send_post.toString());
        String urlJsonArry = getString(R.string.base_url) + "EmployeeTracker/InsertEmployeeTracker";
        // Volley delivers these listeners on the main thread, so they can touch the dialog and
        // remove the row directly.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, urlJsonArry, send_post,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String message = response.optString("Message");
                        if (message.equals("Success")) {
                            // The row is removed by its coordinates and the date stored on the row.
                            db.removeSingleRowData(lat, lon, date);
                            Log.i("yes", "yes");
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("vollorycount", "error");
                progressDialog.dismiss();
            }
        });

        MyApplication.getInstance().addToRequestQueue(req);
    }


    /**
     * Asks the geocoder for at most one result and appends every address line followed by a
     * newline, so lines A and B give A, newline, B, newline. Any exception, such as a failed
     * lookup, leaves the empty string; a null list is logged and also returns empty.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
                Log.w("My Current", strReturnedAddress.toString());
            } else {
                Log.w("My Current", "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("My Current", "Canont get Address!");
        }
        return strAdd;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, so back leaves the app instead of returning to an earlier screen.
        finishAffinity();

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_logout, menu);


        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * The item id is not checked, so every item in menu_logout logs out. When offline, or still
     * punched in without a location fix, only a toast is shown and nothing is sent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (punchinTime != null && punchoutTime == null && (lat == null || lon == null)) {
            Toast.makeText(context, "Unable to get your current location,Please make sure that device gps is enabled!", Toast.LENGTH_LONG).show();
        } else if (isOnline()) {
            // Still punched in: a punch-out is sent first, with logout "logout". Its callback has to
            // be installed before updatePunch runs, because initVolleyCallbacklogout replaces
            // iResult right after.
            if (punchinTime != null && punchoutTime == null) {
                String battery_percentage = getBattery_percentage();
                String manufacturer = Build.BRAND;
                String outVersion = String.valueOf(Build.VERSION.SDK_INT);
                punchoutaddress = getCompleteAddressString(Double.valueOf(lat), Double.valueOf(lon));
                initVolleyCallbackupdatePunch(2, "logout");
                updatePunch(empcode, lat, lon, "2", punchoutaddress, battery_percentage, manufacturer + " " + android.os.Build.MODEL, outVersion);

            }
            initVolleyCallbacklogout();
            logout();
        } else {
            Toast toast = Toast.makeText(context, "Please connect to internet!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Registers for both registrationComplete and pushNotification while in front, and calls
        // NotificationUtils.clearNotifications each time the screen resumes.
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));
        NotificationUtils.clearNotifications(getApplicationContext());

    }


    /**
     * Posts the company and employee codes to Login/Version; the reply decides whether the screen
     * carries on, sends the user to Login or shows the busy dialog.
     */
    private void checkUserStatus(String company_code, String empcode) {
        progressDialog.show();
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);

        JSONObject send_post = new JSONObject();

        try {
            send_post.put("CompanyCode", company_code);
            send_post.put("EmployeeCode", empcode);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        updateDeleteMasters.postDataVolley("postrequest", "Login/Version", send_post);
        Log.i("params", send_post.toString());
    }

    /**
     * IsBusy equal to True shows a non-cancelable busy dialog whose ok image closes the app. Any
     * other value runs checkVersion and then starts the counts, the news line and, if stored rows
     * exist, the location upload. The comparison is exact, so true in lower case counts as not
     * busy.
     */
    void initVolleyCallbackcheckUserStatus() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                try {
                    String errormsg = response.optString("Message");
                    if (errormsg.equals("Success")) {
                        JSONArray JA = response.getJSONArray("LoginList");
                        for (int i = 0; i < JA.length(); i++) {
                            JSONObject json = JA.getJSONObject(i);
                            String versionCode = json.getString("VersionCode");
                            String firebaseID = json.getString("FirebaseID");
                            String isdeleted = json.getString("IsDelete");
                            String islogin = json.getString("IsLogin");
                            String isbusy = json.getString("IsBusy");
                            if (isbusy.equals("True")) {
                                dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.serverbusy);
                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                lp.copyFrom(dialog.getWindow().getAttributes());
                                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                lp.gravity = Gravity.CENTER;
                                dialog.getWindow().setAttributes(lp);
                                dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.popupcolor));
                                ImageView okbtn = (ImageView)dialog.findViewById(R.id.ok);

                                okbtn.setOnClickListener(new View.OnClickListener() {
                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                    @Override
                                    public void onClick(View v) {
                                        finishAffinity();
                                    }
                                });
                                // setCancelable(false) leaves the ok image as the only way out of
                                // the busy dialog.
                                dialog.show();
                                dialog.setCancelable(false);
                            } else {
                                checkVersion(versionCode, firebaseID, isdeleted, islogin);
                                // Each callback is installed right before its request: getTarget
                                // captures the count parser, and the news parser then replaces
                                // iResult only for showNewsFeed.
                                initVolleyCallbackgettarget();
                                getTarget(empcode, companycode, designationId, selectedDate);
                                initVolleyCallbackshowNewsFeed();
                                showNewsFeed(companycode);
                                try {
                                    // Stored locations are uploaded only when the table has rows;
                                    // a database error is logged and skipped.
                                    if (db.totalCount() > 0) {
                                        synclocationtoserver();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }


                        progressDialog.dismiss();

                    } else {
                        progressDialog.dismiss();
                    }


                } catch (JSONException e) {
                    // A missing LoginList or field shows the retry toast, and none of the
                    // follow-up requests start.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                progressDialog.dismiss();

                // Offline and server failures get different toasts; either way the screen keeps
                // the zero counts.
                if (isOnline()) {
                    Toast toast = Toast.makeText(context, "Something went wrong,Please try again!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Log.d(Tag, "Volley requester " + requestType);
                    Log.d(Tag, "Volley JSON postThat didn't work!");
                } else {
                    Toast toast = Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }


            }
        };
    }


    /**
     * Runs three checks in order that don't exclude each other, so one reply can trigger more than
     * one. IsDelete equal to True wipes both preference files and opens Login. A server
     * VersionCode different from this build's versionCode opens the app's store page, for example
     * server 12 against build 11. A FirebaseID different from the token saved as regId wipes the
     * preferences and opens Login.
     */
    public void checkVersion(String versionCode, String firebaseId, String isdeleted, String islogin) {
        if (isdeleted.equals("True")) {
            SharedPreferences sharedpreferences = context.getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            // apply writes to disk in the background, but the in-memory values are cleared at
            // once, so the Login screen started next already reads an empty session.
            editor.clear();
            editor.apply();

            SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor edit = share.edit();
            edit.clear();
            edit.apply();

            Intent i = new Intent(MainActivity.this, Login.class);
            startActivity(i);
            finish();
        }

        SharedPreferences firebase = getApplicationContext().getSharedPreferences("servicegeniefirebase", MODE_PRIVATE);
        String refreshedToken = firebase.getString("regId", null);
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int versionNumber = pinfo.versionCode;
        // parseInt needs a plain integer string; equal numbers skip the store page.
        if (Integer.parseInt(versionCode) != versionNumber) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=zenlazo.servicegenie"));
            startActivity(i);
        }

        // String.equals(null) is false, so when no regId is saved this branch runs and the user is
        // sent to Login.
        if (!firebaseId.equals(refreshedToken)) {
            SharedPreferences sharedpreferences = context.getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.clear();
            editor.apply();

            SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor edit = share.edit();
            edit.clear();
            edit.apply();
            Toast.makeText(this, "Firebasenull", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(MainActivity.this, Login.class);
            startActivity(i);
            finish();
        }

    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so the receiver is never
        // left registered while paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }


    /**
     * Posts UserCode and DesignationId to Login/Logout without showing the spinner; the reply goes
     * to the callback installed just before.
     */
    private void logout() {
        updateDeleteMasters = new UpdateDeleteMasters(iResult, this);
        JSONObject send_post = new JSONObject();
        try {
            send_post.put("UserCode", empcode);
            send_post.put("DesignationId", designationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDeleteMasters.postDataVolley("postrequest", "Login/Logout", send_post);
        Log.i("params", send_post.toString());
    }

    /**
     * Success clears the servicegenie preferences, cancels the dispatcher job and WorkManager
     * work, and opens Login, finishing this screen. Any other Message hides the spinner and shows
     * a retry toast, leaving the session in place.
     */
    void initVolleyCallbacklogout() {
        iResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {

                Log.d(Tag, "Volley requester " + requestType);
                Log.d(Tag, "Volley JSON post" + response);
                String message = response.optString("Message");
                if (message.equals("Success")) {
                    SharedPreferences sharedpreferences = context.getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.clear();
                    editor.apply();
                    try{
                        cancelJob(context);
                        WorkManager.getInstance().cancelAllWork();
                        WorkManager.getInstance().cancelAllWorkByTag("laserline");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Intent i = new Intent(MainActivity.this, Login.class);
                    startActivity(i);
                    finish();

                } else {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(context, "Please Try Again!", Toast.LENGTH_LONG);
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
     * Reads the sticky battery broadcast by registering a null receiver, then computes level
     * divided by scale times 100, rounded: level 37 with scale 50 gives 74. When both extras are
     * missing they default to -1 and the result is 100.
     */
    String getBattery_percentage() {
        Intent batteryStatus;
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryStatus = getApplicationContext().registerReceiver(null, iFilter);
        float batteryPct = (float) batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) * 100.0F;
        Log.d("Battery percentage", String.valueOf(Math.round(batteryPct)));
        return String.valueOf(Math.round(batteryPct));
    }

    /**
     * Shows the attendance alert in d; its ok button only dismisses it. The tiles and the drawer
     * open it when the punch state doesn't allow the action.
     */
    public void toastMessage() {
        d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.attendance_alert_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(d.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        d.getWindow().setAttributes(lp);
        Button dialogButton = (Button) d.findViewById(R.id.ok);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Static, so it needs only a Context. mustSchedule throws when the dispatcher can't schedule
     * the job; every caller here wraps it in a try block.
     */
    public static void scheduleJob(Context context) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job myJob = createJob(dispatcher);
        dispatcher.mustSchedule(myJob);
    }

    /**
     * cancelAll removes every job this app scheduled through the dispatcher, which already covers
     * the tagged job the next line cancels by name.
     */
    public void cancelJob(Context context) {
        FirebaseJobDispatcher dispatcher =
                new FirebaseJobDispatcher(new GooglePlayDriver(context));
        dispatcher.cancelAll();
        dispatcher.cancel("UniqueTagForYouJob");
    }

    /**
     * The job recurs, uses Lifetime.FOREVER so it is kept across device restarts, and runs
     * ScheduledJobService 120 to 180 seconds after each scheduling, so about every two to three
     * minutes. setReplaceCurrent(false) keeps an existing job with the same tag instead of
     * replacing it.
     */
    public static Job createJob(FirebaseJobDispatcher dispatcher) {
        return dispatcher.newJobBuilder()
                .setLifetime(Lifetime.FOREVER)
                .setService(ScheduledJobService.class)
                .setTag("UniqueTagForYouJob")
                .setReplaceCurrent(false)
                .setRecurring(true)
                .setTrigger(Trigger.executionWindow(120, 180))
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .build();
    }


    /**
     * Opens a picker on today's date. Choosing a date updates the date view and selectedDate,
     * clears both lists, then loads today's complaints and the counts for that day, each with its
     * callback installed just before its request. The tile highlights are left as they were.
     */
    private void setDateTimeField() {
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Calendar newCalendar = Calendar.getInstance();

            fromDatePickerDialog = new DatePickerDialog(this, R.style.datepicker, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    // Calendar months are zero-based, as is the picker's monthOfYear, so the value
                    // passes straight through; the result is formatted with the same pattern as
                    // startdatetxt.
                    newDate.set(year, monthOfYear, dayOfMonth);
                    String date = dateFormatter.format(newDate.getTime());

                    startdatetxt.setText(date);

                    selectedDate = startdatetxt.getText().toString();
                    leadlist.clear();
                    leadlist2.clear();
                    // Notifying right after clearing empties the list on screen before the new
                    // requests are sent.
                    mpa.notifyDataSetChanged();
                    initVolleyCallbackcomplaints();
                    getComplaints(empcode, companycode, designationId, selectedDate);
                    initVolleyCallbackgettarget();
                    getTarget(empcode, companycode, designationId, selectedDate);

                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
            fromDatePickerDialog.show();
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // While offline every click here does nothing, including the two expand toggles, and no
        // message is shown.
        if (isOnline()) {


            switch (v.getId()) {
                // Both ids toggle ll1, ll2 and ll4 together, keyed on ll1's visibility, and swap
                // the icon on the expand button.
                case R.id.hideshow:
                    if (ll1.getVisibility() == View.VISIBLE) {
                        ll2.setVisibility(View.GONE);
                        ll4.setVisibility(View.GONE);
                        ll1.setVisibility(View.GONE);
                        hideshow.setBackgroundResource(R.drawable.ic_expand_more_white_24dp);
                    } else {
                        ll2.setVisibility(View.VISIBLE);
                        ll4.setVisibility(View.VISIBLE);
                        ll1.setVisibility(View.VISIBLE);
                        hideshow.setBackgroundResource(R.drawable.ic_expand_less_white_24dp);
                    }
                    break;
                case R.id.hideshow1:
                    if (ll1.getVisibility() == View.VISIBLE) {
                        ll2.setVisibility(View.GONE);
                        ll4.setVisibility(View.GONE);
                        ll1.setVisibility(View.GONE);
                        hideshow.setBackgroundResource(R.drawable.ic_expand_more_white_24dp);
                    } else {
                        ll2.setVisibility(View.VISIBLE);
                        ll4.setVisibility(View.VISIBLE);
                        ll1.setVisibility(View.VISIBLE);
                        hideshow.setBackgroundResource(R.drawable.ic_expand_less_white_24dp);
                    }
                    break;
                case R.id.todayscomplaintclick:
                    // Same punch gate as the drawer entries. When it passes, each tile clears both
                    // lists, sets the heading, highlights itself, installs its own parser and
                    // posts one request for the chosen date.
                    if (punchinTime != null && punchoutTime != null && !punchinTime.equals("") && !punchoutTime.equals("")) {
                        toastMessage();
                    } else if (punchinTime == null && punchoutTime == null) {
                        toastMessage();

                    } else if (punchinTime != null) {
                        // Clearing and notifying first empties the view, so a failed request
                        // leaves an empty list rather than the previous tile's rows.
                        leadlist.clear();
                        leadlist2.clear();
                        mpa.notifyDataSetChanged();
                        tv_text.setText("Today's Complaints");
                        todaycomplaint.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        coll.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        inprog.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        bklog.setTextColor(context.getResources().getColor(R.color.offswitchcolor));
                        reslov.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        pendng.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        cancl.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        todaycomplaint1.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        coll1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        inprog1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        bklog1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        reslov1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        pendng1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        cancl1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        linearLayout1.setBackground(context.getResources().getDrawable(R.drawable.bluefillbutton));
                        linearLayout2.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout3.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout4.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout5.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout6.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout7.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        // The date view and selectedDate hold the same string after startup and
                        // after every pick.
                        String string = startdatetxt.getText().toString();
                        initVolleyCallbackcomplaints();
                        getComplaints(empcode, companycode, designationId, string);
                    }
                    break;
                case R.id.Todaycollection:
                    if (punchinTime != null && punchoutTime != null && !punchinTime.equals("") && !punchoutTime.equals("")) {
                        toastMessage();
                    } else if (punchinTime == null && punchoutTime == null) {
                        toastMessage();

                    } else if (punchinTime != null) {
                        leadlist.clear();
                        leadlist2.clear();
                        mpa.notifyDataSetChanged();
                        tv_text.setText("Today's Collections");
                        todaycomplaint.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        todaycomplaint1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        coll1.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        inprog1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        coll.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        inprog.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        bklog.setTextColor(context.getResources().getColor(R.color.offswitchcolor));
                        reslov.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        pendng.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        bklog1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        reslov1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        pendng1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        cancl1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        cancl.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));

                        linearLayout1.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout2.setBackground(context.getResources().getDrawable(R.drawable.bluefillbutton));
                        linearLayout3.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout4.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout6.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout5.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout7.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        String string = startdatetxt.getText().toString();
                        initVolleyCallbackcolletion();
                        getcollection(empcode, companycode, designationId, string);
                    }
                    break;
                case R.id.pendingcomplaints:
                    if (punchinTime != null && punchoutTime != null && !punchinTime.equals("") && !punchoutTime.equals("")) {
                        toastMessage();
                    } else if (punchinTime == null && punchoutTime == null) {
                        toastMessage();

                    } else if (punchinTime != null) {
                        leadlist.clear();
                        leadlist2.clear();
                        mpa.notifyDataSetChanged();
                        tv_text.setText("Pending Complaints");
                        todaycomplaint.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        coll.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        inprog.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        bklog.setTextColor(context.getResources().getColor(R.color.offswitchcolor));
                        pendng.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        todaycomplaint1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        coll1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        inprog1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        bklog1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        reslov.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        reslov1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        pendng1.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        cancl1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        cancl.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        linearLayout1.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout2.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout3.setBackground(context.getResources().getDrawable(R.drawable.bluefillbutton));
                        linearLayout4.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout6.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout5.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout7.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        String string = startdatetxt.getText().toString();
                        initVolleyCallbackPendingcomplaints();
                        getpendingComplaints(empcode, companycode, designationId, string);
                    }
                    break;
                case R.id.closedcomplaints:
                    // The closedcomplaints tile is the resolved list: heading Resolved Complaints
                    // and the ResolvedComplaintPerDay request.
                    if (punchinTime != null && punchoutTime != null && !punchinTime.equals("") && !punchoutTime.equals("")) {
                        toastMessage();
                    } else if (punchinTime == null && punchoutTime == null) {
                        toastMessage();

                    } else if (punchinTime != null) {
                        leadlist.clear();
                        leadlist2.clear();
                        mpa.notifyDataSetChanged();
                        tv_text.setText("Resolved Complaints");
                        todaycomplaint.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        coll.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        inprog.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        bklog.setTextColor(context.getResources().getColor(R.color.offswitchcolor));
                        reslov.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        pendng.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        todaycomplaint1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        coll1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        inprog1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        bklog1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        reslov1.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        pendng1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        cancl.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        cancl1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        linearLayout1.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout2.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout3.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout4.setBackground(context.getResources().getDrawable(R.drawable.bluefillbutton));
                        linearLayout6.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout5.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout7.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        String string = startdatetxt.getText().toString();
                        initVolleyCallbackresolvedComplaints();
                        getmyResolved(empcode, companycode, designationId, string);

                    }
                    break;
                case R.id.inprogclick:
                    if (punchinTime != null && punchoutTime != null && !punchinTime.equals("") && !punchoutTime.equals("")) {
                        toastMessage();
                    } else if (punchinTime == null && punchoutTime == null) {
                        toastMessage();

                    } else if (punchinTime != null) {
                        leadlist.clear();
                        leadlist2.clear();
                        mpa.notifyDataSetChanged();
                        tv_text.setText("In-Progress Complaints");
                        inprog.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        todaycomplaint.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        coll.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        bklog.setTextColor(context.getResources().getColor(R.color.offswitchcolor));
                        reslov.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        pendng.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        todaycomplaint1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        coll1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        inprog1.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        bklog1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        reslov1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        pendng1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        cancl.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        cancl1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        linearLayout5.setBackground(context.getResources().getDrawable(R.drawable.bluefillbutton));
                        linearLayout1.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout2.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout3.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout4.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout6.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout7.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        // Uses the field selectedDate, not the date text the other tiles read.
                        // onDateSet stores the picked date in it.
                        initVolleyCallbackinprogress();
                        getinprogress(empcode, companycode, designationId, selectedDate);
                    }
                    break;
                case R.id.backlogclick:
                    if (punchinTime != null && punchoutTime != null && !punchinTime.equals("") && !punchoutTime.equals("")) {
                        toastMessage();
                    } else if (punchinTime == null && punchoutTime == null) {
                        toastMessage();

                    } else if (punchinTime != null) {
                        leadlist.clear();
                        leadlist2.clear();
                        mpa.notifyDataSetChanged();
                        tv_text.setText("All Backlog Complaints");
                        todaycomplaint.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        coll.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        inprog.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        bklog.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        pendng.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        reslov.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        cancl.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        todaycomplaint1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        coll1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        inprog1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        bklog1.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        pendng1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        reslov1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        cancl1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        linearLayout6.setBackground(context.getResources().getDrawable(R.drawable.bluefillbutton));
                        linearLayout1.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout2.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout3.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout4.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout5.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout7.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        String string = startdatetxt.getText().toString();
                        initVolleyCallbackbacklog();
                        getbacklogs(empcode, companycode, designationId, string);
                    }
                    break;
                // R.id.cancel here is the cancelled tile in the main layout; the punch dialog has
                // its own view with the same id name, handled by its own listener.
                case R.id.cancel:
                    if (punchinTime != null && punchoutTime != null && !punchinTime.equals("") && !punchoutTime.equals("")) {
                        toastMessage();
                    } else if (punchinTime == null && punchoutTime == null) {
                        toastMessage();

                    } else if (punchinTime != null) {
                        leadlist.clear();
                        leadlist2.clear();
                        mpa.notifyDataSetChanged();
                        tv_text.setText("Cancelled Complaints");
                        todaycomplaint.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        coll.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        inprog.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        bklog.setTextColor(context.getResources().getColor(R.color.offswitchcolor));
                        pendng.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        reslov.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        cancl.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        todaycomplaint1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        coll1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        inprog1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        bklog1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        pendng1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        reslov1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        cancl1.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        linearLayout7.setBackground(context.getResources().getDrawable(R.drawable.bluefillbutton));
                        linearLayout1.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout2.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout3.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout4.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout5.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        linearLayout6.setBackground(context.getResources().getDrawable(R.drawable.lead_status_box));
                        String string = startdatetxt.getText().toString();
                        initVolleyCallbackcancelled();
                        getcancelled(empcode, companycode, designationId, string);
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
