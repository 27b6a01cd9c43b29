/*
 * Robolectric tests for the manager's staff screens: My Team, All Employees, Add Employee and
 * Branches, each reached from an entry of the manager's drawer. Each test logs the manager in
 * through managerHome, opens a screen through openFromDrawer, which calls fromDrawer and then
 * follow, and drives its views by clicks and typed text. It then checks toasts, field errors and
 * the rows of the backend's tables. follow only ever starts the intent the previous activity
 * started last, so a test moves from screen to screen in the same order a user would. The asserted
 * counts (two team rows, four employees, three branches, three states) come from the backend's
 * starting data.
 */
package zenlazo.servicegenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zenlazo.servicegenie.model.AllEmpDataManager;
import zenlazo.servicegenie.model.MainActivityManager;
import zenlazo.servicegenie.model.MapsByEmployee;
import zenlazo.servicegenie.model.VeiwEmployeeManager;

/**
 * Shares the helpers and the backend of AppTestBase; waitFor and settle are what let each loaded
 * list, toast or dialog appear before it is checked.
 */
public class StaffScreensTest extends AppTestBase {

    // ------------------------------------------------------------------ My Team (drawer entry 2)

    @Test
    public void myTeamListsTheTeamWithStatusAndLegend() {
        AllEmployee team = openFromDrawer(2, AllEmployee.class);
        RecyclerView list = team.findViewById(R.id.recycler_viewallemp);
        // The adapter starts empty and fills once the team has loaded, so rows are only looked up
        // after the count reaches two.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View vikram = row(list, 0);
        assertEquals("Vikram  Rao", text(vikram, R.id.empname));
        assertEquals("EMP003", text(vikram, R.id.empcode));
        // The status icon is checked by the drawable resource the background was created from: the
        // first row gets the red one and the second the orange one.
        assertEquals(R.drawable.ic_redlocation, shadowOf(vikram.findViewById(R.id.activeStatus).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_orangelocation,
                shadowOf(row(list, 1).findViewById(R.id.activeStatus).getBackground()).getCreatedFromResId());
        // each row's photo arrives; Picasso batches its answers 200 ms apart on its own looper
        for (int i = 0; i < 2; i++) {
            final ImageView photo = row(list, i).findViewById(R.id.img_profile);
            waitFor(() -> {
                // Every check moves the main looper on by 250 ms, more than the 200 ms batching
                // gap, so each retry lets at least one delivered photo reach its ImageView.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                return photo.getDrawable() != null;
            });
        }

        // Clicking the status icon opens a legend dialog, and its ok button must close it again.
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
        // The helper hands back the password dialog still open after the wrong old password has
        // been refused; the stored password must still be the old one before the right one is
        // typed.
        Dialog dialog = refuseWrongOldPassword("newpass1");
        EditText old = dialog.findViewById(R.id.oldpassword);
        settle();
        assertEquals("exec123", employee("EMP003").optString("Password"));

        old.setText("exec123");
        dialog.findViewById(R.id.update).performClick();
        waitFor(() -> "Password changed successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // Only the correct old password changes the stored value, and the change is checked
        // directly in the backend's employees table.
        assertEquals("newpass1", employee("EMP003").optString("Password"));
    }

    @Test
    public void teamMapMarksTheLatestPointOfToday() {
        MapsByEmployee map = fromTeamRow(0, R.id.viewmap, MapsByEmployee.class);
        // Only one marker is expected: the employee's latest point of the day, not his whole
        // trail.
        Marker marker = markers(map, 1).get(0);
        assertEquals("Vikram Rao", marker.getTitle());
        assertEquals(12.9366, marker.getPosition().latitude, 1e-6);
        // The snippet packs address, date and time onto three lines; today's date is built with
        // the same pattern the backend's record uses, so the test holds on any day.
        assertEquals("Koramangala 5th Block, Bengaluru\nDate:" + today("yyyy-MM-dd") + "\nTime:10:15 am", marker.getSnippet());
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
        // Only the mobile number was edited, so reporting manager and work area still holding
        // their old values shows the update sends the loaded fields back unchanged.
        assertEquals("EMP002", kiran.optString("ReportingTo"));
        assertEquals("Jayanagar", kiran.optString("WorkArea"));
    }

    @Test
    public void teamUpdateWithATypedBranchMarksTheBranch() {
        UpdateEnployeeManager update = fromTeamRow(1, R.id.updateemp, UpdateEnployeeManager.class);
        waitFor(() -> "executive2".equals(text(update, R.id.username)));
        AutoCompleteTextView branch = update.findViewById(R.id.branch);
        // The branch is typed rather than chosen with pick, so the drop-down's click listener
        // never runs and the save is refused with a field error.
        branch.setText("Bengaluru North");
        update.findViewById(R.id.register).performClick();
        settle();
        assertEquals("Please select branch!", String.valueOf(branch.getError()));
    }

    @Test
    public void updateOfAnEmployeeNotFoundStillOpensThePersonalSection() {
        managerHome();
        UpdateEnployeeManager update = Robolectric.buildActivity(UpdateEnployeeManager.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateEnployeeManager.class).putExtra("empId", "99")).setup().get();
        settle();
        update.findViewById(R.id.edit_pd).performClick();
        assertEquals(View.VISIBLE, update.findViewById(R.id.pd1).getVisibility());
    }

    @Test
    public void teamDeleteConfirmedRemovesTheRow() {
        AllEmployee team = openFromDrawer(2, AllEmployee.class);
        RecyclerView list = team.findViewById(R.id.recycler_viewallemp);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).findViewById(R.id.deleteemp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> "Employee successfully Deleted.".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting only sets the Isdelete flag to "1"; the record stays in the table.
        assertEquals("1", employee("EMP003").optString("Isdelete"));
        // After the delete the screen starts My Team again, and the reloaded list leaves out the
        // flagged employee, so only the second code remains.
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
        // The first team member has four complaints for today in the starting data.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
    }


    // ------------------------------------------------------------------ All Employees (drawer entry 6)

    @Test
    public void allEmployeesListsEveryoneAndViewShowsAllFields() {
        // Row 2 of the four in All Employees is the same executive who is row 0 in My Team.
        VeiwEmployeeManager view = fromAllRow(2, R.id.viewprofile, VeiwEmployeeManager.class);
        waitFor(() -> "EMP003".equals(text(view, R.id.empcode)));
        assertEquals("Vikram  Rao", text(view, R.id.fname));
        assertEquals("executive", text(view, R.id.username));
        // The view id is spelled "depatment" in the layout, and the test uses it as it stands.
        assertEquals("Service", text(view, R.id.depatment));
        assertEquals("Service Executive", text(view, R.id.designation));
        assertEquals("Bengaluru Central", text(view, R.id.branch));
        assertEquals("Bengaluru", text(view, R.id.city));
        assertEquals("Karnataka", text(view, R.id.state));
        assertEquals("Koramangala", text(view, R.id.workarea));
        assertEquals("Priya S Nair", text(view, R.id.reportee));
    }

    @Test
    public void allEmployeesUpdateOpensAndSavesTheEmployee() {
        UpdateEnployeeManager update = fromAllRow(2, R.id.updateemp, UpdateEnployeeManager.class);
        waitFor(() -> "executive".equals(text(update, R.id.username)));
        ((EditText) update.findViewById(R.id.pancard)).setText("ZZZZZ9999Z");
        update.findViewById(R.id.register).performClick();
        waitFor(() -> "Employee updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ZZZZZ9999Z", employee("EMP003").optString("PanCard"));
    }

    @Test
    public void allEmployeesDeleteMarksTheEmployeeDeleted() {
        AllEmployeeManager all = openFromDrawer(6, AllEmployeeManager.class);
        RecyclerView list = all.findViewById(R.id.recycler_viewallemp_manager);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Row 3 is the last of the four, the second executive; after the confirmed delete the
        // screen starts itself again to reload the list.
        row(list, 3).findViewById(R.id.deleteemp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> "Employee successfully Deleted.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", employee("EMP004").optString("Isdelete"));
        assertEquals(AllEmployeeManager.class.getName(), nextStarted(all).getComponent().getClassName());
    }

    @Test
    public void allEmployeesRowWithoutAPhotoIsShown() {
        AllEmployeeManager all = openFromDrawer(6, AllEmployeeManager.class);
        RecyclerView list = all.findViewById(R.id.recycler_viewallemp_manager);
        List<AllEmpDataManager> rows = new ArrayList<>();
        // A hand-built record with empty values replaces the loaded list, so the row must bind
        // even without a photo and still show its code.
        rows.add(new AllEmpDataManager("3", "Vikram", "", "Rao", "Service Executive", "3", "", "EMP003", "red"));
        // The adapter is built straight on the activity with a new progress dialog, the same
        // arguments the screen passes it.
        list.setAdapter(new AllEmployeeAdapterManager(rows, all, new ProgressDialog(all)));
        assertEquals("EMP003", text(row(list, 0), R.id.empcode));
    }

    @Test
    public void allEmployeesMapOfTheManagerShowsHisTeam() {
        // Row 1 is the manager, so his map holds one marker per team member, in the team's order.
        MapsByEmployee map = fromAllRow(1, R.id.viewmap, MapsByEmployee.class);
        List<Marker> markers = markers(map, 2);
        assertEquals("Vikram Rao", markers.get(0).getTitle());
        assertEquals("Kiran Das", markers.get(1).getTitle());
    }

    // ------------------------------------------------------------------ Add Employee (drawer entry 7)

    @Test
    public void addEmployeeRegistersWithPhotoAndTheNewUserLogsIn() throws Exception {
        Add_Employee add = openFromDrawer(7, Add_Employee.class);
        fillForm(add);
        choosePhoto(add);
        add.findViewById(R.id.register).performClick();
        // The success dialog shows only after the photo upload and the registration have both
        // finished, so the wait also checks that its ok button exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        JSONObject added = employeeByUser("newtech");
        assertEquals("Neha", added.optString("FirstName"));
        assertEquals("EMP002", added.optString("ReportingTo"));
        // Branch drop-down entry 1 was picked in fillForm, and it is saved as branch id "2".
        assertEquals("2", added.optString("Branch"));
        assertEquals("3", added.optString("DesignationID"));
        // The date picker was accepted without a change, so the joining date is today's.
        assertEquals(today("yyyy-MM-dd"), added.optString("JoiningDate"));
        // A photo was chosen, so the saved name differs from the default picture used when there
        // is none.
        assertTrue(!added.optString("Photo").equals("default.png"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Confirming the dialog returns to the manager home, from where My Team is opened again
        // and now lists the new hire as its third row.
        RecyclerView team = fromDrawer(follow(add, MainActivityManager.class), 2, AllEmployee.class)
                .findViewById(R.id.recycler_viewallemp);
        waitFor(() -> team.getAdapter().getItemCount() == 3);
        assertEquals("Neha  Kapoor", text(row(team, 2), R.id.empname));
        // the new executive logs in on a phone of his own
        RuntimeEnvironment.getApplication().getSharedPreferences("servicegenie", Context.MODE_PRIVATE).edit().clear().commit();
        // A login as the new user leads to the executive home, not the manager's, which shows the
        // new account and its role work.
        assertEquals(MainActivity.class.getName(), login("newtech", "secret1").getComponent().getClassName());
    }

    @Test
    public void addEmployeeUserNameCheckClearsATakenName() {
        Add_Employee add = openFromDrawer(7, Add_Employee.class);
        EditText user = add.findViewById(R.id.username);
        // Moving the focus off the user-name field starts the check; a taken name is wiped from
        // the field and a toast explains why.
        leave(add, user, "executive");
        waitFor(() -> user.getText().length() == 0);
        assertEquals("UserName already Exist,Please try with another one.", ShadowToast.getTextOfLatestToast());
        // Toasts are cleared so that the null check below only sees what the second, free name
        // produced.
        ShadowToast.reset();
        leave(add, user, "freename");
        settle();
        assertEquals("freename", user.getText().toString());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addEmployeeWithAnEmptyFieldShowsItsMessage() {
        Add_Employee add = openFromDrawer(7, Add_Employee.class);
        fillForm(add);
        EditText last = add.findViewById(R.id.lname);
        // Only the last name is emptied after a full form, so its field carries the error and
        // nothing is saved.
        last.setText("");
        add.findViewById(R.id.register).performClick();
        settle();
        assertEquals("Empty field not allowed!", String.valueOf(last.getError()));
        assertEquals(null, employeeByUser("newtech"));
    }

    @Test
    public void addEmployeeRegisterBeforeThePersonalSectionShowsTheMessage() {
        Add_Employee add = openFromDrawer(7, Add_Employee.class);
        // Register is pressed before any section is opened, so the message comes as a toast rather
        // than as a field error.
        add.findViewById(R.id.register).performClick();
        assertEquals("Empty field not allowed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addEmployeeWithTheStateChangedAfterTheCityAsksForACity() {
        Add_Employee add = openFromDrawer(7, Add_Employee.class);
        fillForm(add);
        // The state is changed after fillForm chose a city, which makes that city stale; the save
        // must ask for a city again.
        pick((AutoCompleteTextView) add.findViewById(R.id.state), 1);
        add.findViewById(R.id.register).performClick();
        settle();
        assertEquals("Please select city!", String.valueOf(((EditText) add.findViewById(R.id.city)).getError()));
        assertEquals(null, employeeByUser("newtech"));
    }

    // ------------------------------------------------------------------ Branches (drawer entry 8)

    @Test
    public void branchesListAndAdd() {
        MasterBranch branches = openFromDrawer(8, MasterBranch.class);
        RecyclerView list = branches.findViewById(R.id.master_branch_recycler);
        // Three branches exist at the start; the third is in a second state, shown with its state
        // and city names.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        View pune = row(list, 2);
        assertEquals("Pune West", text(pune, R.id.showwork_area));
        assertEquals("Maharashtra", text(pune, R.id.satetename));
        assertEquals("Pune", text(pune, R.id.cityname));

        branches.findViewById(R.id.btn_add_workarea).performClick();
        AutoCompleteTextView state = branches.findViewById(R.id.state);
        // The state list loads only after the add button is pressed, and its three entries are
        // waited for before one is picked.
        waitFor(() -> state.getAdapter() != null && state.getAdapter().getCount() == 3);
        pick(state, 1);
        AutoCompleteTextView city = branches.findViewById(R.id.city);
        // Picking state 1 loads that state's two cities into the city drop-down.
        waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 2);
        pick(city, 1);
        ((EditText) branches.findViewById(R.id.workareaname)).setText("Mumbai Andheri");
        branches.findViewById(R.id.btn_addto_api).performClick();
        waitFor(() -> "New WorkArea created.".equals(ShadowToast.getTextOfLatestToast()));
        // The new branch is appended as the fourth row of the table, at index 3.
        JSONObject added = backend.table("branches").optJSONObject(3);
        assertEquals("Mumbai Andheri", added.optString("BranchName"));
        // State entry 1 and city entry 1 give city id "4", taken from the chosen item rather than
        // from the typed text.
        assertEquals("4", added.optString("CityID"));
        RecyclerView list2 = follow(branches, MasterBranch.class).findViewById(R.id.master_branch_recycler);
        waitFor(() -> list2.getAdapter().getItemCount() == 4);
        // The add restarts the branches screen, and the new branch is its last row.
        assertEquals("Mumbai", text(row(list2, 3), R.id.cityname));
    }

    @Test
    public void branchAddWithTheStateChangedAfterTheCityAsksForACity() {
        MasterBranch branches = openFromDrawer(8, MasterBranch.class);
        branches.findViewById(R.id.btn_add_workarea).performClick();
        AutoCompleteTextView state = branches.findViewById(R.id.state);
        waitFor(() -> state.getAdapter() != null && state.getAdapter().getCount() == 3);
        pick(state, 0);
        AutoCompleteTextView city = branches.findViewById(R.id.city);
        waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 2);
        pick(city, 1);
        // Changing the state after the city has been chosen invalidates the city, so the save is
        // refused and the table keeps its three rows.
        pick(state, 1);
        ((EditText) branches.findViewById(R.id.workareaname)).setText("Mumbai Andheri");
        branches.findViewById(R.id.btn_addto_api).performClick();
        settle();
        assertEquals("Please select city!", String.valueOf(city.getError()));
        assertEquals(3, backend.table("branches").length());
    }

    @Test
    public void branchEditorClosesWhenItsRowShowsAnotherBranch() {
        MasterBranch branches = openFromDrawer(8, MasterBranch.class);
        RecyclerView list = branches.findViewById(R.id.master_branch_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        View row = row(list, 1);
        row.findViewById(R.id.btn_update).performClick();
        settle();
        // scrolling hands the row's holder to another branch
        ((MasterBranchAdapter) list.getAdapter()).onBindViewHolder(
                (MasterBranchAdapter.MyViewHolder) list.getChildViewHolder(row), 2);
        assertEquals(View.GONE, row.findViewById(R.id.update1).getVisibility());
    }

    @Test
    public void branchEditChangesItsNameAndPlace() {
        MasterBranch branches = openFromDrawer(8, MasterBranch.class);
        RecyclerView list = branches.findViewById(R.id.master_branch_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        View mysuru = row(list, 1);
        mysuru.findViewById(R.id.btn_update).performClick();
        AutoCompleteTextView state = mysuru.findViewById(R.id.update_state);
        AutoCompleteTextView city = mysuru.findViewById(R.id.update_city);
        // Opening a row's editor loads the three states, then the cities of the row's own state
        // before any new pick.
        waitFor(() -> state.getAdapter() != null && state.getAdapter().getCount() == 3);
        // the row's own state's cities come first
        waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 2);
        assertEquals("Karnataka", state.getText().toString());
        // State entry 2 has a single city; after the save the branch holds state id "3" and city
        // id "5", as picked.
        pick(state, 2);
        waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 1);
        pick(city, 0);
        ((EditText) mysuru.findViewById(R.id.update_workarea)).setText("Chennai North");
        mysuru.findViewById(R.id.btn_add_update_to_api).performClick();
        waitFor(() -> "Branch successfully updated.".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject b = backend.table("branches").optJSONObject(1);
        assertEquals("Chennai North", b.optString("BranchName"));
        assertEquals("3", b.optString("StateID"));
        assertEquals("5", b.optString("CityID"));
        assertEquals(MasterBranch.class.getName(), nextStarted(branches).getComponent().getClassName());
    }

    @Test
    public void branchDeleteRemovesIt() {
        MasterBranch branches = openFromDrawer(8, MasterBranch.class);
        RecyclerView list = branches.findViewById(R.id.master_branch_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        row(list, 2).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> "Branch successfully Deleted.".equals(ShadowToast.getTextOfLatestToast()));
        // Unlike employees, a branch delete removes the row itself, so the table shrinks from
        // three to two.
        assertEquals(2, backend.table("branches").length());
        RecyclerView list2 = follow(branches, MasterBranch.class).findViewById(R.id.master_branch_recycler);
        waitFor(() -> list2.getAdapter().getItemCount() == 2);
    }

    // ------------------------------------------------------------------ helpers

    /** Opens All Employees and clicks a button of the given row. */
    private <T extends Activity> T fromAllRow(int position, int button, Class<T> screen) {
        AllEmployeeManager all = openFromDrawer(6, AllEmployeeManager.class);
        RecyclerView list = all.findViewById(R.id.recycler_viewallemp_manager);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        row(list, position).findViewById(button).performClick();
        return follow(all, screen);
    }

    private static List<Marker> markers(MapsByEmployee map, int count) {
        // A one-element array holds the map because the callback cannot assign a local variable of
        // this method.
        GoogleMap[] got = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(
                new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        got[0] = googleMap;
                    }
                });
        // The map arrives by callback and its markers are added later, so both are waited for, and
        // the wait only ends at exactly the expected count.
        waitFor(() -> got[0] != null && got[0].getMarkers().size() == count);
        return got[0].getMarkers();
    }

    /** Types the name and picks the entry from the drop-down, as a user does. */
    private static void pick(AutoCompleteTextView field, int position) {
        // onItemClick takes an AdapterView as its first argument, so a throwaway ListView over the
        // field's own adapter plays the part of the drop-down.
        ListView dropDown = new ListView(field.getContext());
        dropDown.setAdapter(field.getAdapter());
        // Passing false sets the text without filtering, so no drop-down opens and the list is
        // left as it was.
        field.setText(field.getAdapter().getItem(position).toString(), false);
        // The position is also passed as the row id; settle then lets whatever the pick loads,
        // such as a city list, arrive.
        field.getOnItemClickListener().onItemClick(dropDown, null, position, position);
        settle();
    }

    /** Types into the field and moves the focus on. */
    private static void leave(Activity activity, EditText field, String value) {
        field.requestFocus();
        field.setText(value);
        // The focus goes to the password field only to take it away from the given field; on this
        // screen the user-name check runs when the user-name field loses focus.
        activity.findViewById(R.id.password).requestFocus();
        settle();
    }

    /** Opens the three sections, loads their lists and fills every field of Add Employee. */
    private static void fillForm(Add_Employee add) {
        // The sections are opened in order because each one loads its lists only when opened.
        add.findViewById(R.id.edit_cd).performClick();
        AutoCompleteTextView state = add.findViewById(R.id.state);
        waitFor(() -> state.getAdapter() != null && state.getAdapter().getCount() == 3);
        pick(state, 0);
        AutoCompleteTextView city = add.findViewById(R.id.city);
        waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 2);
        pick(city, 1);

        add.findViewById(R.id.edit_jd).performClick();
        Spinner department = add.findViewById(R.id.depatment);
        Spinner reportee = add.findViewById(R.id.reportee);
        AutoCompleteTextView branch = add.findViewById(R.id.branch);
        MultiAutoCompleteTextView workArea = add.findViewById(R.id.workarea);
        // Three departments, one possible reportee and four work areas are expected; a count check
        // on each makes sure the loaded list is there, not an empty one.
        waitFor(() -> department.getCount() == 3 && reportee.getCount() == 1 && branch.getAdapter() != null
                && workArea.getAdapter() != null && workArea.getAdapter().getCount() == 4);
        assertEquals("Priya S Nair", reportee.getSelectedItem().toString());
        pick(branch, 1);
        // The trailing comma and space end the token the way the multi-select field writes a
        // picked entry.
        workArea.setText("Koramangala, ");

        add.findViewById(R.id.edit_pd).performClick();
        ((Spinner) add.findViewById(R.id.gender)).setSelection(1);
        settle();

        ((EditText) add.findViewById(R.id.fname)).setText("Neha");
        ((EditText) add.findViewById(R.id.lname)).setText("Kapoor");
        ((EditText) add.findViewById(R.id.address1)).setText("5 Lake Road");
        ((EditText) add.findViewById(R.id.address2)).setText("Mysuru");
        ((EditText) add.findViewById(R.id.email)).setText("neha@zenlazo.example");
        ((EditText) add.findViewById(R.id.mobile)).setText("9000000099");
        ((EditText) add.findViewById(R.id.username)).setText("newtech");
        ((EditText) add.findViewById(R.id.password)).setText("secret1");
        ((EditText) add.findViewById(R.id.pancard)).setText("ABCDE0099F");
        add.findViewById(R.id.joindate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Picks a photo from the gallery: the picker answers with a content Uri of a PNG. */
    private static void choosePhoto(Add_Employee add) throws Exception {
        // The read permission is granted first so that the gallery choice goes straight on to the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        add.findViewById(R.id.img_employee).performClick();
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The second entry of the choice dialog is clicked; the screen answers by starting a
        // chooser intent.
        choices.performItemClick(null, 1, 1);
        Intent chooser = nextStarted(add);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40 by 40 PNG is enough: the screen only has to decode it and show it.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The stream is registered under the same content Uri the result carries, so the screen's
        // read of that Uri returns these bytes.
        shadowOf(add.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The result is handed back as the reply to the chooser, as the system would after a pick.
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        assertNotNull(((ImageView) add.findViewById(R.id.img_employee)).getDrawable());
    }

    private JSONObject employeeByUser(String user) {
        // The table is read again on every pass; the first row whose user name matches wins, and
        // null means no such row.
        for (int i = 0; i < backend.table("employees").length(); i++) {
            JSONObject e = backend.table("employees").optJSONObject(i);
            if (user.equals(e.optString("UserName"))) return e;
        }
        return null;
    }

    private static String today(String pattern) {
        // An English locale keeps the month and day format steady on any machine; the date is
        // taken in the default time zone.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /** The manager logged in and punched in earlier today, which the app keeps in its prefs. */
    private MainActivityManager managerHome() {
        // The location is set before logging in, so it is already in place when the home screen is
        // started.
        giveLocation(12.97, 77.59);
        Intent home = login("manager", "manager123");
        // The prefs are written after login returns and before the home screen is built, so the
        // screen reads the punch-in time and today's date when it starts; the date uses the
        // dd-MM-yy pattern.
        RuntimeEnvironment.getApplication().getSharedPreferences("servicegenie", Context.MODE_PRIVATE).edit()
                .putString("Punch_In", "09:00 AM").putString("punchdate", today("dd-MM-yy")).commit();
        MainActivityManager manager = Robolectric.buildActivity(MainActivityManager.class, home).setup().get();
        settle();
        return manager;
    }

    /** Clicks the manager's drawer entry and starts the screen it opens. */
    private <T extends Activity> T openFromDrawer(int entry, Class<T> screen) {
        return fromDrawer(managerHome(), entry, screen);
    }

    private static <T extends Activity> T fromDrawer(MainActivityManager home, int entry, Class<T> screen) {
        // Intents the home screen started on its own are drained first, so follow sees only the
        // one the drawer click starts.
        while (nextStarted(home) != null) {
            // drop what the home screen started by itself
        }
        ListView drawer = home.findViewById(R.id.lv_drawer);
        // The entry index is passed both as position and as id; for example 2 opens My Team, 6 All
        // Employees, 7 Add Employee and 8 Branches.
        drawer.performItemClick(null, entry, entry);
        return follow(home, screen);
    }

    /** Starts the activity the given one started last, checking its class. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = nextStarted(from);
        assertNotNull(next);
        // The started intent must name the expected screen; only then is it built with the full
        // create, start and resume sequence and left to settle.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        settle();
        return activity;
    }

    /** Opens My Team and clicks a button of the given row. */
    private <T extends Activity> T fromTeamRow(int position, int button, Class<T> screen) {
        // Waits for both team rows before clicking, so a given position always points at a bound
        // row.
        AllEmployee team = openFromDrawer(2, AllEmployee.class);
        RecyclerView list = team.findViewById(R.id.recycler_viewallemp);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, position).findViewById(button).performClick();
        return follow(team, screen);
    }

    private static View row(RecyclerView list, int position) {
        // The list is measured and laid out at a fixed 1080 by 20000 size so the layout manager
        // binds every row; a row that was never laid out would not be found by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        View row = list.getLayoutManager().findViewByPosition(position);
        // A missing row fails here with its position in the message, rather than with a null
        // pointer in the caller.
        assertNotNull("row " + position, row);
        return row;
    }

    private static String text(View parent, int id) {
        // Fails with a ClassCastException if the id is not a TextView or a subclass of it; this
        // copy searches within a row or other parent view.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Same as the row form, but searches the whole activity's views.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JSONObject employee(String code) {
        // Matches on EmployeeCode, so "EMP003" finds the first executive; returns null when no row
        // carries the code.
        for (int i = 0; i < backend.table("employees").length(); i++) {
            JSONObject e = backend.table("employees").optJSONObject(i);
            if (code.equals(e.optString("EmployeeCode"))) return e;
        }
        return null;
    }
}
