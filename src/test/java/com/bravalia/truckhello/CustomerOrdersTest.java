/*
 * Robolectric tests that drive the customer's screens after login against the stub server, using
 * the AppTestBase helpers for login, clicks, waits and direct API calls. Most tests first create a
 * final order with finalOrder(), then log in as the customer so the lists and maps load with that
 * order in place. They then tap a tab or row button, wait for the asynchronous server answer to
 * land in a list adapter, map or dialog, and assert on the views or the intents started. The field
 * main is shared by every private helper, so each test sets it by login before calling any of
 * them.
 */
package com.bravalia.truckhello;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalia.truckhello.dialogs.DialogBidDetails;
import com.bravalia.truckhello.dialogs.DialogModifyDelivery;
import com.bravalia.truckhello.dialogs.DialogModifyPickup;
import com.bravalia.truckhello.dialogs.DialogTrack;
import com.bravalia.truckhello.dialogs.DialogViewPod;
import com.bravalia.truckhello.main.MainActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.PicassoProvider;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CustomerOrdersTest extends AppTestBase {
    /** Where MH12AB1001, the vehicle of finalOrder(), stands in the seed. */
    private static final LatLng AT = new LatLng(18.5204, 73.8567);
    /**
     * Set by login in each test and read by map(), root(), row(), finalisedRow() and details();
     * calling those helpers before login throws a NullPointerException.
     */
    private MainActivity main;

    /** The Track tab puts one marker per vehicle of the customer's final orders; one vehicle is shown at street level. */
    @Test
    public void trackTabMarksFinalOrderVehicles() throws Exception {
        // The order must exist before login, because the lists and map load their data when the
        // main screen first appears.
        finalOrder();
        main = login(CUSTOMER, CUSTOMER_PASSWORD);
        click(root(), R.id.imgTabTrack);
        // Both checks are needed: the map object appears once the view is built, and the markers
        // only after the track answer arrives, so an empty marker list is not yet a result.
        waitFor(() -> map() != null && !map().getMarkers().isEmpty());
        GoogleMap map = map();
        // The expected count comes from the same track call the screen makes, so the test follows
        // the data rather than a fixed number.
        assertEquals(api("track", "usermobile", CUSTOMER, "password", CUSTOMER_PASSWORD).getJSONArray("vehicleList").length(),
                map.getMarkers().size());
        assertEquals(AT, map.getMarkers().get(0).getPosition());
        assertStreetLevelAt(map.getLastCameraUpdate());
    }

    /** A Track view made again, as on a return from the back stack, marks each vehicle once. */
    @Test
    public void trackViewMadeAgainMarksEachVehicleOnce() throws Exception {
        finalOrder();
        main = login(CUSTOMER, CUSTOMER_PASSWORD);
        click(root(), R.id.imgTabTrack);
        waitFor(() -> map() != null && !map().getMarkers().isEmpty());
        // Detaching and reattaching the same fragment destroys and rebuilds its view without a new
        // fragment instance; commitNow runs each step at once, so the following wait sees the
        // rebuilt view.
        Fragment track = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        main.getSupportFragmentManager().beginTransaction().detach(track).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(track).commitNow();
        waitFor(() -> map() != null && !map().getMarkers().isEmpty());
        // Lets any late server answers land, so a second marker from a repeated load would appear
        // before the count is checked.
        settle();
        assertEquals(1, map().getMarkers().size());
    }

    /** Without the Maps app the Track tab asks to install it, and OK opens its store page. */
    @Test
    public void trackTabWithoutMapsAsksToInstall() {
        // Removing the package makes the app see the Maps app as not installed.
        shadowOf(app().getPackageManager()).removePackage("com.google.android.apps.maps");
        main = login(CUSTOMER, CUSTOMER_PASSWORD);
        click(root(), R.id.imgTabTrack);
        // Waits for the view rather than the map, since no map is expected here, as the assertNull
        // below checks.
        waitFor(() -> main.findViewById(R.id.mapView) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Install Google Maps", shadowOf(dialog).getMessage());
        assertNull(map());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the pending main-looper work from the OK click, so the store intent has been
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.google.android.apps.maps", nextStarted(main).getDataString());
    }

    /** A final order is listed under Finalised bids, and Details shows the order, vehicle, pickup and delivery. */
    @Test
    public void finalisedBidsListAndDetails() throws Exception {
        String id = finalOrder();
        main = login(CUSTOMER, CUSTOMER_PASSWORD);
        // finalisedRow taps the Finalised bids tab and returns a view of the list's first row.
        View row = finalisedRow();
        assertEquals(id, text(row, R.id.txtOrderId));
        assertEquals("MH12AB1001", text(row, R.id.txtVehicle));
        assertEquals("Pune TO Mumbai", text(row, R.id.txtFromToLoc));
        assertEquals("5000", text(row, R.id.txtFinalBid));
        assertEquals("Loading", text(row, R.id.txtStatus));
        DialogBidDetails details = details(row, R.id.btnDetail);
        assertEquals(id, text(details, R.id.txtOrderId));
        assertEquals("Open Truck / Flat / 20 / 10", text(details, R.id.txtVehicleRequest));
        assertEquals("Raju", text(details, R.id.txtDriverName));
        assertEquals("9833333332", text(details, R.id.txtOwnerMobile1));
        assertEquals("Agro Farms", text(details, R.id.txtPickupCompany));
        assertEquals("Vashi, Mumbai", text(details, R.id.txtDeliveryAddress));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnModifyPickup).getVisibility());
    }

    /** The status is blue while Arrived / Out for delivery / Unloading, else green; only Delivered shows View POD. */
    @Test
    public void finalisedRowsColourAndGroupByStatus() throws Exception {
        String id = finalOrder();
        main = login(CUSTOMER, CUSTOMER_PASSWORD);
        String[] names = {"Loading", "In transit", "Arrived", "Out for delivery", "Unloading", "Delivered"};
        // s walks the status values 1 to 6, and names[s - 1] is the text each shows; for example s
        // = 4 expects "Out for delivery" in blue, and s = 6 expects "Delivered" in green with the
        // View POD group visible.
        for (int s = 1; s <= names.length; s++) {
            if (s > 1) {
                status(id, s);
                // Tapping Open bids and then Finalised bids again in finalisedRow makes the list
                // load again, so the row reflects the status just set.
                click(root(), R.id.linearTabOpenBids);
                settle();
            }
            View row = finalisedRow();
            TextView status = row.findViewById(R.id.txtStatus);
            assertEquals(names[s - 1], status.getText().toString());
            int colour = s >= 3 && s <= 5 ? R.color.main_blue_color : R.color.main_green_color;
            // The status name is the failure message, so a wrong colour reports which status
            // failed.
            assertEquals(names[s - 1], main.getColor(colour), status.getCurrentTextColor());
            assertEquals(s == 6 ? View.VISIBLE : View.GONE, row.findViewById(R.id.linearDeliveried).getVisibility());
            assertEquals(s == 6 ? View.GONE : View.VISIBLE, row.findViewById(R.id.linearNonDeliveried).getVisibility());
        }
    }

    /** Modify pickup and Modify delivery save, and the details reload showing the new values. */
    @Test
    public void modifyPickupAndDeliveryReloadDetails() throws Exception {
        finalOrder();
        main = login(CUSTOMER, CUSTOMER_PASSWORD);
        DialogBidDetails details = details(finalisedRow(), R.id.btnDetail);
        click(details.getWindow().getDecorView(), R.id.btnModifyPickup);
        DialogModifyPickup pickup = open(details, DialogModifyPickup.class);
        assertEquals("Agro Farms", text(pickup, R.id.edtPickupCompanyName));
        type(pickup, R.id.edtPickupCompanyName, "Green Farms");
        click(pickup.getWindow().getDecorView(), R.id.btnSave);
        // Save posts to the server; the dialog finishes only once that call succeeds, so the
        // result is handed back to details only after the save.
        waitFor(pickup::isFinishing);
        returnResult(details, pickup);
        // Details reloads from the server after the result, so the test waits for the new text
        // instead of reading it at once.
        waitFor(() -> text(details, R.id.txtPickupCompany).equals("Green Farms"));
        click(details.getWindow().getDecorView(), R.id.btnModifyDelivery);
        DialogModifyDelivery delivery = open(details, DialogModifyDelivery.class);
        type(delivery, R.id.edtDeliveryCompanyAddress, "Turbhe, Navi Mumbai");
        click(delivery.getWindow().getDecorView(), R.id.btnSave);
        waitFor(delivery::isFinishing);
        returnResult(details, delivery);
        waitFor(() -> text(details, R.id.txtDeliveryAddress).equals("Turbhe, Navi Mumbai"));
        // The delivery company was not touched, so it must keep its old value after the address
        // change.
        assertEquals("Fresh Mart", text(details, R.id.txtDeliveryCompany));
    }

    /** Modify pickup and Modify delivery each toast their five empty fields in order. */
    @Test
    public void modifyDialogsEmptyFieldToasts() throws Exception {
        finalOrder();
        main = login(CUSTOMER, CUSTOMER_PASSWORD);
        DialogBidDetails details = details(finalisedRow(), R.id.btnDetail);
        int[] fields = {R.id.edtPickupCompanyName, R.id.edtPickupCompanyAddress, R.id.edtPickupCompanyPerson,
                R.id.edtPickupCompanyNumber1, R.id.edtPickupCompanyNumber2, R.id.edtDeliveryCompanyName,
                R.id.edtDeliveryCompanyAddress, R.id.edtDeliveryCompanyPerson, R.id.edtDeliveryCompanyNumber1,
                R.id.edtDeliveryCompanyNumber2};
        int[] msgs = {R.string.input_pickup_name_error, R.string.input_pickup_address_error, R.string.input_pickup_person_error,
                R.string.input_pickup_number1_error, R.string.input_pickup_number2_error, R.string.input_delivery_name_error,
                R.string.input_delivery_address_error, R.string.input_delivery_person_error,
                R.string.input_delivery_number1_error, R.string.input_delivery_number2_error};
        // form 0 checks Modify pickup with entries 0 to 4 of fields and msgs, form 1 checks Modify
        // delivery with entries 5 to 9; for example, at form = 1 the first save must toast
        // input_delivery_name_error for edtDeliveryCompanyName.
        for (int form = 0; form < 2; form++) {
            click(details.getWindow().getDecorView(), form == 0 ? R.id.btnModifyPickup : R.id.btnModifyDelivery);
            Class<? extends Activity> cls = form == 0 ? DialogModifyPickup.class : DialogModifyDelivery.class;
            Activity dialog = open(details, cls);
            // All five fields are emptied first, so each save stops at the first empty field;
            // filling field i with "1" then moves the next save on to field i + 1.
            for (int i = 5 * form; i < 5 * form + 5; i++)
                type(dialog, fields[i], "");
            for (int i = 5 * form; i < 5 * form + 5; i++) {
                click(dialog.getWindow().getDecorView(), R.id.btnSave);
                assertEquals(dialog.getString(msgs[i]), ShadowToast.getTextOfLatestToast());
                type(dialog, fields[i], "1");
            }
        }
    }

    /** Each phone icon of the details calls its number once CALL_PHONE is granted, and asks for it before. */
    @Test
    public void detailsPhoneIconsCall() throws Exception {
        finalOrder();
        main = login(CUSTOMER, CUSTOMER_PASSWORD);
        DialogBidDetails details = details(finalisedRow(), R.id.btnDetail);
        click(details.getWindow().getDecorView(), R.id.imgOwnerMobile1);
        // The first tap is made before the grant and must request CALL_PHONE instead of calling.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        int[] icons = {R.id.imgOwnerMobile1, R.id.imgDriverMobile1, R.id.imgPickupMobile1, R.id.imgPickupMobile2,
                R.id.imgDeliveryMobile1, R.id.imgDeliveryMobile2};
        // Each number pairs by index with the icon above; both arrays must stay in the same order.
        String[] numbers = {"9833333332", "9833333331", "9811111111", "9811111112", "9822222221", "9822222222"};
        for (int i = 0; i < icons.length; i++) {
            while (shadowOf(details).getNextStartedActivity() != null) ;
            click(details.getWindow().getDecorView(), icons[i]);
            Intent call = nextStarted(details);
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:" + numbers[i], call.getDataString());
        }
    }

    /** When the details are refused, the phone icons and modify buttons do nothing. */
    @Test
    public void refusedDetailsIgnorePhoneAndModifyTaps() throws Exception {
        finalOrder();
        main = login(CUSTOMER, CUSTOMER_PASSWORD);
        View row = finalisedRow();
        // The password is changed on another phone: the server refuses this one's stored login.
        api("change_password", "usermobile", CUSTOMER, "password", CUSTOMER_PASSWORD, "oldpassword", CUSTOMER_PASSWORD,
                "newpassword", "other1");
        click(row, R.id.btnDetail);
        // The details helper is not used here because it waits for a vehicle number that a refused
        // load never shows.
        DialogBidDetails details = open(main, DialogBidDetails.class);
        assertEquals("Invalid mobile number or password", waitForToast());
        for (int id : new int[] {R.id.imgOwnerMobile1, R.id.imgDriverMobile1, R.id.imgPickupMobile1, R.id.imgPickupMobile2,
                R.id.imgDeliveryMobile1, R.id.imgDeliveryMobile2, R.id.btnModifyPickup, R.id.btnModifyDelivery})
            click(details.getWindow().getDecorView(), id);
        // None of the eight taps may start an activity, which covers both the call icons and the
        // modify buttons.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /** Track on a final order marks its vehicle at street level, shows its location and opens it in Maps by a geo: intent. */
    @Test
    public void trackDialogMarksVehicleAndOpensMaps() throws Exception {
        finalOrder();
        main = login(CUSTOMER, CUSTOMER_PASSWORD);
        click(finalisedRow(), R.id.btnTrack);
        DialogTrack track = open(main, DialogTrack.class);
        MapView mapView = track.findViewById(R.id.mapView);
        waitFor(() -> mapView.getMap() != null && !mapView.getMap().getMarkers().isEmpty());
        assertEquals(AT, mapView.getMap().getMarkers().get(0).getPosition());
        assertStreetLevelAt(mapView.getMap().getLastCameraUpdate());
        assertEquals("Shivajinagar, Pune", text(track, R.id.txtLocation));
        click(track.getWindow().getDecorView(), R.id.btnOpenGoogleMap);
        Intent geo = nextStarted(track);
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The geo URI puts the vehicle's latitude and longitude both as the centre and as the
        // query, with the vehicle number as the label in brackets.
        assertEquals("geo:18.5204,73.8567?q=18.5204,73.8567(MH12AB1001)", geo.getDataString());
    }

    /** View POD on a delivered order shows the uploaded proof, and Save writes it to files/TruckHello. */
    @Test
    public void viewPodShowsAndSavesProof() throws Exception {
        // Registers Picasso's content provider, which Picasso needs under Robolectric to get a
        // context for its default instance.
        Robolectric.setupContentProvider(PicassoProvider.class);
        String id = finalOrder();
        // Status 6 is Delivered, the only status whose row shows View POD.
        status(id, 6);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8 by 8 JPEG, kept in memory so the saved file can later be compared byte for byte
        // with what was uploaded.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        RequestBody file = RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray());
        // Uploads the proof as the supplier with a multipart form, as the supplier app would;
        // closing the response releases its body.
        new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "pod_image_upload.php")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("usermobile", SUPPLIER)
                        .addFormDataPart("password", SUPPLIER_PASSWORD).addFormDataPart("orderID", id)
                        .addFormDataPart("file", "pod.jpg", file).build())
                .build()).execute().close();
        main = login(CUSTOMER, CUSTOMER_PASSWORD);
        click(finalisedRow(), R.id.btnViewPod);
        DialogViewPod pod = open(main, DialogViewPod.class);
        ImageView image = pod.findViewById(R.id.imgPod);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso batches its answers 200 ms
            return image.getDrawable() != null;
        });
        // Clears earlier toasts, so the toast checked is the one the Save tap brings.
        ShadowToast.reset();
        click(pod.getWindow().getDecorView(), R.id.btnSave);
        assertEquals(pod.getString(R.string.image_download_success), waitForToast());
        // The file name is built from the order id; an id of 7 gives TruckHello/7_viewPod.jpg
        // under the app's files directory.
        File saved = new File(pod.getFilesDir(), "TruckHello/" + id + "_viewPod.jpg");
        // Equal bytes show that the image is saved exactly as it was downloaded, with no new
        // encoding.
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(saved.toPath()));
    }

    /** View POD with no proof uploaded toasts that there is none. */
    @Test
    public void viewPodWithoutProofToasts() throws Exception {
        status(finalOrder(), 6);
        main = login(CUSTOMER, CUSTOMER_PASSWORD);
        click(finalisedRow(), R.id.btnViewPod);
        // Cleared before the dialog opens, because its empty-proof toast comes from the load the
        // dialog starts at once.
        ShadowToast.reset();
        DialogViewPod pod = open(main, DialogViewPod.class);
        assertEquals(pod.getString(R.string.pod_image_empty_error), waitForToast());
    }

    /** The Vehicle tab lists the vehicle of each final order; its details come without the modify buttons. */
    @Test
    public void vehicleTabListsVehiclesWithPlainDetails() throws Exception {
        String id = finalOrder();
        main = login(CUSTOMER, CUSTOMER_PASSWORD);
        click(root(), R.id.imgTabVehicle);
        // Waits until the vehicle list's adapter has a row, then takes the first.
        View row = row(R.id.listVehicles);
        assertEquals("MH12AB1001", text(row, R.id.txtVehicle));
        DialogBidDetails details = details(row, R.id.btnDetail);
        assertEquals(id, text(details, R.id.txtOrderId));
        // The details opened from the Vehicle tab hide both modify buttons, unlike those opened
        // from Finalised bids.
        assertEquals(View.GONE, details.findViewById(R.id.btnModifyPickup).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btnModifyDelivery).getVisibility());
    }

    /** The camera centres on the one vehicle at street level, not on bounds without area (the maximum zoom). */
    private static void assertStreetLevelAt(CameraUpdate camera) {
        assertEquals(AT, camera.getTarget());
        // A delta of zero requires the zoom to be exactly 15.
        assertEquals(15, camera.getZoom(), 0);
    }

    /**
     * Returns null until the map view is in the layout, so callers can poll it inside waitFor.
     */
    private GoogleMap map() {
        MapView mapView = main.findViewById(R.id.mapView);
        return mapView == null ? null : mapView.getMap();
    }

    private View root() {
        return main.getWindow().getDecorView();
    }

    /**
     * Sets an order's status as its supplier through the API; the number is sent as text, and
     * values 1 to 6 run from Loading to Delivered.
     */
    private void status(String orderID, int value) throws Exception {
        api("update_bid_status", "usermobile", SUPPLIER, "password", SUPPLIER_PASSWORD, "orderID", orderID, "statusValue", "" + value);
    }

    /**
     * Takes either an Activity or a View as the root; any other type, or a view that is not a
     * TextView, throws ClassCastException.
     */
    private static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The first row of the list with this id, once its adapter has one. */
    private View row(int listId) {
        // Checks for a null list or adapter before the count, since the list may not exist until
        // its tab's fragment is shown.
        waitFor(() -> {
            ListView list = main.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        ListView list = main.findViewById(listId);
        // getView with no view to reuse builds a new row from the adapter, so clicks on it go
        // through the listeners the adapter sets.
        return list.getAdapter().getView(0, null, list);
    }

    private View finalisedRow() {
        // The tab is tapped on every call, which also reloads the list, as the status test relies
        // on.
        click(root(), R.id.linearTabFinalisedBids);
        return row(R.id.listFinalisedBids);
    }

    /** Opens DialogBidDetails from the row's button and waits for its details. */
    private DialogBidDetails details(View row, int button) {
        click(row, button);
        DialogBidDetails details = open(main, DialogBidDetails.class);
        // Waits for the vehicle number, because the details fill in only after the server answers.
        waitFor(() -> text(details, R.id.txtVehicle).equals("MH12AB1001"));
        return details;
    }
}
