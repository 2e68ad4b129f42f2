/*
 * Shows the signed-in customer's finalised bids in a list and opens a proof-of-delivery, detail or
 * tracking screen for a tapped row. onCreateView either fetches the list from the server through
 * loadData or restores it from a bundle, and both paths end in setAdapter, which binds pDataSource
 * to the ListView. onPause takes a snapshot of the list in the savedInstance field, so a rebuilt
 * view reuses those rows instead of fetching them again. Each row callback looks up the order ID
 * by position in the same pDataSource list the adapter was built from.
 */
package com.bravalia.truckhello.main.customer.bids.finalbids;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.adapter.CustomerFinalBidListAdapter;
import com.bravalia.truckhello.dialogs.DialogBidDetails;
import com.bravalia.truckhello.dialogs.DialogTrack;
import com.bravalia.truckhello.dialogs.DialogViewPod;
import com.bravalia.truckhello.main.BaseFragment;
import com.bravalia.truckhello.model.CustomerFinalBidModel;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.util.RestAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerFinalBidsFragment extends BaseFragment implements View.OnClickListener, CustomerFinalBidListAdapter.CustomerFinalBidEventListener {
    ListView listFinalisedBids;
    /**
     * Rows shown by the adapter. A restore replaces this list, and each server load clears it and
     * fills it again.
     */
    ArrayList<CustomerFinalBidModel> pDataSource = new ArrayList<>();
    CustomerFinalBidListAdapter adapter;

    /**
     * Snapshot written in onPause and read once by the next onCreateView; null means no snapshot
     * is waiting.
     */
    Bundle savedInstance;

    /**
     * Stores the rows under the "pDataSource" key, the same key onCreateView reads back. Both the
     * framework and onPause, with its own bundle, call this.
     */
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("pDataSource",pDataSource);
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_customer_bids_finalisedbid, container, false);
        listFinalisedBids = view.findViewById(R.id.listFinalisedBids);


        // fall back to the state kept in onPause
        if(savedInstanceState == null)
            savedInstanceState = savedInstance;

        // With no bundle from either source, the list comes from the server. Otherwise the rows
        // come from the bundle and no request is made.
        if( savedInstanceState == null ){
            loadData();
        }else{
            pDataSource = savedInstanceState.getParcelableArrayList("pDataSource");
            setAdapter();
        }

        // The snapshot is used only once, so a later view creation ignores it unless onPause has
        // written a new one.
        savedInstance = null;

        return  view;
    }

    private void setAdapter(){
        adapter = new CustomerFinalBidListAdapter(mContext, pDataSource);
        adapter.setEventListener(this);
        listFinalisedBids.setAdapter(adapter);
    }



    /**
     * Requests the finalised bids with the stored login credentials. The callback turns each entry
     * of response.bidList into a model with Gson and then rebinds the adapter.
     */
    private void loadData(){
        RestAPI api = RestAPI.getInstance();

        Map<String, String> params = new HashMap<String, String>();

        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);

        api.new callGetAPI(mContext, RestAPI.CUSTOMER_FINAL_BIDS_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result) {
                try {
                    // Cleared before parsing so that a repeat load replaces the rows rather than
                    // appending to them.
                    pDataSource.clear();

                    JSONObject rootObj = new JSONObject(result);
                    JSONObject response = rootObj.getJSONObject("response");

                    // optString gives an empty string when status is missing, so only "true" in
                    // any letter case reaches the parsing branch. Anything else shows the server's
                    // msg text.
                    if(response.optString("status").equalsIgnoreCase("true")){
                        Gson gson = new Gson();

                        JSONArray bidList = response.getJSONArray("bidList");
                        for(int i = 0; i < bidList.length(); i++){
                            JSONObject tempObj = bidList.getJSONObject(i);

                            CustomerFinalBidModel model = gson.fromJson(tempObj.toString(), CustomerFinalBidModel.class);
                            pDataSource.add(model);
                        }

                        // A new adapter is made on every successful load, so the list view shows
                        // the current contents of pDataSource.
                        setAdapter();

                    }else{
                        Toast.makeText(mContext, response.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // A body that is not JSON, or one without a response object or bidList array,
                    // ends here with a fixed message.
                    e.printStackTrace();
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    @Override
    public void onPause(){
        super.onPause();
        savedInstance = new Bundle();
        onSaveInstanceState(savedInstance);
    }

    @Override
    public void onClick(View view){

    }

    /**
     * position comes from the adapter built over pDataSource, so it indexes the same row. The
     * order ID goes to the next screen under "orderID", as it does in the other two row actions.
     */
    @Override
    public void onClickViewPod(int position){
        Intent intent = new Intent(mContext, DialogViewPod.class);
        intent.putExtra("orderID", pDataSource.get(position).orderID);
        startActivity(intent);
    }

    @Override
    public void onClickDetails(int position){
        Intent intent = new Intent(mContext, DialogBidDetails.class);
        intent.putExtra("orderID", pDataSource.get(position).orderID);
        startActivity(intent);
    }

    @Override
    public void onClickTrack(int position){
        Intent intent = new Intent(mContext, DialogTrack.class);
        intent.putExtra("orderID", pDataSource.get(position).orderID);
        startActivity(intent);
    }
}
