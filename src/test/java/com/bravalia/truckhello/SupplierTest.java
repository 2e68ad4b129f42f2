/*
 * Exercises the supplier's side of MainActivity: the open bids tab, the finalised bids tab and the
 * vehicles tab, with the dialogs their rows open. Each test calls tab(), which logs in as the
 * supplier, stores the activity in main, switches tabs and waits for the list to fill. Server
 * state is set up first through ratedOrder, awardedOrder, finalOrder or a direct supplierApi call.
 * reloaded() then returns a finished dialog's result to main and waits for the list to be rebuilt.
 * Assertions check both the rebuilt rows and what the server reports back.
 */
package com.bravalia.truckhello;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalia.truckhello.dialogs.DialogAcceptDelivery;
import com.bravalia.truckhello.dialogs.DialogBidDetails;
import com.bravalia.truckhello.dialogs.DialogCancelAward;
import com.bravalia.truckhello.dialogs.DialogGiveRate;
import com.bravalia.truckhello.dialogs.DialogNotInterested;
import com.bravalia.truckhello.dialogs.DialogUpdateStatus;
import com.bravalia.truckhello.dialogs.DialogUploadPod;
import com.bravalia.truckhello.dialogs.DialogVehicleDetail;
import com.bravalia.truckhello.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The supplier's open bids, finalised bids and vehicles. */
public class SupplierTest extends AppTestBase {
    /**
     * PEOPLE, PEOPLE_ERRORS, SEED_PEOPLE and NEW_PEOPLE are index-aligned as owner name, owner
     * mobile, driver name, driver mobile; SEED_PEOPLE is what the server holds for vehicle
     * MH12AB1001 before a test saves NEW_PEOPLE.
     */
    private static final int[] PEOPLE = {R.id.edtOwnerName, R.id.edtOwnerMobile, R.id.edtDriverName, R.id.edtDriverMobile};
    private static final int[] PEOPLE_ERRORS = {R.string.input_owner_name_error, R.string.input_owner_mobile_error,
            R.string.input_driver_name_error, R.string.input_driver_mobile_erro};
    private static final String[] SEED_PEOPLE = {"Ravi Kulkarni", "9000000002", "Santosh Pawar", "9100000001"};
    private static final String[] NEW_PEOPLE = {"Ravi K", "9800000001", "Raju", "9800000002"};
    /**
     * Replaced by each call to tab(); reloaded, assertStatus and the dialogs all read it.
     */
    private MainActivity main;

    /** The open bid's row, then a new rate: its empty toast, a refused rate, the reload and the server's price. */
    @Test
    public void giveRateReloadsWithYourBid() throws Exception {
        // ratedOrder()[0] is the order ID and [1] the job ID, as awardedOrder uses them.
        String orderID = ratedOrder()[0];
        View row = row(tab(0, R.id.listOpenBids), 0);
        assertEquals(orderID, text(row, R.id.txtOrderId));
        assertEquals("Pune TO Mumbai", text(row, R.id.txtFromToLoc));
        assertEquals("MH12AB1001", text(row, R.id.txtVehicle));
        assertEquals("5000", text(row, R.id.txtYourBid));
        String time = openBid().getString("time");
        // The server's time "yyyy-MM-dd HH:mm:ss" is shown as "MMM dd" in the default locale; for
        // example, "2024-04-12 16:30:00" becomes "Apr 12" in an English locale.
        assertEquals(new SimpleDateFormat("MMM dd", Locale.getDefault()).format(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time)), text(row, R.id.txtDate));
        // A bid that has not been awarded shows only the rate group.
        assertTrue(shown(row, R.id.linearRate) && !shown(row, R.id.linearBidAccepted));
        click(row, R.id.imgGiveRate);
        DialogGiveRate rate = open(main, DialogGiveRate.class);
        // An empty rate gives the resource error; "0" gets past that check but is refused with a
        // different message, and the dialog stays open.
        assertEquals(rate.getString(R.string.input_your_rate_error), saveToast(rate));
        type(rate, R.id.edtYourRate, "0");
        assertEquals("The rate must be more than 0", saveToast(rate));
        assertFalse(rate.isFinishing());
        type(rate, R.id.edtYourRate, "4500");
        click(root(rate), R.id.btnSave);
        // The rate must be read from the reloaded row and from the server, which both report 4500.
        assertEquals("4500", text(row(reloaded(rate, R.id.listOpenBids), 0), R.id.txtYourBid));
        assertEquals("4500", openBid().getString("yourBid"));
    }

    /** Not interested -> Yes drops the row. */
    @Test
    public void notInterestedDropsTheRow() throws Exception {
        ratedOrder();
        click(row(tab(0, R.id.listOpenBids), 0), R.id.imgNotInterested);
        DialogNotInterested dialog = open(main, DialogNotInterested.class);
        click(root(dialog), R.id.btnYes);
        assertEquals(0, reloaded(dialog, R.id.listOpenBids).getCount());
    }

    /** An awarded row shows accept/cancel; cancelling the award brings back the rate group and bidAccept "0". */
    @Test
    public void cancelAwardShowsRateAgain() throws Exception {
        awardedOrder();
        View row = row(tab(0, R.id.listOpenBids), 0);
        // Once awarded, the visibility flips: the accept/cancel group is shown and the rate group
        // is hidden.
        assertTrue(shown(row, R.id.linearBidAccepted) && !shown(row, R.id.linearRate));
        click(row, R.id.imgCancel);
        DialogCancelAward dialog = open(main, DialogCancelAward.class);
        click(root(dialog), R.id.btnYes);
        row = row(reloaded(dialog, R.id.listOpenBids), 0);
        assertTrue(shown(row, R.id.linearRate) && !shown(row, R.id.linearBidAccepted));
        // bidAccept is a string on the server, "0" after the cancel.
        assertEquals("0", openBid().getString("bidAccept"));
    }

    /** Accepting an awarded job: prefilled form, its empty toasts in order, then the order is final. */
    @Test
    public void acceptDeliveryMakesTheOrderFinal() throws Exception {
        String orderID = awardedOrder();
        click(row(tab(0, R.id.listOpenBids), 0), R.id.imgAccept);
        DialogAcceptDelivery dialog = open(main, DialogAcceptDelivery.class);
        walkPeopleForm(dialog);
        // An accepted order leaves the open list and becomes the first finalised bid.
        assertEquals(0, reloaded(dialog, R.id.listOpenBids).getCount());
        assertEquals(orderID, supplierApi("supplier_final_bids").getJSONArray("bidList").getJSONObject(0).getString("orderID"));
        assertPeopleSaved();
    }

    /** A Loading row (green, indent/update) gets a chosen status from the list; the reload shows it in blue. */
    @Test
    public void updateStatusReloadsWithNewStatus() throws Exception {
        finalOrder();
        View row = row(tab(R.id.linearTabFinalisedBids, R.id.listFinalisedBids), 0);
        // A Loading row is drawn in green, like Delivered below; Arrived is drawn in blue.
        assertStatus(row, "Loading", R.color.main_green_color);
        assertTrue(shown(row, R.id.linearIndentUpdate) && !shown(row, R.id.linearUploadPod));
        click(row, R.id.btnUpdate);
        DialogUpdateStatus dialog = open(main, DialogUpdateStatus.class);
        assertEquals("Loading", text(root(dialog), R.id.txtStatus));
        ListView statuses = dialog.findViewById(R.id.lstStatus);
        // The status list is filled asynchronously, so its adapter starts out null.
        waitFor(() -> statuses.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < statuses.getAdapter().getCount(); i++)
            names.add(text(row(statuses, i), R.id.txtStatus));
        // Position 2 in this order is "Arrived", the one picked below.
        assertEquals(List.of("Loading", "In transit", "Arrived", "Out for delivery", "Unloading", "Delivered"), names);
        // Saving with nothing picked gives the status error.
        assertEquals(dialog.getString(R.string.input_bid_status_error), saveToast(dialog));
        // performItemClick takes the row view, its position and its id; all three point at
        // "Arrived".
        statuses.performItemClick(row(statuses, 2), 2, 2);
        click(root(dialog), R.id.btnSave);
        assertStatus(row(reloaded(dialog, R.id.listFinalisedBids), 0), "Arrived", R.color.main_blue_color);
        assertEquals("Arrived", supplierApi("supplier_final_bids").getJSONArray("bidList").getJSONObject(0).getString("status"));
    }

    /** The indent button opens the order's details without the modify buttons. */
    @Test
    public void indentShowsDetailsWithoutModify() throws Exception {
        String orderID = finalOrder();
        click(row(tab(R.id.linearTabFinalisedBids, R.id.listFinalisedBids), 0), R.id.btnIndent);
        DialogBidDetails details = open(main, DialogBidDetails.class);
        // The details load after the dialog opens, so the order ID is the sign that they have
        // arrived.
        waitFor(() -> text(root(details), R.id.txtOrderId).equals(orderID));
        assertEquals("Agro Farms", text(root(details), R.id.txtPickupCompany));
        assertFalse(shown(root(details), R.id.btnModifyPickup) || shown(root(details), R.id.btnModifyDelivery));
    }

    /** A Delivered row shows only the POD upload; no image toasts, a picked image is shown and uploaded. */
    @Test
    public void deliveredRowUploadsPod() throws Exception {
        String orderID = finalOrder();
        // Moves the order on the server straight to the status that the row then shows as
        // Delivered.
        supplierApi("update_bid_status", "orderID", orderID, "statusValue", "6");
        View row = row(tab(R.id.linearTabFinalisedBids, R.id.listFinalisedBids), 0);
        assertStatus(row, "Delivered", R.color.main_green_color);
        assertTrue(shown(row, R.id.linearUploadPod) && !shown(row, R.id.linearIndentUpdate));
        click(row, R.id.btnUploadPod);
        DialogUploadPod pod = open(main, DialogUploadPod.class);
        assertEquals(pod.getString(R.string.pod_image_empty_error), saveToast(pod));
        click(root(pod), R.id.imgPod);
        Intent pick = nextStarted(pod);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A 3x2 red PNG is registered at a content URI, so the dialog's content resolver hands
        // back exactly these bytes when it opens the picked image.
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://com.bravalia.test/pod.png");
        shadowOf(pod.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(pod).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // A width of 3 shows that the picked image was decoded and set on the view.
        assertEquals(3, ((BitmapDrawable) ((ImageView) pod.findViewById(R.id.imgPod)).getDrawable()).getBitmap().getWidth());
        click(root(pod), R.id.btnSave);
        waitFor(pod::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pod).getResultCode());
        // The customer's details give the URL of the uploaded POD, and the downloaded bytes must
        // equal the PNG byte for byte.
        String url = api("customer_final_bids_details", "usermobile", CUSTOMER, "password", CUSTOMER_PASSWORD,
                "orderID", orderID).getString("podImg");
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(png.toByteArray(), in.readAllBytes());
        }
    }

    /** The vehicle rows, the switch on for a free vehicle and off for a busy one. */
    @Test
    public void vehiclesShowFreeOnBusyOff() throws Exception {
        // Made busy before tab() logs in, so the first load already shows it; it is row 2.
        supplierApi("change_veh_status", "vehicle", "MH12AB1003", "vehStatus", "busy");
        ListView list = tab(R.id.imgTabVehicle, R.id.listVehicles);
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            // The rows run MH12AB1001 to MH12AB1004, so i + 1 gives each plate's last digit; only
            // index 2 is off.
            assertEquals("MH12AB100" + (i + 1), text(row(list, i), R.id.txtVehicle));
            assertEquals(i != 2, ((CompoundButton) row(list, i).findViewById(R.id.switchStatus)).isChecked());
        }
    }

    /** Switching a free vehicle off makes the server list it busy, and a rebind keeps it off. */
    @Test
    public void switchingFreeVehicleOffMakesItBusy() throws Exception {
        ListView list = tab(R.id.imgTabVehicle, R.id.listVehicles);
        View row = row(list, 1);
        // Reset so that waitForToast reports the toast caused by this switch and not an older one.
        ShadowToast.reset();
        click(row, R.id.switchStatus);
        waitForToast();
        JSONObject vehicle = supplierApi("supplier_vehicle").getJSONArray("vehicleList").getJSONObject(1);
        // Joined into one string so that a failure shows the plate and the status together.
        assertEquals("MH12AB1002 busy", vehicle.getString("vehicle") + " " + vehicle.getString("vehStatus"));
        // Rebinds position 1 into the same view as convertView, to check that the switch state
        // comes from the data and survives view reuse.
        list.getAdapter().getView(1, row, list);
        assertFalse(((CompoundButton) row.findViewById(R.id.switchStatus)).isChecked());
    }

    /** Vehicle details are prefilled, walk their empty toasts in order, and are saved on the server. */
    @Test
    public void vehicleDetailSavesPeople() throws Exception {
        click(row(tab(R.id.imgTabVehicle, R.id.listVehicles), 0), R.id.btnDetail);
        DialogVehicleDetail dialog = open(main, DialogVehicleDetail.class);
        walkPeopleForm(dialog);
        assertPeopleSaved();
    }

    // ---- helpers ----

    /** Logs in as the supplier, taps the tab (0: stay on Bids) and waits for the list to have rows. */
    private ListView tab(int tabId, int listId) {
        // Each call logs in again and replaces main, so a test calls tab() once, before anything
        // that uses main.
        main = login(SUPPLIER, SUPPLIER_PASSWORD);
        if (tabId != 0)
            click(root(main), tabId);
        // The list view or its adapter may not exist yet; waiting for at least one row means tab()
        // cannot be used for a list the test expects to be empty.
        waitFor(() -> {
            ListView list = main.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        // Looked up again after the wait, from the activity now on screen.
        return main.findViewById(listId);
    }

    /** Waits for the dialog to finish, hands its result back and waits for the list's new adapter. */
    private ListAdapter reloaded(Activity dialog, int listId) {
        // The old adapter is captured before returnResult; a different adapter instance is taken
        // as the sign that the list was reloaded.
        waitFor(dialog::isFinishing);
        ListView list = main.findViewById(listId);
        ListAdapter old = list.getAdapter();
        returnResult(main, dialog);
        waitFor(() -> list.getAdapter() != old);
        return list.getAdapter();
    }

    /**
     * getView with a null convertView and a null parent builds a new detached row each time, so a
     * row can be read or clicked while the list itself is not laid out.
     */
    private static View row(ListView list, int i) {
        return row(list.getAdapter(), i);
    }

    private static View row(ListAdapter adapter, int i) {
        return adapter.getView(i, null, null);
    }

    /**
     * The decor view covers the whole window, so findViewById reaches every view in the activity.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Works for EditText too, since it is a TextView; any other kind of view throws
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
     */
    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Resets first, so the toast returned is the one raised by this save click.
     */
    private static String saveToast(Activity dialog) {
        ShadowToast.reset();
        click(root(dialog), R.id.btnSave);
        return waitForToast();
    }

    /**
     * The colour resource is resolved through main, then compared with the text colour the row
     * uses.
     */
    private void assertStatus(View row, String status, int color) {
        TextView view = row.findViewById(R.id.txtStatus);
        assertEquals(status, view.getText().toString());
        assertEquals(main.getColor(color), view.getCurrentTextColor());
    }

    /** Checks the seed's owner and driver prefilled under the disabled vehicle number, walks the empty toasts, saves. */
    private void walkPeopleForm(Activity dialog) {
        // The vehicle number comes filled in and cannot be edited.
        assertEquals("MH12AB1001", text(root(dialog), R.id.edtVehicleNumber));
        assertFalse(dialog.findViewById(R.id.edtVehicleNumber).isEnabled());
        // The driver mobile is checked last, and its arrival is taken as the sign that the prefill
        // is done.
        waitFor(() -> text(root(dialog), PEOPLE[3]).equals(SEED_PEOPLE[3]));
        for (int i = 0; i < 4; i++) {
            assertEquals(SEED_PEOPLE[i], text(root(dialog), PEOPLE[i]));
            type(dialog, PEOPLE[i], "");
        }
        // Each save reports the first empty field and the loop then fills it; for example, with
        // only the owner name filled, the next save reports the owner mobile error. After four
        // rounds all fields are filled and the final save finishes the dialog.
        for (int i = 0; i < 4; i++) {
            assertEquals(dialog.getString(PEOPLE_ERRORS[i]), saveToast(dialog));
            type(dialog, PEOPLE[i], NEW_PEOPLE[i]);
        }
        click(root(dialog), R.id.btnSave);
        waitFor(dialog::isFinishing);
    }

    private void assertPeopleSaved() throws Exception {
        // The keys follow the PEOPLE order for vehicle MH12AB1001, the vehicle both forms edit.
        JSONObject info = supplierApi("get_vehicle_info", "vehicle", "MH12AB1001");
        String[] keys = {"ownerName", "ownerMobile", "driverName", "driverMobile"};
        for (int i = 0; i < 4; i++)
            assertEquals(NEW_PEOPLE[i], info.getString(keys[i]));
    }

    private JSONObject supplierApi(String name, String... more) throws Exception {
        // The supplier's credentials come first; more supplies further key/value pairs in order.
        List<String> args = new ArrayList<>(List.of("usermobile", SUPPLIER, "password", SUPPLIER_PASSWORD));
        Collections.addAll(args, more);
        return api(name, args.toArray(new String[0]));
    }

    /** The supplier's first open bid as the server holds it. */
    private JSONObject openBid() throws Exception {
        return supplierApi("supplier_open_bids").getJSONArray("bidList").getJSONObject(0);
    }

    /** A rated order the customer awarded (indent sent), not yet accepted: its orderID. */
    private String awardedOrder() throws Exception {
        // The customer sends the indent that awards the rated order, with placeholder company
        // fields.
        String[] ids = ratedOrder();
        List<String> args = new ArrayList<>(List.of("usermobile", CUSTOMER, "password", CUSTOMER_PASSWORD,
                "jobID", ids[1], "orderID", ids[0], "goods", "Onions", "weight", "8"));
        // Adds ten pairs, one for each side and field; for example, key "pickupCompName" gets the
        // value "pickupComp Name".
        for (String side : new String[] {"pickupComp", "deliveryComp"})
            for (String field : new String[] {"Name", "Address", "ContactPerson", "ContactNumber1", "ContactNumber2"})
                Collections.addAll(args, side + field, side + " " + field);
        api("customer_indent_from", args.toArray(new String[0]));
        return ids[0];
    }
}
