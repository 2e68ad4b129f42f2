package com.bravalia.truckhello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravalia.truckhello.main.MainActivity;
import com.bravalia.truckhello.main.SettingsFragment;
import com.bravalia.truckhello.main.TrackFragment;
import com.bravalia.truckhello.main.customer.bids.CustomerBidsFragment;
import com.bravalia.truckhello.main.customer.vehicle.CustomerVehicleFragment;
import com.bravalia.truckhello.main.supplier.SupplierBidsFragment;
import com.bravalia.truckhello.main.supplier.vehicle.SupplierVehicleFragment;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.util.RestAPI;
import com.bravalia.truckhello.util.UserDefaults;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

public class LaunchAndLoginTest extends AppTestBase {
    static final int[] TABS = {R.id.imgTabBids, R.id.imgTabTrack, R.id.imgTabVehicle, R.id.imgTabSetting};
    static final int[] LIT = {R.drawable.tab_bids_enabled, R.drawable.tab_track_enabled, R.drawable.tab_vehicle_enabled, R.drawable.tab_setting_enabled};
    static final int[] DIM = {R.drawable.tab_bids_disabled, R.drawable.tab_track_disabled, R.drawable.tab_vehicle_disabled, R.drawable.tab_setting_disabled};

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(root(a), id);
    }

    /** Runs the action and returns the toast it brings, waiting for a server's answer if need be. */
    static String toastAfter(Runnable action) {
        int n = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }

    static String toastAfter(Activity a, int button) {
        return toastAfter(() -> click(root(a), button));
    }

    /** Pairs of (field, error): clicking the button toasts each error in turn until its field is filled. */
    static void checksInOrder(Activity a, int button, int... fieldErrors) {
        for (int i = 0; i < fieldErrors.length; i += 2) {
            assertEquals(app().getString(fieldErrors[i + 1]), toastAfter(a, button));
            type(a, fieldErrors[i], "1");
        }
    }

    static LoginActivity loginScreen(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** A field of the server's record of a user, which no call answers. */
    Object onServer(String mobile, String field) throws Exception {
        Field users = StubServer.class.getDeclaredField("users");
        users.setAccessible(true);
        Object user = ((Map<?, ?>) users.get(server)).get(mobile);
        Field f = user.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(user);
    }

    /** Taps tab i: only its image is lit and the main container holds `shown`. */
    static void tab(MainActivity main, int i, Class<?> shown) {
        click(root(main), TABS[i]);
        shadowOf(Looper.getMainLooper()).idle();
        for (int t = 0; t < TABS.length; t++)
            assertEquals((t == i ? LIT : DIM)[t], shadowOf(((ImageView) main.findViewById(TABS[t])).getDrawable()).getCreatedFromResId());
        assertEquals(shown, main.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass());
    }

    /** First launch shows the languages, Set saves the key; later launches go straight to Login. */
    @Test
    public void firstLaunchSavesLanguageAndGoesToLogin() {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        Spinner spinner = language.findViewById(R.id.spinnerLanguage);
        assertEquals("English", spinner.getSelectedItem());
        spinner.setSelection(1);
        click(root(language), R.id.btnSetLanguage);
        assertEquals("hi", new UserDefaults(app()).getLangauge());
        open(language, LanguageActivity.class);
        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    /** A customer logs in to MainActivity, and the device's push token reaches the server as gcmid. */
    @Test
    public void customerLogsInToMainScreen() throws Exception {
        GlobalVars.fcmToken = "";
        login(CUSTOMER, CUSTOMER_PASSWORD);
        assertEquals("customer", new UserDefaults(app()).getLoginInfo().userType);
        assertFalse(GlobalVars.fcmToken.isEmpty());
        assertEquals(GlobalVars.fcmToken, onServer(CUSTOMER, "gcmid"));
    }

    /** Mobile then password toast when empty; a wrong password shows the server's msg and stays; remember-me refills the fields. */
    @Test
    public void loginChecksFieldsAndRemembersThem() {
        LoginActivity login = loginScreen(null);
        checksInOrder(login, R.id.btnLogin, R.id.edtMobile, R.string.input_mobile_error, R.id.edtPassword, R.string.input_password_error);
        assertEquals("Invalid mobile number or password", toastAfter(login, R.id.btnLogin));
        assertFalse(login.isFinishing());
        assertEquals("", text(loginScreen(null), R.id.edtMobile));
        ((CheckBox) login.findViewById(R.id.chkRememberMe)).setChecked(true);
        LoginActivity next = loginScreen(null);
        assertTrue(((CheckBox) next.findViewById(R.id.chkRememberMe)).isChecked());
        assertEquals("1", text(next, R.id.edtMobile));
        assertEquals("1", text(next, R.id.edtPassword));
    }

    /** A stored login goes straight to MainActivity with the push's "message"; its alert comes first, OK shows the Bids tab. */
    @Test
    public void storedLoginSkipsToMainWhichShowsMessageFirst() {
        login(CUSTOMER, CUSTOMER_PASSWORD);
        LoginActivity login = loginScreen(new Intent(app(), LoginActivity.class).putExtra("message", "Load delivered"));
        assertTrue(login.isFinishing());
        MainActivity main = open(login, MainActivity.class);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Load delivered", text(alert.getWindow().getDecorView(), android.R.id.message));
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.main_container));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CustomerBidsFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass());
    }

    /** Register from Login creates the account as typed: it logs in as a customer. */
    @Test
    public void registerCreatesCustomerAccount() throws Exception {
        LoginActivity login = loginScreen(null);
        click(root(login), R.id.btnRegister);
        RegisterActivity reg = open(login, RegisterActivity.class);
        ((Spinner) reg.findViewById(R.id.spinnerAccountType)).setSelection(1);
        int[] ids = {R.id.edtUsername, R.id.edtCity, R.id.edtState, R.id.edtCountry, R.id.edtMobile};
        String[] values = {"Neha Joshi", "Nashik", "Maharashtra", "India", "9000000099"};
        for (int i = 0; i < ids.length; i++)
            type(reg, ids[i], values[i]);
        assertEquals("Account created. Your password has been sent by SMS to 9000000099", toastAfter(reg, R.id.btnRegister));
        assertTrue(reg.isFinishing());
        String password = (String) onServer("9000000099", "password");
        assertEquals("customer", api("login", "usermobile", "9000000099", "password", password).getString("userType"));
        JSONObject settings = api("settings", "usermobile", "9000000099", "password", password);
        assertEquals("Neha Joshi", settings.getString("name"));
        assertEquals("Nashik, Maharashtra, India", settings.getString("address"));
    }

    /** Account type, name, city, state, country, mobile checked in order; a taken mobile shows the server's msg and stays. */
    @Test
    public void registerChecksFieldsInOrder() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals(app().getString(R.string.input_usertype_error), toastAfter(reg, R.id.btnRegister));
        ((Spinner) reg.findViewById(R.id.spinnerAccountType)).setSelection(2);
        checksInOrder(reg, R.id.btnRegister, R.id.edtUsername, R.string.input_username_error, R.id.edtCity, R.string.input_city_error,
                R.id.edtState, R.string.input_state_error, R.id.edtCountry, R.string.input_country_error, R.id.edtMobile, R.string.input_mobile_error);
        type(reg, R.id.edtMobile, SUPPLIER);
        assertEquals("Mobile number " + SUPPLIER + " is already registered", toastAfter(reg, R.id.btnRegister));
        assertFalse(reg.isFinishing());
    }

    /** Forgot password from Login: empty mobile toasts, an unknown one gets the server's refusal, a known one is told the SMS went. */
    @Test
    public void forgotPasswordSendsSms() {
        LoginActivity login = loginScreen(null);
        click(root(login), R.id.txtForgotPassword);
        ForgotActivity forgot = open(login, ForgotActivity.class);
        assertEquals(app().getString(R.string.input_mobile_error), toastAfter(forgot, R.id.btnResend));
        type(forgot, R.id.edtMobile, "9000000099");
        assertEquals("No account with mobile number 9000000099", toastAfter(forgot, R.id.btnResend));
        type(forgot, R.id.edtMobile, CUSTOMER);
        assertEquals("Your password has been sent by SMS to " + CUSTOMER, toastAfter(forgot, R.id.btnResend));
    }

    /** A customer's tabs show the customer's fragments, each lighting its own image only. */
    @Test
    public void customerTabsSwitchFragmentsAndImages() {
        MainActivity main = login(CUSTOMER, CUSTOMER_PASSWORD);
        tab(main, 0, CustomerBidsFragment.class);
        tab(main, 1, TrackFragment.class);
        tab(main, 2, CustomerVehicleFragment.class);
        tab(main, 3, SettingsFragment.class);
        tab(main, 0, CustomerBidsFragment.class);
    }

    /** A supplier's Bids and Vehicle tabs show the supplier's fragments. */
    @Test
    public void supplierTabsShowSupplierFragments() {
        MainActivity main = login(SUPPLIER, SUPPLIER_PASSWORD);
        tab(main, 0, SupplierBidsFragment.class);
        tab(main, 2, SupplierVehicleFragment.class);
    }

    /** callGetAPIWithMessage's loading dialog shows its own message. */
    @Test
    public void loadingDialogShowsGivenMessage() {
        String[] answer = {null};
        Map<String, String> params = new HashMap<>(Map.of("usermobile", CUSTOMER, "password", CUSTOMER_PASSWORD));
        RestAPI.getInstance().new callGetAPIWithMessage(loginScreen(null), RestAPI.SETTINGS_API, params, true,
                "Fetching your profile", r -> answer[0] = r).execute();
        assertEquals("Fetching your profile", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
        waitFor(() -> answer[0] != null);
    }
}
