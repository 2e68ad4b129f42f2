/*
 * Activity for editing the delivery company details of one order: the name, address, contact
 * person and two contact numbers. onCreate reads the order id from the "orderID" extra, and
 * loadData prefills the five fields from GlobalVars.g_deliveryInfoModel, so that global must hold
 * the order's delivery info before launch. onClick requires every field to be non-empty.
 * modifyDeliveryAPI then sends the order id, the logged-in user's credentials and the edited
 * values to the modify-delivery endpoint. A "true" status toasts the server's message and finishes
 * with RESULT_OK; any other reply toasts and keeps the form open.
 */
package com.bravalia.truckhello.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bravalia.truckhello.BaseActivity;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.util.RestAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DialogModifyDelivery extends BaseActivity implements View.OnClickListener {

    Button btnClose, btnCancel, btnSave;
    EditText edtDeliveryCompanyName, edtDeliveryCompanyAddress, edtDeliveryCompanyPerson, edtDeliveryCompanyNumber1, edtDeliveryCompanyNumber2;
    /**
     * The order the change applies to. It stays null when the "orderID" extra is absent and is
     * sent that way.
     */
    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_bid_modify_delivery);

        orderId = getIntent().getStringExtra("orderID");

        btnClose = findViewById(R.id.btnClose);
        edtDeliveryCompanyName = findViewById(R.id.edtDeliveryCompanyName);
        edtDeliveryCompanyAddress = findViewById(R.id.edtDeliveryCompanyAddress);
        edtDeliveryCompanyPerson = findViewById(R.id.edtDeliveryCompanyPerson);
        edtDeliveryCompanyNumber1 = findViewById(R.id.edtDeliveryCompanyNumber1);
        edtDeliveryCompanyNumber2 = findViewById(R.id.edtDeliveryCompanyNumber2);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        btnClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Runs after the views are bound, because loadData writes straight into the EditText
        // fields; calling it earlier would dereference null fields.
        loadData();

    }

    /**
     * Empty override without super, so the back key is ignored.
     */
    @Override
    public void onBackPressed() {}

    /**
     * Copies the shared delivery model into the form. A null g_deliveryInfoModel throws here. This
     * class never writes the edited values back to the model, not even after a successful save.
     */
    private void loadData() {
        edtDeliveryCompanyName.setText(GlobalVars.g_deliveryInfoModel.deliveryCompName);
        edtDeliveryCompanyAddress.setText(GlobalVars.g_deliveryInfoModel.deliveryCompAddress);
        edtDeliveryCompanyPerson.setText(GlobalVars.g_deliveryInfoModel.deliveryCompContactPerson);
        edtDeliveryCompanyNumber1.setText(GlobalVars.g_deliveryInfoModel.deliveryCompContactNumber1);
        edtDeliveryCompanyNumber2.setText(GlobalVars.g_deliveryInfoModel.deliveryCompContactNumber2);
    }

    /**
     * Sends all five fields whether or not they were changed, so each request carries the full
     * delivery record.
     */
    private void modifyDeliveryAPI() {
        RestAPI restAPI = RestAPI.getInstance();
        Map<String, String> params = new HashMap<String, String>();

        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);
        params.put("orderID", orderId);
        // The request keys use the same names as the model fields read in loadData, for example
        // deliveryCompName, but the values come from the form and not from the model.
        params.put("deliveryCompName", edtDeliveryCompanyName.getText().toString());
        params.put("deliveryCompAddress", edtDeliveryCompanyAddress.getText().toString());
        params.put("deliveryCompContactPerson", edtDeliveryCompanyPerson.getText().toString());
        params.put("deliveryCompContactNumber1", edtDeliveryCompanyNumber1.getText().toString());
        params.put("deliveryCompContactNumber2", edtDeliveryCompanyNumber2.getText().toString());

        // The task is created through the shared RestAPI instance and started with execute(). The
        // result is handled later in onTaskCompleted.
        restAPI.new callGetAPI(this, RestAPI.CUSTOMER_MODIFY_DELIVERY_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject resp = object.getJSONObject("response");
                    // Only "true" in any letter case is a success. An absent status becomes "" and
                    // is treated as failure, and its toast shows the server's msg, or an empty
                    // string if msg is missing.
                    if(resp.optString("status").equalsIgnoreCase("true")) {
                        Toast.makeText(mContext, resp.optString("msg"), Toast.LENGTH_LONG).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(mContext, resp.optString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // A parse error or a missing "response" object leaves the form open with the
                    // edited values intact.
                    e.printStackTrace();
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }
    @Override
    public void onClick(View view) {
        // Close and Cancel both report RESULT_CANCELED, so the caller can tell them apart from a
        // saved change.
        if(view == btnClose || view == btnCancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if(view == btnSave) {
            // Checks run in field order and stop at the first empty field, and both contact
            // numbers are mandatory. Only null or zero-length text is rejected, so whitespace
            // passes and the numbers' format is not checked.
            if(TextUtils.isEmpty(edtDeliveryCompanyName.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_delivery_name_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtDeliveryCompanyAddress.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_delivery_address_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtDeliveryCompanyPerson.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_delivery_person_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtDeliveryCompanyNumber1.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_delivery_number1_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtDeliveryCompanyNumber2.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_delivery_number2_error), Toast.LENGTH_LONG).show();
                return;
            }

            modifyDeliveryAPI();
        }
    }
}
