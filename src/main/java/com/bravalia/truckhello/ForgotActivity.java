/*
 * Sends the entered mobile number to the server's forgot-password endpoint and shows the server's
 * reply. The back image closes the screen. The resend button first checks that the field is not
 * empty, then calls callForgot, whose callback reads a JSON body holding a nested "response"
 * object.
 */
package com.bravalia.truckhello;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravalia.truckhello.util.RestAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgBack;
    EditText edtMobile;
    Button btnResend;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot);

        imgBack = findViewById(R.id.imgBack);
        edtMobile = findViewById(R.id.edtMobile);
        btnResend = findViewById(R.id.btnResend);

        imgBack.setOnClickListener(this);
        btnResend.setOnClickListener(this);
    }

    /**
     * Builds a single usermobile parameter and runs the request asynchronously through RestAPI's
     * inner callGetAPI task; the result arrives in onTaskCompleted.
     */
    private void callForgot() {
        RestAPI restAPI = RestAPI.getInstance();
        Map<String,String> pParameters = new HashMap<>();

        pParameters.put("usermobile", edtMobile.getText().toString());

        restAPI.new callGetAPI(this, RestAPI.FORGET_PASSWORD_API, pParameters, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String res) {
                try {
                    JSONObject respObj = new JSONObject(res);
                    JSONObject respJson = respObj.getJSONObject("response");
                    // Both branches show the server's msg text. Status is compared
                    // case-insensitively as a string, so "True" also counts, and a missing status
                    // gives "" and falls to the else branch.
                    if (respJson.optString("status").equalsIgnoreCase("true")) {
                        Toast.makeText(mContext, respJson.optString("msg"), Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(mContext, respJson.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == btnResend) {
            // TextUtils.isEmpty rejects only an empty field; whitespace-only input still passes.
            if (TextUtils.isEmpty(edtMobile.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_mobile_error), Toast.LENGTH_LONG).show();
                return;
            }
            callForgot();
        }
    }
}
