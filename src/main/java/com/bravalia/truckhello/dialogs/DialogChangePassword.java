/*
 * Activity that collects the current password and a new one typed twice, then submits them to the
 * change-password endpoint. onCreate binds the views and presets a cancelled result. onClick
 * either closes, or runs the local checks in order and calls changePassword only when all of them
 * pass. changePassword builds the request from the logged-in user in GlobalVars plus the typed
 * fields. The server's reply decides the outcome: a "true" status sets RESULT_OK and closes, while
 * any other status or an unreadable reply shows a toast and leaves the form open.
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

public class DialogChangePassword extends BaseActivity implements View.OnClickListener {

    Button btnClose, btnCancel, btnSave;
    EditText edtOldPassword, edtNewPassword, edtConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_change_password);

        btnClose = findViewById(R.id.btnClose);
        edtOldPassword = findViewById(R.id.edtOldPassword);
        edtNewPassword = findViewById(R.id.edtNewPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        // Preset so that Close, Cancel or any other finish before a successful save reports
        // RESULT_CANCELED to the caller. Only the success branch of the server callback overwrites
        // it with RESULT_OK.
        setResult(RESULT_CANCELED);
        btnClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Empty override that does not call super, so the back key does nothing. The screen closes
     * only through Close, Cancel or a successful save.
     */
    @Override
    public void onBackPressed() {}

    /**
     * Called from onClick only after every field is non-empty and the two new entries match
     * exactly.
     */
    private void changePassword() {
        RestAPI restAPI = RestAPI.getInstance();
        Map<String, String> params = new HashMap<String, String>();

        // The stored login mobile and password are sent together with the typed old password.
        // GlobalVars.g_loginUser must therefore be set before this screen opens, or these lines
        // throw a NullPointerException.
        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);
        params.put("oldpassword", edtOldPassword.getText().toString());
        params.put("newpassword", edtNewPassword.getText().toString());
        // The task is created through the shared RestAPI instance and started with execute(). The
        // reply arrives later in onTaskCompleted, and the form stays open until then.
        restAPI.new callGetAPI(this, RestAPI.SETTINGS_CHANGE_PASSWORD_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getJSONObject throws when "response" is missing or is not an object, which
                    // lands in the catch below. optString returns an empty string for an absent
                    // key, so a missing status counts as failure.
                    JSONObject resp = object.getJSONObject("response");

                    // Only "true" counts as success, in any letter case, so "TRUE" also passes.
                    // Values such as "1" or "" fall to the else branch.
                    if(resp.optString("status").equalsIgnoreCase("true")) {
                        Toast.makeText(mContext, resp.optString("msg"), Toast.LENGTH_LONG).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(mContext, resp.optString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // After a malformed reply the result stays RESULT_CANCELED and the form stays
                    // open for another try.
                    e.printStackTrace();
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View view) {
        // Close and Cancel finish with the RESULT_CANCELED preset in onCreate.
        if(view == btnCancel || view == btnClose) finish();
        else if(view == btnSave) {
            // Checks run in field order and stop at the first failure, so only one toast shows per
            // tap. TextUtils.isEmpty rejects only null or zero-length text, so a single space
            // passes.
            if(TextUtils.isEmpty(edtOldPassword.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_old_password_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtNewPassword.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_new_password_error), Toast.LENGTH_LONG).show();
                return;
            }

            if(TextUtils.isEmpty(edtConfirmPassword.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_conifrm_password_error), Toast.LENGTH_LONG).show();
                return;
            }

            // Exact, case-sensitive comparison: "Secret1" against "secret1" is rejected.
            if(!edtNewPassword.getText().toString().equals(edtConfirmPassword.getText().toString())) {
                Toast.makeText(this, getResources().getString(R.string.input_password_match_error), Toast.LENGTH_LONG).show();
                return;
            }

            changePassword();
        }
    }
}
