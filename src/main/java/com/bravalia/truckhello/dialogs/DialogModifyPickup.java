/*
 * Activity for editing the pickup company details of one order: the name, address, contact person
 * and two contact numbers. onCreate takes the order id from the "orderID" extra, and loadData
 * fills the form from GlobalVars.g_pickupInfoModel, which must therefore hold the order's pickup
 * info before launch. onClick rejects any empty field. Otherwise modifyPickUpAPI sends the order
 * id, the logged-in user's credentials and all five values to the modify-pickup endpoint. The
 * dialog closes with RESULT_OK only when the server's status is "true"; in every other case a
 * toast is shown and the form stays open.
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

public class DialogModifyPickup extends BaseActivity implements View.OnClickListener {

    Button btnClose, btnCancel, btnSave;
    EditText edtPickupCompanyName, edtPickupCompanyAddress, edtPickupCompanyPerson, edtPickupCompanyNumber1, edtPickupCompanyNumber2;
    /**
     * The order being edited. It is null when the launching intent lacks "orderID", and that null
     * is then put into the request.
     */
    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_bid_modify_pickup);

        orderId = getIntent().getStringExtra("orderID");

        btnClose = findViewById(R.id.btnClose);
        edtPickupCompanyName = findViewById(R.id.edtPickupCompanyName);
        edtPickupCompanyAddress = findViewById(R.id.edtPickupCompanyAddress);
        edtPickupCompanyPerson = findViewById(R.id.edtPickupCompanyPerson);
        edtPickupCompanyNumber1 = findViewById(R.id.edtPickupCompanyNumber1);
        edtPickupCompanyNumber2 = findViewById(R.id.edtPickupCompanyNumber2);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        btnClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Must follow the findViewById calls, because loadData sets text on those fields directly.
        loadData();

    }

    /**
     * Empty override without super, so the back key does not close the form.
     */
    @Override
    public void onBackPressed() {}

    /**
     * Reads the shared pickup model into the form; a null g_pickupInfoModel throws here. This
     * class never updates the model, so after a successful save it still holds the values shown
     * when the screen opened.
     */
    private void loadData() {
        edtPickupCompanyName.setText(GlobalVars.g_pickupInfoModel.pickupCompName);
        edtPickupCompanyAddress.setText(GlobalVars.g_pickupInfoModel.pickupCompAddress);
        edtPickupCompanyPerson.setText(GlobalVars.g_pickupInfoModel.pickupCompContactPerson);
        edtPickupCompanyNumber1.setText(GlobalVars.g_pickupInfoModel.pickupCompContactNumber1);
        edtPickupCompanyNumber2.setText(GlobalVars.g_pickupInfoModel.pickupCompContactNumber2);
    }

    /**
     * Runs only after onClick's five checks pass, and sends every field, edited or not.
     */
    private void modifyPickUpAPI() {
        RestAPI restAPI = RestAPI.getInstance();
        Map<String, String> params = new HashMap<String, String>();

        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);
        params.put("orderID", orderId);
        // Each request key matches the model field name used in loadData, for example
        // pickupCompName, while each value is the current form text.
        params.put("pickupCompName", edtPickupCompanyName.getText().toString());
        params.put("pickupCompAddress", edtPickupCompanyAddress.getText().toString());
        params.put("pickupCompContactPerson", edtPickupCompanyPerson.getText().toString());
        params.put("pickupCompContactNumber1", edtPickupCompanyNumber1.getText().toString());
        params.put("pickupCompContactNumber2", edtPickupCompanyNumber2.getText().toString());

        // Started with execute(); the form stays open until onTaskCompleted handles the reply.
        restAPI.new callGetAPI(this, RestAPI.CUSTOMER_MODIFY_PICKUP_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject resp = object.getJSONObject("response");
                    // Success needs status "true" in any letter case. An absent key yields ""
                    // through optString and is handled as failure.
                    if(resp.optString("status").equalsIgnoreCase("true")) {
                        Toast.makeText(mContext, resp.optString("msg"), Toast.LENGTH_LONG).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(mContext, resp.optString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // Catches JSON errors and a missing "response" object; the entered values
                    // remain for a retry.
                    e.printStackTrace();
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }
    @Override
    public void onClick(View view) {
        // Close and Cancel both report RESULT_CANCELED explicitly.
        if(view == btnClose || view == btnCancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if(view == btnSave) {
            // Checks run in field order and stop at the first empty field, so a form with an empty
            // name and an empty address toasts only the name error. Whitespace passes, because
            // isEmpty checks only for null or zero length.
            if(TextUtils.isEmpty(edtPickupCompanyName.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_pickup_name_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtPickupCompanyAddress.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_pickup_address_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtPickupCompanyPerson.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_pickup_person_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtPickupCompanyNumber1.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_pickup_number1_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtPickupCompanyNumber2.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_pickup_number2_error), Toast.LENGTH_LONG).show();
                return;
            }

            modifyPickUpAPI();
        }
    }
}
