/*
 * Robolectric tests of MainActivity as the executive's dashboard: punching in and out through the
 * switch and its confirm dialog, counters and tiles for a chosen date, row actions and search, the
 * punch-in gate, and the drawer entries. home() sets the location and battery before logging in,
 * and punchedIn() builds on it by completing a punch. rows() lays the RecyclerView out so its
 * children can be read as house numbers. attendance() and employee() read EMP003's rows from the
 * backend, and the @After method cancels work left scheduled by a test.
 */
package zenlazo.servicegenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The service executive's home (MainActivity) as Login opens it, against the backend stand-in. */
public class ExecutiveDashboardTest extends AppTestBase {

    @After
    public void stopTracking() {
        // Cancels every job and piece of work queued during the test so none runs into the next
        // test.
        new FirebaseJobDispatcher(new GooglePlayDriver(RuntimeEnvironment.getApplication())).cancelAll();
        WorkManager.getInstance().cancelAllWork();
    }

    @Test
    public void punchInSendsLocationAndDeviceAndShowsTheTime() {
        // Makes the location lookup return this address at 12.97, 77.59.
        giveAddress("30 MG Road, Bengaluru", 12.97, 77.59);
        MainActivity home = home(true);
        ((SwitchCompat) home.findViewById(R.id.switchButton)).setChecked(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(() -> text(home, R.id.punchin).length() > 0
                && "Successfully Punched In".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject row = attendance();
        assertEquals("12.97", row.optString("PunchInLat"));
        assertEquals("77.59", row.optString("PunchInLong"));
        // The stored address ends with a newline after the single address line.
        assertEquals("30 MG Road, Bengaluru\n", row.optString("PunchInAddress"));
        // home() broadcasts a battery level of 45 on a scale of 50, and 45 × 100 / 50 = 90.
        assertEquals("90", row.optString("Batterylevel"));
        assertEquals(Build.BRAND + " " + Build.MODEL, row.optString("DeviceName"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), row.optString("AndriodOS"));
        // A fresh punch-in leaves the punch-out time empty.
        assertEquals("", row.optString("PunchOutTime"));
    }

    @Test
    public void punchOutSendsAndShowsTheTime() {
        MainActivity home = punchedIn();
        ((SwitchCompat) home.findViewById(R.id.switchButton)).setChecked(false);
        waitFor(() -> text(home, R.id.punchout).length() > 0);
        assertEquals("Successfully Punched Out", ShadowToast.getTextOfLatestToast());
        JSONObject row = attendance();
        assertFalse(row.optString("PunchOutTime").isEmpty());
        // Punch-out records the same fix as punch-in, 12.97.
        assertEquals("12.97", row.optString("PunchOutLat"));
    }

    @Test
    public void withoutALocationFixPunchInShowsTheGpsMessage() {
        MainActivity home = home(false);
        ((SwitchCompat) home.findViewById(R.id.switchButton)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        settle();
        assertEquals("Unable to get your current location,Please make sure that device gps is enabled!",
                ShadowToast.getTextOfLatestToast());
        // Without a fix the screen asks to be restarted, no attendance row is written, the switch
        // goes back off and the dialog closes.
        assertTrue(restarted(home));
        assertNull(attendance());
        assertFalse(((SwitchCompat) home.findViewById(R.id.switchButton)).isChecked());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRefusedPunchPutsTheSwitchBackAndSendsNoOtherPunch() throws Exception {
        MainActivity home = home(true);
        SwitchCompat sw = home.findViewById(R.id.switchButton);
        JSONObject me = employee();
        // Changes the code in the employee row before the punch is sent.
        me.put("EmployeeCode", "EMP999");   // the backend refuses the punches of a code it doesn't know
        sw.setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "Attendance marking failed,Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertFalse(sw.isChecked());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Exactly one toast shows, so the refusal sent no other punch.
        assertEquals(1, ShadowToast.shownToastCount());

        // With the right code the punch-in succeeds. Breaking the code again makes the punch-out
        // fail, and the switch goes back on.
        me.put("EmployeeCode", "EMP003");
        sw.setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "Successfully Punched In".equals(ShadowToast.getTextOfLatestToast()));
        me.put("EmployeeCode", "EMP999");
        sw.setChecked(false);
        waitFor(() -> "Attendance marking failed,Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertTrue(sw.isChecked());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void countersFollowThePickedDate() {
        MainActivity home = punchedIn();
        // Order of counters(): target, pending, in progress, resolved, cancelled, backlog,
        // collection total.
        assertEquals("4 1 1 1 1 1 Rs.500", counters(home));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        home.findViewById(R.id.datecalview).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After yesterday is picked, the counters and the list both reload for that date; one row,
        // house number 77.
        waitFor(() -> counters(home).equals("1 0 0 1 0 1 Rs.300") && rows(home).size() == 1);
        // The chosen date is shown as day-month-year.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(yesterday.getTime()), text(home, R.id.datecalview));
        assertEquals("[77]", rows(home).toString());
        // the In-Progress tile asks for the picked date too: yesterday had none
        home.findViewById(R.id.inprogclick).performClick();
        waitFor(() -> !home.progressDialog.isShowing());
        assertEquals("In-Progress Complaints", text(home, R.id.settexts));
        assertEquals("[]", rows(home).toString());
    }

    @Test
    public void eachTileLoadsItsListUnderItsHeading() {
        MainActivity home = punchedIn();
        // Each tile replaces the list and the heading; rows are compared as house numbers in the
        // order shown.
        tile(home, R.id.todayscomplaintclick, "Today's Complaints", "[7, 14, 21, 28]");
        tile(home, R.id.Todaycollection, "Today's Collections", "[21]");
        tile(home, R.id.pendingcomplaints, "Pending Complaints", "[7]");
        tile(home, R.id.closedcomplaints, "Resolved Complaints", "[21]");
        tile(home, R.id.inprogclick, "In-Progress Complaints", "[14]");
        tile(home, R.id.backlogclick, "All Backlog Complaints", "[35]");
        tile(home, R.id.cancel, "Cancelled Complaints", "[28]");
    }

    @Test
    public void rowsCallOpenDetailsAndFilterBySearch() throws Exception {
        MainActivity home = punchedIn();
        tile(home, R.id.todayscomplaintclick, "Today's Complaints", "[7, 14, 21, 28]");
        // A row taken after layout, so its buttons act on the list's real child.
        View first = row(home, 0);
        first.findViewById(R.id.leadcall).performClick();
        Intent dial = nextStarted(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876500001", dial.getDataString());
        first.findViewById(R.id.moreinfo1).performClick();
        Intent more = nextStarted(home);
        assertEquals(LeadDetailsSalesExe1.class.getName(), more.getComponent().getClassName());
        assertEquals("1", more.getStringExtra("id"));
        LeadDetailsSalesExe1 details = Robolectric.buildActivity(LeadDetailsSalesExe1.class, more).setup().get();
        waitFor(() -> "Anita Sharma".equals(((TextView) details.findViewById(R.id.clintname)).getText().toString()));
        // Robolectric runs a whole Filter on the caller's thread: here its worker-thread half alone
        RecyclerView.Adapter<?> adapter = ((RecyclerView) home.findViewById(R.id.recycler_followupstatussalesexe)).getAdapter();
        // performFiltering is protected in Filter, so reflection is used to call it. The count
        // stays at 4 because nothing is published.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        perform.setAccessible(true);
        perform.invoke(((Filterable) adapter).getFilter(), "rah");
        assertEquals(4, adapter.getItemCount());
        ((EditText) home.findViewById(R.id.mangerFilter)).setText("rah");
        waitFor(() -> rows(home).toString().equals("[14]"));
        // The filtered first row dials and opens its own record, number ...02 and id "2", not the
        // first row of the full list.
        row(home, 0).findViewById(R.id.leadcall).performClick();
        assertEquals("tel:9876500002", nextStarted(home).getDataString());
        row(home, 0).findViewById(R.id.moreinfo1).performClick();
        assertEquals("2", nextStarted(home).getStringExtra("id"));
        ((EditText) home.findViewById(R.id.mangerFilter)).setText("");
        waitFor(() -> rows(home).toString().equals("[7, 14, 21, 28]"));
    }

    @Test
    public void beforePunchInTilesAndStaffIdShowTheAttendanceAlert() {
        MainActivity home = home(true);
        home.findViewById(R.id.todayscomplaintclick).performClick();
        // A tile tapped before punch-in shows the alert instead of loading.
        assertEquals("Please punch in to continue.", alertText());
        ShadowDialog.getLatestDialog().dismiss();
        // Drawer entry 0, the staff id, is gated by the same alert.
        drawer(home, 0);
        assertEquals("Please punch in to continue.", alertText());
        settle();
        assertEquals(0, rows(home).size());
        // No screen was started, and the list stays empty.
        assertNull(nextStarted(home));
    }

    @Test
    public void newsBannerShowsTheActiveItem() {
        MainActivity home = home(true);
        assertEquals("Safety first : Wear your ID card and gloves on every visit.", text(home, R.id.description));
    }

    @Test
    public void staffIdShowsProfileAndChangesPassword() {
        MainActivity home = punchedIn();
        drawer(home, 0);
        Intent intent = nextStarted(home);
        assertEquals(StaffId.class.getName(), intent.getComponent().getClassName());
        StaffId staff = Robolectric.buildActivity(StaffId.class, intent).setup().get();
        // The profile fields appear once the fetch returns.
        waitFor(() -> "executive".equals(text(staff, R.id.fname)));
        assertEquals("9000000013", text(staff, R.id.mobile));
        assertEquals("executive@zenlazo.example", text(staff, R.id.email));
        // Picasso batches its answers 200 ms apart on its own looper
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return ((ImageView) staff.findViewById(R.id.img_employee)).getDrawable() != null;
        });
        staff.findViewById(R.id.updatepassword).performClick();
        Dialog dialog = refuseWrongOldPassword("newpass1");
        EditText old = dialog.findViewById(R.id.oldpassword);
        // After the wrong old password is refused, the right one changes the password, returns
        // home and stores the new value.
        old.setText("exec123");
        dialog.findViewById(R.id.update).performClick();
        waitFor(() -> "Password changed successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), nextStarted(staff).getComponent().getClassName());
        assertEquals("newpass1", employee().optString("Password"));
        // after a logout the next Login takes the new password
        staff.getSharedPreferences("servicegenie", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(MainActivity.class.getName(), login("executive", "newpass1").getComponent().getClassName());
    }

    @Test
    public void aboutOpensItsDialogAndTheChatLinkFires() {
        MainActivity home = home(true);
        drawer(home, 2);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // the device's part: a chat app that takes the message
        Intent send = new Intent("android.intent.action.SEND").setType("text/plain").setPackage("com.whatsapp");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.whatsapp";
        info.activityInfo.name = "com.whatsapp.Conversation";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(send, info);
        about.findViewById(R.id.whatsapp).performClick();
        Intent chat = nextStarted(home);
        assertEquals("android.intent.action.SEND", chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        // The "jid" extra is the support number followed by a fixed suffix.
        assertEquals("9000000001@s.whatsapp.net", chat.getStringExtra("jid"));
    }

    @Test
    public void logoutWhilePunchedInPunchesOutThenLogsOut() {
        MainActivity home = punchedIn();
        // Drawer entry 3 is logout.
        drawer(home, 3);
        // Logout finishes the dashboard and starts Login only after the punch-out.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null && home.isFinishing());
        assertEquals(Login.class.getName(), nextStarted(home).getComponent().getClassName());
        assertFalse(attendance().optString("PunchOutTime").isEmpty());
        // The backend marks the executive as logged out, and the local employee code is removed.
        assertEquals("False", employee().optString("IsLogin"));
        assertNull(home.getSharedPreferences("servicegenie", Context.MODE_PRIVATE).getString("empcode", null));
        // The punch-out's answer may come after the logout's and write Punch_Out into the cleared store.
        home.getSharedPreferences("servicegenie", Context.MODE_PRIVATE).edit().putString("Punch_Out", "06:00 PM").apply();
        // Even with a Punch_Out written into the cleared store, a new login is still gated by the
        // punch-in alert.
        home(true).findViewById(R.id.todayscomplaintclick).performClick();
        assertEquals("Please punch in to continue.", alertText());
    }

    @Test
    public void logoutWhilePunchedInWithoutALocationFixSendsNothing() {
        punchedIn();
        // The fix is removed after punching in, so the logout's punch-out has no location to send.
        loseLocation();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        drawer(home, 3);
        assertEquals("Unable to get your current location,Please make sure that device gps is enabled!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The options menu's logout path gives the same GPS toast.
        home.onOptionsItemSelected(new RoboMenuItem());
        assertEquals("Unable to get your current location,Please make sure that device gps is enabled!", ShadowToast.getTextOfLatestToast());
        settle();
        // Nothing was sent: still logged in, no punch-out time, and the screen stays open.
        assertEquals("True", employee().optString("IsLogin"));
        assertEquals("", attendance().optString("PunchOutTime"));
        assertFalse(home.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in as the executive, with or without a GPS fix, and a battery at 45 of 50. */
    private MainActivity home(boolean located) {
        if (located) {
            // With located false no fix is given, so a punch finds no location.
            giveLocation(12.97, 77.59);
        }
        // A sticky broadcast, so reading the battery state later still returns 45 of 50.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        return loginAs("executive", "exec123", MainActivity.class);
    }

    /** Punches in through the switch and its dialog; drops the screen restart it asks for. */
    private MainActivity punchedIn() {
        MainActivity home = home(true);
        ((SwitchCompat) home.findViewById(R.id.switchButton)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> text(home, R.id.punchin).length() > 0 && shadowOf(home).peekNextStartedActivity() != null);
        // Consumes the restart Intent, so later calls to nextStarted see only the Intents that
        // follow it.
        assertEquals(MainActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        return home;
    }

    private static boolean restarted(MainActivity home) {
        // Drains the started Intents until one targets MainActivity. Intents with no component are
        // skipped, and the queue is consumed either way.
        for (Intent i = nextStarted(home); i != null; i = nextStarted(home)) {
            if (MainActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void tile(MainActivity home, int id, String heading, String rows) {
        home.findViewById(id).performClick();
        // The list reloads asynchronously, so the test waits for the expected rows before checking
        // the heading.
        waitFor(() -> rows(home).toString().equals(rows));
        assertEquals(heading, text(home, R.id.settexts));
    }

    private static String counters(MainActivity a) {
        return text(a, R.id.amounttarget) + " " + text(a, R.id.pending) + " " + text(a, R.id.inprog) + " "
                + text(a, R.id.resolve) + " " + text(a, R.id.cancelcomp) + " " + text(a, R.id.backlog) + " "
                + text(a, R.id.totalcollection);
    }

    /** The shown rows, each as the house number its address starts with. */
    private static List<String> rows(MainActivity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_followupstatussalesexe);
        // An exact 1080 × 20000 size is tall enough for the RecyclerView to create a child for
        // every row, so the children stand for the whole list.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Keeps the text before the first space of the address, its house number.
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.address1)).getText().toString().split(" ")[0]);
        }
        return out;
    }

    private static View row(MainActivity a, int position) {
        // Called only for the layout it forces, so the children exist.
        rows(a);
        return ((RecyclerView) a.findViewById(R.id.recycler_followupstatussalesexe)).getChildAt(position);
    }

    private static void drawer(MainActivity a, int position) {
        ((ListView) a.findViewById(R.id.lv_drawer)).performItemClick(null, position, position);
    }

    private static String alertText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The message is read as the first child of the OK button's parent in the alert's layout.
        return ((TextView) ((android.view.ViewGroup) d.findViewById(R.id.ok).getParent()).getChildAt(0)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JSONObject attendance() {
        // Returns the last matching row, the latest punch, or null if there is none.
        JSONObject last = null;
        for (int i = 0; i < backend.table("attendance").length(); i++) {
            JSONObject a = backend.table("attendance").optJSONObject(i);
            if ("EMP003".equals(a.optString("EmployeeCode"))) {
                last = a;
            }
        }
        return last;
    }

    private JSONObject employee() {
        // Returns the first matching employee row, or null.
        for (int i = 0; i < backend.table("employees").length(); i++) {
            JSONObject e = backend.table("employees").optJSONObject(i);
            if ("EMP003".equals(e.optString("EmployeeCode"))) {
                return e;
            }
        }
        return null;
    }
}
