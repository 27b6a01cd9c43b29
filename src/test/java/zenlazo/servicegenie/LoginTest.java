/*
 * Tests the login screen and the checks the executive's home screen runs at start-up. Each account
 * type opens its own home activity, and the executive's session values are saved in the
 * "servicegenie" preferences. Empty fields or a wrong password show a toast and start nothing. At
 * start-up, the company's IsBusy flag shows a busy dialog, and an account marked deleted is sent
 * back to Login with its session cleared. The backend tables are edited in place to produce each
 * case.
 */
package zenlazo.servicegenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zenlazo.servicegenie.model.MainActivityManager;

public class LoginTest extends AppTestBase {

    @Test
    public void eachAccountOpensItsHomeWithItsSession() {
        // login returns the intent that Login started; its target class tells which home activity
        // the account opens.
        assertEquals(MainActivity.class.getName(), login("executive", "exec123").getComponent().getClassName());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("servicegenie", Context.MODE_PRIVATE);
        assertEquals("EMP003", prefs.getString("empcode", null));
        assertEquals("COMP01", prefs.getString("companycode", null));
        assertEquals("3", prefs.getString("designationid", null));
        // The session is cleared between logins so that values stored by one account cannot affect
        // the next account's login.
        prefs.edit().clear().commit();
        assertEquals(MainActivityManager.class.getName(), login("manager", "manager123").getComponent().getClassName());
        prefs.edit().clear().commit();
        assertEquals(MainActivityCustomer.class.getName(), login("customer", "cust123").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnLogin() {
        Login login = Robolectric.setupActivity(Login.class);
        // With both fields empty the toast appears right away, without any backend call.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter user name and password", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.username)).setText("executive");
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password needs the server's answer, so the test polls for the toast instead of
        // checking once.
        waitFor(() -> "Invalid UserName or Password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void executiveHomeStartsAgainstTheBackend() {
        giveLocation(12.97, 77.59);
        MainActivity home = loginAs("executive", "exec123", MainActivity.class);
        Intent next = shadowOf(home).getNextStartedActivity();
        // A null here means the start-up checks started no other screen, such as a return to
        // Login.
        assertNull("the version check keeps the executive logged in", next);
    }

    @Test
    public void startUpCheckShowsTheBusyDialogAndSendsADeletedAccountToLogin() throws Exception {
        giveLocation(12.97, 77.59);
        // Setting the first company row's IsBusy to "True" makes the home screen's start-up check
        // show the busy dialog.
        backend.table("company").getJSONObject(0).put("IsBusy", "True");
        loginAs("executive", "exec123", MainActivity.class);
        // Other dialogs may appear first; only the busy dialog has an ok button, so the test waits
        // for that.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        Dialog busy = ShadowDialog.getLatestDialog();
        assertTrue(busy.isShowing());
        // The message is read as the second child of the ok button's grandparent, so this depends
        // on the dialog's layout.
        assertEquals("The server is busy. Please try again later.",
                ((TextView) ((ViewGroup) busy.findViewById(R.id.ok).getParent().getParent()).getChildAt(1)).getText().toString());

        backend.table("company").getJSONObject(0).put("IsBusy", "False");
        // The third employee row is marked deleted and the busy flag is turned off, so the next
        // MainActivity's start-up check must send the user back to Login.
        backend.table("employees").getJSONObject(2).put("Isdelete", "1");
        MainActivity deleted = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(deleted::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(deleted).getNextStartedActivity().getComponent().getClassName());
        // The deleted account's session code has been removed from the preferences.
        assertNull(deleted.getSharedPreferences("servicegenie", Context.MODE_PRIVATE).getString("empcode", null));
    }
}
