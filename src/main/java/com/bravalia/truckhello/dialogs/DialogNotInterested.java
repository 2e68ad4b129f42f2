/*
 * Shows a yes/cancel confirmation for the job named by the "jobID" extra and, on yes, tells the
 * server the signed-in supplier is not interested in it. The caller learns the outcome from the
 * result code: RESULT_OK only after the server answers status "true", RESULT_CANCELED on cancel. A
 * refusal or an unparsable reply keeps the screen open with a toast.
 */
package com.bravalia.truckhello.dialogs;

import android.app.Activity;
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

public class DialogNotInterested extends BaseActivity implements View.OnClickListener {
	
	Button btnYes;
	Button btnCancel;
	
	/**
	 * Job identifier read from the launching intent in onCreate and sent unchanged as the "jobID"
	 * parameter; it is null when the extra is absent.
	 */
	String jobID;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_award_nointerested);

        jobID = getIntent().getStringExtra("jobID");
        
        btnYes = findViewById(R.id.btnYes);
		btnCancel = findViewById(R.id.btnCancel);

        btnYes.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
    }
	
	private void callNotInterested()
	{
		RestAPI pAPI = RestAPI.getInstance();
		Map<String, String> params = new HashMap<>();
    	params.put("usermobile", GlobalVars.g_loginUser.usermobile);
    	params.put("password", GlobalVars.g_loginUser.password);
    	params.put("jobID", jobID);
    	 
    	// The request runs asynchronously through RestAPI. The callback compares "status"
    	// case-insensitively with "true", so "TRUE" also succeeds, while a missing status gives an
    	// empty string and falls through to the "msg" toast.
    	pAPI.new callGetAPI(this, RestAPI.SUPPLIER_NOT_INTERESTED_API, params, true, new RestAPI.OnTaskCompleted() {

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
	 * Left empty so the back key cannot dismiss the dialog; it closes only through its buttons or
	 * a confirmed request.
	 */
	@Override
	public void onBackPressed() {
	    
	}

	@Override
	public void onClick(View v) {
		if(v == btnYes)
		{
			callNotInterested();
		}
		else if(v == btnCancel)
		{
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

}
