/*
 * Lists the signed-in customer's open bids. A button opens the post-new-bid screen, and a per-row
 * action opens the bids for that row's order. It restores its list the same way the finalised-bids
 * list does: onPause stores pDataSource in savedInstance, and the next onCreateView rebuilds from
 * that snapshot instead of asking the server. When GlobalVars.bPostNewBid is set, the snapshot is
 * ignored once and the list is fetched again. Both navigations replace the main container and add
 * the transaction to the back stack, which brings this fragment, and its saved list, back on Back.
 */
package com.bravalia.truckhello.main.customer.bids.openbids;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.adapter.CustomerOpenBidListAdapter;
import com.bravalia.truckhello.main.BaseFragment;
import com.bravalia.truckhello.main.MainActivity;
import com.bravalia.truckhello.model.CustomerOpenBidModel;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.util.RestAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerOpenBidsFragment extends BaseFragment implements View.OnClickListener, CustomerOpenBidListAdapter.CustomerOpenBidEventListener {
    ListView listOpenBids;
    Button btnAddNew;

    /**
     * Rows shown by the adapter. A restore replaces this list, and each server load clears it and
     * fills it again.
     */
    ArrayList<CustomerOpenBidModel> pDataSource = new ArrayList<>();
    CustomerOpenBidListAdapter adapter;

    /**
     * Snapshot written in onPause and read once by the next onCreateView; null means no snapshot
     * is waiting.
     */
    Bundle savedInstance;

    /**
     * Writes the rows under the "pDataSource" key that onCreateView reads back. Both the framework
     * and onPause call it.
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
        View view = inflater.inflate(R.layout.fragment_customer_bids_openbid, container, false);
        listOpenBids = view.findViewById(R.id.listOpenBids);
        btnAddNew = view.findViewById(R.id.btnAddNew);
        btnAddNew.setOnClickListener(this);

        // fall back to the state kept in onPause
        if(savedInstanceState == null)
            savedInstanceState = savedInstance;

        // a newly posted bid forces a reload from the server
        if(GlobalVars.bPostNewBid) {
            // The flag is reset here so that only the first view creation after it was set forces
            // a reload; later creations use the snapshot again.
            GlobalVars.bPostNewBid = false;

            // Dropping both the framework bundle and the onPause snapshot sends control to
            // loadData below.
            savedInstanceState = null;
        }

        if( savedInstanceState == null ){
            loadData();
        }else{
            pDataSource = savedInstanceState.getParcelableArrayList("pDataSource");
            setAdapter();
        }

        // Used only once; onPause writes a new snapshot each time the fragment pauses.
        savedInstance = null;

        return  view;
    }

    private void setAdapter(){
        adapter = new CustomerOpenBidListAdapter(mContext, pDataSource);
        adapter.setEventListener(this);
        listOpenBids.setAdapter(adapter);
    }

    /**
     * Fetches open bids with the stored credentials. After clearing the list, it converts each
     * entry of response.bidList into a CustomerOpenBidModel with Gson, appends it, and then
     * rebuilds the adapter. Any status other than "true" shows the server's msg text, and a body
     * that cannot be parsed shows a fixed message.
     */
    private void loadData(){
        RestAPI api = RestAPI.getInstance();

        Map<String, String> params = new HashMap<String, String>();

        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);

        api.new callGetAPI(mContext, RestAPI.CUSTOMER_OPEN_BIDS_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result) {
                try {
                    pDataSource.clear();

                    JSONObject rootObj = new JSONObject(result);
                    JSONObject response = rootObj.getJSONObject("response");

                    if(response.optString("status").equalsIgnoreCase("true")){
                        Gson gson = new Gson();

                        JSONArray bidList = response.getJSONArray("bidList");
                        for(int i = 0; i < bidList.length(); i++){
                            JSONObject tempObj = bidList.getJSONObject(i);

                            CustomerOpenBidModel model = gson.fromJson(tempObj.toString(), CustomerOpenBidModel.class);
                            pDataSource.add(model);
                        }

                        setAdapter();

                    }else{
                        Toast.makeText(mContext, response.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View view){
        // Only the add-new button is wired to this listener; row taps arrive through the adapter's
        // event listener instead.
        if(view == btnAddNew){
            getAvailableActivity(new BaseFragment.IActivityEnabledListener() {
                @Override
                public void onActivityEnabled(MainActivity activity) {
                    CustomerPostNewBid fragment = new CustomerPostNewBid();
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.main_container, fragment);
                    // The back stack entry keeps this fragment, so Back returns to it and
                    // onCreateView runs again using the snapshot taken in onPause.
                    ft.addToBackStack("postnewbid");
                    ft.commit();
                }
            });
        }
    }

    /**
     * Writes the snapshot that the next onCreateView falls back to when the framework passes no
     * bundle.
     */
    @Override
    public void onPause(){
        super.onPause();
        savedInstance = new Bundle();
        onSaveInstanceState(savedInstance);
    }

    @Override
    public void onClickViewBid(int position){
        getAvailableActivity(new BaseFragment.IActivityEnabledListener() {
            @Override
            public void onActivityEnabled(MainActivity activity) {
                CustomerViewBidsFragment fragment = new CustomerViewBidsFragment();
                fragment.orderId = pDataSource.get(position).orderID;

                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.main_container, fragment);
                ft.addToBackStack("postnewbid");
                ft.commit();
            }
        });
    }
}
