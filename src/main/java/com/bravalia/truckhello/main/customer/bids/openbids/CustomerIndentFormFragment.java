/*
 * Shows an indent form for one selected bid. A header is filled from the globally selected bid,
 * the pickup, delivery and goods fields are fetched from the server, and a submit button sends the
 * edited form back. onCreateView binds every view, fills the header with showTopModel and then
 * calls loadData, so both GlobalVars.g_selectedBidTopModel and GlobalVars.g_selectedBidListModel
 * must be set before this fragment's view is created. On submit, onClick checks the twelve
 * editable fields in a fixed order and calls callIndentFormAPI only when none of them is empty. A
 * successful submit opens an acceptance screen, and when that screen returns, onActivityResult
 * sets GlobalVars.bBidAccepeted and goes back.
 */
package com.bravalia.truckhello.main.customer.bids.openbids;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravalia.truckhello.R;
import com.bravalia.truckhello.dialogs.DialogAcceptedBid;
import com.bravalia.truckhello.main.BaseFragment;
import com.bravalia.truckhello.main.MainActivity;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.util.RestAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CustomerIndentFormFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code that links the acceptance screen started in showAcceptedDialog to its case in
     * onActivityResult.
     */
    private final int DIALOG_ACCEPTED = 2;

    ImageView imgBack;
    TextView txtDate, txtFromToLoc, txtMaterial, txtVehicleType, txtOrderId, txtTotalBid, txtLowestBid, txtHighestBid;
    EditText edtPickupCompanyName, edtPickupCompanyAddress, edtPickupCompanyPerson, edtPickupCompanyNumber1, edtPickupCompanyNumber2;
    EditText edtDeliveryCompanyName, edtDeliveryCompanyAddress, edtDeliveryCompanyPerson, edtDeliveryCompanyNumber1, edtDeliveryCompanyNumber2;
    EditText edtDetailsTransported, edtDetailsWeight;

    Button btnSubmit;

    /**
     * Saves nothing of its own. The form is filled from the server each time the view is created,
     * so typed values are not kept across a rebuild.
     */
    @Override
    public void onSaveInstanceState (Bundle outState){
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_customer_indentform, container, false);
        imgBack = view.findViewById(R.id.imgBack);
        txtDate = view.findViewById(R.id.txtDate);
        txtFromToLoc = view.findViewById(R.id.txtFromToLoc);
        txtMaterial = view.findViewById(R.id.txtMaterial);
        txtVehicleType = view.findViewById(R.id.txtVehicleType);
        txtOrderId = view.findViewById(R.id.txtOrderId);
        txtTotalBid = view.findViewById(R.id.txtTotalBid);
        txtLowestBid = view.findViewById(R.id.txtLowestBid);
        txtHighestBid = view.findViewById(R.id.txtHighestBid);

        edtPickupCompanyName = view.findViewById(R.id.edtPickupCompanyName);
        edtPickupCompanyAddress = view.findViewById(R.id.edtPickupCompanyAddress);
        edtPickupCompanyPerson = view.findViewById(R.id.edtPickupCompanyPerson);
        edtPickupCompanyNumber1 = view.findViewById(R.id.edtPickupCompanyNumber1);
        edtPickupCompanyNumber2 = view.findViewById(R.id.edtPickupCompanyNumber2);

        edtDeliveryCompanyName = view.findViewById(R.id.edtDeliveryCompanyName);
        edtDeliveryCompanyAddress = view.findViewById(R.id.edtDeliveryCompanyAddress);
        edtDeliveryCompanyPerson = view.findViewById(R.id.edtDeliveryCompanyPerson);
        edtDeliveryCompanyNumber1 = view.findViewById(R.id.edtDeliveryCompanyNumber1);
        edtDeliveryCompanyNumber2 = view.findViewById(R.id.edtDeliveryCompanyNumber2);

        edtDetailsTransported = view.findViewById(R.id.edtDetailsTransported);
        edtDetailsWeight = view.findViewById(R.id.edtDetailsWeight);

        btnSubmit = view.findViewById(R.id.btnSubmit);


        imgBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // The header is drawn from local globals before the request, so it appears at once. The
        // form fields stay empty until the loadData callback fills them.
        showTopModel();

        loadData();

        return view;
    }

    /**
     * Copies the selected bid's summary into the header text views. The time is parsed with the
     * pattern yyyy-MM-dd HH:mm:ss and shown again as a short month name and a two-digit day in the
     * device locale. Text that does not match the pattern leaves the date blank. The order ID is
     * the only value taken from g_selectedBidListModel rather than from g_selectedBidTopModel.
     */
    private void showTopModel(){
        String time = GlobalVars.g_selectedBidTopModel.time;
        String fromLocation = GlobalVars.g_selectedBidTopModel.fromLoc;
        String toLocation = GlobalVars.g_selectedBidTopModel.toLoc;
        String goods = GlobalVars.g_selectedBidTopModel.material;
        String vehicle = GlobalVars.g_selectedBidTopModel.vehicleRequest;
        String highestBid = GlobalVars.g_selectedBidTopModel.highestBid;
        String lowestBid = GlobalVars.g_selectedBidTopModel.lowestBid;
        String totalBid = GlobalVars.g_selectedBidTopModel.totalBid;
        String orderId = GlobalVars.g_selectedBidListModel.orderID;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date date = sdf.parse(time);
            // The same variable is reused for the output pattern, but only after parsing has
            // succeeded.
            sdf = new SimpleDateFormat("MMM dd", Locale.getDefault());
            txtDate.setText(sdf.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            txtDate.setText("");
        }

        txtFromToLoc.setText(fromLocation + " TO " + toLocation);
        txtMaterial.setText(goods);
        txtVehicleType.setText(vehicle);
        txtHighestBid.setText(highestBid);
        txtLowestBid.setText(lowestBid);
        txtTotalBid.setText(totalBid);
        txtOrderId.setText(orderId);
    }

    /**
     * Fetches the saved indent details for the order named by g_selectedBidTopModel.orderID and
     * writes each field of the response object into its matching edit text. optString puts an
     * empty string in any field the server leaves out, so submit validation rejects such a field
     * until the user fills it.
     */
    private void loadData(){
        RestAPI api = RestAPI.getInstance();

        Map<String, String> params = new HashMap<String, String>();

        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);
        params.put("orderID", GlobalVars.g_selectedBidTopModel.orderID);

        api.new callGetAPI(mContext, RestAPI.INDENT_INFO_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result) {
                try {

                    JSONObject rootObj = new JSONObject(result);
                    JSONObject response = rootObj.getJSONObject("response");

                    // Only a status of "true" in any letter case fills the fields. Anything else,
                    // including a missing status, shows the server's msg text and leaves the
                    // fields as they were.
                    if(response.optString("status").equalsIgnoreCase("true")){
                        edtPickupCompanyName.setText(response.optString("pickupCompName"));
                        edtPickupCompanyAddress.setText(response.optString("pickupCompAddress"));
                        edtPickupCompanyPerson.setText(response.optString("pickupCompContactPerson"));
                        edtPickupCompanyNumber1.setText(response.optString("pickupCompContactNumber1"));
                        edtPickupCompanyNumber2.setText(response.optString("pickupCompContactNumber2"));

                        edtDeliveryCompanyName.setText(response.optString("deliveryCompName"));
                        edtDeliveryCompanyAddress.setText(response.optString("deliveryCompAddress"));
                        edtDeliveryCompanyPerson.setText(response.optString("deliveryCompContactPerson"));
                        edtDeliveryCompanyNumber1.setText(response.optString("deliveryCompContactNumber1"));
                        edtDeliveryCompanyNumber2.setText(response.optString("deliveryCompContactNumber2"));

                        edtDetailsTransported.setText(response.optString("goods"));
                        edtDetailsWeight.setText(response.optString("weight"));

                    }else{
                        Toast.makeText(mContext, response.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // A body that is not JSON, or one with no response object, ends here with a
                    // fixed message and leaves the fields untouched.
                    e.printStackTrace();
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View view){
        // The back icon goes back through the hosting activity's own back handling, which runs
        // inside the listener given to getAvailableActivity.
        if(view == imgBack){
            getAvailableActivity(new BaseFragment.IActivityEnabledListener() {
                @Override
                public void onActivityEnabled(MainActivity activity) {
                    activity.onBackPressed();
                }
            });
        }else if(view == btnSubmit){
            // The checks run top to bottom and stop at the first empty field, so each tap shows
            // only one error toast. TextUtils.isEmpty treats null and zero-length text as empty,
            // so a field holding only spaces passes.
            if(TextUtils.isEmpty(edtPickupCompanyName.getText())){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_pickup_name_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtPickupCompanyAddress.getText())){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_pickup_address_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtPickupCompanyPerson.getText())){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_pickup_person_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtPickupCompanyNumber1.getText())){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_pickup_number1_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtPickupCompanyNumber2.getText())){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_pickup_number2_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtDeliveryCompanyName.getText())){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_delivery_name_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtDeliveryCompanyAddress.getText())){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_delivery_address_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtDeliveryCompanyPerson.getText())){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_delivery_person_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtDeliveryCompanyNumber1.getText())){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_delivery_number1_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtDeliveryCompanyNumber2.getText())){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_delivery_number2_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtDetailsTransported.getText())){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_goods_items_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtDetailsWeight.getText())){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_goods_consignment_error), Toast.LENGTH_LONG).show();
                return;
            }


            // Reached only when all twelve fields hold some text.
            callIndentFormAPI();
        }
    }

    /**
     * Sends the login credentials, the job and order IDs from g_selectedBidListModel, and the
     * current text of all twelve fields. It uses the same key names that loadData reads from the
     * response. On status "true" it opens the acceptance screen; otherwise it shows the server's
     * msg text.
     */
    private void callIndentFormAPI(){
        RestAPI api = RestAPI.getInstance();

        Map<String, String> params = new HashMap<String, String>();

        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);
        params.put("jobID", GlobalVars.g_selectedBidListModel.jobID);
        params.put("orderID", GlobalVars.g_selectedBidListModel.orderID);

        params.put("pickupCompName", edtPickupCompanyName.getText().toString());
        params.put("pickupCompAddress", edtPickupCompanyAddress.getText().toString());
        params.put("pickupCompContactPerson", edtPickupCompanyPerson.getText().toString());
        params.put("pickupCompContactNumber1", edtPickupCompanyNumber1.getText().toString());
        params.put("pickupCompContactNumber2", edtPickupCompanyNumber2.getText().toString());

        params.put("deliveryCompName", edtDeliveryCompanyName.getText().toString());
        params.put("deliveryCompAddress", edtDeliveryCompanyAddress.getText().toString());
        params.put("deliveryCompContactPerson", edtDeliveryCompanyPerson.getText().toString());
        params.put("deliveryCompContactNumber1", edtDeliveryCompanyNumber1.getText().toString());
        params.put("deliveryCompContactNumber2", edtDeliveryCompanyNumber2.getText().toString());

        params.put("goods", edtDetailsTransported.getText().toString());
        params.put("weight", edtDetailsWeight.getText().toString());

        api.new callGetAPI(mContext, RestAPI.INDENT_FORM_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result) {
                try {

                    JSONObject rootObj = new JSONObject(result);
                    JSONObject response = rootObj.getJSONObject("response");

                    if(response.optString("status").equalsIgnoreCase("true")){
                        // Success goes through showAcceptedDialog, so this screen is left only
                        // after the acceptance screen returns.
                        showAcceptedDialog();
                    }else{
                        Toast.makeText(mContext, response.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that is not JSON, or one with no response object, shows a fixed
                    // message and the user stays on the form.
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    /**
     * Started for a result so that its return reaches onActivityResult under DIALOG_ACCEPTED.
     */
    private void showAcceptedDialog(){
        startActivityForResult(new Intent(mContext, DialogAcceptedBid.class), DIALOG_ACCEPTED);
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case DIALOG_ACCEPTED:
                // Set before the back navigation is requested, so the flag is already true when
                // that navigation runs.
                GlobalVars.bBidAccepeted = true;
                getAvailableActivity(new BaseFragment.IActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(MainActivity activity) {
                        activity.onBackPressed();
                    }
                });
                break;
        }
    }
}
