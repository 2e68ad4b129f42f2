/*
 * Drives the customer's Settings tab in MainActivity and the dialogs it opens, then checks both
 * the screen and the server's answers. Every test starts with openSettings, which sets the shared
 * field main; the dialog, assertProfile and assertLoggedOut helpers all read that field. A
 * dialog's outcome reaches main only through returnResult, so tests first wait for the dialog to
 * finish and then hand its result back. Server state is read, or changed behind the app's back,
 * through api calls made with the customer's credentials.
 */
package com.bravalia.truckhello;

import static com.bravalia.truckhello.LaunchAndLoginTest.checksInOrder;
import static com.bravalia.truckhello.LaunchAndLoginTest.root;
import static com.bravalia.truckhello.LaunchAndLoginTest.text;
import static com.bravalia.truckhello.LaunchAndLoginTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.bravalia.truckhello.dialogs.DialogChangePassword;
import com.bravalia.truckhello.dialogs.DialogContactDetail;
import com.bravalia.truckhello.dialogs.DialogLanguage;
import com.bravalia.truckhello.dialogs.DialogTransaction;
import com.bravalia.truckhello.main.MainActivity;
import com.bravalia.truckhello.util.UserDefaults;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTestBase {
    /**
     * PROFILE, CONTACT and SEEDED are index-aligned as name, company, address, mobile1, mobile2:
     * PROFILE holds the Settings text views, CONTACT the edit fields of the contact dialog, and
     * SEEDED the values the server holds for CUSTOMER before any test changes them.
     */
    static final int[] PROFILE = {R.id.txtName, R.id.txtCompany, R.id.txtAddress, R.id.txtMobile1, R.id.txtMobile2};
    static final int[] CONTACT = {R.id.edtName, R.id.edtCompany, R.id.edtAddress, R.id.edtMobile1, R.id.edtMobile2};
    static final String[] SEEDED = {"Asha Mehta", "Mehta Agro Exports", "14 Market Yard, Pune", "9000000001", "9000000011"};

    /**
     * Set by openSettings, so that call must come before any helper that reads main.
     */
    MainActivity main;

    /** Logs the customer in and opens the Settings tab once settings.php has answered. */
    private void openSettings() {
        main = login(CUSTOMER, CUSTOMER_PASSWORD);
        click(root(main), R.id.imgTabSetting);
        // The profile is filled in asynchronously, so an empty name means the reply has not been
        // shown yet.
        waitFor(() -> !text(main, R.id.txtName).isEmpty());
    }

    /**
     * Clicks the button on main's window and returns the activity of class cls that open yields
     * from main.
     */
    private <T extends Activity> T dialog(int button, Class<T> cls) {
        click(root(main), button);
        return open(main, cls);
    }

    /**
     * values must hold at least five entries in PROFILE order, or values[i] throws; passing the
     * SEEDED array works through varargs.
     */
    private void assertProfile(String... values) {
        for (int i = 0; i < PROFILE.length; i++)
            assertEquals(values[i], text(main, PROFILE[i]));
    }

    /**
     * A logout has to show three effects: no stored login info, main finishing, and LoginActivity
     * as the next started activity.
     */
    private void assertLoggedOut() {
        assertNull(new UserDefaults(app()).getLoginInfo());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * Used for both DialogLanguage (Save) and the first-launch LanguageActivity (Set), which share
     * the spinner id.
     */
    private void pickLanguage(Activity a, int position, int button) {
        ((Spinner) a.findViewById(R.id.spinnerLanguage)).setSelection(position);
        click(root(a), button);
    }

    /** Settings shows the profile from settings.php; Log out clears the stored login and opens Login. */
    @Test
    public void settingsShowsProfileAndLogsOut() {
        openSettings();
        assertProfile(SEEDED);
        // These match the transactions dialog test below: a balance of 2500.00 and two rows.
        assertEquals("2500.00", text(main, R.id.txtWalletBalance));
        assertEquals("2", text(main, R.id.txtTransaction));
        click(root(main), R.id.btnLogOut);
        assertLoggedOut();
    }

    /** Edited contact details reach the server and the settings reload shows them. */
    @Test
    public void editContactDetailsReloadsSettings() throws Exception {
        openSettings();
        DialogContactDetail d = dialog(R.id.btnEditDetail, DialogContactDetail.class);
        assertEquals(SEEDED[2], text(d, R.id.edtAddress));
        String[] v = {"Asha Rao", "Rao Agro", "5 Mill Road, Nashik", "9000000021", "9000000022"};
        for (int i = 0; i < v.length; i++)
            type(d, CONTACT[i], v[i]);
        click(root(d), R.id.btnSave);
        // returnResult is only meaningful once the dialog has finished and set its result; handing
        // it back makes main reload settings.
        waitFor(d::isFinishing);
        returnResult(main, d);
        waitFor(() -> text(main, R.id.txtName).equals(v[0]));
        assertProfile(v);
        // The keys follow the CONTACT order, so v[i] is compared with the field the server stored
        // for it.
        JSONObject s = api("settings", "usermobile", CUSTOMER, "password", CUSTOMER_PASSWORD);
        String[] keys = {"name", "company", "address", "mobile1", "mobile2"};
        for (int i = 0; i < keys.length; i++)
            assertEquals(v[i], s.getString(keys[i]));
    }

    /** The five fields are checked in order; a refused settings reload toasts its msg and leaves the profile as it was. */
    @Test
    public void contactChecksFieldsAndRefusedReloadKeepsProfile() throws Exception {
        openSettings();
        DialogContactDetail d = dialog(R.id.btnEditDetail, DialogContactDetail.class);
        for (int id : CONTACT)
            type(d, id, "");
        // The fields are cleared first so each field's error can come up in turn, from name down
        // to mobile2.
        checksInOrder(d, R.id.btnSave, R.id.edtName, R.string.input_name_error, R.id.edtCompany, R.string.input_company_error,
                R.id.edtAddress, R.string.input_address_error, R.id.edtMobile1, R.string.input_mobile1_error,
                R.id.edtMobile2, R.string.input_mobile2_error);
        // Save is expected to finish the dialog this time, so the fields must be valid after
        // checksInOrder.
        click(root(d), R.id.btnSave);
        waitFor(d::isFinishing);
        // Changes the password on the server without telling the app, so the settings reload that
        // returnResult triggers, still using the stored password, is refused.
        api("change_password", "usermobile", CUSTOMER, "password", CUSTOMER_PASSWORD, "oldpassword", CUSTOMER_PASSWORD, "newpassword", "elsewhere");
        assertEquals("Invalid mobile number or password", toastAfter(() -> returnResult(main, d)));
        // The refusal leaves the values shown before the reload in place.
        assertProfile(SEEDED);
    }

    /** A changed password logs out and is the one the server now takes. */
    @Test
    public void changePasswordLogsOut() throws Exception {
        openSettings();
        DialogChangePassword d = dialog(R.id.btnChangePassword, DialogChangePassword.class);
        type(d, R.id.edtOldPassword, CUSTOMER_PASSWORD);
        type(d, R.id.edtNewPassword, "new456");
        type(d, R.id.edtConfirmPassword, "new456");
        // The toast comes from the save click; the dialog finishes along with it.
        assertEquals("Password changed", toastAfter(d, R.id.btnSave));
        assertTrue(d.isFinishing());
        returnResult(main, d);
        assertLoggedOut();
        // status comes back as the string "true", not a JSON boolean.
        assertEquals("true", api("settings", "usermobile", CUSTOMER, "password", "new456").getString("status"));
    }

    /** Old, new, confirm checked in order, then the mismatch; a wrong old password shows the server's msg and stays. */
    @Test
    public void changePasswordChecksFieldsInOrder() throws Exception {
        openSettings();
        DialogChangePassword d = dialog(R.id.btnChangePassword, DialogChangePassword.class);
        checksInOrder(d, R.id.btnSave, R.id.edtOldPassword, R.string.input_old_password_error,
                R.id.edtNewPassword, R.string.input_new_password_error, R.id.edtConfirmPassword, R.string.input_conifrm_password_error);
        // Confirm "2" is a mismatch and "1" a match, so the new password field holds "1" at this
        // point; the check is made before the server is asked.
        type(d, R.id.edtConfirmPassword, "2");
        assertEquals(app().getString(R.string.input_password_match_error), toastAfter(d, R.id.btnSave));
        type(d, R.id.edtConfirmPassword, "1");
        // The old password field does not hold CUSTOMER_PASSWORD here, so the server refuses the
        // change with its own message.
        assertEquals("Old password is wrong", toastAfter(d, R.id.btnSave));
        assertFalse(d.isFinishing());
        // The original password still works, so nothing was changed on the server.
        assertEquals("true", api("settings", "usermobile", CUSTOMER, "password", CUSTOMER_PASSWORD).getString("status"));
    }

    /** The transactions dialog lists the rows and shows the current balance. */
    @Test
    public void transactionsListRowsAndBalance() {
        openSettings();
        DialogTransaction d = dialog(R.id.btnViewTransaction, DialogTransaction.class);
        ListView list = d.findViewById(R.id.lstTransaction);
        // The adapter is set only after the transactions arrive.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("2500.00", text(d, R.id.txtCurrentBalance));
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is built with no convertView, so it is a fresh view bound to the second
        // transaction.
        View row = list.getAdapter().getView(1, null, list);
        int[] ids = {R.id.txtDate, R.id.txtDetail, R.id.txtAmount, R.id.txtBalance};
        // The second row is a charge of -500.00 that leaves the balance at 2500.00, the same
        // balance the header shows.
        String[] v = {"2024-04-12 16:30:00", "Booking fee ORD0901", "-500.00", "2500.00"};
        for (int i = 0; i < ids.length; i++)
            assertEquals(v[i], text(row, ids[i]));
    }

    /** A new language chosen in DialogLanguage is saved and Settings restarts LanguageActivity. */
    @Test
    public void changeLanguageRestartsLanguageScreen() {
        openSettings();
        DialogLanguage d = dialog(R.id.btnChangeLanguage, DialogLanguage.class);
        pickLanguage(d, 1, R.id.btnSave);
        assertEquals("hi", new UserDefaults(app()).getLangauge());
        returnResult(main, d);
        Intent restart = nextStarted(main);
        assertEquals(LanguageActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK makes LanguageActivity start a new task, so the old screens do not remain
        // behind it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** The language chosen on first launch is named in Settings and preselected in DialogLanguage; keeping it restarts nothing. */
    @Test
    public void firstLaunchLanguageShownInSettings() {
        // Spinner position 2 is the language that Settings later names as Gujarati.
        LanguageActivity first = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        pickLanguage(first, 2, R.id.btnSetLanguage);
        open(first, LanguageActivity.class);
        openSettings();
        assertEquals("Gujarati", text(main, R.id.txtCurrentLanguage));
        DialogLanguage d = dialog(R.id.btnChangeLanguage, DialogLanguage.class);
        assertEquals("Gujarati", text(d, R.id.txtCurrentLanguage));
        assertEquals(2, ((Spinner) d.findViewById(R.id.spinnerLanguage)).getSelectedItemPosition());
        click(root(d), R.id.btnSave);
        // Clears anything already queued, so the null check below sees only what returnResult
        // starts; keeping the same language must start nothing.
        shadowOf(main).clearNextStartedActivities();
        returnResult(main, d);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
