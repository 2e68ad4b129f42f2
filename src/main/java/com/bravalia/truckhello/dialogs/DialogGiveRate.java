/*
 * Activity that lets the user enter a rate for one job and submits it to the give-rate endpoint.
 * The job id arrives as the "jobID" intent extra in onCreate and is held in a field. callGiveRate
 * later sends that id together with the logged-in user's credentials and the typed rate. onClick
 * blocks an empty rate. A "true" status closes with RESULT_OK; otherwise the server's msg or a
 * format error is toasted and the form stays open.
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

public class DialogGiveRate extends BaseActivity implements View.OnClickListener {

    Button btnClose, btnCancel, btnSave;
    EditText edtYourRate;
    /**
     * The job the rate applies to. It stays null when the launching intent has no "jobID" extra,
     * and in that case null is put into the request map.
     */
    String jobID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_give_rate);

        jobID = getIntent().getStringExtra("jobID");

        btnClose = findViewById(R.id.btnClose);
        edtYourRate = findViewById(R.id.edtYourRate);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        btnClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Empty override without super, so the back key cannot dismiss the form.
     */
    @Override
    public void onBackPressed() {}

    private void callGiveRate() {
        RestAPI restAPI = RestAPI.getInstance();
        Map<String, String> params = new HashMap<String, String>();

        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);
        params.put("jobID", jobID);
        // The rate is sent exactly as typed; this class does no numeric parsing or range check on
        // it.
        params.put("rate", edtYourRate.getText().toString());

        // Started with execute(). The outcome arrives asynchronously in onTaskCompleted, which
        // alone decides whether the form closes.
        restAPI.new callGetAPI(this, RestAPI.SUPPLIER_GIVE_RATE_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject resp = object.getJSONObject("response");

                    // Case-insensitive match on "true"; a missing status becomes "" and takes the
                    // failure branch.
                    if (resp.optString("status").equalsIgnoreCase("true")) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(mContext, resp.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View view) {
        if(view == btnCancel || view == btnClose) {
            setResult(RESULT_CANCELED);
            finish();
        } else if(view == btnSave) {
            // Blocks only zero-length text, so a rate of a single space still reaches
            // callGiveRate.
            if(TextUtils.isEmpty(edtYourRate.getText().toString())) {
                Toast.makeText(this, getResources().getString(R.string.input_your_rate_error), Toast.LENGTH_LONG).show();
                return;
            }

            callGiveRate();
        }
    }
}
