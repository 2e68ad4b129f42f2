/*
 * Shows the logged-in user's profile, wallet balance, transaction figure and current language, and
 * opens the dialog activities that change them. loadData fetches the figures from the settings
 * endpoint with the stored credentials and fills the text views. Each dialog started for a result
 * comes back through onActivityResult, and only RESULT_OK has an effect. A saved contact edit
 * reloads the data, a changed password logs the user out, and a changed language restarts the app
 * at LanguageActivity. Logging out goes through getAvailableActivity, because it needs the host
 * MainActivity to finish it.
 */
package com.bravalia.truckhello.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bravalia.truckhello.LanguageActivity;
import com.bravalia.truckhello.LoginActivity;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.dialogs.DialogChangePassword;
import com.bravalia.truckhello.dialogs.DialogContactDetail;
import com.bravalia.truckhello.dialogs.DialogLanguage;
import com.bravalia.truckhello.dialogs.DialogTransaction;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.util.RestAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    TextView txtName,txtCompany,txtAddress,txtMobile1,txtMobile2,txtWalletBalance,txtTransaction,txtCurrentLanguage;
    Button btnEditDetail,btnViewTransaction,btnChangePassword,btnLogOut,btnChangeLanguage;

    /**
     * Request codes that tell onActivityResult which dialog returned; the transactions dialog is
     * started without one.
     */
    int DIALOG_CONTACT_DETAIL = 107;
    int DIALOG_CHANGE_PASSWORD = 108;
    int DIALOG_CHANGE_LANGUAGE = 109;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        txtName = v.findViewById(R.id.txtName);
        txtCompany = v.findViewById(R.id.txtCompany);
        txtAddress = v.findViewById(R.id.txtAddress);
        txtMobile1 = v.findViewById(R.id.txtMobile1);
        txtMobile2 = v.findViewById(R.id.txtMobile2);
        btnEditDetail = v.findViewById(R.id.btnEditDetail);
        txtWalletBalance = v.findViewById(R.id.txtWalletBalance);
        txtTransaction = v.findViewById(R.id.txtTransaction);
        txtCurrentLanguage = v.findViewById(R.id.txtCurrentLanguage);
        btnViewTransaction = v.findViewById(R.id.btnViewTransaction);
        btnChangePassword = v.findViewById(R.id.btnChangePassword);
        btnLogOut = v.findViewById(R.id.btnLogOut);
        btnChangeLanguage = v.findViewById(R.id.btnChangeLanguage);

        btnEditDetail.setOnClickListener(this);
        btnViewTransaction.setOnClickListener(this);
        btnChangePassword.setOnClickListener(this);
        btnLogOut.setOnClickListener(this);
        btnChangeLanguage.setOnClickListener(this);

        // language_key and languages are read as parallel arrays: if the stored key matches
        // language_key[1], ignoring case, the label shown is languages[1]. If nothing matches, the
        // layout's text stays.
        String currentLanguage = userDefaults.getLangauge();

        String[] array = getResources().getStringArray(R.array.language_key);
        for (int i = 0 ;i < array.length; i ++){
            if (array[i].equalsIgnoreCase(currentLanguage)){
                txtCurrentLanguage.setText(getResources().getStringArray(R.array.languages)[i]);
            }
        }

        // Runs each time the view is created, so coming back to the Settings tab fetches fresh
        // figures.
        loadData();

        return v;
    }

    private void loadData(){
        RestAPI apiManager = RestAPI.getInstance();
        Map<String,String> params = new HashMap<>();
        params.put( "usermobile"  , GlobalVars.g_loginUser.usermobile);
        params.put( "password"  , GlobalVars.g_loginUser.password);

        apiManager.new callGetAPI( mContext, RestAPI.SETTINGS_API,params,true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response) {
                try{
                    JSONObject json = new JSONObject(response);
                    JSONObject obj = json.getJSONObject("response");
                    // The same text status test as the other API calls: "true" in any case fills
                    // the views, and anything else shows the server's msg.
                    if (obj.optString("status").equalsIgnoreCase("true")){
                        txtName.setText(obj.optString("name"));
                        txtCompany.setText(obj.optString("company"));
                        txtAddress.setText(obj.optString("address"));
                        txtMobile1.setText(obj.optString("mobile1"));
                        txtMobile2.setText(obj.optString("mobile2"));
                        txtWalletBalance.setText(obj.optString("walletBalance"));
                        txtTransaction.setText(obj.optString("transaction"));
                    }else{
                        Toast.makeText(mContext,obj.optString("msg"),Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        if (v == btnEditDetail){
            Intent intent = new Intent(mContext,DialogContactDetail.class);
            // Sends the values currently shown, read back from the text views, so before
            // loadData's reply arrives they hold whatever the layout set.
            intent.putExtra("name",txtName.getText().toString());
            intent.putExtra("company",txtCompany.getText().toString());
            intent.putExtra("address",txtAddress.getText().toString());
            intent.putExtra("mobile1",txtMobile1.getText().toString());
            intent.putExtra("mobile2",txtMobile2.getText().toString());
            startActivityForResult(intent,DIALOG_CONTACT_DETAIL);
        }else if (v == btnChangePassword){
            Intent intent = new Intent(mContext, DialogChangePassword.class);
            startActivityForResult(intent,DIALOG_CHANGE_PASSWORD);
        }else if (v == btnViewTransaction){
            Intent intent = new Intent(mContext, DialogTransaction.class);
            // Started without a request code, so closing the transactions dialog triggers nothing
            // here.
            startActivity(intent);
        }else if (v == btnLogOut){
            logOut();
        }else if (v == btnChangeLanguage){
            Intent intent = new Intent(mContext, DialogLanguage.class);
            startActivityForResult(intent,DIALOG_CHANGE_LANGUAGE);
        }
    }

    /**
     * The stored login is cleared and LoginActivity started only once the fragment is attached.
     * MainActivity is then finished, so back cannot return to the tabs.
     */
    private void logOut(){
        getAvailableActivity(new IActivityEnabledListener() {
            @Override
            public void onActivityEnabled(MainActivity mainActivity) {
                userDefaults.setLoginInfo(null);
                Intent intent = new Intent(mContext, LoginActivity.class);
                // CLEAR_TOP removes activities above an existing LoginActivity in the task instead
                // of stacking a new one above them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                mainActivity.finish();
            }
        });

    }

    @Override
    public void onPause(){
        super.onPause();

    }

     public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed dialog returns some other result code and leaves the screen
        // unchanged.
        if (requestCode == DIALOG_CONTACT_DETAIL){
            if (resultCode == Activity.RESULT_OK){
                loadData();
            }
        }else if (requestCode == DIALOG_CHANGE_PASSWORD){
            if (resultCode == Activity.RESULT_OK){
                // A successful password change goes through the same logout path and ends at
                // LoginActivity.
                logOut();
            }
        }else if (requestCode == DIALOG_CHANGE_LANGUAGE){
            if (resultCode == Activity.RESULT_OK){
                Intent intent = new Intent(mContext, LanguageActivity.class);
                // NEW_TASK with CLEAR_TASK empties the whole task, MainActivity included, so the
                // app starts again from LanguageActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }
}
