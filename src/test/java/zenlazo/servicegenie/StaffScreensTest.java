package zenlazo.servicegenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zenlazo.servicegenie.model.MainActivityManager;
import zenlazo.servicegenie.model.MapsByEmployee;

public class StaffScreensTest extends AppTestBase {

    // ------------------------------------------------------------------ My Team (drawer entry 2)

    @Test
    public void myTeamListsTheTeamWithStatusAndLegend() {
        AllEmployee team = openFromDrawer(2, AllEmployee.class);
        RecyclerView list = team.findViewById(R.id.recycler_viewallemp);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View vikram = row(list, 0);
        assertEquals("Vikram  Rao", text(vikram, R.id.empname));
        assertEquals("EMP003", text(vikram, R.id.empcode));
        assertEquals(R.drawable.ic_redlocation, shadowOf(vikram.findViewById(R.id.activeStatus).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_orangelocation,
                shadowOf(row(list, 1).findViewById(R.id.activeStatus).getBackground()).getCreatedFromResId());

        vikram.findViewById(R.id.activeStatus).performClick();
        Dialog legend = ShadowDialog.getLatestDialog();
        assertTrue(legend.isShowing());
        legend.findViewById(R.id.ok).performClick();
        assertTrue(!legend.isShowing());
    }

    @Test
    public void teamProfileShowsTheEmployeeAndChangesHisPassword() {
        StaffIdManager profile = fromTeamRow(0, R.id.viewprofile, StaffIdManager.class);
        waitFor(() -> "executive".equals(text(profile, R.id.fname)));
        assertEquals("9000000013", text(profile, R.id.mobile));
        assertEquals("30 MG Road, Bengaluru", text(profile, R.id.address1));

        profile.findViewById(R.id.updatepassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText old = dialog.findViewById(R.id.oldpassword);
        old.setText("wrong");
        ((EditText) dialog.findViewById(R.id.newpassword)).setText("newpass1");
        ((EditText) dialog.findViewById(R.id.confirmpassword)).setText("newpass1");
        dialog.findViewById(R.id.update).performClick();
        assertEquals("Wrong password", String.valueOf(old.getError()));
        settle();
        assertEquals("exec123", employee("EMP003").optString("Password"));

        old.setText("exec123");
        dialog.findViewById(R.id.update).performClick();
        waitFor(() -> "Password changed successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newpass1", employee("EMP003").optString("Password"));
    }

    @Test
    public void teamMapMarksTheLatestPointOfToday() {
        MapsByEmployee map = fromTeamRow(0, R.id.viewmap, MapsByEmployee.class);
        GoogleMap[] got = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(
                new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        got[0] = googleMap;
                    }
                });
        waitFor(() -> got[0] != null && got[0].getMarkers().size() == 1);
        Marker marker = got[0].getMarkers().get(0);
        assertEquals("Vikram Rao", marker.getTitle());
        assertEquals(12.9366, marker.getPosition().latitude, 1e-6);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        assertEquals("Koramangala 5th Block, Bengaluru\nDate:" + today + "\nTime:10:15 am", marker.getSnippet());
    }

    @Test
    public void teamUpdateSavesTheEmployee() {
        UpdateEnployeeManager update = fromTeamRow(1, R.id.updateemp, UpdateEnployeeManager.class);
        waitFor(() -> "executive2".equals(text(update, R.id.username)));
        ((EditText) update.findViewById(R.id.mobile)).setText("9111111111");
        update.findViewById(R.id.register).performClick();
        waitFor(() -> "Employee updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject kiran = employee("EMP004");
        assertEquals("9111111111", kiran.optString("MobileNo"));
        assertEquals("EMP002", kiran.optString("ReportingTo"));
        assertEquals("Jayanagar", kiran.optString("WorkArea"));
    }

    @Test
    public void teamDeleteConfirmedRemovesTheRow() {
        AllEmployee team = openFromDrawer(2, AllEmployee.class);
        RecyclerView list = team.findViewById(R.id.recycler_viewallemp);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).findViewById(R.id.deleteemp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> "Employee successfully Deleted.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", employee("EMP003").optString("Isdelete"));
        Intent reload = nextStarted(team);
        AllEmployee again = Robolectric.buildActivity(AllEmployee.class, reload).setup().get();
        RecyclerView list2 = again.findViewById(R.id.recycler_viewallemp);
        waitFor(() -> list2.getAdapter().getItemCount() == 1);
        assertEquals("EMP004", text(row(list2, 0), R.id.empcode));
    }

    @Test
    public void teamViewListsTheEmployeesComplaintsOfToday() {
        DsrViewBySalesExe dsr = fromTeamRow(0, R.id.view, DsrViewBySalesExe.class);
        RecyclerView list = dsr.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
    }

    // ------------------------------------------------------------------ helpers

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /** The manager logged in and punched in earlier today, which the app keeps in its prefs. */
    private MainActivityManager managerHome() {
        giveLocation(12.97, 77.59);
        Intent home = login("manager", "manager123");
        RuntimeEnvironment.getApplication().getSharedPreferences("servicegenie", Context.MODE_PRIVATE).edit()
                .putString("Punch_In", "09:00 AM").putString("punchdate", today("dd-MM-yy")).commit();
        MainActivityManager manager = Robolectric.buildActivity(MainActivityManager.class, home).setup().get();
        settle();
        return manager;
    }

    /** Clicks the manager's drawer entry and starts the screen it opens. */
    private <T extends Activity> T openFromDrawer(int entry, Class<T> screen) {
        MainActivityManager home = managerHome();
        while (nextStarted(home) != null) {
            // drop what the home screen started by itself
        }
        ListView drawer = home.findViewById(R.id.lv_drawer);
        drawer.performItemClick(null, entry, entry);
        return follow(home, screen);
    }

    /** Starts the activity the given one started last, checking its class. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = nextStarted(from);
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        settle();
        return activity;
    }

    /** Opens My Team and clicks a button of the given row. */
    private <T extends Activity> T fromTeamRow(int position, int button, Class<T> screen) {
        AllEmployee team = openFromDrawer(2, AllEmployee.class);
        RecyclerView list = team.findViewById(R.id.recycler_viewallemp);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, position).findViewById(button).performClick();
        return follow(team, screen);
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, row);
        return row;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JSONObject employee(String code) {
        for (int i = 0; i < backend.table("employees").length(); i++) {
            JSONObject e = backend.table("employees").optJSONObject(i);
            if (code.equals(e.optString("EmployeeCode"))) return e;
        }
        return null;
    }
}
