/*
 * Lists the supplier's finalised bids: loadData fetches them with the logged-in user's mobile and
 * password, parses each entry of bidList into pDataSource and binds it through setAdapter. Row
 * events from the adapter open detail, status-update and POD-upload screens for the row's order.
 * Only the status update is started for a result, and a RESULT_OK from it triggers a reload. The
 * list is saved as a parcelable list both by the framework and in onPause, so a rebuilt view
 * reuses it instead of calling the API again.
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
import com.bravalia.truckhello.adapter.SupplierFinalBidListAdapter;
import com.bravalia.truckhello.dialogs.DialogBidDetails;
import com.bravalia.truckhello.dialogs.DialogUpdateStatus;
import com.bravalia.truckhello.dialogs.DialogUploadPod;
import com.bravalia.truckhello.main.BaseFragment;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.model.SupplierFinalBidModel;
import com.bravalia.truckhello.util.RestAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupplierFinalBidsFragment extends BaseFragment implements View.OnClickListener, SupplierFinalBidListAdapter.SupplierFinalBidEventListener {


	ListView listFinalisedBids;
	SupplierFinalBidListAdapter adapter;
	ArrayList<SupplierFinalBidModel> pDataSource = new ArrayList<SupplierFinalBidModel>();

	Bundle savedInstance;
	
	/**
	 * Request code matched in onActivityResult; 105 stays clear of the 101 to 104 used by the
	 * open-bids list.
	 */
	int DIALOG_UPDATE_STATUS = 105;
	
	// Save State
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// Putting pDataSource into a Bundle as a parcelable list requires SupplierFinalBidModel to
		// be Parcelable.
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
		View view = inflater.inflate(R.layout.fragment_supplier_bids_finalisedbid, container, false);
		listFinalisedBids = view.findViewById(R.id.listFinalisedBids);


		// A bundle from the framework or from onPause means the list is taken from it and no
		// request is made. Only a first creation with neither bundle calls loadData.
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
		// A new adapter is built on every load or restore, and this fragment is registered to
		// receive row events.
		adapter = new SupplierFinalBidListAdapter(mContext, pDataSource);
		adapter.setEventListener(this);
		listFinalisedBids.setAdapter(adapter);
	}

	private void loadData(){
		RestAPI api = RestAPI.getInstance();
		Map<String, String> nameValuePairs = new HashMap<String, String>();
		// The credentials come from GlobalVars.g_loginUser, so a user must be logged in before
		// this runs.
		nameValuePairs.put("usermobile", GlobalVars.g_loginUser.usermobile);
		nameValuePairs.put("password", GlobalVars.g_loginUser.password);

		api.new callGetAPI(mContext, RestAPI.SUPPLIER_FINAL_BIDS_API, nameValuePairs, true, new RestAPI.OnTaskCompleted() {
			@Override
			public void onTaskCompleted(String response) {
				try {
					// The list is emptied before parsing, so a failed or malformed response does
					// not append to old rows.
					pDataSource.clear();
					JSONObject json = new JSONObject(response);
					json = json.getJSONObject("response");
					// The response must hold an object "response" with status "true" in any letter
					// case. optString returns an empty string when status is absent, which counts
					// as failure and shows the "msg" text.
					boolean isSuccess = json.optString("status").equalsIgnoreCase("true");
					if(isSuccess){
						Gson mGson = new Gson();
						JSONArray array = json.getJSONArray("bidList");
						for(int nIndex = 0; nIndex<array.length(); nIndex++){
							// Each bidList element is re-serialised and mapped by Gson onto
							// SupplierFinalBidModel. An empty array gives an empty adapter.
							SupplierFinalBidModel model = mGson.fromJson(array.getJSONObject(nIndex).toString(), SupplierFinalBidModel.class);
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
	public void onClickIndent(int nPosition) {

		// Opens the bid details for the row's order, with modify_data false.
		Intent indentintent = new Intent(mContext, DialogBidDetails.class);
		indentintent.putExtra("orderID", pDataSource.get(nPosition).orderID);
		indentintent.putExtra("modify_data", false);
		startActivity(indentintent);

	}

	@Override
	public void onClickUpdate(int nPosition) {
		Intent intent = new Intent(mContext, DialogUpdateStatus.class);
		// The chosen model is handed over through the static GlobalVars field, not an intent
		// extra, so it must be set before the activity starts.
		GlobalVars.g_supplierFinalBidModel = pDataSource.get(nPosition);
		startActivityForResult(intent, DIALOG_UPDATE_STATUS);
	}
	
	@Override
	public void onClickUploadPod(int nPosition) {
		
		Intent intent = new Intent(mContext, DialogUploadPod.class);
		intent.putExtra("orderID", pDataSource.get(nPosition).orderID);
		startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the status update refreshes the list. Cancelled updates leave it
		// unchanged.
		if(requestCode == DIALOG_UPDATE_STATUS){
			if(resultCode == Activity.RESULT_OK){
				loadData();
			}
		}
	}



}
