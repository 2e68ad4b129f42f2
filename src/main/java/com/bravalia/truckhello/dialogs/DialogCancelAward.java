/*
 * Asks for confirmation before cancelling the award for a job and order whose IDs come from the
 * launching Intent. Confirming sends the cancel request with the logged-in user's credentials and
 * closes with RESULT_OK only when the server reports success. Declining closes with
 * RESULT_CANCELED and sends no request.
 */
package com.bravalia.truckhello.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bravalia.truckhello.BaseActivity;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.util.RestAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DialogCancelAward extends BaseActivity implements View.OnClickListener {

    Button btnYes, btnCancel;

    String jobID;
    String orderID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_award_cancel);

        this.jobID = getIntent().getStringExtra("jobID");
        this.orderID = getIntent().getStringExtra("orderID");

        btnYes = findViewById(R.id.btnYes);
        btnCancel = findViewById(R.id.btnCancel);

        btnYes.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }


    /**
     * A 'true' status in the nested 'response' object closes with RESULT_OK. Any other status
     * shows the server's message and leaves the dialog open so the user can retry or decline. A
     * parse failure or a missing 'response' object shows a format error.
     */
    private void callCancelAward() {
        RestAPI restAPI = RestAPI.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);
        params.put("jobID", jobID);
        params.put("orderID", orderID);

        restAPI.new callGetAPI(this, RestAPI.SUPPLIER_CANCEL_AWARD_API, params, true, new RestAPI.OnTaskCompleted() {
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
        if(v == btnYes) {
            // The dialog stays open while the request runs and closes only from the callback on
            // success.
            callCancelAward();
        }
        else if(v == btnCancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Back key ignored: the body is empty and super is not called, so the two buttons are the only
     * exits.
     */
    @Override
    public void onBackPressed() {

    }
}
