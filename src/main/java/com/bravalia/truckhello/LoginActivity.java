/*
 * Login screen that applies the saved language, prefills remembered credentials, and opens
 * MainActivity straight away when UserDefaults already holds a logged-in user. Meanwhile it asks
 * Firebase for an instance ID token and stores it in GlobalVars.fcmToken, which callLogin later
 * sends as gcmid. A login sends mobile, password, a device identifier, the token, the OS name and
 * the app version. On a true status it builds a UserModel, persists it and makes it the global
 * logged-in user before opening the main screen. An optional "message" extra received here is
 * passed on to MainActivity.
 */
package com.bravalia.truckhello;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.bravalia.truckhello.main.MainActivity;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.model.UserModel;
import com.bravalia.truckhello.util.RestAPI;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    EditText edtMobile, edtPassword;
    Button btnLogin, btnRegister;
    CheckBox chkRememberMe;
    TextView txtForgotPassword;

    /**
     * Becomes null when the launching intent has no "message" extra; gotoMainScreen uses
     * TextUtils.isEmpty, which handles both null and empty.
     */
    String message = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView so the layout's strings resolve in the chosen language.
        String languageToLoad  = userDefaults.getLangauge(); // your language
        Configuration config = getBaseContext().getResources().getConfiguration();
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_login);

        Intent intent = getIntent();
        if (intent != null) {
            message = intent.getStringExtra("message");
        }
        edtMobile = findViewById(R.id.edtMobile);
        edtPassword = findViewById(R.id.edtPassword);
        chkRememberMe = findViewById(R.id.chkRememberMe);
        txtForgotPassword = findViewById(R.id.txtForgotPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnRegister = findViewById(R.id.btnRegister);

        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);

        // Firebase FCM Token Generate
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // The callback is asynchronous. On failure the token keeps its previous
                        // value, so a quick login tap may still find it unset.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get new Instance ID token
                        GlobalVars.fcmToken = task.getResult().getToken();
                    }
                });

        // The state is set before the listener is attached, so this initial setChecked does not
        // write back to UserDefaults.
        chkRememberMe.setChecked(userDefaults.isRememberMe());
        chkRememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userDefaults.setRememberMe(isChecked);
            }
        });

        // The values are whatever callLogin saved on the last attempt, including a failed one.
        if (userDefaults.isRememberMe()) {
            edtMobile.setText(userDefaults.getUserMobile());
            edtPassword.setText(userDefaults.getUserPassword());
        }

        // Check Login Status.
        GlobalVars.g_loginUser = userDefaults.getLoginInfo();
        // A saved UserModel means the user is logged in. Forwarding happens after the views and
        // the token request are already set up.
        if (GlobalVars.g_loginUser != null) { // Logged in User.
            gotoMainScreen();
        }
    }

    private void callLogin() {
        RestAPI restAPI = RestAPI.getInstance();
        Map<String,String> pParameters = new HashMap<>();

        pParameters.put("usermobile", edtMobile.getText().toString());
        pParameters.put("password", edtPassword.getText().toString());
        pParameters.put("imei", getDeviceInformation());
        pParameters.put("gcmid", GlobalVars.fcmToken);
        pParameters.put("app_os","android");
        pParameters.put("appver", getVersionNumber());

        // Save Login Info
        userDefaults.setUserMobile(edtMobile.getText().toString());
        userDefaults.setUserPassword(edtPassword.getText().toString());

        restAPI.new callGetAPI(this, RestAPI.LOGIN_API, pParameters, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String res) {
                try {

                    JSONObject respObj = new JSONObject(res);
                    JSONObject respJson = respObj.getJSONObject("response");
                    // Anything other than a case-insensitive "true" status shows the server's msg
                    // and leaves login state unchanged.
                    if (respJson.optString("status").equalsIgnoreCase("true")) {

                        // Save Login Info to UserDefaults.
                        UserModel user = new UserModel();
                        user.usermobile = edtMobile.getText().toString();
                        user.password = edtPassword.getText().toString();
                        user.userType = respJson.optString("userType");
                        user.walletBalance = respJson.optString("walletBalance");

                        userDefaults.setLoginInfo(user);
                        GlobalVars.g_loginUser = user;

                        // Goto MainScreen.
                        gotoMainScreen();
                    } else {
                        Toast.makeText(mContext, respJson.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing "response" object ends here with a generic
                    // toast; no login state is changed.
                    e.printStackTrace();
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    /**
     * finish() removes the login screen, so Back from MainActivity does not come back to it.
     */
    private void gotoMainScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra("message", message);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Return pseudo unique ID
     * @return ID
     */
    public String getDeviceInformation() {
        // Tries each source in turn and returns the first non-null one: ANDROID_ID, then the
        // telephony device ID, then the subscriber ID, then the Wi-Fi MAC address. It returns null
        // if all are null.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Return Device ID String
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (android_id != null)
            return android_id;

        // Without READ_PHONE_STATE it starts the permission request and returns "" at once, so
        // this login sends an empty imei.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
            ActivityCompat.requestPermissions(this, permissions, 1);
            return "";
        }
        String deviceId = tm.getDeviceId();
        if (deviceId != null)
            return deviceId;

        String sim = tm.getSubscriberId();
        if (sim != null)
            return sim;

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String BSSID = wm.getConnectionInfo().getMacAddress();
        if (BSSID != null)
            return BSSID;

        return null;
    }

    private String getVersionNumber() {
        // Returned as is when the package lookup throws.
        String versionName = "Unkown";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @Override
    public void onClick(View v) {
        // The register and forgot-password screens are pushed on top, so finishing them returns
        // here.
        if (v == btnRegister) {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
        } else if (v == txtForgotPassword) {
            Intent intent = new Intent(this, ForgotActivity.class);
            startActivity(intent);
        } else if (v == btnLogin) {
            // Check Validation
            if (TextUtils.isEmpty(edtMobile.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_mobile_error), Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(edtPassword.getText())) {
                Toast.makeText(this, getResources().getString(R.string.input_password_error), Toast.LENGTH_LONG).show();
                return;
            }

            // This only warns; there is no return, so login goes ahead and gcmid carries whatever
            // fcmToken holds, possibly null or empty.
            if (TextUtils.isEmpty(GlobalVars.fcmToken)) {
                Toast.makeText(this, getResources().getString(R.string.fcm_token_waiting_error), Toast.LENGTH_LONG).show();
            }

            callLogin();
        }
    }
}
