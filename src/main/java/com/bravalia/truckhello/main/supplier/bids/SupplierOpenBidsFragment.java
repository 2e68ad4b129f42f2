/*
 * Lists the supplier's open bids: loadData requests them with the logged-in user's credentials,
 * rebuilds pDataSource from the response's bidList and binds it with setAdapter. Adapter row
 * events start one of four dialog activities, each carrying the row's jobID and, for some, its
 * order or vehicle, and each started for a result. When any of them returns RESULT_OK,
 * onActivityResult reloads the whole list. The list is kept in a Bundle by the framework and in
 * onPause, so a recreated view restores it without a request.
 */
package com.bravalia.truckhello.main.supplier.bids;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.adapter.SupplierOpenBidListAdapter;
import com.bravalia.truckhello.dialogs.DialogAcceptDelivery;
import com.bravalia.truckhello.dialogs.DialogCancelAward;
import com.bravalia.truckhello.dialogs.DialogGiveRate;
import com.bravalia.truckhello.dialogs.DialogNotInterested;
import com.bravalia.truckhello.main.BaseFragment;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.model.SupplierOpenBidModel;
import com.bravalia.truckhello.util.RestAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupplierOpenBidsFragment extends BaseFragment implements View.OnClickListener, SupplierOpenBidListAdapter.SupplierOpenBidEventListener {


	ListView listOpenBids;
	SupplierOpenBidListAdapter adapter;
	ArrayList<SupplierOpenBidModel> pDataSource = new ArrayList<SupplierOpenBidModel>();

	Bundle savedInstance;
	
	/**
	 * Four distinct request codes, 101 to 104, let onActivityResult tell the dialogs apart.
	 */
	int DIALOG_GIVE_RATE = 101;
	int DIALOG_NOT_INTERESTED = 102;
	int DIALOG_ACCEPT_DELIVERY = 103;
	int DIALOG_CANCEL_AWARD = 104;
	
	// Save State
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// The list is stored whole, so SupplierOpenBidModel must be Parcelable for this to work.
		outState.putParcelableArrayList("pDataSource", pDataSource);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);

	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_supplier_bids_openbid, container, false);
		listOpenBids = view.findViewById(R.id.listOpenBids);


		// The list is restored from the framework bundle, or else from the one filled in onPause.
		// Only when both are null does it come from the API.
		if(savedInstanceState==null)
			savedInstanceState = savedInstance;
		if ( savedInstanceState == null )
		{
			loadData();
		}
		else
		{
			pDataSource = savedInstanceState.getParcelableArrayList("pDataSource");
			setAdapter();
		}



		savedInstance = null;
		return view;
	}
	
	private void setAdapter(){
		// Every call binds a new adapter over pDataSource and registers this fragment as its row
		// listener.
		adapter = new SupplierOpenBidListAdapter(mContext, pDataSource);
		adapter.setEventListener(this);
		listOpenBids.setAdapter(adapter);
	}

	private void loadData(){
		RestAPI api = RestAPI.getInstance();
		Map<String, String> nameValuePairs = new HashMap<String, String>();
		// Reads the credentials from GlobalVars.g_loginUser, which must already be set.
		nameValuePairs.put("usermobile", GlobalVars.g_loginUser.usermobile);
		nameValuePairs.put("password", GlobalVars.g_loginUser.password);

		api.new callGetAPI(mContext, RestAPI.SUPPLIER_OPEN_BIDS_API, nameValuePairs, true, new RestAPI.OnTaskCompleted() {
			@Override
			public void onTaskCompleted(String response) {
				try {
					// Clearing first means each load replaces the rows instead of adding to them,
					// even when the server reports failure.
					pDataSource.clear();
					JSONObject json = new JSONObject(response);
					json = json.getJSONObject("response");
					// Success requires "status" equal to "true", ignoring case. A missing status
					// reads as an empty string and shows the server's "msg" instead.
					boolean isSuccess = json.optString("status").equalsIgnoreCase("true");
					if(isSuccess){
						Gson mGson = new Gson();
						JSONArray array = json.getJSONArray("bidList");
						for(int nIndex = 0; nIndex<array.length(); nIndex++){
							// Gson maps each bidList object onto SupplierOpenBidModel, keeping the
							// server's order.
							SupplierOpenBidModel model = mGson.fromJson(array.getJSONObject(nIndex).toString(), SupplierOpenBidModel.class);
							pDataSource.add(model);
						}
						setAdapter();
						
					}else{
						Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
				}
			}
		}).execute();
	}

	@Override
	public void onClick(View v) 
	{

	}



	@Override
	public void onPause() 
	{
		super.onPause();
		savedInstance = new Bundle();
		onSaveInstanceState(savedInstance);
	}

	
	@Override
	public void onClickAccept(int nPosition) {
		
		Intent intent = new Intent(mContext, DialogAcceptDelivery.class);
		// The accept dialog receives jobID, vehicle and orderID from the tapped row. nPosition
		// must index pDataSource, which the adapter is built on.
		intent.putExtra("jobID", pDataSource.get(nPosition).jobID);
		intent.putExtra("vehicle", pDataSource.get(nPosition).vehicle);
		intent.putExtra("orderID", pDataSource.get(nPosition).orderID);
		startActivityForResult(intent, DIALOG_ACCEPT_DELIVERY);
	}




	
	@Override
	public void onClickCancel(int nPosition) {
		
		// The cancel dialog receives the row's jobID and orderID.
		Intent intent = new Intent(mContext, DialogCancelAward.class);
		intent.putExtra("jobID", pDataSource.get(nPosition).jobID);
		intent.putExtra("orderID", pDataSource.get(nPosition).orderID);
		startActivityForResult(intent, DIALOG_CANCEL_AWARD);
	}

	@Override
	public void onClickGiveRate(int nPosition) {

		// Rating needs only the jobID.
		Intent intent = new Intent(mContext, DialogGiveRate.class);
		intent.putExtra("jobID", pDataSource.get(nPosition).jobID);
		startActivityForResult(intent, DIALOG_GIVE_RATE);
	}
	
	
	@Override
	public void onClickNotInterested(int nPosition) {
		// Declining also sends only the jobID, under code 102.
		Intent intent = new Intent(mContext, DialogNotInterested.class);
		intent.putExtra("jobID", pDataSource.get(nPosition).jobID);
		startActivityForResult(intent, DIALOG_NOT_INTERESTED);

	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// All four request codes react the same way: a RESULT_OK reloads the list from the server,
		// and other results change nothing.
		if(requestCode == DIALOG_GIVE_RATE){
			if(resultCode == Activity.RESULT_OK){
				loadData();
			}
		}else if(requestCode == DIALOG_NOT_INTERESTED){
			if(resultCode == Activity.RESULT_OK){
				loadData();
			}
		}else if(requestCode == DIALOG_ACCEPT_DELIVERY){
			if(resultCode == Activity.RESULT_OK){
				loadData();
			}
		}else if(requestCode == DIALOG_CANCEL_AWARD){
			if(resultCode == Activity.RESULT_OK){
				loadData();
			}
		}
	}


}
