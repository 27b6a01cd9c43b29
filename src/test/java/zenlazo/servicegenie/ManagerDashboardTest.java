/*
 * Drives the manager's dashboard, MainActivityManager, and the screens it opens. These cover
 * punch-in and punch-out with the geocoded address, the counters and tiles with their name filter
 * and date picker, assigning and reassigning tasks, registering a complaint through cascading
 * drop-downs and the map, the web portal, and the about and logout drawer items. Refused punches
 * and a missing location fix are covered too. Before each test the device gets a fix at 12.97,
 * 77.59 that reverse-geocodes to ADDRESS. Every screen the app starts is rebuilt by the test from
 * its captured intent, and results are checked both in the views and in the backend's JSON tables.
 */
package zenlazo.servicegenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import zenlazo.servicegenie.model.MainActivityManager;

public class ManagerDashboardTest extends AppTestBase {

    /**
     * The address geocoded for the device's fix; the app stores it as the punch address with a
     * trailing newline.
     */
    private static final String ADDRESS = "12 MG Road, Bengaluru";

    @Before
    public void device() {
        giveLocation(12.97, 77.59);
        giveAddress(ADDRESS, 12.97, 77.59);
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Drawer items are clicked by position, with the position also used as the id; this file uses
     * 0 for assign task, 1 for reassign, 3 for about, 4 for logout, 5 for registering a complaint
     * and 9 for the web complaint.
     */
    private static void drawer(Activity home, int position) {
        ListView lv = (ListView) home.findViewById(R.id.lv_drawer);
        lv.performItemClick(null, position, position);
    }

    /**
     * Counts the adapter's items rather than the laid-out views, so it works without a layout
     * pass.
     */
    private static int rows(Activity a, int recyclerId) {
        RecyclerView rv = (RecyclerView) a.findViewById(recyclerId);
        return rv.getAdapter().getItemCount();
    }

    /**
     * Returns the last EMP002 row in the attendance table, or null if there is none. The object is
     * live, so the tests rely on the backend filling in punch-out fields on this same object.
     */
    private JSONObject openAttendance() throws Exception {
        JSONObject open = null;
        for (int i = 0; i < backend.table("attendance").length(); i++) {
            JSONObject a = backend.table("attendance").getJSONObject(i);
            if (a.optString("EmployeeCode").equals("EMP002")) open = a;
        }
        return open;
    }

    /** Punches in through the switch and its dialog; returns the dashboard the app restarts. */
    private MainActivityManager punchIn(MainActivityManager home) {
        ((SwitchCompat) home.findViewById(R.id.switchButton)).setChecked(true);
        // The punch-in dialog has to be confirmed before anything is sent.
        latestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // A successful punch-in restarts the dashboard; the rebuilt instance is returned and the
        // old one is no longer used.
        MainActivityManager again = Robolectric.buildActivity(MainActivityManager.class, nextStarted(home)).setup().get();
        settle();
        return again;
    }

    @Test
    public void punchInAndOutRecordAttendanceWithTheAddress() throws Exception {
        MainActivityManager home = loginAs("manager", "manager123", MainActivityManager.class);
        home = punchIn(home);
        assertEquals("Successfully Punched In", ShadowToast.getTextOfLatestToast());
        JSONObject row = openAttendance();
        // The address saved on punch-in ends with a newline that the app appends.
        assertEquals(ADDRESS + "\n", row.optString("PunchInAddress"));
        assertEquals("", row.optString("PunchOutTime"));
        SwitchCompat sw = (SwitchCompat) home.findViewById(R.id.switchButton);
        assertTrue(sw.isChecked());
        assertFalse(((TextView) home.findViewById(R.id.punchin)).getText().toString().isEmpty());

        // Switching off punches out directly, without the confirm dialog that punch-in uses.
        sw.setChecked(false);
        waitFor(() -> "Successfully Punched Out".equals(ShadowToast.getTextOfLatestToast()));
        // The same row object, read before the punch-out, now carries the punch-out address and
        // time.
        assertEquals(ADDRESS + "\n", row.optString("PunchOutAddress"));
        assertFalse(row.optString("PunchOutTime").isEmpty());
        assertFalse(((TextView) home.findViewById(R.id.punchout)).getText().toString().isEmpty());

        // punched out: the restarted dashboard shows the switch off and the tiles closed
        MainActivityManager after = Robolectric.buildActivity(MainActivityManager.class, nextStarted(home)).setup().get();
        assertFalse(((SwitchCompat) after.findViewById(R.id.switchButton)).isChecked());
        // Once punched out, a tile shows the attendance alert with an ok button instead of a list.
        after.findViewById(R.id.pendingcomplaints).performClick();
        assertNotNull(latestDialog().findViewById(R.id.ok));
    }

    @Test
    public void beforePunchInTilesAndTaskMenusShowTheAttendanceAlert() {
        MainActivityManager home = loginAs("manager", "manager123", MainActivityManager.class);
        home.findViewById(R.id.todayscomplaintclick).performClick();
        Dialog alert = latestDialog();
        assertTrue(alert.isShowing());
        assertNotNull(alert.findViewById(R.id.ok));
        alert.findViewById(R.id.ok).performClick();
        drawer(home, 0);
        // The drawer's task item opens a new alert, not the one just dismissed.
        assertTrue(latestDialog() != alert && latestDialog().isShowing());
        settle();
        // Before punch-in, neither the tile nor the drawer item loads any rows or starts any
        // screen.
        assertEquals(0, rows(home, R.id.recycler_followupstatussalesexe));
        assertNull(nextStarted(home));
    }

    @Test
    public void countersNewsTilesAndSearch() {
        MainActivityManager home = punchIn(loginAs("manager", "manager123", MainActivityManager.class));
        // These counters come from the backend's complaints for today: 7 in all, 4 pending, and
        // one each resolved, in progress, cancelled, backlog and new, plus a collection of Rs.500.
        assertEquals("7", text(home, R.id.amounttarget));
        assertEquals("4", text(home, R.id.pending));
        assertEquals("1", text(home, R.id.resolve));
        assertEquals("1", text(home, R.id.inprog));
        assertEquals("1", text(home, R.id.cancelcomp));
        assertEquals("1", text(home, R.id.backlog));
        assertEquals("1", text(home, R.id.newtask));
        assertEquals("Rs.500", text(home, R.id.totalcollection));
        assertTrue(text(home, R.id.description).startsWith("Safety first : "));

        // Each pair is a tile id and the number of rows that tile must load into the shared list;
        // every click replaces the list contents, which load in the background.
        int[][] tiles = {{R.id.todayscomplaintclick, 7}, {R.id.Todaycollection, 1}, {R.id.mycomplaints, 1},
                {R.id.closedcomplaints, 1}, {R.id.pendingcomplaints, 4}, {R.id.inprogclick, 1},
                {R.id.backlogclick, 1}, {R.id.cancelclick, 1}};
        for (int[] tile : tiles) {
            home.findViewById(tile[0]).performClick();
            waitFor(() -> rows(home, R.id.recycler_followupstatussalesexe) == tile[1]);
        }
        // The last tile clicked is the cancel tile, so the list header names it.
        assertEquals("Cancelled Complaints", text(home, R.id.settexts));

        home.findViewById(R.id.todayscomplaintclick).performClick();
        waitFor(() -> rows(home, R.id.recycler_followupstatussalesexe) == 7);
        ((EditText) home.findViewById(R.id.mangerFilter)).setText("anita");
        waitFor(() -> rows(home, R.id.recycler_followupstatussalesexe) == 2);

        // another date: the counters follow it
        home.findViewById(R.id.datecalview).performClick();
        // Setting the picker to tomorrow and accepting it reloads the counters for that day: 1
        // complaint and 0 resolved.
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1".equals(text(home, R.id.amounttarget)));
        // The chosen day is shown day-first on the date view.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(tomorrow.getTime()), text(home, R.id.datecalview));
        assertEquals("0", text(home, R.id.resolve));
    }

    @Test
    public void assignTaskMovesTheComplaintToTheEmployee() throws Exception {
        MainActivityManager home = punchIn(loginAs("manager", "manager123", MainActivityManager.class));
        // The notification button opens the same assign-task screen as drawer item 0.
        home.findViewById(R.id.btn_alert).performClick();
        assertEquals(ViewAssignTaskManager.class.getName(), nextStarted(home).getComponent().getClassName());
        drawer(home, 0);
        Intent open = nextStarted(home);
        assertEquals(ViewAssignTaskManager.class.getName(), open.getComponent().getClassName());
        ViewAssignTaskManager assign = Robolectric.buildActivity(ViewAssignTaskManager.class, open).setup().get();
        // The screen is ready once 2 unassigned complaints and 2 employees have loaded.
        waitFor(() -> rows(assign, R.id.view_assingtask_manger_recycler) == 2
                && ((Spinner) assign.findViewById(R.id.allemployee)).getCount() == 2);
        View row = row(assign, R.id.view_assingtask_manger_recycler, 0);
        assertEquals("CMP0006", ((TextView) row.findViewById(R.id.ccid)).getText().toString());
        row.findViewById(R.id.btn_assigntask).performClick();
        Dialog dialog = latestDialog();
        Spinner spinner = (Spinner) dialog.findViewById(R.id.spiemp);
        // Employee index 1 is EMP004, as the check below shows; settle lets the selection listener
        // run before the add button is clicked.
        spinner.setSelection(1);
        settle();
        dialog.findViewById(R.id.add).performClick();
        waitFor(() -> "Task successfully assigned.".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject c = complaint("CMP0006");
        assertEquals("EMP004", c.optString("EmployeeCode"));
        assertEquals("Assigned", c.optString("Status"));

        // After assigning, the screen restarts itself, and only 1 unassigned complaint is left.
        ViewAssignTaskManager again = Robolectric.buildActivity(ViewAssignTaskManager.class, nextStarted(assign)).setup().get();
        waitFor(() -> rows(again, R.id.view_assingtask_manger_recycler) == 1);

        // it shows in EMP004's visits, opened from his dashboard's notification button
        home.getSharedPreferences("servicegenie", Context.MODE_PRIVATE).edit().clear().commit();
        MainActivity executive = loginAs("executive2", "exec456", MainActivity.class);
        executive.findViewById(R.id.btn_alert).performClick();
        Intent visits = nextStarted(executive);
        assertEquals(AssignTask.class.getName(), visits.getComponent().getClassName());
        AssignTask today = Robolectric.buildActivity(AssignTask.class, visits).setup().get();
        // The executive's visits now list 2 rows, and the first row is for customer Meena Iyer.
        waitFor(() -> rows(today, R.id.recycler) == 2);
        assertEquals("Meena Iyer", ((TextView) row(today, R.id.recycler, 0).findViewById(R.id.customername)).getText().toString());
    }

    @Test
    public void reassignMovesTheComplaintToTheChosenEmployee() throws Exception {
        MainActivityManager home = punchIn(loginAs("manager", "manager123", MainActivityManager.class));
        drawer(home, 1);
        ViewReAssignTaskManager reassign = Robolectric.buildActivity(ViewReAssignTaskManager.class, nextStarted(home)).setup().get();
        // Rows may come in any order, so the loop finds CMP0008 by its code; its non-empty "assign
        // to" text shows it is already assigned.
        waitFor(() -> rows(reassign, R.id.view_assingtask_manger_recycler) > 0
                && ((Spinner) reassign.findViewById(R.id.allemployee)).getCount() == 2);
        int n = rows(reassign, R.id.view_assingtask_manger_recycler);
        View row = null;
        for (int i = 0; i < n; i++) {
            View r = row(reassign, R.id.view_assingtask_manger_recycler, i);
            if (((TextView) r.findViewById(R.id.ccid)).getText().toString().equals("CMP0008")) row = r;
        }
        assertNotNull(row);
        assertFalse(((TextView) row.findViewById(R.id.assignto)).getText().toString().isEmpty());
        row.findViewById(R.id.btn_assigntask).performClick();
        Dialog dialog = latestDialog();
        ((Spinner) dialog.findViewById(R.id.spiemp)).setSelection(0);
        settle();
        dialog.findViewById(R.id.add).performClick();
        waitFor(() -> "EMP003".equals(complaint("CMP0008").optString("EmployeeCode")));
    }

    @Test
    public void registerComplaintWithCascadeAndMapAddress() throws Exception {
        MainActivityManager home = loginAs("manager", "manager123", MainActivityManager.class);
        drawer(home, 5);
        Intent open = nextStarted(home);
        assertEquals(InsertComplaintsManager.class.getName(), open.getComponent().getClassName());
        InsertComplaintsManager form = Robolectric.buildActivity(InsertComplaintsManager.class, open).setup().get();
        ((EditText) form.findViewById(R.id.Addresss)).setText("MG Road Bengaluru");
        // The map icon geocodes the typed address and starts the map screen through the
        // application context, so the start is read from the application's shadow rather than from
        // the form's.
        form.findViewById(R.id.mapimg).performClick();
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        settle();
        assertEquals("MG Road Bengaluru", text(form, R.id.Addresss));
        Intent mapIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(OnMapViewManager.class.getName(), mapIntent.getComponent().getClassName());
        OnMapViewManager map = Robolectric.buildActivity(OnMapViewManager.class, mapIntent).setup().get();
        settle();
        // The map screen shows the geocoded ADDRESS rather than the text that was typed.
        assertEquals(ADDRESS, text(map, R.id.address));
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        waitFor(() -> shown[0] != null && shown[0].getMarkers().size() == 1);
        // The single marker sits at the fix's longitude, 77.59, within 1e-9.
        assertEquals(77.59, shown[0].getMarkers().get(0).getPosition().longitude, 1e-9);
        map.findViewById(R.id.btn_ok).performClick();
        Intent back = nextStarted(map);
        assertEquals(InsertComplaintsManager.class.getName(), back.getComponent().getClassName());
        // OK returns to the form with the chosen address in the "add" extra, and the rebuilt form
        // fills its address field from it.
        assertEquals(ADDRESS, back.getStringExtra("add"));

        InsertComplaintsManager filled = Robolectric.buildActivity(InsertComplaintsManager.class, back).setup().get();
        assertEquals(ADDRESS, text(filled, R.id.Addresss));
        // The form is ready once 3 states, 2 categories and 3 service types have loaded.
        waitFor(() -> adapterSize(filled, R.id.statee) == 3 && adapterSize(filled, R.id.categori) == 2
                && ((Spinner) filled.findViewById(R.id.cat)).getCount() == 3);
        // Each pick loads the next level: a state brings 2 cities, a category brings 4
        // subcategories, and a subcategory brings 1 product.
        pick(filled, R.id.statee, "Karnataka");
        waitFor(() -> adapterSize(filled, R.id.cityy) == 2);
        pick(filled, R.id.cityy, "Mysuru");
        pick(filled, R.id.categori, "Home Appliances");
        waitFor(() -> adapterSize(filled, R.id.subcategry) == 4);
        pick(filled, R.id.subcategry, "Air Conditioner");
        waitFor(() -> adapterSize(filled, R.id.productname1) == 1);
        pick(filled, R.id.productname1, "Split AC 1.5 Ton");
        ((EditText) filled.findViewById(R.id.namee)).setText("Kiran Rao");
        ((EditText) filled.findViewById(R.id.emails)).setText("kiran@example.com");
        ((EditText) filled.findViewById(R.id.mobno)).setText("9876500077");
        ((EditText) filled.findViewById(R.id.pincodee)).setText("570001");
        ((EditText) filled.findViewById(R.id.landmarkk)).setText("Near park");
        ((EditText) filled.findViewById(R.id.Serialnumm)).setText("SN-77");
        ((EditText) filled.findViewById(R.id.descri)).setText("Not cooling");
        ((RadioButton) filled.findViewById(R.id.rb_female)).setChecked(true);
        // The date and time pickers are accepted with their preset values.
        filled.findViewById(R.id.DateOfInstas).performClick();
        ((DatePickerDialog) latestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
        filled.findViewById(R.id.datee).performClick();
        ((DatePickerDialog) latestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
        filled.findViewById(R.id.timess).performClick();
        ((TimePickerDialog) latestDialog()).getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        settle();

        filled.findViewById(R.id.submitbutton).performClick();
        waitFor(() -> latestDialog().isShowing() && latestDialog().findViewById(R.id.ok) != null);
        // The backend starts with 11 complaints, as the empty-name test checks, so the new one
        // gets the code CMP0012.
        JSONObject c = complaint("CMP0012");
        assertEquals("Kiran Rao", c.optString("CustomerName"));
        assertEquals(ADDRESS, c.optString("Address"));
        assertEquals("12.97", c.optString("latitude"));
        // The city is stored as an id rather than as the name that was picked.
        assertEquals("2", c.optString("City"));
        assertEquals("1", c.optString("ProductID"));
        assertEquals("Not Assigned", c.optString("Status"));
        latestDialog().findViewById(R.id.ok).performClick();
        MainActivityManager after = Robolectric.buildActivity(MainActivityManager.class, nextStarted(filled)).setup().get();
        // Back on the dashboard, today's total rises from 7 to 8.
        waitFor(() -> "8".equals(text(after, R.id.amounttarget)));
    }

    @Test
    public void anotherCategoryOrSubCategoryDropsWhatWasPickedUnderTheOldOne() {
        MainActivityManager home = loginAs("manager", "manager123", MainActivityManager.class);
        drawer(home, 5);
        InsertComplaintsManager form = Robolectric.buildActivity(InsertComplaintsManager.class, nextStarted(home)).setup().get();
        waitFor(() -> adapterSize(form, R.id.categori) == 2);
        pick(form, R.id.categori, "Home Appliances");
        waitFor(() -> adapterSize(form, R.id.subcategry) == 4);
        pick(form, R.id.subcategry, "Air Conditioner");
        waitFor(() -> adapterSize(form, R.id.productname1) == 1);
        pick(form, R.id.productname1, "Split AC 1.5 Ton");
        // A new subcategory reloads the product list; waiting for any items, then settling, makes
        // sure the reload has finished before the count of 1 is checked.
        pick(form, R.id.subcategry, "Washing Machine");
        waitFor(() -> adapterSize(form, R.id.productname1) > 0);
        settle();
        assertEquals(1, adapterSize(form, R.id.productname1));
        // The product picked under the old subcategory is cleared.
        assertEquals("", text(form, R.id.productname1));
        pick(form, R.id.productname1, "Front Load Washer 7kg");
        // A new category clears both the subcategory and the product text.
        pick(form, R.id.categori, "Electronics");
        assertEquals("", text(form, R.id.subcategry));
        assertEquals("", text(form, R.id.productname1));
    }

    @Test
    public void registerComplaintWithAnEmptyNameShowsTheFieldMessage() {
        // the company has no service types set up yet
        for (org.json.JSONArray types = backend.table("servicecategories"); types.length() > 0; ) types.remove(0);
        MainActivityManager home = loginAs("manager", "manager123", MainActivityManager.class);
        drawer(home, 5);
        InsertComplaintsManager form = Robolectric.buildActivity(InsertComplaintsManager.class, nextStarted(home)).setup().get();
        settle();
        ((EditText) form.findViewById(R.id.Addresss)).setText(ADDRESS);
        form.findViewById(R.id.submitbutton).performClick();
        // Submitting with an empty name marks the field, and settling afterwards shows that no
        // complaint was posted.
        assertEquals("Mendatory field!", ((EditText) form.findViewById(R.id.namee)).getError().toString());
        settle();
        assertEquals(11, backend.table("complaints").length());
        ((EditText) form.findViewById(R.id.namee)).setText("Kiran Rao");
        ((EditText) form.findViewById(R.id.mobno)).setText("9876500077");
        ((EditText) form.findViewById(R.id.pincodee)).setText("570001");
        ((EditText) form.findViewById(R.id.productname1)).setText("Split AC 1.5 Ton");
        ((EditText) form.findViewById(R.id.statee)).setText("Karnataka");
        form.findViewById(R.id.submitbutton).performClick();
        assertEquals("Mendatory field!", ((EditText) form.findViewById(R.id.statee)).getError().toString());
        ((EditText) form.findViewById(R.id.Addresss)).setText("");
        form.findViewById(R.id.mapimg).performClick();
        assertEquals("Please Enter the Address first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webComplaintLoadsThePortalAndBackReturnsHome() {
        MainActivityManager home = loginAs("manager", "manager123", MainActivityManager.class);
        drawer(home, 9);
        Intent open = nextStarted(home);
        assertEquals(WebViewComplaint_Mgr.class.getName(), open.getComponent().getClassName());
        WebViewComplaint_Mgr web = Robolectric.buildActivity(WebViewComplaint_Mgr.class, open).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        // The web screen loads the complaint portal page, and pressing back starts the dashboard
        // again.
        assertEquals("https://portal.example/complaint.aspx", shadowOf(view).getLastLoadedUrl());
        web.onBackPressed();
        assertEquals(MainActivityManager.class.getName(), nextStarted(web).getComponent().getClassName());
    }

    @Test
    public void aboutThenLogoutPunchesOutFirst() throws Exception {
        MainActivityManager home = punchIn(loginAs("manager", "manager123", MainActivityManager.class));
        // About shows a dialog that its ok button dismisses.
        drawer(home, 3);
        Dialog about = latestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.ok).performClick();
        assertFalse(about.isShowing());

        JSONObject row = openAttendance();
        // Logout from the drawer while punched in first fills in the punch-out on the open row,
        // then clears the session and returns to Login.
        drawer(home, 4);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), nextStarted(home).getComponent().getClassName());
        assertFalse(row.optString("PunchOutTime").isEmpty());
        assertEquals(ADDRESS + "\n", row.optString("PunchOutAddress"));
        assertNull(home.getSharedPreferences("servicegenie", 0).getString("empcode", null));
    }

    @Test
    public void aRefusedPunchInPutsTheSwitchBackWithoutAPunchOut() throws Exception {
        MainActivityManager home = loginAs("manager", "manager123", MainActivityManager.class);
        JSONObject me = backend.table("employees").getJSONObject(1);
        assertEquals("EMP002", me.optString("EmployeeCode"));
        // Changing the employee's code means the backend no longer knows the account's code and
        // refuses its punches.
        me.put("EmployeeCode", "EMP999");   // the backend refuses the punches of a code it doesn't know
        SwitchCompat sw = (SwitchCompat) home.findViewById(R.id.switchButton);
        sw.setChecked(true);
        latestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "Attendance marking failed,Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertFalse(sw.isChecked());
        assertFalse(latestDialog().isShowing());
        // Exactly one toast was shown, which means the refusal did not also set off a punch-out
        // when the switch was turned back off.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void logoutWhilePunchedInWithoutALocationFixSendsNothing() throws Exception {
        punchIn(loginAs("manager", "manager123", MainActivityManager.class));
        // The dashboard is rebuilt after the fix is lost, so its location state at start has no
        // fix.
        loseLocation();
        MainActivityManager home = Robolectric.buildActivity(MainActivityManager.class).setup().get();
        settle();
        drawer(home, 4);
        assertEquals("Unable to get your current location,Please make sure that device gps is enabled!", ShadowToast.getTextOfLatestToast());
        // The toasts are reset so the next check proves the options menu shows its own toast.
        ShadowToast.reset();
        // A RoboMenuItem with its default id reaches the same no-location path as the drawer's
        // logout.
        home.onOptionsItemSelected(new RoboMenuItem());
        assertEquals("Unable to get your current location,Please make sure that device gps is enabled!", ShadowToast.getTextOfLatestToast());
        settle();
        // Without a fix nothing is sent: the punch-out stays empty and the session is kept.
        assertEquals("", openAttendance().optString("PunchOutTime"));
        assertEquals("EMP002", home.getSharedPreferences("servicegenie", 0).getString("empcode", null));
    }

    private static int adapterSize(Activity a, int id) {
        ListAdapter adapter = ((AutoCompleteTextView) a.findViewById(id)).getAdapter();
        // Returns 0 while the field has no adapter, that is, before its list has loaded.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Picks an entry of a drop-down field as a tap on its list does: the text, then the listener. */
    private static void pick(Activity a, int id, String entry) {
        AutoCompleteTextView field = (AutoCompleteTextView) a.findViewById(id);
        ListAdapter adapter = field.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(entry)) {
                ListView list = new ListView(a);
                list.setAdapter(adapter);
                // The text is set with filtering off so the drop-down does not filter or open. The
                // click listener then gets a list holding the field's adapter, because that is
                // what a real tap passes as the parent.
                field.setText(entry, false);
                field.getOnItemClickListener().onItemClick(list, null, i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /**
     * Scans the complaints table by code and returns the live row, or null if no row has that
     * code.
     */
    private JSONObject complaint(String code) {
        for (int i = 0; i < backend.table("complaints").length(); i++) {
            JSONObject c = backend.table("complaints").optJSONObject(i);
            if (code.equals(c.optString("ComplaintCode"))) return c;
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View row(Activity a, int recyclerId, int position) {
        RecyclerView rv = (RecyclerView) a.findViewById(recyclerId);
        // Measuring and laying out at 1080 by 20000 pixels makes the list bind a view holder for
        // every row that fits. findViewHolderForAdapterPosition finds only rows that were laid
        // out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
