/*
 * Shows the logged-in supplier's vehicles in a list. The list is fetched from a REST endpoint,
 * parsed with Gson into SupplierVehicleModel items held in pDataSource, and shown through
 * SupplierVehicleListAdapter. The list survives view recreation: onPause writes pDataSource into a
 * private Bundle through onSaveInstanceState, and onCreateView checks the system's saved state
 * first, then that Bundle. It asks the server only when both are absent. The adapter reports taps
 * back through SupplierVehicleEventListener. Details opens DialogVehicleDetail for that vehicle,
 * and a status change updates the item locally and then sends the new status to the server.
 */
package com.bravalia.truckhello.main.supplier.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.adapter.SupplierVehicleListAdapter;
import com.bravalia.truckhello.dialogs.DialogVehicleDetail;
import com.bravalia.truckhello.main.BaseFragment;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.model.SupplierVehicleModel;
import com.bravalia.truckhello.util.RestAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupplierVehicleFragment extends BaseFragment
		implements View.OnClickListener , SupplierVehicleListAdapter.SupplierVehicleEventListener {
	
	/**
	 * Snapshot Bundle filled by onPause and read once by onCreateView. It lets a view rebuilt with
	 * no system state restore the list without a new request.
	 */
	Bundle savedInstance;

	/**
	 * Backing list that the adapter is built on. loadData clears and refills it, and a restore
	 * replaces it outright. Its items are Parcelable so the whole list fits in a Bundle.
	 */
	ArrayList<SupplierVehicleModel> pDataSource = new ArrayList<>();
	ListView listVehicles;
	SupplierVehicleListAdapter adapter;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onCreateView, or a restore finds null.
		outState.putParcelableArrayList("pDataSource", pDataSource);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_supplier_vehicle, container, false);

		listVehicles = rootView.findViewById(R.id.listVehicles);

		// Fallback order: the system's state comes first, then the onPause snapshot. Only when
		// both are null is the list fetched.
		if (savedInstanceState == null)
			savedInstanceState = savedInstance;
		if (savedInstanceState == null) {
			loadData();
		} else {
			// The restored list replaces the field object, so the adapter must be rebuilt on it
			// rather than reused.
			pDataSource = savedInstanceState.getParcelableArrayList("pDataSource");
			setAdapter();
		}

		// Drops the snapshot so that each one is used for at most one view creation.
		savedInstance = null;
		return rootView;
	}

	/**
	 * Builds a fresh adapter over the current pDataSource on each call. It registers this fragment
	 * so that adapter taps arrive in onClickDetails and onChangeStatus.
	 */
	private void setAdapter() {
		adapter = new SupplierVehicleListAdapter(mContext, pDataSource);
		adapter.setEventListener(this);
		listVehicles.setAdapter(adapter);
	}

	/**
	 * Sends the stored login credentials. The callback expects a body shaped like
	 * {"response":{"status":..., "vehicleList":[...], "msg":...}}.
	 */
	private void loadData() {
		RestAPI api = RestAPI.getInstance();
		Map<String, String> params = new HashMap<>();
		params.put("usermobile", GlobalVars.g_loginUser.usermobile);
		params.put("password", GlobalVars.g_loginUser.password);

		// callGetAPI is an inner class of RestAPI, so it is created through the instance.
		// execute() starts the request, and onTaskCompleted receives the raw body text.
		api.new callGetAPI(mContext, RestAPI.SUPPLIER_VEHICLE_API, params, true,
                new RestAPI.OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String result) {
                        try {
                            // Clearing first keeps a repeated load from appending duplicates. If
                            // parsing then fails, the list is left empty or only partly filled.
                            pDataSource.clear();
                            JSONObject jsonObject = new JSONObject(result).getJSONObject("response");

                            // Compares the status text case-insensitively, so "TRUE" passes. A
                            // missing status reads as an empty string and takes the msg branch.
                            if(jsonObject.optString("status").equalsIgnoreCase("true")) {
                                Gson gson = new Gson();

                                SupplierVehicleModel item;
                                JSONArray jsonArray = jsonObject.getJSONArray("vehicleList");
                                for(int i=0; i < jsonArray.length(); i++ ) {
                                    // Each element is turned back into text and mapped by Gson
                                    // onto the model's public fields by name, for example
                                    // {"vehicle":"A1","vehStatus":"1"}. Keys absent from the JSON
                                    // leave their fields null.
                                    item = gson.fromJson(jsonArray.getJSONObject(i).toString(), SupplierVehicleModel.class);
                                    pDataSource.add(item);
                                }

                                // The adapter is attached only after every item has parsed.
                                setAdapter();
                            } else {
                                Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            // Reached for any failure here, such as a missing "response" or
                            // "vehicleList" or a Gson mapping error.
                            e.printStackTrace();
                            Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                        }
                    }
                }).execute();
	}

	/**
	 * Posts one vehicle's new status together with the credentials. The reply only drives a toast;
	 * pDataSource is not touched here.
	 */
	private void changeStatus(String vehicle, String vehStatus) {
		RestAPI api = RestAPI.getInstance();
		Map<String, String> params = new HashMap<>();
		params.put("usermobile", GlobalVars.g_loginUser.usermobile);
		params.put("password", GlobalVars.g_loginUser.password);
		params.put("vehicle", vehicle);
		params.put("vehStatus", vehStatus);

		api.new callGetAPI(mContext, RestAPI.SUPPLIER_VEHICLE_CHANGE_STATUS_API, params, true,
                new RestAPI.OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result).getJSONObject("response");

                            // Both outcomes show the server's msg text.
                            if(jsonObject.optString("status").equalsIgnoreCase("true")) {
                                Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                        }
                    }
                }).execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Taken on every pause so that the latest list, including status edits from
		// onChangeStatus, is there if the view is recreated.
		savedInstance = new Bundle();
		onSaveInstanceState(savedInstance);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onClickDetails(int pos) {
		Intent intent = new Intent(mContext, DialogVehicleDetail.class);
		// pos indexes pDataSource directly, which holds because the adapter is built on this same
		// list.
		intent.putExtra("vehicle", pDataSource.get(pos).vehicle);
		startActivity(intent);
	}

	@Override
	public void onChangeStatus(int pos, String status) {
		// The item is updated before the request, so the list and later snapshots show the new
		// status whatever the server replies.
		pDataSource.get(pos).vehStatus = status;
		changeStatus(pDataSource.get(pos).vehicle, status);
	}
}
