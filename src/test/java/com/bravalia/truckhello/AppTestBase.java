package com.bravalia.truckhello;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bravalia.truckhello.main.MainActivity;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.util.ProgressHUD;
import com.bravalia.truckhello.util.RestAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stub server on a free port of 127.0.0.1 for each test and points RestAPI.BASE_URL at
 * it; screens are reached the way the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String CUSTOMER = "9000000001", CUSTOMER_PASSWORD = "cust123";
    public static final String SUPPLIER = "9000000002", SUPPLIER_PASSWORD = "supp123";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // One onItemSelected per selection, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server = StubServer.start(0);
        RestAPI.BASE_URL = server.baseUrl();
        GlobalVars.g_loginUser = null;
        GlobalVars.bPostNewBid = false;
        GlobalVars.bBidAccepeted = false;
        // The phone has the Maps app, else the map screens ask to install it.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        shadowOf(app().getPackageManager()).installPackage(maps);
    }

    @After
    public void stopServer() {
        settle();
        server.stop();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Idles the main looper until the condition holds, at most 10 s: RestAPI answers on real threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until no server call is pending: each shows a ProgressHUD until its answer is handled. */
    public static void settle() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressHUD && d.isShowing()));
    }

    /** Waits for a toast and returns its text. */
    public static String waitForToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Logs in through LoginActivity and returns the MainActivity it starts. */
    public static MainActivity login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtMobile, mobile);
        type(login, R.id.edtPassword, password);
        click(login.getWindow().getDecorView(), R.id.btnLogin);
        waitFor(login::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
        // Drops the READ_PHONE_STATE request that LoginActivity leaves among the started activities.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** The intent the activity started last, which the host would now start. */
    public static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null)
            throw new AssertionError("no activity started");
        return intent;
    }

    /** Starts the screen that `from` started last, of the given class. */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent intent = nextStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands a finished dialog's result back to the activity that started it for a result. */
    public static void returnResult(Activity from, Activity dialog) {
        shadowOf(from).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Calls the stub server directly, as another user of the backend would; returns its "response". */
    public JSONObject api(String name, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2)
            form.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8")).append('&');
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + name + ".php").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(form.toString().getBytes("UTF-8"));
        try (InputStream in = post.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("response");
        }
    }

    /** The customer posts an Open Truck / Flat / 20 / 10 load and the supplier rates it 5000: {orderID, jobID}. */
    public String[] ratedOrder() throws Exception {
        String orderID = api("post_new_bid", "usermobile", CUSTOMER, "password", CUSTOMER_PASSWORD,
                "fromLoc", "Pune", "fromLat", "18.52", "fromLong", "73.85", "toLoc", "Mumbai", "toLat", "19.07",
                "toLong", "72.87", "vehicleType", "Open Truck", "bodyType", "Flat", "feet", "20", "loadCap", "10",
                "material", "Onions", "insured", "yes", "load", "8").getString("orderID");
        JSONArray bids = api("supplier_open_bids", "usermobile", SUPPLIER, "password", SUPPLIER_PASSWORD).getJSONArray("bidList");
        String jobID = null;
        for (int i = 0; i < bids.length(); i++)
            if (bids.getJSONObject(i).getString("orderID").equals(orderID))
                jobID = bids.getJSONObject(i).getString("jobID");
        api("give_rate", "usermobile", SUPPLIER, "password", SUPPLIER_PASSWORD, "jobID", jobID, "rate", "5000");
        return new String[] {orderID, jobID};
    }

    /** A rated order whose indent the customer sent and whose job the supplier accepted: final on both sides. */
    public String finalOrder() throws Exception {
        String[] ids = ratedOrder();
        api("customer_indent_from", "usermobile", CUSTOMER, "password", CUSTOMER_PASSWORD, "jobID", ids[1], "orderID", ids[0],
                "pickupCompName", "Agro Farms", "pickupCompAddress", "Hadapsar, Pune", "pickupCompContactPerson", "Mohan",
                "pickupCompContactNumber1", "9811111111", "pickupCompContactNumber2", "9811111112",
                "deliveryCompName", "Fresh Mart", "deliveryCompAddress", "Vashi, Mumbai", "deliveryCompContactPerson", "Sunil",
                "deliveryCompContactNumber1", "9822222221", "deliveryCompContactNumber2", "9822222222",
                "goods", "Onions", "weight", "8");
        api("job_accept", "usermobile", SUPPLIER, "password", SUPPLIER_PASSWORD, "jobID", ids[1], "orderID", ids[0],
                "driverName", "Raju", "driverMobile", "9833333331", "ownerName", "Ravi", "ownerMobile", "9833333332");
        return ids[0];
    }
}
