/*
 * Collects driver and owner details for a vehicle before accepting a job. On creation it reads the
 * vehicle, job ID and order ID from the launching Intent and shows the vehicle number read-only.
 * It then fetches any stored driver and owner details to prefill the form. Save checks that all
 * four fields are filled, then sends them with the job and order IDs. Only a successful reply sets
 * RESULT_OK and closes, while close or cancel return RESULT_CANCELED.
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

public class DialogAcceptDelivery extends BaseActivity implements View.OnClickListener {

    Button btnClose;
    EditText edtVehicleNumber, edtDriverName, edtDriverMobile, edtOwnerName, edtOwnerMobile;
    Button btnSave, btnCancel;

    /**
     * Intent extras read in onCreate; any of them is null if the caller did not supply it.
     */
    String orderID, jobID, vehicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_accept_delivery);

        vehicle = getIntent().getStringExtra("vehicle");
        jobID = getIntent().getStringExtra("jobID");
        orderID = getIntent().getStringExtra("orderID");

        btnClose = findViewById(R.id.btnClose);
        edtVehicleNumber = findViewById(R.id.edtVehicleNumber);
        edtDriverName = findViewById(R.id.edtDriverName);
        edtDriverMobile = findViewById(R.id.edtDriverMobile);
        edtOwnerName = findViewById(R.id.edtOwnerName);
        edtOwnerMobile = findViewById(R.id.edtOwnerMobile);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        btnClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        edtVehicleNumber.setText(vehicle);
        // The vehicle number is shown but disabled, and saveInformation does not send it.
        edtVehicleNumber.setEnabled(false);

        // The prefill request starts after the fields are bound, since its callback writes into
        // them.
        getInformation();
    }

    /**
     * Fetches saved owner and driver details for jobID using the logged-in user's credentials from
     * GlobalVars. The reply must hold a nested 'response' object. A status of 'true' in any case
     * fills the four fields, and any other or missing status shows the server's 'msg'. Unparseable
     * JSON or a missing 'response' key goes to the catch and shows a format error.
     */
    private void getInformation() {
        RestAPI restAPI = RestAPI.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);
        params.put("jobID", jobID);

        restAPI.new callGetAPI(this, RestAPI.GET_DRIVER_OWNER_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response) {
                try {
                    JSONObject resObj = new JSONObject(response);
                    JSONObject restObj = resObj.getJSONObject("response");

                    if(restObj.optString("status").equalsIgnoreCase("true")) {
                        String ownerName = restObj.optString("ownerName");
                        String ownerMobile = restObj.optString("ownerMobile");
                        String driverName = restObj.optString("driverName");
                        String driverMobile = restObj.optString("driverMobile");

                        // Fields absent from the reply arrive as empty strings through optString,
                        // so they show as blanks.
                        edtOwnerName.setText(ownerName);
                        edtOwnerMobile.setText(ownerMobile);
                        edtDriverName.setText(driverName);
                        edtDriverMobile.setText(driverMobile);
                    }
                    else {
                        Toast.makeText(mContext, restObj.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    /**
     * Sends the current text of all four fields, untrimmed, with the job and order IDs. The
     * activity closes with RESULT_OK only when the reply's status is 'true'. On any other status
     * or a parse failure it stays open with a toast, so the user can correct the fields and save
     * again.
     */
    private void saveInformation() {
        RestAPI restAPI = RestAPI.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);
        params.put("jobID", jobID);
        params.put("orderID", orderID);
        params.put("driverName", edtDriverName.getText().toString());
        params.put("driverMobile", edtDriverMobile.getText().toString());
        params.put("ownerName", edtOwnerName.getText().toString());
        params.put("ownerMobile", edtOwnerMobile.getText().toString());

        restAPI.new callGetAPI(this, RestAPI.JOB_ACCEPT_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response) {
                try {
                    JSONObject resObj = new JSONObject(response);
                    JSONObject restObj = resObj.getJSONObject("response");

                    if(restObj.optString("status").equalsIgnoreCase("true")) {

                        setResult(RESULT_OK);
                        finish();
                    }
                    else {
                        Toast.makeText(mContext, restObj.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        if(v == btnClose || v == btnCancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
        else if(v == btnSave) {
            // Checks run in order and stop at the first empty field. For example, with owner name
            // filled and owner mobile empty, only the owner-mobile error shows and the driver
            // fields are not checked. TextUtils.isEmpty counts whitespace-only text as filled.
            if(TextUtils.isEmpty(edtOwnerName.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_owner_name_error), Toast.LENGTH_LONG).show();
                return;
            }
            if(TextUtils.isEmpty(edtOwnerMobile.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_owner_mobile_error), Toast.LENGTH_LONG).show();
                return;
            }
            if(TextUtils.isEmpty(edtDriverName.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_driver_name_error), Toast.LENGTH_LONG).show();
                return;
            }
            if(TextUtils.isEmpty(edtDriverMobile.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_driver_mobile_erro), Toast.LENGTH_LONG).show();
                return;
            }

            saveInformation();

        }
    }

    /**
     * Empty body without super, so back is ignored and the screen closes only through the buttons
     * or a successful save.
     */
    @Override
    public void onBackPressed() {

    }
}
