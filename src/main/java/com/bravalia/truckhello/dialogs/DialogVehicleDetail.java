/*
 * Edits the owner and driver details of the vehicle named by the "vehicle" extra. onCreate shows
 * the vehicle number in a disabled field and calls getInformation, which fills the four editable
 * fields from the server's reply. Save requires all four fields to be non-empty. saveInformation
 * then sends them with the vehicle number and returns RESULT_OK once the server reports status
 * "true". Close and cancel return RESULT_CANCELED.
 */
package com.bravalia.truckhello.dialogs;

import android.app.Activity;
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

public class DialogVehicleDetail extends BaseActivity implements View.OnClickListener {

	/**
	 * Vehicle identifier from the launching intent; it is the key for both the fetch and the
	 * update and is never changed here.
	 */
	String vehicle;
	
	Button btnClose;
	EditText edtVehicleNumber;
	EditText edtOwnerName;
	EditText edtOwnerMobile;
	EditText edtDriverName;
	EditText edtDriverMobile;
	Button btnSave;
	Button btnCancel;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_supplier_vehicle_detail);

        vehicle = getIntent().getStringExtra("vehicle");
        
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
        // Disabled so the number cannot be edited; both requests send the vehicle field, not this
        // field's text.
        edtVehicleNumber.setEnabled(false);
		
        getInformation();
    }
    
    private void getInformation()
    {
    	RestAPI pAPI = RestAPI.getInstance();
    	Map<String, String> params = new HashMap<>();
    	params.put("usermobile", GlobalVars.g_loginUser.usermobile);
    	params.put("password", GlobalVars.g_loginUser.password);
    	params.put("vehicle", vehicle);

    	pAPI.new callGetAPI(this, RestAPI.GET_VEHICLE_INFO_API, params, true, new RestAPI.OnTaskCompleted() {

			@Override
			public void onTaskCompleted(String result) {
				try 
				{	
					JSONObject jResult = new JSONObject(result);
					JSONObject jResponse = jResult.getJSONObject("response");
					
					// optString returns an empty string for a missing key, so absent details show
					// as empty fields that the save checks then reject.
					if(jResponse.optString("status").equalsIgnoreCase("true"))
					{
						String ownerName = jResponse.optString("ownerName") ;
						String ownerMobile = jResponse.optString("ownerMobile") ;
						String driverName = jResponse.optString("driverName") ;
						String driverMobile = jResponse.optString("driverMobile") ;

						edtOwnerName.setText(ownerName);
						edtOwnerMobile.setText(ownerMobile);
						edtDriverName.setText(driverName);
						edtDriverMobile.setText(driverMobile);
					}
					else
					{
						Toast.makeText(mContext, jResponse.optString("msg"), Toast.LENGTH_LONG).show();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
				}
			}	
		}).execute();
    }

	/**
	 * Reads the four field values at the moment of the call, after onClick's checks, including any
	 * text left exactly as loaded.
	 */
	private void saveInformation()
	{
		RestAPI pAPI = RestAPI.getInstance();
		Map<String, String> params = new HashMap<>();
		params.put("usermobile", GlobalVars.g_loginUser.usermobile);
		params.put("password", GlobalVars.g_loginUser.password);
		params.put("vehicle", vehicle);
		params.put("driverName", edtDriverName.getText().toString());
		params.put("driverMobile", edtDriverMobile.getText().toString());
		params.put("ownerName", edtOwnerName.getText().toString());
		params.put("ownerMobile", edtOwnerMobile.getText().toString());

		pAPI.new callGetAPI(this, RestAPI.UPDATE_VEHICLE_INFO_API, params, true, new RestAPI.OnTaskCompleted() {

			@Override
			public void onTaskCompleted(String result) {
				try
				{
					JSONObject jResult = new JSONObject(result);
					JSONObject jResponse = jResult.getJSONObject("response");

					if(jResponse.optString("status").equalsIgnoreCase("true"))
					{
						setResult(Activity.RESULT_OK);
						finish();
					}
					else
					{
						Toast.makeText(mContext, jResponse.optString("msg"), Toast.LENGTH_LONG).show();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
				}
			}
		}).execute();
	}
    
	/**
	 * Back key ignored; only the close, cancel or a confirmed save end this screen.
	 */
	@Override
	public void onBackPressed() {
	    
	}

	@Override
	public void onClick(View v) {
		if(v == btnClose || v == btnCancel)
		{
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		else if(v == btnSave)
		{
			// Checks run in the order owner name, owner mobile, driver name, driver mobile, and
			// stop at the first empty field, so each tap shows one error. TextUtils.isEmpty only
			// tests for zero length, so whitespace-only text passes.
			if(TextUtils.isEmpty(edtOwnerName.getText()))
			{
				Toast.makeText(this, getResources().getString(R.string.input_owner_name_error), Toast.LENGTH_LONG).show();
				return ;
			}
			
			if(TextUtils.isEmpty(edtOwnerMobile.getText()))
			{
				Toast.makeText(this, getResources().getString(R.string.input_owner_mobile_error), Toast.LENGTH_LONG).show();
				return ;
			}

			if(TextUtils.isEmpty(edtDriverName.getText()))
			{
				Toast.makeText(this, getResources().getString(R.string.input_driver_name_error), Toast.LENGTH_LONG).show();
				return ;
			}
			
			if(TextUtils.isEmpty(edtDriverMobile.getText()))
			{
				Toast.makeText(this, getResources().getString(R.string.input_driver_mobile_erro), Toast.LENGTH_LONG).show();
				return ;
			}
			
			saveInformation();	
			
		}
	}

}
