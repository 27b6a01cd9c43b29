/*
 * Robolectric tests that log in as a customer through AppTestBase and drive MainActivityCustomer's
 * bottom navigation, fragments, filters and dialogs, then check both the screen and the rows the
 * backend holds. Each test edits backend rows before it logs in or opens a screen, so the server's
 * answers already reflect the edit. Helpers at the end read the fragment in
 * R.id.fragment_container, find the latest popup with an OK button, lay out a RecyclerView so its
 * rows exist, and look up backend rows by key. Waits go through waitFor and settle because Volley
 * answers are handled only while the main looper is idled.
 */
package zenlazo.servicegenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class CustomerScreensTest extends AppTestBase {

    /**
     * Checks that the banner flips, that four categories load, that the filter keeps only names
     * containing "wa", and that tapping a category switches to complaints within the same
     * activity.
     */
    @Test
    public void homeFlipsBannerListsCategoriesFiltersAndTapOpensComplaints() {
        MainActivityCustomer home = loginAs("customer", "cust123", MainActivityCustomer.class);
        assertEquals("Home", title(home));
        ViewFlipper banner = (ViewFlipper) home.findViewById(R.id.viewPage);
        assertEquals(3, banner.getChildCount());
        assertEquals(0, banner.getDisplayedChild());
        // the device shows the window (Robolectric leaves its visibility GONE, which stops a ViewFlipper)
        home.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Advancing the looper clock by 4100 ms must cross exactly one flip interval to move from
        // child 0 to child 1; an interval longer than 4100 ms, or short enough to fit twice, fails
        // the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(1, banner.getDisplayedChild());

        RecyclerView categories = (RecyclerView) home.findViewById(R.id.recycler_category);
        // texts lays the list out on each call, so waiting on its size waits until the categories
        // answer is bound to rows.
        waitFor(() -> texts(categories, R.id.categoryname).size() == 4);
        assertEquals(list("Air Conditioner", "Washing Machine", "Refrigerator", "Water Purifier"),
                texts(categories, R.id.categoryname));

        // Robolectric runs a whole Filter on the caller's thread: here its worker-thread half alone
        ((HomeActivityAdapter.CustomFilter) ((HomeActivityAdapter) categories.getAdapter()).getFilter()).performFiltering("wa");
        // The count is still 4 because performFiltering only computes results; the adapter's list
        // changes when publishResults runs on the UI thread.
        assertEquals(4, categories.getAdapter().getItemCount());
        ((EditText) home.findViewById(R.id.mangerFilter)).setText("wa");
        // Typing goes through the whole Filter; the match ignores case, since "wa" keeps "Washing
        // Machine" and "Water Purifier".
        waitFor(() -> texts(categories, R.id.categoryname).size() == 2);
        assertEquals(list("Washing Machine", "Water Purifier"), texts(categories, R.id.categoryname));

        // After filtering, child 0 is "Washing Machine"; tapping it selects the complaints tab.
        categories.getChildAt(0).performClick();
        settle();
        BottomNavigationView nav = (BottomNavigationView) home.findViewById(R.id.bottom_navigation);
        assertEquals(R.id.nav_complaints, nav.getSelectedItemId());
        assertTrue(shown(home) instanceof ComplaintsActivity);
        // No activity was started, so the switch to complaints is a fragment change inside
        // MainActivityCustomer.
        assertNull(nextStarted(home));
    }

    @Test
    public void complaintsShowCountsRowsFilterAndCallTheTechnician() {
        MainActivityCustomer home = openComplaints();
        assertEquals("Complaints", title(home));
        assertEquals("1", text(home, R.id.completedservice1));
        assertEquals("4", text(home, R.id.completedservice2));
        // popup returns only a showing dialog that has an R.id.ok view, so null means no
        // subscription popup was raised.
        assertNull("no subscription popup while the plan runs", popup());

        RecyclerView rows = (RecyclerView) home.findViewById(R.id.recycler_complaint);
        assertEquals(list("Split AC 1.5 Ton", "Double Door Fridge 260L", "Front Load Washer 7kg"),
                texts(rows, R.id.servicename));
        View ac = row(rows, "Split AC 1.5 Ton");
        assertEquals("AC not cooling", text(ac, R.id.complaintdesc));
        assertEquals("Assigned", text(ac, R.id.Status));
        assertEquals("Vikram Rao", text(ac, R.id.assignto1));
        // The visit date is shown in ISO form (yyyy-MM-dd) and the time as a 12-hour clock with a
        // lowercase marker.
        assertEquals(LocalDate.now().toString(), text(ac, R.id.date1));
        assertEquals("10:30 am", text(ac, R.id.time1));
        View washer = row(rows, "Front Load Washer 7kg");
        // A complaint with no technician shows "NA" and hides its call button, so only assigned
        // rows can be dialled.
        assertEquals("NA", text(washer, R.id.assignto1));
        assertEquals(View.GONE, washer.findViewById(R.id.leadcall).getVisibility());

        ((EditText) home.findViewById(R.id.mangerFilter)).setText("front");
        waitFor(() -> texts(rows, R.id.servicename).equals(list("Front Load Washer 7kg")));
        ((EditText) home.findViewById(R.id.mangerFilter)).setText("split");
        waitFor(() -> texts(rows, R.id.servicename).equals(list("Split AC 1.5 Ton")));
        // With one row left after the filter, child 0 is the AC row, whose call button is visible.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.leadcall).getVisibility());

        rows.getChildAt(0).findViewById(R.id.leadcall).performClick();
        Intent dial = nextStarted(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the technician's number as a tel: URI and places no
        // call.
        assertEquals("tel:9000000013", dial.getDataString());
    }

    /**
     * Opens a complaint's details, goes back, checks the list was not duplicated, reopens it,
     * moves the visit three days ahead at 14:45, then checks the backend row and the redrawn list.
     */
    @Test
    public void rowOpensDetailsAndRescheduleShowsTheNewVisitInTheList() {
        MainActivityCustomer home = openComplaints();
        row((RecyclerView) home.findViewById(R.id.recycler_complaint), "Front Load Washer 7kg").performClick();
        waitFor(() -> shown(home) instanceof ComplaintDetails && "Service visit".equals(text(home, R.id.complaintdesc)));
        // The details fragment receives the complaint id and its code as string arguments.
        assertEquals("7", shown(home).getArguments().getString("id"));
        assertEquals("CMP0007", shown(home).getArguments().getString("complaintcode"));
        assertEquals("Front Load Washer 7kg", text(home, R.id.servicename));
        home.onBackPressed();
        // The null check is needed because the list fragment's view is rebuilt before its rows
        // arrive again.
        waitFor(() -> shown(home) instanceof ComplaintsActivity && home.findViewById(R.id.recycler_complaint) != null
                && texts((RecyclerView) home.findViewById(R.id.recycler_complaint), R.id.servicename).contains("Front Load Washer 7kg"));
        settle();
        assertEquals(3, texts((RecyclerView) home.findViewById(R.id.recycler_complaint), R.id.servicename).size());
        // Exactly one fragment in the container after Back, so returning to the list does not
        // stack a second list fragment.
        assertEquals(1, inContainer(home).size());
        row((RecyclerView) home.findViewById(R.id.recycler_complaint), "Front Load Washer 7kg").performClick();
        waitFor(() -> shown(home) instanceof ComplaintDetails && "Service visit".equals(text(home, R.id.complaintdesc)));

        home.findViewById(R.id.reschbtn).performClick();
        // reschbtn reveals the row that holds the date and time fields.
        assertEquals(View.VISIBLE, home.findViewById(R.id.nextfluprow).getVisibility());
        LocalDate visit = LocalDate.now().plusDays(3);
        home.findViewById(R.id.nextfollowupdate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so a visit in March is passed as month 2.
        datePicker.updateDate(visit.getYear(), visit.getMonthValue() - 1, visit.getDayOfMonth());
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's callback, which writes the chosen date into the field read
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.nextfollowuptime).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(14, 45);
        // 14:45 confirmed here is shown as "02:45 pm": a two-digit 12-hour hour and a lowercase
        // marker.
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(visit.toString(), text(home, R.id.nextfollowupdate));
        assertEquals("02:45 pm", text(home, R.id.nextfollowuptime));

        home.findViewById(R.id.submit).performClick();
        // The confirmation popup appears only once the server has answered the submit, so the
        // backend row is already updated when it is read below.
        waitFor(() -> popup() != null);
        popup().findViewById(R.id.ok).performClick();
        // The stored visit keeps the date in ISO form and the time exactly as the screen shows it.
        JSONObject stored = find(backend.table("complaints"), "ComplaintCode", "CMP0007");
        assertEquals(visit.toString(), stored.optString("VisitingDate"));
        assertEquals("02:45 pm", stored.optString("VisitingTime"));

        // After OK the screen returns to the list, which loads again and must show all three rows
        // with the new visit.
        waitFor(() -> shown(home) instanceof ComplaintsActivity && home.findViewById(R.id.recycler_complaint) != null
                && texts((RecyclerView) home.findViewById(R.id.recycler_complaint), R.id.servicename).size() == 3);
        View washer = row((RecyclerView) home.findViewById(R.id.recycler_complaint), "Front Load Washer 7kg");
        assertEquals(visit.toString(), text(washer, R.id.date1));
        assertEquals("02:45 pm", text(washer, R.id.time1));
        home.onBackPressed();
        settle();
        int lists = 0;
        // Counting ComplaintsActivity instances after Back shows the reschedule flow left exactly
        // one list in the container.
        for (android.support.v4.app.Fragment f : inContainer(home)) if (f instanceof ComplaintsActivity) lists++;
        assertEquals(1, lists);
    }

    /**
     * Sends feedback, checks what the backend stored, then checks that OK returns to the Home tab
     * and that Back does not load categories twice.
     */
    @Test
    public void feedbackIsSentAndStoredThenHomeShows() {
        MainActivityCustomer home = loginAs("customer", "cust123", MainActivityCustomer.class);
        home.findViewById(R.id.nav_help).performClick();
        settle();
        ((EditText) home.findViewById(R.id.feedback1)).setText("  Technician was on time  ");
        home.findViewById(R.id.submit).performClick();
        waitFor(() -> popup() != null);
        JSONArray feedback = backend.table("feedback");
        assertEquals(1, feedback.length());
        // The padded text is stored without its leading and trailing spaces.
        assertEquals("Technician was on time", feedback.optJSONObject(0).optString("FeedBack"));
        // The e-mail sent with the feedback is the logged-in customer's, not typed on this screen.
        assertEquals("anita@example.com", feedback.optJSONObject(0).optString("EmailID"));

        popup().findViewById(R.id.ok).performClick();
        settle();
        assertEquals(R.id.nav_home, ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertTrue(shown(home) instanceof HomeActivity);
        assertEquals("Home", title(home));

        // Back re-creates the Home below, which lists its categories once
        home.onBackPressed();
        // The wait accepts four or more rows so it ends even if a second load adds more; the exact
        // check after settle then catches the extra rows.
        waitFor(() -> home.findViewById(R.id.recycler_category) != null
                && texts((RecyclerView) home.findViewById(R.id.recycler_category), R.id.categoryname).size() >= 4);
        settle();
        assertEquals(4, texts((RecyclerView) home.findViewById(R.id.recycler_category), R.id.categoryname).size());
    }

    /**
     * Recreates the activity on home, on help, and right after tapping complaints while its
     * request is still in flight; the test passes if none of these throws and Home is shown at the
     * end.
     */
    @Test
    public void turningTheScreenOnHelpOrWhileComplaintsLoad() throws Exception {
        // customer2's visits are used up, so the complaints answer opens the subscription popup
        find(backend.table("customers"), "CustomerCode", "CUST002").put("Maxvisit", "1");
        ActivityController<MainActivityCustomer> screen =
                Robolectric.buildActivity(MainActivityCustomer.class, login("customer2", "cust456")).setup();
        settle();
        screen.recreate();
        settle();
        screen.get().findViewById(R.id.nav_help).performClick();
        settle();
        screen.recreate();
        settle();
        // No settle between the tap and recreate, so the complaints answer, which raises the
        // subscription popup, arrives after the activity that asked for it is gone.
        screen.get().findViewById(R.id.nav_complaints).performClick();
        screen.recreate();
        settle();
        // After the last recreation the new activity shows HomeActivity, not the complaints tab
        // that was tapped.
        assertTrue(shown(screen.get()) instanceof HomeActivity);
    }

    @Test
    public void complaintsFilterSwapsTheRowsOnTheUiThread() {
        MainActivityCustomer home = openComplaints();
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.recycler_complaint);
        // mFilter is read from the adapter directly, so this test reaches the filter the adapter
        // itself uses.
        ComplaintActivityAdapter.CustomFilter filter = ((ComplaintActivityAdapter) rows.getAdapter()).mFilter;
        // Robolectric runs a whole Filter on the caller's thread: here its worker-thread half alone
        filter.performFiltering("front");
        // performFiltering alone leaves all three rows; only publishResults swaps them.
        assertEquals(3, rows.getAdapter().getItemCount());
        // filter() computes results and posts publishResults to the main looper, which waitFor
        // idles until one row is left.
        filter.filter("front");
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aPlanWithoutAVisitCountStillListsTheComplaints() throws Exception {
        // An empty Maxvisit still lets openComplaints see three rows, so the list loads and the
        // app shows its retry toast as well.
        find(backend.table("customers"), "CustomerCode", "CUST001").put("Maxvisit", "");
        openComplaints();
        assertEquals("Please Try Again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackShowsTheMessageAndSendsNothing() {
        MainActivityCustomer home = loginAs("customer", "cust123", MainActivityCustomer.class);
        home.findViewById(R.id.nav_help).performClick();
        settle();
        EditText field = (EditText) home.findViewById(R.id.feedback1);
        field.setText("   ");
        home.findViewById(R.id.submit).performClick();
        settle();
        // The asserted text must match the app's error string exactly, including its spelling.
        assertEquals("Mendatory field", field.getError().toString());
        assertEquals(0, backend.table("feedback").length());
        // The help screen stays in place, and no feedback row is written when the text is only
        // spaces.
        assertTrue(shown(home) instanceof HelpActivity);
    }

    @Test
    public void helpChatLinkAndCallFireTheirIntents() {
        MainActivityCustomer home = loginAs("customer", "cust123", MainActivityCustomer.class);
        home.findViewById(R.id.nav_help).performClick();
        settle();
        home.findViewById(R.id.callme).performClick();
        Intent dial = nextStarted(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100000", dial.getDataString());

        home.findViewById(R.id.whatsapp).performClick();
        // Without WhatsApp on the device the tap shows a toast and starts nothing.
        assertEquals("message not send", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(home));

        // After this, the package manager can resolve the chat activity, so the same tap now
        // starts the chat intent.
        installWhatsApp();
        home.findViewById(R.id.whatsapp).performClick();
        Intent chat = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        // The link carries the phone number and an empty text parameter.
        assertEquals("https://api.whatsapp.com/send?phone=915550100001&text=", chat.getDataString());
        // A single tap starts exactly one intent, so nothing is left in the queue after it.
        assertNull("WhatsApp opens once", nextStarted(home));
    }

    /**
     * Covers both ways the subscription popup appears: an expiry date in the past for CUST001,
     * then all allowed visits used for CUST002.
     */
    @Test
    public void expiredSubscriptionOrAllVisitsUsedShowsTheSubscriptionPopup() throws Exception {
        find(backend.table("customers"), "CustomerCode", "CUST001")
                .put("SubscriptionExpiryDate", LocalDate.now().minusDays(1).toString());
        openComplaints();
        assertNotNull(popup());
        popup().findViewById(R.id.ok).performClick();
        // OK dismisses the popup, so popup finds no showing dialog afterwards.
        assertNull(popup());

        // Clearing the app's preferences makes the second login start empty instead of from the
        // first customer's saved values.
        RuntimeEnvironment.getApplication().getSharedPreferences("servicegenie", 0).edit().clear().commit();
        // customer2 has one visit resolved; with a single visit allowed it is used up
        find(backend.table("customers"), "CustomerCode", "CUST002").put("Maxvisit", "1");
        MainActivityCustomer home = loginAs("customer2", "cust456", MainActivityCustomer.class);
        home.findViewById(R.id.nav_complaints).performClick();
        waitFor(() -> popup() != null);
        // The resolved-visit counter is filled in even though the popup is shown over the screen.
        assertEquals("1", text(home, R.id.completedservice2));
    }

    // --- helpers

    private MainActivityCustomer openComplaints() {
        // Every caller relies on the backend giving this customer three complaints; with fewer
        // rows waitFor fails after its 1000 tries.
        MainActivityCustomer home = loginAs("customer", "cust123", MainActivityCustomer.class);
        home.findViewById(R.id.nav_complaints).performClick();
        waitFor(() -> home.findViewById(R.id.recycler_complaint) != null
                && texts((RecyclerView) home.findViewById(R.id.recycler_complaint), R.id.servicename).size() == 3);
        return home;
    }

    private static android.support.v4.app.Fragment shown(MainActivityCustomer home) {
        // The fragment currently in the container, or null when none is attached.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static List<android.support.v4.app.Fragment> inContainer(MainActivityCustomer home) {
        // Every fragment the manager lists with the container's id, used to detect a duplicated
        // list after Back.
        List<android.support.v4.app.Fragment> found = new ArrayList<>();
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments())
            if (f.getId() == R.id.fragment_container) found.add(f);
        return found;
    }

    /** The latest showing dialog with an OK button (the app's popups), or null. */
    private static Dialog popup() {
        // Searches from the newest dialog back, skipping dismissed ones; date and time pickers
        // have no R.id.ok, so they are never returned.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d.findViewById(R.id.ok) != null) return d;
        }
        return null;
    }

    private static void installWhatsApp() {
        // Registers a chat activity under the com.whatsapp package with ACTION_SEND text/plain and
        // ACTION_VIEW https filters, so a lookup by either action finds it.
        ComponentName chat = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(chat);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            send.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException(e);
        }
        pm.addIntentFilterForActivity(chat, send);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("https");
        pm.addIntentFilterForActivity(chat, view);
    }

    private static JSONObject find(JSONArray table, String key, String value) {
        for (int i = 0; i < table.length(); i++) {
            // The row returned is the array element itself, not a copy, so put on it changes the
            // table that backend.table gave.
            if (value.equals(table.optJSONObject(i).optString(key))) return table.optJSONObject(i);
        }
        // A missing row fails the test with the key and value searched for.
        throw new AssertionError("no row " + key + "=" + value);
    }

    private static List<String> texts(RecyclerView recycler, int id) {
        // Measuring at 1080 by 20000 px lets a RecyclerView lay out every row of these short
        // lists; only laid-out children are read, so a list longer than that height would be cut
        // short.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            out.add(text(recycler.getChildAt(i), id));
        }
        return out;
    }

    private static View row(RecyclerView recycler, String product) {
        // Called for its layout side effect, so the children exist before they are searched.
        texts(recycler, R.id.servicename);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (product.equals(text(recycler.getChildAt(i), R.id.servicename))) return recycler.getChildAt(i);
        }
        throw new AssertionError("no row " + product);
    }

    private static String text(View root, int id) {
        // Fails with ClassCastException if the view is not a TextView, or NullPointerException if
        // the id is absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(MainActivityCustomer home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String title(MainActivityCustomer home) {
        // The title is read from the toolbar, where each tab sets its own name.
        return ((android.support.v7.widget.Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static List<String> list(String... items) {
        // Arrays.asList gives a fixed-size list whose equals compares element by element with the
        // ArrayList from texts.
        return java.util.Arrays.asList(items);
    }
}
