/*
 * Drives the customer's side of the app end to end: posting a load, the narrowing vehicle
 * spinners, the open bids list, viewing and accepting bids, and the indent form. Each test logs in
 * through the real LoginActivity, reaches screens by clicking and waits for the stub server's
 * answers, then checks both the views and, through api, the server's own records. The field main
 * holds the current MainActivity; root, current, row, items and the fill steps all read it, so a
 * test must set it through login or openNewLoad first.
 */
package com.bravalia.truckhello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravalia.truckhello.dialogs.DialogAcceptBid;
import com.bravalia.truckhello.dialogs.DialogAcceptedBid;
import com.bravalia.truckhello.main.MainActivity;
import com.bravalia.truckhello.main.customer.bids.openbids.CustomerPostNewBid;
import com.bravalia.truckhello.main.customer.bids.openbids.CustomerViewBidsFragment;
import com.bravalia.truckhello.model.GlobalVars;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.Fragment;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CustomerBidsTest extends AppTestBase {
    /**
     * Twelve indent fields in the order Submit checks them; the first ten are contact fields, the
     * last two goods and weight, which the form fills from the order.
     */
    private static final int[] INDENT = {R.id.edtPickupCompanyName, R.id.edtPickupCompanyAddress, R.id.edtPickupCompanyPerson,
            R.id.edtPickupCompanyNumber1, R.id.edtPickupCompanyNumber2, R.id.edtDeliveryCompanyName, R.id.edtDeliveryCompanyAddress,
            R.id.edtDeliveryCompanyPerson, R.id.edtDeliveryCompanyNumber1, R.id.edtDeliveryCompanyNumber2,
            R.id.edtDetailsTransported, R.id.edtDetailsWeight};
    /** Robolectric's spinners otherwise call the listener at setSelection and again at layout. */
    private MainActivity main;

    /** The open bids list shows a rated load: date as "MMM dd", from TO to, material, vehicle, counts. */
    @Test
    public void openBidsListShowsLoad() throws Exception {
        String id = ratedOrder()[0];
        // The expected date comes from the server's stored time of the load, not from the test's
        // clock.
        String time = customerBids().getJSONObject(0).getString("time");
        main = login(CUSTOMER, CUSTOMER_PASSWORD);
        View row = row(R.id.listOpenBids, 0);
        // Replacing the space gives the ISO form LocalDateTime.parse accepts, e.g. "yyyy-MM-dd
        // HH:mm:ss" becomes "yyyy-MM-ddTHH:mm:ss".
        assertEquals(DateTimeFormatter.ofPattern("MMM dd", Locale.getDefault())
                .format(LocalDateTime.parse(time.replace(' ', 'T'))), text(row, R.id.txtDate));
        assertEquals("Pune TO Mumbai", text(row, R.id.txtFromToLoc));
        assertEquals("Onions", text(row, R.id.txtMaterial));
        assertEquals("Open Truck", text(row, R.id.txtVehicle));
        assertEquals(id, text(row, R.id.txtOrderId));
        // ratedOrder has one supplier rate the load 5000, so one bid and a lowest bid of 5000.
        assertEquals("1", text(row, R.id.txtTotalBid));
        assertEquals("5000", text(row, R.id.txtLowestBid));
    }

    /** A new load filled in from the Places screen and the narrowed spinners is posted; the screen goes back. */
    @Test
    public void postNewLoad() throws Exception {
        openNewLoad();
        // Runs all nine fill steps, so every check Request quote makes passes.
        for (Runnable fill : newLoadFills())
            fill.run();
        click(root(), R.id.btnRequestQuote);
        // Waiting for a row of the open bids list also waits for the form to close and that list
        // to load.
        View row = row(R.id.listOpenBids, 0);
        JSONObject bid = customerBids().getJSONObject(0);
        assertEquals(bid.getString("orderID"), text(row, R.id.txtOrderId));
        // Checked on the server's record: the posted places are the ones typed on the Places
        // screen.
        assertEquals("Nashik TO Mumbai", bid.getString("fromLoc") + " TO " + bid.getString("toLoc"));
        assertEquals("Rice", bid.getString("material"));
        assertEquals("Open Truck", bid.getString("vehicle_type"));
    }

    /** Request quote toasts the nine empty fields in their order. */
    @Test
    public void requestQuoteEmptyFieldToasts() {
        openNewLoad();
        int[] msgs = {R.string.input_pickuploc_error, R.string.input_droploc_error, R.string.input_vehicletype_error,
                R.string.input_bodytype_error, R.string.input_length_error, R.string.input_capacity_error,
                R.string.input_material_error, R.string.input_insurance_error, R.string.input_weight_error};
        Runnable[] fills = newLoadFills();
        // Each pass clicks with fields 0 to i-1 filled, expects the message for field i, then
        // fills it; e.g. at i = 2 only the two places are set, so the vehicle type error shows.
        for (int i = 0; i < msgs.length; i++) {
            click(root(), R.id.btnRequestQuote);
            assertEquals(main.getString(msgs[i]), ShadowToast.getTextOfLatestToast());
            fills[i].run();
        }
    }

    /** Each spinner is filled from search_vehicle.php by the ones before it; choosing an earlier one resets the later. */
    @Test
    public void newLoadSpinnersNarrowAndReset() {
        openNewLoad();
        Runnable[] fills = newLoadFills();
        fills[0].run();
        fills[1].run();
        // The vehicle type spinner gets its choices only after Find vehicle searches the chosen
        // route.
        click(root(), R.id.btnFindVehicle);
        pick(R.id.spinnerVehicleType, "Open Truck");
        assertEquals("6 vehicles found for this route", text(root(), R.id.txtVehicleFindResult));
        // The route's six vehicles offer three types; Open Truck narrows bodies to Flat and High
        // Side, Flat narrows lengths to 20 and 22, and 20 leaves capacity 10 with two matching
        // vehicles.
        assertEquals(items("Select vehicle type", "Container", "Open Truck", "Trailer"), items(R.id.spinnerVehicleType));
        pick(R.id.spinnerBodyType, "Flat");
        assertEquals(items("Select body type", "Flat", "High Side"), items(R.id.spinnerBodyType));
        pick(R.id.spinnerLength, "20");
        assertEquals(items("Select length", "20", "22"), items(R.id.spinnerLength));
        pick(R.id.spinnerCapacity, "10");
        assertEquals(items("Select load capacity", "10"), items(R.id.spinnerCapacity));
        assertEquals("2 matching vehicles", text(root(), R.id.txtMatchingResult));
        // Changing an earlier choice empties each later spinner back to its hint and refills the
        // next one from the new filter: High Side offers only length 17.
        pick(R.id.spinnerBodyType, "High Side");
        assertEquals(items("Select load capacity"), items(R.id.spinnerCapacity));
        pick(R.id.spinnerLength, "17");
        assertEquals(items("Select length", "17"), items(R.id.spinnerLength));
        // Choosing the hint itself clears body type and length to their hints alone.
        pick(R.id.spinnerVehicleType, "Select vehicle type");
        assertEquals(items("Select body type"), items(R.id.spinnerBodyType));
        assertEquals(items("Select length"), items(R.id.spinnerLength));
    }

    /** A form view made again, as on a return from the back stack, lists each hint and insurance choice once. */
    @Test
    public void newLoadViewMadeAgainListsEachChoiceOnce() {
        openNewLoad();
        // Detach and attach with commitNow tear down and rebuild the fragment's view at once while
        // the fragment object and its fields stay.
        Fragment form = current();
        main.getSupportFragmentManager().beginTransaction().detach(form).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(form).commitNow();
        // Each hint and insurance choice must appear once even though the form's view was built
        // twice.
        assertEquals(items("Select vehicle type"), items(R.id.spinnerVehicleType));
        assertEquals(items("Insurance required?", "Yes", "No"), items(R.id.spinnerInsurance));
    }

    /** An error answer from the Places screen clears the place chosen before. */
    @Test
    public void placesErrorClearsPlace() {
        openNewLoad();
        place(R.id.txtPickupLoc, "Pune", "18.52");
        assertEquals("Pune", text(root(), R.id.txtPickupLoc));
        // "north" is not a number, which gives the error answer; the pickup field must then be
        // empty.
        place(R.id.txtPickupLoc, "Pune", "north");
        assertEquals("Error: Latitude is not a number", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(root(), R.id.txtPickupLoc));
        // Find vehicle then refuses with the pickup error, showing the place itself was cleared
        // and not just its text.
        click(root(), R.id.btnFindVehicle);
        assertEquals(main.getString(R.string.input_pickuploc_error), ShadowToast.getTextOfLatestToast());
    }

    /** A refused post toasts the server's message and leaves the form as it was. */
    @Test
    public void refusedPostKeepsForm() throws Exception {
        openNewLoad();
        for (Runnable fill : newLoadFills())
            fill.run();
        // Both supplier accounts mark their vehicle busy, so the post is refused as the toast
        // expects.
        api("change_veh_status", "usermobile", SUPPLIER, "password", SUPPLIER_PASSWORD, "vehicle", "MH12AB1001", "vehStatus", "busy");
        api("change_veh_status", "usermobile", "9000000003", "password", "supp456", "vehicle", "MH04CD2001", "vehStatus", "busy");
        // Clears earlier toasts so waitForToast waits for the one the post raises.
        ShadowToast.reset();
        click(root(), R.id.btnRequestQuote);
        assertEquals("No free vehicle matches this request", waitForToast());
        assertTrue(current() instanceof CustomerPostNewBid);
        assertEquals("Rice", text(root(), R.id.edtMaterial));
        assertEquals(0, customerBids().length());
    }

    /** A priced bid shows its price and Accept; one without a price shows "Waiting" and no Accept. */
    @Test
    public void viewBidsShowPriceOrWaiting() throws Exception {
        openViewBids();
        // Row 0 is the vehicle the supplier rated 5000 in ratedOrder; row 1 is a vehicle with no
        // rate yet.
        View priced = row(R.id.listViewBids, 0), waiting = row(R.id.listViewBids, 1);
        assertEquals("MH12AB1001", text(priced, R.id.txtVehicle));
        assertEquals("5000", text(priced, R.id.txtPrice));
        assertEquals(View.VISIBLE, priced.findViewById(R.id.btnAccept).getVisibility());
        assertEquals("MH04CD2001", text(waiting, R.id.txtVehicle));
        assertEquals("Waiting", text(waiting, R.id.txtPrice));
        assertEquals(View.GONE, waiting.findViewById(R.id.btnAccept).getVisibility());
    }

    /** After the process was killed, the bids screen comes back from its saved state and the app goes on. */
    @Test
    public void viewBidsComeBackAfterProcessDeath() throws Exception {
        String orderID = openViewBids()[0];
        // Waits until the bids screen shows the order, so the saved state holds it.
        waitFor(() -> text(root(), R.id.txtOrderId).equals(orderID));
        Bundle state = new Bundle();
        // Saves MainActivity's state into the Bundle as the system would before killing the
        // process.
        new Instrumentation().callActivityOnSaveInstanceState(main, state);
        GlobalVars.g_selectedBidTopModel = null; // the statics go with the process
        GlobalVars.g_loginUser = null;
        // A new MainActivity from the same intent and the saved Bundle stands for the app after a
        // restart; the asserts show both statics are rebuilt.
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
        assertEquals(orderID, GlobalVars.g_selectedBidTopModel.orderID);
        assertEquals(CUSTOMER, GlobalVars.g_loginUser.usermobile);
        // Waiting for a row of the open bids list shows the app goes on to load data after the
        // restart.
        row(R.id.listOpenBids, 0);
    }

    /** Accepting a bid opens the indent form; submitting it awards the job and goes back to the bids. */
    @Test
    public void acceptBidThroughIndentForm() throws Exception {
        String[] ids = openIndentForm();
        assertEquals("Pune TO Mumbai", text(root(), R.id.txtFromToLoc));
        assertEquals("8", text(root(), R.id.edtDetailsWeight));
        // Fills the ten contact fields with "980" to "989"; goods and weight keep the values the
        // form got from the order.
        for (int i = 0; i < 10; i++)
            type(main, INDENT[i], "98" + i);
        click(root(), R.id.btnSubmit);
        // The confirmation starts only after the server answers, so await waits for it.
        DialogAcceptedBid done = await(main, DialogAcceptedBid.class);
        click(done.getWindow().getDecorView(), R.id.btnOK);
        // Hands OK's RESULT_OK back to main, which then returns to the bids screen.
        returnResult(main, done);
        waitFor(() -> current() instanceof CustomerViewBidsFragment);
        JSONArray bids = api("supplier_open_bids", "usermobile", SUPPLIER, "password", SUPPLIER_PASSWORD).getJSONArray("bidList");
        assertEquals(ids[1], bids.getJSONObject(0).getString("jobID"));
        // On the supplier's side the job is now marked accepted with "1".
        assertEquals("1", bids.getJSONObject(0).getString("bidAccept"));
    }

    /** The indent form's Submit toasts the twelve empty fields in their order. */
    @Test
    public void indentFormEmptyFieldToasts() throws Exception {
        openIndentForm();
        int[] msgs = {R.string.input_pickup_name_error, R.string.input_pickup_address_error, R.string.input_pickup_person_error,
                R.string.input_pickup_number1_error, R.string.input_pickup_number2_error, R.string.input_delivery_name_error,
                R.string.input_delivery_address_error, R.string.input_delivery_person_error, R.string.input_delivery_number1_error,
                R.string.input_delivery_number2_error, R.string.input_goods_items_error, R.string.input_goods_consignment_error};
        // Empties all twelve, including goods and weight, which the form had filled.
        for (int id : INDENT)
            type(main, id, "");
        // As with the quote form, pass i expects the message of field i, then fills it with "1".
        for (int i = 0; i < INDENT.length; i++) {
            click(root(), R.id.btnSubmit);
            assertEquals(main.getString(msgs[i]), ShadowToast.getTextOfLatestToast());
            type(main, INDENT[i], "1");
        }
    }

    private View root() {
        return main.getWindow().getDecorView();
    }

    private androidx.fragment.app.Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private JSONArray customerBids() throws Exception {
        return api("customer_open_bids", "usermobile", CUSTOMER, "password", CUSTOMER_PASSWORD).getJSONArray("bidList");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Row i of the list with this id, once its adapter has it. */
    private View row(int listId, int i) {
        // The list view and its adapter appear only after the screen and its server call are done,
        // so both are checked for null before counting.
        waitFor(() -> {
            ListView list = main.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > i;
        });
        ListView list = main.findViewById(listId);
        // getView with a null convertView builds a fresh row from the adapter rather than
        // returning one on screen.
        return list.getAdapter().getView(i, null, list);
    }

    private static <T extends Activity> T await(Activity from, Class<T> cls) {
        // peekNextStartedActivity does not consume the intent, so open can still take it once it
        // exists.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(from, cls);
    }

    private void openNewLoad() {
        main = login(CUSTOMER, CUSTOMER_PASSWORD);
        // Add new is on a screen MainActivity shows after login, so its view is waited for before
        // the click.
        waitFor(() -> main.findViewById(R.id.btnAddNew) != null);
        click(root(), R.id.btnAddNew);
        waitFor(() -> current() instanceof CustomerPostNewBid);
    }

    /** Picks a place on the Places screen opened by the field with this id and hands its answer back. */
    private void place(int fieldId, String address, String latitude) {
        click(root(), fieldId);
        AutocompleteActivity places = open(main, AutocompleteActivity.class);
        type(places, AutocompleteActivity.ID_ADDRESS, address);
        type(places, AutocompleteActivity.ID_LATITUDE, latitude);
        type(places, AutocompleteActivity.ID_LONGITUDE, "73.8");
        click(places.getWindow().getDecorView(), AutocompleteActivity.ID_OK);
        returnResult(main, places);
    }

    /** Chooses the item in the spinner once it is listed. */
    private void pick(int spinnerId, String item) {
        Spinner spinner = main.findViewById(spinnerId);
        // Items arrive after a server answer, so the spinner is polled until the item is listed.
        waitFor(() -> items(spinnerId).contains(item));
        spinner.setSelection(items(spinnerId).indexOf(item));
        // Waits out any server call the selection started, so the next spinner is filled before
        // the next pick.
        settle();
    }

    private List<String> items(int spinnerId) {
        Spinner spinner = main.findViewById(spinnerId);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++)
            items.add((String) spinner.getItemAtPosition(i));
        return items;
    }

    private static List<String> items(String... items) {
        // List.equals compares elements, so this fixed-size list equals the ArrayList that
        // items(int) builds.
        return Arrays.asList(items);
    }

    /** The steps that fill the new load's fields, in the order Request quote checks them. */
    private Runnable[] newLoadFills() {
        // Entry i fills field i, matching the message order in requestQuoteEmptyFieldToasts; the
        // lambdas read main when run, after openNewLoad has set it.
        return new Runnable[] {
                () -> place(R.id.txtPickupLoc, "Nashik", "19.99"),
                () -> place(R.id.txtDropLoc, "Mumbai", "19.07"),
                () -> {
                    click(root(), R.id.btnFindVehicle);
                    pick(R.id.spinnerVehicleType, "Open Truck");
                },
                () -> pick(R.id.spinnerBodyType, "Flat"),
                () -> pick(R.id.spinnerLength, "20"),
                () -> pick(R.id.spinnerCapacity, "10"),
                () -> type(main, R.id.edtMaterial, "Rice"),
                () -> pick(R.id.spinnerInsurance, "Yes"),
                () -> type(main, R.id.edtWeight, "8")};
    }

    /** A rated order's bids, opened from its row in the open bids list: {orderID, jobID}. */
    private String[] openViewBids() throws Exception {
        String[] ids = ratedOrder();
        main = login(CUSTOMER, CUSTOMER_PASSWORD);
        // View bid on the open bids row starts the bids fragment for that order.
        click(row(R.id.listOpenBids, 0), R.id.btnViewBid);
        waitFor(() -> current() instanceof CustomerViewBidsFragment);
        return ids;
    }

    /** Accepts the priced bid and waits for the indent form to show the server's indent info. */
    private String[] openIndentForm() throws Exception {
        String[] ids = openViewBids();
        // Accept on the priced row opens DialogAcceptBid; its imgAccept result is then returned to
        // main.
        click(row(R.id.listViewBids, 0), R.id.btnAccept);
        DialogAcceptBid accept = open(main, DialogAcceptBid.class);
        click(accept.getWindow().getDecorView(), R.id.imgAccept);
        returnResult(main, accept);
        // "Onions" is the material ratedOrder posted, so this waits for the form's server data,
        // not just its views.
        waitFor(() -> main.findViewById(R.id.edtDetailsTransported) != null
                && text(root(), R.id.edtDetailsTransported).equals("Onions"));
        return ids;
    }
}
