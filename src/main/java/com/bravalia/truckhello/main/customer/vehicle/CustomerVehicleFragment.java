/*
 * Lists the logged-in customer's final bids, fetched from CUSTOMER_FINAL_BIDS_API with only the
 * login credentials. It keeps the list across view rebuilds: onPause writes it into a private
 * Bundle, and onCreateView restores from the framework's state or that copy before falling back to
 * a fetch. All screen state is pDataSource; no header or global model is kept. Tapping details on
 * a row opens DialogBidDetails for that row's orderID in view-only mode.
 */
package com.bravalia.truckhello.main.customer.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.adapter.CustomerVehicleListAdapter;
import com.bravalia.truckhello.dialogs.DialogBidDetails;
import com.bravalia.truckhello.main.BaseFragment;
import com.bravalia.truckhello.model.CustomerFinalBidModel;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.util.RestAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerVehicleFragment extends BaseFragment implements View.OnClickListener, CustomerVehicleListAdapter.CustomerVehicleEventListener {
    ListView listVehicles;
    CustomerVehicleListAdapter adapter;
    /**
     * Snapshot from onPause, consumed once by onCreateView and then cleared, so a return from the
     * back stack reuses the list without a new request.
     */
    Bundle savedInstance;
    ArrayList<CustomerFinalBidModel> pDataSource = new ArrayList<>();

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the list is saved; no header or global state belongs to this screen.
        outState.putParcelableArrayList("pDataSource", pDataSource);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_vehicle, container, false);
        listVehicles = rootView.findViewById(R.id.listVehicles);

        // for if OS kill this activity

        if( savedInstanceState == null ) {
            // No framework state, so try the copy taken in onPause instead.
            savedInstanceState = savedInstance;
        }

        if( savedInstanceState == null ) {
            loadData();
        }
        else {
            pDataSource = savedInstanceState.getParcelableArrayList("pDataSource");
            setAdapter();

        }
        // Cleared so a later creation without a new onPause cannot reuse an old snapshot.
        savedInstance = null;

        return rootView;
    }

    /**
     * Builds a new adapter over pDataSource and registers this fragment for detail clicks; runs
     * after a restore or a successful load.
     */
    private void setAdapter() {
        adapter = new CustomerVehicleListAdapter(mContext, pDataSource);
        adapter.setEventListener(this);
        listVehicles.setAdapter(adapter);
    }

    /**
     * No order id is sent, so the request covers all final bids for the logged-in user. The list
     * updates only when the async callback runs.
     */
    private void loadData() {
        RestAPI api = RestAPI.getInstance();
        Map<String, String> info = new HashMap<>();

        info.put("usermobile", GlobalVars.g_loginUser.usermobile);
        info.put("password", GlobalVars.g_loginUser.password);

        api.new callGetAPI(mContext, RestAPI.CUSTOMER_FINAL_BIDS_API, info, true,
                new RestAPI.OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String result) {
                        try {
                            // Cleared before the status check, so a false status or a parse error
                            // leaves pDataSource empty, and the next onPause saves that empty
                            // list.
                            pDataSource.clear();

                            JSONObject respObj = new JSONObject(result);
                            JSONObject mainResponse = respObj.getJSONObject("response");
                            String status = mainResponse.optString("status");
                            // Only the string "true", in any case, counts as success; anything
                            // else shows the server's msg.
                            if (status.equalsIgnoreCase("true")) {
                                Gson gson = new Gson();
                                JSONArray listArray = mainResponse.getJSONArray("bidList");
                                for( int i=0;i<listArray.length();i++ ) {
                                    JSONObject bidObj = listArray.getJSONObject(i);
                                    CustomerFinalBidModel model = gson.fromJson(bidObj.toString(), CustomerFinalBidModel.class);
                                    pDataSource.add(model);
                                }
                                setAdapter();
                            }
                            else {
                                Toast.makeText(mContext, mainResponse.optString("msg"), Toast.LENGTH_LONG).show();
                            }
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                        }
                    }
                }).execute();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Saves the current list into savedInstance on every pause, ready for the next onCreateView.
     */
    @Override
    public void onPause() {
        super.onPause();
        savedInstance = new Bundle();
        onSaveInstanceState(savedInstance);
    }

    @Override
    public void onClickDetails(int _position) {
        Intent intent = new Intent(mContext, DialogBidDetails.class);
        intent.putExtra("orderID", pDataSource.get(_position).orderID);
        intent.putExtra("modify_data", false);
        startActivity(intent);
    }
}
