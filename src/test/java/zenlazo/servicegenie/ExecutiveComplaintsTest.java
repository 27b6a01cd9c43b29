/*
 * Robolectric tests that drive the executive's screens end to end. Each test logs in, opens a
 * screen by clicking a view, and rebuilds the next activity from the Intent that click started. It
 * then works the screen's rows, spinners, dialogs and autocomplete fields, and checks both the UI
 * and the rows in the backend tables. All tests share the Application field and today's date
 * string, and the @Before method gives the device a location fix before each one. The helpers at
 * the bottom bind RecyclerView rows into fresh holders, confirm the newest AlertDialog, and find
 * complaints, clients and the latest OTP by scanning backend tables.
 */
package zenlazo.servicegenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** The service executive's jobs: visits, working a complaint, registering one, leads, web complaint. */
public class ExecutiveComplaintsTest extends AppTestBase {

    /**
     * Used to read the activities started from the application itself, and the shared preferences
     * the app keeps.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Four-digit year, month and day joined by hyphens, fixed in English. It is computed once per
     * test instance and compared with saved follow-up dates and shown lead dates; it also prefixes
     * the Punch_In preference.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

    @Before
    public void device() {
        // Gives the device a fix at 12.97, 77.59 before every test, so screens that ask for a
        // position get one.
        giveLocation(12.97, 77.59);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void assignedVisitsListTodaysComplaintsAndRowButtonsDialShowAndNavigate() {
        MainActivity home = loginAs("executive", "exec123", MainActivity.class);
        // The alert button starts AssignTask; the test reads the started Intent and builds the
        // screen from it, since nothing launches it for real.
        home.findViewById(R.id.btn_alert).performClick();
        Intent open = nextStarted(home);
        assertEquals(AssignTask.class.getName(), open.getComponent().getClassName());
        AssignTask visits = Robolectric.buildActivity(AssignTask.class, open).setup().get();
        final RecyclerView list = visits.findViewById(R.id.recycler);
        // Rows arrive after an asynchronous fetch, so the test waits for both visits rather than
        // reading the adapter at once.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Anita Sharma", text(row(list, 0), R.id.customername));
        assertEquals("Rahul Verma", text(row(list, 1), R.id.customername));

        // The call button must produce a dial Intent with the first customer's number, not start a
        // call.
        row(list, 0).findViewById(R.id.leadcall).performClick();
        Intent dial = nextStarted(visits);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876500001", dial.getDataString());
        // More-info passes the complaint id as the string extra "id", here "1".
        row(list, 0).findViewById(R.id.moreinfo1).performClick();
        Intent details = nextStarted(visits);
        assertEquals(LeadDetailsSalesExe.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("id"));
        row(list, 0).findViewById(R.id.direction).performClick();
        // Only the part after the URI scheme is compared: "q=" followed by the visit's address.
        assertEquals("q=7 Residency Road, Bengaluru", nextStarted(visits).getData().getSchemeSpecificPart());

        // the pager recreates the page's view, which fetches the visits again
        final TodayVisit page = (TodayVisit) visits.getSupportFragmentManager().getFragments().get(0);
        // Detaching and then attaching with commitNow destroys and recreates the fragment's view
        // synchronously, which starts a second fetch.
        visits.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        visits.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // The page's progress dialog closes when the refetch finishes; the count must still be
        // two, so the second fetch does not add to the first.
        waitFor(() -> !page.progressDialog.isShowing());
        assertEquals(2, ((RecyclerView) page.getView().findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void directionsTakeTheWholeAddress() throws Exception {
        // An address containing '#' and '&' checks that the directions query keeps every character
        // as typed instead of stopping at one of them.
        complaint("1").put("Address", "Flat #4 & 5, 7 Residency Road");
        MainActivity home = loginAs("executive", "exec123", MainActivity.class);
        home.findViewById(R.id.btn_alert).performClick();
        AssignTask visits = Robolectric.buildActivity(AssignTask.class, nextStarted(home)).setup().get();
        final RecyclerView list = visits.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).findViewById(R.id.direction).performClick();
        assertEquals("q=Flat #4 & 5, 7 Residency Road", nextStarted(visits).getData().getSchemeSpecificPart());
    }

    @Test
    public void inProgressWithFeedbackAndNextVisitIsSaved() {
        LeadDetailsSalesExe work = openComplaint("1");
        // The complaint's remarks from the backend appear on the work screen.
        assertEquals("AC not cooling", text(work, R.id.remarks));
        ((EditText) work.findViewById(R.id.feedback)).setText("Part ordered");
        // Both dialogs are confirmed at their preset values, so the next follow-up date saved at
        // the check below is today.
        pickDateAndTime(work);
        work.findViewById(R.id.btn_addproduct1).performClick();
        // The backend row changes only after the save request completes, so the test polls the
        // status.
        waitFor(() -> "In Progress".equals(complaint("1").optString("Status")));
        assertEquals("Part ordered", complaint("1").optString("WorkDescp"));
        assertEquals(today, complaint("1").optString("NextFollowUpDate"));
        // The success popup's OK must return to the dashboard.
        okTakesHome(work);
    }

    @Test
    public void resolvedNeedsTheCustomersSignatureAndOtp() {
        // Reaches the point where only the OTP is missing: Resolved chosen, amount 750 entered,
        // OTP sent, signature saved.
        LeadDetailsSalesExe work = prepareResolved("1");
        ((EditText) work.findViewById(R.id.edt_opt)).setText(lastOtp());
        work.findViewById(R.id.btn_addproduct1).performClick();
        waitFor(() -> "Resolved".equals(complaint("1").optString("Status")));
        // The 750 typed in prepareResolved is stored as TotalAmount.
        assertEquals("750", complaint("1").optString("TotalAmount"));
        assertFalse(complaint("1").optString("Signature").isEmpty());
        okTakesHome(work);
    }

    @Test
    public void cancelFromADashboardRowWithFeedback() {
        // login returns the home Intent without building the activity, so the preference below is
        // written before MainActivity's setup reads it.
        Intent intent = login("executive", "exec123");
        // punched in earlier today on this phone
        app.getSharedPreferences("servicegenie", Context.MODE_PRIVATE).edit().putString("Punch_In", today + " 09:00 AM").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        home.findViewById(R.id.todayscomplaintclick).performClick();
        final RecyclerView rows = home.findViewById(R.id.recycler_followupstatussalesexe);
        // The today's-complaints tile loads four rows for this executive.
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        View rahul = null;
        // The row is found by customer name instead of position. If no row matches, the variable
        // stays null and the click below throws.
        for (int i = 0; i < 4; i++)
            if ("Rahul Verma".equals(text(row(rows, i), R.id.customername1))) rahul = row(rows, i);
        rahul.findViewById(R.id.moreinfo1).performClick();
        Intent open = nextStarted(home);
        // Dashboard rows open LeadDetailsSalesExe1, a different class from the one the visits list
        // opens.
        assertEquals(LeadDetailsSalesExe1.class.getName(), open.getComponent().getClassName());
        final LeadDetailsSalesExe1 work = Robolectric.buildActivity(LeadDetailsSalesExe1.class, open).setup().get();
        waitFor(() -> "Rahul Verma".equals(text(work, R.id.clintname)));
        assertEquals("Drum noise", text(work, R.id.remarks));
        // Position 2 of the status spinner is the choice that saves as Cancelled.
        choose(work, 2);
        ((EditText) work.findViewById(R.id.feedback)).setText("Customer not reachable");
        work.findViewById(R.id.btn_addproduct1).performClick();
        waitFor(() -> "Cancelled".equals(complaint("2").optString("Status")));
        // On this screen the feedback is stored in the Remark column.
        assertEquals("Customer not reachable", complaint("2").optString("Remark"));
        okTakesHome(work);
    }

    @Test
    public void registerAComplaintWithMapAlreadyRegisteredAndCascade() {
        // Queues the geocoder's answer for the map button. Its latitude 12.9611 must reach the
        // saved complaint, as checked at the end.
        Address point = new Address(Locale.ENGLISH);
        point.setLatitude(12.9611);
        point.setLongitude(77.6387);
        point.setAddressLine(0, "7 Residency Road, Bengaluru");
        DeviceGeocoder.answers.add(point);
        MainActivity home = loginAs("executive", "exec123", MainActivity.class);
        // Drawer position 4 opens the complaint registration form.
        InsertComplaints form = openFromDrawer(home, 4, InsertComplaints.class);
        ((EditText) form.findViewById(R.id.Addresss)).setText("7 Residency Road, Bengaluru");
        form.findViewById(R.id.mapimg).performClick();
        // The map step starts its Intent from the application rather than the form, so the
        // application's started-activity queue is read.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The round trip comes back as a new InsertComplaints Intent carrying the address in the
        // "add" extra.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(InsertComplaints.class.getName(), back.getComponent().getClassName());
        assertEquals("7 Residency Road, Bengaluru", back.getStringExtra("add"));
        settle();
        assertEquals("7 Residency Road, Bengaluru", text(form, R.id.Addresss));

        // Builds the second form from that Intent, as the device would, and checks that it
        // prefills the address.
        final InsertComplaints again = Robolectric.buildActivity(InsertComplaints.class, back).setup().get();
        assertEquals("7 Residency Road, Bengaluru", text(again, R.id.Addresss));
        // the product picked before the search stays the one sent
        pick(again, R.id.categori, "Home Appliances");
        pick(again, R.id.subcategry, "Air Conditioner");
        pick(again, R.id.productname1, "Split AC 1.5 Ton");
        ((EditText) again.findViewById(R.id.eemail)).setText("anita@example.com");
        // Looking up an existing customer by email fills in the name and mobile number.
        again.findViewById(R.id.ebutoon).performClick();
        waitFor(() -> "Anita Sharma".equals(text(again, R.id.namee)));
        assertEquals("9876500001", text(again, R.id.mobno));
        ((EditText) again.findViewById(R.id.Addresss)).setText("7 Residency Road, Bengaluru");

        // State must be picked before city, because the city suggestions follow the chosen state.
        pick(again, R.id.statee, "Karnataka");
        pick(again, R.id.cityy, "Bengaluru");
        // The three date and time fields each open a dialog that is accepted at its preset value.
        again.findViewById(R.id.datee).performClick();
        confirmLatestDialog();
        again.findViewById(R.id.DateOfInstas).performClick();
        confirmLatestDialog();
        again.findViewById(R.id.timess).performClick();
        confirmLatestDialog();
        ((EditText) again.findViewById(R.id.descri)).setText("AC not cooling");
        again.findViewById(R.id.submitbutton).performClick();
        // The table holds 11 complaints beforehand, so the new one is the twelfth and gets id
        // "12".
        waitFor(() -> backend.table("complaints").length() == 12);
        JSONObject added = complaint("12");
        assertEquals("Anita Sharma", added.optString("CustomerName"));
        // Product and city are stored as ids, "1" each here, not as the names picked.
        assertEquals("1", added.optString("ProductID"));
        assertEquals("1", added.optString("City"));
        // The complaint is assigned to the logged-in executive's code.
        assertEquals("EMP003", added.optString("EmployeeCode"));
        assertEquals("Assigned", added.optString("Status"));
        assertEquals("12.9611", added.optString("latitude"));
        okTakesHome(again);
    }

    @Test
    public void leadsListFilterAndOutcomeShowInTheList() {
        MainActivity home = loginAs("executive", "exec123", MainActivity.class);
        // Drawer position 5 opens the assigned leads list.
        ViewAssignTaskSalesExe leads = openFromDrawer(home, 5, ViewAssignTaskSalesExe.class);
        final RecyclerView list = leads.findViewById(R.id.view_assingtask_salesexe_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ((EditText) leads.findViewById(R.id.mangerFilter)).setText("sun");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Sunrise Traders", text(row(list, 0), R.id.clientname));

        row(list, 0).performClick();
        Intent open = nextStarted(leads);
        // The lead's client id travels as the "clientId" extra.
        assertEquals("1", open.getStringExtra("clientId"));
        final LeadDetailsAssignTaskSalesExe lead = Robolectric.buildActivity(LeadDetailsAssignTaskSalesExe.class, open).setup().get();
        waitFor(() -> "Sunrise Traders".equals(text(lead, R.id.clintname)));
        assertEquals("kept or picked, the next follow-up date has one form", today, text(lead, R.id.nextfollowupdate));
        // The bottom sheet expands only after posted work runs, so the main looper is advanced by
        // one second first.
        lead.findViewById(R.id.btn_process).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(lead.findViewById(R.id.design_bottom_sheet)).getState());
        // Position 2 of the lead status spinner saves as "Not Interested".
        choose(lead, R.id.leadstatus, 2);
        ((EditText) lead.findViewById(R.id.feedback)).setText("Has a supplier");
        lead.findViewById(R.id.btn_addproduct).performClick();
        waitFor(() -> "Not Interested".equals(client("1").optString("LeadStatus")));
        assertEquals("Has a supplier", client("1").optString("Feedback"));
        okTakesHome(lead);

        // Reopening the list refetches it, and the first row now shows the new status.
        ViewAssignTaskSalesExe reopened = openFromDrawer(home, 5, ViewAssignTaskSalesExe.class);
        final RecyclerView list2 = reopened.findViewById(R.id.view_assingtask_salesexe_recycler);
        waitFor(() -> list2.getAdapter().getItemCount() == 2);
        assertEquals("Not Interested", text(row(list2, 0), R.id.leadstatus));
    }

    @Test
    public void leadsFilterAppliesOnTheMainThreadAndRowsShowTheirOwnFields() throws Exception {
        MainActivity home = loginAs("executive", "exec123", MainActivity.class);
        ViewAssignTaskSalesExe leads = openFromDrawer(home, 5, ViewAssignTaskSalesExe.class);
        final RecyclerView list = leads.findViewById(R.id.view_assingtask_salesexe_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Binds a hand-made holder so the same holder can be rebound to a different row later.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0); // Sunrise Traders, not visited: no next date
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tr1).getVisibility());

        // Robolectric runs a whole Filter on the caller's thread: here its worker-thread half alone
        final ViewAssignTaskSaleExeAdapter.CustomFilter filter = (ViewAssignTaskSaleExeAdapter.CustomFilter) ((ViewAssignTaskSaleExeAdapter) list.getAdapter()).getFilter();
        // Calling only performFiltering computes the results but does not publish them, so the
        // shown count stays at two.
        filter.performFiltering("green");
        assertEquals("the shown list changes only on the main thread", 2, list.getAdapter().getItemCount());
        // filter() both computes and publishes the results, so the list narrows to one row.
        filter.filter("green");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Rebinding the holder that showed the other row checks that each visibility is set from
        // the new row's own fields and not left over from the earlier one.
        list.getAdapter().bindViewHolder(holder, 0); // Green Leaf Cafe, next follow-up
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tr1).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tr4).getVisibility());
    }

    @Test
    public void webComplaintLoadsThePortalAndBackReturnsHome() {
        MainActivity home = loginAs("executive", "exec123", MainActivity.class);
        // Drawer position 6 opens the web complaint page.
        WebViewComplaint_Empl web = openFromDrawer(home, 6, WebViewComplaint_Empl.class);
        WebView page = web.findViewById(R.id.webview);
        assertEquals("https://portal.example/complaint.aspx", shadowOf(page).getLastLoadedUrl());
        // Back starts MainActivity explicitly instead of only closing the page.
        web.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(web).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void wrongOtpIsRefusedAndNothingIsSent() {
        LeadDetailsSalesExe work = prepareResolved("1");
        ((EditText) work.findViewById(R.id.edt_opt)).setText("0000"); // the stand-in's OTPs run 1000-9999
        work.findViewById(R.id.btn_addproduct1).performClick();
        // Lets the click's posted work run, so the toast and any request would have happened
        // before the checks.
        settle();
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        // The backend status is still the original one, so nothing was saved.
        assertEquals("Assigned", complaint("1").optString("Status"));
    }

    @Test
    public void missingFeedbackIsMarkedAndNothingIsSent() {
        LeadDetailsSalesExe work = openComplaint("1");
        // Date and time are set, so the missing feedback is the only reason for the refusal.
        pickDateAndTime(work);
        work.findViewById(R.id.btn_addproduct1).performClick();
        settle();
        assertEquals("Mendatory field!", ((EditText) work.findViewById(R.id.feedback)).getError().toString());
        assertEquals("Assigned", complaint("1").optString("Status"));
    }

    @Test
    public void emptyNameOrUnpickedStateIsMarkedAndNothingIsSent() {
        // Gives any geocoder lookup made during this test an answer to return.
        Address point = new Address(Locale.ENGLISH);
        point.setLatitude(12.9611);
        point.setLongitude(77.6387);
        DeviceGeocoder.answers.add(point);
        login("executive", "exec123");
        // as GeocodingLocation opens the form
        Intent intent = new Intent(app, InsertComplaints.class).putExtra("add", "7 Residency Road, Bengaluru");
        // Builds the form directly with an "add" extra and no prior screen.
        InsertComplaints form = Robolectric.buildActivity(InsertComplaints.class, intent).setup().get();
        settle();
        form.findViewById(R.id.submitbutton).performClick();
        settle();
        assertEquals("Mendatory field!", ((EditText) form.findViewById(R.id.namee)).getError().toString());
        // The complaint count stays at 11, so the empty form sent nothing.
        assertEquals(11, backend.table("complaints").length());

        ((EditText) form.findViewById(R.id.namee)).setText("Kiran Rao");
        ((EditText) form.findViewById(R.id.mobno)).setText("9876500077");
        ((EditText) form.findViewById(R.id.productname1)).setText("Split AC 1.5 Ton");
        ((EditText) form.findViewById(R.id.statee)).setText("Karnataka");
        form.findViewById(R.id.submitbutton).performClick();
        settle();
        // A typed state that was not chosen from the suggestions is still marked as missing.
        assertEquals("Mendatory field!", ((EditText) form.findViewById(R.id.statee)).getError().toString());
        assertEquals(11, backend.table("complaints").length());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in and opens the complaint screen as TodayVisit's more-info button does. */
    private LeadDetailsSalesExe openComplaint(String id) {
        login("executive", "exec123");
        Intent intent = new Intent(app, LeadDetailsSalesExe.class).putExtra("id", id);
        final LeadDetailsSalesExe work = Robolectric.buildActivity(LeadDetailsSalesExe.class, intent).setup().get();
        // The client name is filled in only once the complaint has loaded, so an empty name means
        // the fetch is still running.
        waitFor(() -> !text(work, R.id.clintname).isEmpty());
        return work;
    }

    /** Resolved with amount and feedback, the OTP requested and the customer's signature saved. */
    private LeadDetailsSalesExe prepareResolved(String id) {
        LeadDetailsSalesExe work = openComplaint(id);
        // Position 1 of the status spinner is the one the resolve test expects to save as
        // Resolved.
        choose(work, 1);
        ((EditText) work.findViewById(R.id.amount)).setText("750");
        ((EditText) work.findViewById(R.id.feedback)).setText("Gas refilled");
        // Sending the OTP adds a row to the otps table; its toast signals that the request
        // finished.
        work.findViewById(R.id.send_opt).performClick();
        waitFor(() -> "An OTP has been sent to your Mobile Number and your Email Account.".equals(ShadowToast.getTextOfLatestToast()));
        View pad = work.findViewById(R.id.signaturePad);
        // Draws one stroke over 60 ms: down at (10,10), two moves, up at (120,60). All events
        // share the same downTime t, as one gesture must.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 80, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 120, 60, 0));
        // Save is enabled only after something has been drawn.
        assertTrue("signing enables save", work.findViewById(R.id.saveButton).isEnabled());
        work.findViewById(R.id.saveButton).performClick();
        assertEquals("Signature has been saved.", ShadowToast.getTextOfLatestToast());
        return work;
    }

    private void pickDateAndTime(android.app.Activity work) {
        work.findViewById(R.id.nextfollowupdate).performClick();
        confirmLatestDialog();
        work.findViewById(R.id.nextfollowuptime).performClick();
        confirmLatestDialog();
    }

    private static void choose(android.app.Activity activity, int position) {
        // Uses the status spinner of the complaint screens, leadstatus12.
        choose(activity, R.id.leadstatus12, position);
    }

    private static void choose(android.app.Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        settle();
    }

    private static void confirmLatestDialog() {
        // The cast fails if the newest dialog is not an AlertDialog. The positive button accepts
        // whatever values the dialog was opened with.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The success popup's OK opens the dashboard. */
    private static void okTakesHome(android.app.Activity activity) {
        // The popup appears after the save request returns, so the test waits until it exists.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        done.findViewById(R.id.ok).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    /** A tap on the drawer entry at that position, then the screen it starts. */
    private static <T extends android.app.Activity> T openFromDrawer(MainActivity home, int position, Class<T> screen) {
        ListView drawer = home.findViewById(R.id.lv_drawer);
        // The shadow's item click runs the drawer's item listener for that position.
        shadowOf(drawer).performItemClick(position);
        Intent open = nextStarted(home);
        assertEquals(screen.getName(), open.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, open).setup().get();
        settle();
        return activity;
    }

    /** Chooses a suggestion of an autocomplete field as a tap on its drop-down row does. */
    private static void pick(android.app.Activity activity, int field, final String name) {
        final AutoCompleteTextView view = activity.findViewById(field);
        // Suggestions load asynchronously; an adapter with no items would leave nothing to match.
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(name)) {
                // Passing false sets the text without filtering again, so the drop-down contents
                // stay as they are.
                view.setText(name, false);
                // The listener takes an AdapterView, so a throwaway ListView with the same adapter
                // stands in as the parent. Both position and id are the index.
                ListView rows = new ListView(activity);
                rows.setAdapter(adapter);
                view.getOnItemClickListener().onItemClick(rows, null, i, i);
                settle();
                return;
            }
        }
        // Reached only when no suggestion's text equals the name exactly.
        fail("no suggestion " + name);
    }

    /** The row the list shows at that position, bound as the list binds it. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created and bound outside the list's layout, so the returned view is not
        // one of the list's children.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JSONObject complaint(String id) {
        // Matches on ComplaintID as a string, so ids are passed as "1", "12" and so on.
        return find("complaints", "ComplaintID", id);
    }

    private JSONObject client(String id) {
        return find("clients", "ClientID", id);
    }

    private JSONObject find(String table, String key, String value) {
        // Scans in table order and returns the first match; a missing row fails the test with the
        // table name and value.
        JSONArray rows = backend.table(table);
        for (int i = 0; i < rows.length(); i++)
            if (value.equals(rows.optJSONObject(i).optString(key))) return rows.optJSONObject(i);
        throw new AssertionError("no " + table + " " + value);
    }

    private String lastOtp() {
        // Assumes at least one OTP has been sent; the last row is the newest.
        JSONArray otps = backend.table("otps");
        return otps.optJSONObject(otps.length() - 1).optString("OTP");
    }
}

