/*
 * Activity for editing contact details: a name, a company, an address and two mobile numbers.
 * onCreate prefills each field from the launching intent's extras, so the caller supplies the
 * current values. onClick requires all five fields to be non-empty before saveInformation sends
 * them, together with the logged-in user's credentials, to the edit-contact endpoint. A reply
 * whose status is "true" finishes with RESULT_OK and shows no toast. A failed status or an
 * unreadable reply shows a toast and leaves the form open.
 */
package com.bravalia.truckhello.dialogs;

import android.content.Intent;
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

public class DialogContactDetail extends BaseActivity implements View.OnClickListener {

    Button btnClose, btnCancel, btnSave;
    EditText edtName, edtCompany, edtAddress, edtMobile1, edtMobile2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_contact_details);

        btnClose = findViewById(R.id.btnClose);
        edtName = findViewById(R.id.edtName);
        edtCompany = findViewById(R.id.edtCompany);
        edtAddress = findViewById(R.id.edtAddress);
        edtMobile1 = findViewById(R.id.edtMobile1);
        edtMobile2 = findViewById(R.id.edtMobile2);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        Intent intent = getIntent();
        // getStringExtra returns null for an absent extra, and setText(null) shows empty text. A
        // caller that passes no extras therefore gets a blank form that must be filled in
        // completely before saving.
        edtName.setText(intent.getStringExtra("name"));
        edtCompany.setText(intent.getStringExtra("company"));
        edtAddress.setText(intent.getStringExtra("address"));
        edtMobile1.setText(intent.getStringExtra("mobile1"));
        edtMobile2.setText(intent.getStringExtra("mobile2"));

        btnClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Empty override without super, so the back key is ignored; only the buttons or a successful
     * save close the screen.
     */
    @Override
    public void onBackPressed() {}
    /**
     * Builds the request from the current field text. Runs only after onClick has confirmed that
     * none of the five fields is empty.
     */
    private void saveInformation() {
        RestAPI restAPI = RestAPI.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);
        params.put("name", edtName.getText().toString());
        // The request key here is companyName, while onCreate reads the intent extra "company".
        // The two names are independent of each other.
        params.put("companyName", edtCompany.getText().toString());
        params.put("address", edtAddress.getText().toString());
        params.put("mobile1", edtMobile1.getText().toString());
        params.put("mobile2", edtMobile2.getText().toString());

        // The reply is handled later in onTaskCompleted, and the form remains open and editable
        // until it arrives.
        restAPI.new callGetAPI(mContext, RestAPI.SETTINGS_EDIT_CONTACT_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject resp = object.getJSONObject("response");
                    // Success closes with RESULT_OK and shows no message. Only failures display
                    // the server's msg, which is an empty string when the key is absent.
                    if(resp.optString("status").equalsIgnoreCase("true")) {
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        Toast.makeText(mContext, resp.optString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // Covers parse errors and a missing "response" object alike. No result is set
                    // here, and the form stays open so the user can retry.
                    e.printStackTrace();
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }
    @Override
    public void onClick(View view) {
        // The result is set explicitly because this screen does not preset one in onCreate.
        if(view == btnClose || view == btnCancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if(view == btnSave) {
            // Five checks run in field order and stop at the first empty field, and both mobile
            // numbers are required. isEmpty treats only null or zero-length text as empty, so
            // whitespace passes and no number format is checked.
            if(TextUtils.isEmpty(edtName.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_name_error), Toast.LENGTH_LONG).show();
                return;
            }
            if(TextUtils.isEmpty(edtCompany.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_company_error), Toast.LENGTH_LONG).show();
                return;
            }
            if(TextUtils.isEmpty(edtAddress.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_address_error), Toast.LENGTH_LONG).show();
                return;
            }
            if(TextUtils.isEmpty(edtMobile1.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_mobile1_error), Toast.LENGTH_LONG).show();
                return;
            }
            if(TextUtils.isEmpty(edtMobile2.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_mobile2_error), Toast.LENGTH_LONG).show();
                return;
            }
            saveInformation();
        }
    }
}
