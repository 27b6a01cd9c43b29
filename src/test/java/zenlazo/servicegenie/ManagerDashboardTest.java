package zenlazo.servicegenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.BatteryManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import zenlazo.servicegenie.model.MainActivityManager;

@Config(shadows = ManagerDashboardTest.DeviceGeocoder.class)
public class ManagerDashboardTest extends AppTestBase {

    /** The device's geocoder: answers every lookup with the one address set by the test. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static List<Address> answers = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return answers;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return answers;
        }
    }

    private static final String ADDRESS = "12 MG Road, Bengaluru";

    @Before
    public void device() {
        giveLocation(12.97, 77.59);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Address a = new Address(Locale.ENGLISH);
        a.setAddressLine(0, ADDRESS);
        a.setLatitude(12.97);
        a.setLongitude(77.59);
        DeviceGeocoder.answers = new ArrayList<>(Collections.singletonList(a));
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void drawer(Activity home, int position) {
        ListView lv = (ListView) home.findViewById(R.id.lv_drawer);
        lv.performItemClick(null, position, position);
    }

    private static int rows(Activity a, int recyclerId) {
        RecyclerView rv = (RecyclerView) a.findViewById(recyclerId);
        return rv.getAdapter().getItemCount();
    }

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
        latestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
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
        assertEquals(ADDRESS + "\n", row.optString("PunchInAddress"));
        assertEquals("", row.optString("PunchOutTime"));
        SwitchCompat sw = (SwitchCompat) home.findViewById(R.id.switchButton);
        assertTrue(sw.isChecked());
        assertFalse(((TextView) home.findViewById(R.id.punchin)).getText().toString().isEmpty());

        sw.setChecked(false);
        waitFor(() -> "Successfully Punched Out".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ADDRESS + "\n", row.optString("PunchOutAddress"));
        assertFalse(row.optString("PunchOutTime").isEmpty());
        assertFalse(((TextView) home.findViewById(R.id.punchout)).getText().toString().isEmpty());
    }
}
