/*
 * Registration form that collects an account type from a spinner plus name, city, state, country
 * and mobile, checks each one, and sends them to the server's register endpoint. Spinner position
 * 0 is treated as a placeholder and rejected. Position 1 maps to "customer" and every other
 * position to "supplier". On a true status the server's message is shown and the screen closes,
 * returning to the screen beneath. On any other status the message is shown and the form stays
 * open.
 */
package com.bravalia.truckhello;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.bravalia.truckhello.adapter.SpinnerStringAdapter;
import com.bravalia.truckhello.util.RestAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgBack;
    Spinner spinnerAccountType;
    EditText edtUsername, edtCity, edtState, edtCountry, edtMobile;
    Button btnRegister;

    SpinnerStringAdapter userTypeAdapter;
    /**
     * Filled once from the account_type string array; its order decides what each spinner position
     * means to callRegister.
     */
    ArrayList<String> userTypeData = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        imgBack = findViewById(R.id.imgBack);
        spinnerAccountType = findViewById(R.id.spinnerAccountType);
        edtUsername = findViewById(R.id.edtUsername);
        edtCity = findViewById(R.id.edtCity);
        edtState = findViewById(R.id.edtState);
        edtCountry = findViewById(R.id.edtCountry);
        edtMobile = findViewById(R.id.edtMobile);
        btnRegister = findViewById(R.id.btnRegister);

        imgBack.setOnClickListener(this);
        btnRegister.setOnClickListener(this);

        userTypeData.addAll(Arrays.asList(getResources().getStringArray(R.array.account_type)));

        userTypeAdapter = new SpinnerStringAdapter(this, userTypeData);
        spinnerAccountType.setAdapter(userTypeAdapter);
        // Starts on position 0 so the user has to choose; onClick refuses position 0.
        spinnerAccountType.setSelection(0);
    }

    private void callRegister() {
        RestAPI restAPI = RestAPI.getInstance();
        Map<String,String> pParameters = new HashMap<>();

        // Example: position 1 gives "customer"; position 2 or any later entry gives "supplier".
        // Position 0 never gets here because onClick blocks it.
        String usertype = spinnerAccountType.getSelectedItemPosition() == 1 ? "customer" : "supplier";
        pParameters.put("accountType", usertype);
        pParameters.put("name", edtUsername.getText().toString());
        pParameters.put("mobile", edtMobile.getText().toString());
        pParameters.put("city", edtCity.getText().toString());
        pParameters.put("state", edtState.getText().toString());
        pParameters.put("country", edtCountry.getText().toString());

        // The reply is read as JSON with a nested "response" object holding status and msg.
        restAPI.new callGetAPI(this, RestAPI.REGISTER_API, pParameters, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String res) {
                try {
                    JSONObject respObj = new JSONObject(res);
                    JSONObject respJson = respObj.getJSONObject("response");
                    if (respJson.optString("status").equalsIgnoreCase("true")) {
                        Toast.makeText(mContext, respJson.optString("msg"), Toast.LENGTH_LONG).show();
                        // finish() runs only on success, so a rejected registration keeps the
                        // entered data for correction.
                        finish();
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
        } else if (v == btnRegister) {
            // Checks run top to bottom and stop at the first failure, so only one error toast
            // shows per tap. Example: with both name and city empty, only the name error appears.
            if (spinnerAccountType.getSelectedItemPosition() == 0) {
                Toast.makeText(this, getResources().getString(R.string.input_usertype_error), Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(edtUsername.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_username_error), Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(edtCity.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_city_error), Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(edtState.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_state_error), Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(edtCountry.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_country_error), Toast.LENGTH_LONG).show();
                return;
            }

            // Only emptiness is checked, so any non-empty text is sent as the mobile number.
            if (TextUtils.isEmpty(edtMobile.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_mobile_error), Toast.LENGTH_LONG).show();
                return;
            }

            callRegister();
        }
    }
}
