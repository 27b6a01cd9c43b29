/*
 * Tests the background location tracking that runs while a user is punched in. Punching in
 * schedules a JobDispatcher job that starts ScheduledJobService, and a WorkManager work tagged
 * "laserline" schedules the job again if it is dropped. Each job run posts the current point to
 * the backend's tracker table when online, or keeps it in the local DatabaseHandler store when
 * offline; that store is uploaded and emptied on the next online start. Punching out or logging
 * out stops all of it. The clock only moves when nextJobStart idles the main looper, and runJob
 * then runs the service that was started.
 */
package zenlazo.servicegenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;

import androidx.work.WorkManager;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.JobService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zenlazo.servicegenie.firebaseactivity.ScheduledJobService;
import zenlazo.servicegenie.model.DatabaseHandler;
import zenlazo.servicegenie.model.Getterssetterslatlon;
import zenlazo.servicegenie.model.MainActivityManager;

/** Background location tracking while punched in. */
public class LocationTrackingTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Formatted the way the app writes the Date field of each tracked point, so it can be compared
     * as a plain string.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    /**
     * A full 24 hours back from now, formatted the same way, so it names the previous calendar
     * day.
     */
    private final String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            .format(new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000));

    /**
     * Runs both before and after every test, so that no scheduled job or periodic work from one
     * test can fire while the clock advances in another.
     */
    @Before
    @After
    public void stopSchedulers() {
        new FirebaseJobDispatcher(new GooglePlayDriver(app)).cancelAll();
        WorkManager.getInstance().cancelAllWork();
    }

    /**
     * Both home screens must schedule tracking on punch-in: the executive's MainActivity and the
     * manager's MainActivityManager.
     */
    @Test
    public void punchingInSchedulesTheJobAndThePeriodicWorkKeepsItScheduled() {
        punchIn("executive", "exec123", MainActivity.class);
        assertTrackingScheduled();
        // Without cancelling and clearing the session here, the job left by the executive's
        // punch-in would make the manager's check pass by itself.
        stopSchedulers();
        app.getSharedPreferences("servicegenie", Context.MODE_PRIVATE).edit().clear().commit();
        punchIn("manager", "manager123", MainActivityManager.class);
        assertTrackingScheduled();
    }

    @Test
    public void theJobPostsThePointOnlineAndStoresItOffline() throws Exception {
        punchIn("executive", "exec123", MainActivity.class);
        JSONArray tracker = backend.table("tracker");
        int before = tracker.length();
        // Two minutes of idle time is enough for the job's first window to open after punch-in.
        runJob(nextJobStart(Duration.ofMinutes(2)));
        // The upload runs in the background, so the test polls until exactly one row has been
        // appended.
        waitFor(() -> tracker.length() == before + 1);
        // New rows are appended, so the first new point sits at the old length.
        JSONObject point = tracker.getJSONObject(before);
        assertEquals("EMP003", point.getString("EmployeeCode"));
        assertEquals(today, point.getString("Date"));
        // 12.97 is the latitude that punchIn gave the device, sent as text in the backend's own
        // "Lattitute" field.
        assertEquals("12.97", point.getString("Lattitute"));
        assertEquals("80", point.getString("Batterylevel"));

        // With no active network the app treats itself as offline, so the next run must store the
        // point locally instead of posting it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        runJob(nextJobStart(Duration.ofMinutes(2)));
        settle();
        // The tracker table is unchanged, and the one locally stored row below is the point from
        // this offline run.
        assertEquals(before + 1, tracker.length());
        List<Getterssetterslatlon> stored = new DatabaseHandler(app).getLocation();
        assertEquals(1, stored.size());
        assertEquals("EMP003", stored.get(0).getEmpcode());
        assertEquals("12.97", stored.get(0).getLat());
        assertEquals(today, stored.get(0).getDate());
    }

    /**
     * Two points already stored locally, one from yesterday and one from today, must both reach
     * the backend on the next online start, each keeping its own date, and the local store must
     * end up empty.
     */
    @Test
    public void theNextStartOnlineUploadsAndDeletesEveryStoredPoint() throws Exception {
        giveLocation(12.97, 77.59);
        DatabaseHandler db = new DatabaseHandler(app);
        db.addLocation(new Getterssetterslatlon("12.95", "77.60", "EMP003", "COMP01", yesterday, "18:00:00", "HSR Layout", "50"));
        db.addLocation(new Getterssetterslatlon("12.96", "77.61", "EMP003", "COMP01", today, "09:00:00", "Koramangala", "70"));
        JSONArray tracker = backend.table("tracker");
        int before = tracker.length();
        loginAs("executive", "exec123", MainActivity.class);
        // The store empties only after every upload has succeeded, so a count of zero means both
        // points were sent.
        waitFor(() -> db.totalCount() == 0);
        assertEquals(before + 2, tracker.length());
        // Uploads may finish in any order, so each point is looked up by its latitude rather than
        // by its position.
        assertEquals(yesterday, point(tracker, "12.95").getString("Date"));
        assertEquals(today, point(tracker, "12.96").getString("Date"));

        // A point stored under the manager's code is left for the manager's own home screen, which
        // must upload it with that code and date.
        db.addLocation(new Getterssetterslatlon("12.91", "77.58", "EMP002", "COMP01", yesterday, "17:00:00", "Jayanagar", "60"));
        app.getSharedPreferences("servicegenie", Context.MODE_PRIVATE).edit().clear().commit();
        loginAs("manager", "manager123", MainActivityManager.class);
        waitFor(() -> db.totalCount() == 0);
        assertEquals("EMP002", point(tracker, "12.91").getString("EmployeeCode"));
        assertEquals(yesterday, point(tracker, "12.91").getString("Date"));
    }

    @Test
    public void punchingOutStopsTracking() {
        // The cast is safe because punchIn returns the home activity rebuilt from the restart
        // intent, and here that home is MainActivity.
        MainActivity home = (MainActivity) punchIn("executive", "exec123", MainActivity.class);
        ((SwitchCompat) home.findViewById(R.id.switchButton)).setChecked(false);
        // Turning the switch off restarts the home screen; waiting for that start ensures the
        // punch-out has been processed before checking that tracking stopped.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertNoMorePoints();
    }

    @Test
    public void loggingOutStopsTracking() {
        Activity home = punchIn("manager", "manager123", MainActivityManager.class);
        // Confirms a job was actually scheduled, so the empty result after logout shows that
        // logout cancelled it.
        assertNotNull(nextJobStart(Duration.ofMinutes(2)));
        shadowOf(home).clickMenuItem(R.id.logout);
        waitFor(() -> home.isFinishing());
        // Logout sends the user back to the Login screen after the home activity finishes.
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNoMorePoints();
    }

    /** Logs in, punches in through the switch and the dialog's confirm, and opens the screen the punch restarts. */
    private Activity punchIn(String user, String password, Class<? extends Activity> home) {
        // The device needs a location fix before login so that the punch-in can record its
        // position.
        giveLocation(12.97, 77.59);
        Activity screen = loginAs(user, password, home);
        ((SwitchCompat) screen.findViewById(R.id.switchButton)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // A confirmed punch-in restarts the home screen; its intent is captured and rebuilt below,
        // because the test environment only records starts and does not run them.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(home.getName(), restart.getComponent().getClassName());
        Activity punched = Robolectric.buildActivity(home, restart).setup().get();
        settle();
        // Drains every service start recorded so far, so the next nextJobStart sees only starts
        // made after the punch-in.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop starts made before the punch-in
        }
        return punched;
    }

    /** The job's service starts when its window opens; the "laserline" work schedules the job again. */
    private void assertTrackingScheduled() {
        // Within two minutes the job's window opens and the dispatcher starts ScheduledJobService
        // with the execute action.
        Intent job = nextJobStart(Duration.ofMinutes(2));
        assertEquals(ScheduledJobService.class.getName(), job.getComponent().getClassName());
        assertEquals(JobService.ACTION_EXECUTE, job.getAction());
        // The job dropped (as after a reboot): the next run of MyPeriodicWork schedules it again.
        new FirebaseJobDispatcher(new GooglePlayDriver(app)).cancelAll();
        // Clock time adds up across calls: after the cancel there is no start in the next 10
        // minutes, but one comes within the 6 minutes after that, when the periodic work runs and
        // schedules the job again.
        assertNull(nextJobStart(Duration.ofMinutes(10)));
        assertNotNull(nextJobStart(Duration.ofMinutes(6)));
        // That work is the one tagged "laserline".
        WorkManager.getInstance().cancelAllWorkByTag("laserline");
        new FirebaseJobDispatcher(new GooglePlayDriver(app)).cancelAll();
        assertNull(nextJobStart(Duration.ofMinutes(40)));
    }

    /** Advances the clock; the next start of the tracking job's service in that time, or null. */
    private Intent nextJobStart(Duration time) {
        // idleFor advances the main looper's clock and runs everything that falls due within that
        // time, including dispatcher and WorkManager timers.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Intent start = shadowOf(app).getNextStartedService();
        // Extra starts within the same stretch of time are drained, so the next call begins clean;
        // the method returns null when nothing was started.
        while (shadowOf(app).getNextStartedService() != null) {
            // later starts in the same time are the same job
        }
        return start;
    }

    /** The host's part: runs the started service. */
    private void runJob(Intent start) {
        assertNotNull(start);
        // The test runs the service the way the host would on a job start: create it, then deliver
        // the start intent with flags 0 and start id 1.
        Robolectric.buildService(ScheduledJobService.class, start).create().startCommand(0, 1);
    }

    /** The stand-in's tracked point at this latitude (uploads may arrive in any order). */
    private static JSONObject point(JSONArray tracker, String lat) throws Exception {
        // Does a linear scan and returns the first row whose latitude text matches exactly; it
        // fails the test if no row matches.
        for (int i = 0; i < tracker.length(); i++) {
            if (lat.equals(tracker.getJSONObject(i).getString("Lattitute"))) {
                return tracker.getJSONObject(i);
            }
        }
        throw new AssertionError("no point at " + lat);
    }

    /**
     * Forty minutes of clock time passes with no job start, no new tracker row and nothing stored
     * locally for a later upload.
     */
    private void assertNoMorePoints() {
        int before = backend.table("tracker").length();
        assertNull(nextJobStart(Duration.ofMinutes(40)));
        settle();
        assertEquals(before, backend.table("tracker").length());
        assertTrue(new DatabaseHandler(app).getLocation().isEmpty());
    }
}
