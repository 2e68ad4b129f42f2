/*
 * Fetches the signed-in user's transaction history and current balance and shows them, the balance
 * as text and the entries in a list. onCreate calls getInformation at once. Its callback fills
 * pDataSource with TransactionModel objects parsed by Gson, and only then attaches a
 * TransactionListAdapter. Either button simply finishes without setting a result code.
 */
package com.bravalia.truckhello.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bravalia.truckhello.BaseActivity;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.adapter.TransactionListAdapter;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.model.TransactionModel;
import com.bravalia.truckhello.util.RestAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogTransaction extends BaseActivity implements View.OnClickListener {

	Button btnClose;
	Button btnOK;
	
	ListView lstTransaction;
	TransactionListAdapter adapter;
	
	TextView txtCurrentBalance;
	/**
	 * Backing list for the adapter; cleared before each refill, so a repeated response replaces
	 * its entries rather than appending to them.
	 */
	ArrayList<TransactionModel> pDataSource = new ArrayList<>();
	 
   @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_transaction);

        btnClose = findViewById(R.id.btnClose);
        txtCurrentBalance = findViewById(R.id.txtCurrentBalance);
        lstTransaction = findViewById(R.id.lstTransaction);
        btnOK = findViewById(R.id.btnOK);

        btnClose.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        
        getInformation();
    }
    
  //어댚터를 세트한다.
  	private void setAdapter() {
  		// A new adapter is built over the same list each time data arrives, instead of notifying
  		// an existing one.
  		adapter = new TransactionListAdapter(this, pDataSource);
  		lstTransaction.setAdapter(adapter);
  	}
  	//transaction 정보를 가져온다.
  	private void getInformation() {
  		RestAPI pAPI = RestAPI.getInstance();
  		Map<String, String> params = new HashMap<>();
  		params.put("usermobile", GlobalVars.g_loginUser.usermobile);
  		params.put("password", GlobalVars.g_loginUser.password);
  		pAPI.new callGetAPI(this, RestAPI.TRANSACTION_API, params, true, new RestAPI.OnTaskCompleted() {

  			@Override
  			public void onTaskCompleted(String result) {
  				try {
  					JSONObject jResult = new JSONObject(result);
  					JSONObject jResponse = jResult.getJSONObject("response");

  					if (jResponse.optString("status").equalsIgnoreCase("true")) {
  						String currentBalance = jResponse.optString("currentBalance");
  						txtCurrentBalance.setText(currentBalance);

  						pDataSource.clear();

  						Gson gson = new Gson();

  						// getJSONArray throws if "transaction" is missing, and Gson throws on a
  						// malformed item. Either lands in the catch, so the balance may already be
  						// shown while the list is left unset.
  						JSONArray array = jResponse.getJSONArray("transaction");
  						for( int i = 0 ; i < array.length() ; i ++)
  						{
  							JSONObject jItem = array.getJSONObject(i) ;
  							TransactionModel dataItem = gson.fromJson(jItem.toString(), TransactionModel.class);
							pDataSource.add(dataItem);
  						}

  						setAdapter();
  					} else {
  						Toast.makeText(mContext, jResponse.optString("msg"), Toast.LENGTH_LONG).show();
  					}
  				} catch (Exception e) {
  					e.printStackTrace();
  					Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
  				}
  			}
  		}).execute();
  	}
  	
	/**
	 * Back key ignored; only btnClose or btnOK dismiss the screen.
	 */
	@Override
	public void onBackPressed() {
	    
	}
	

	@Override
	public void onClick(View v) {
		if(v == btnClose || v == btnOK)
		{
			finish();
		}
	}

}
