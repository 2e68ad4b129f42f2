/*
 * Shows the bids placed on one customer order: a header with date, route, material, vehicle type,
 * order id and bid count/low/high, above a list of the individual bids. When the view is created,
 * it either fetches everything from VIEW_BID_API using the login credentials and orderId, or
 * restores the list and header from a Bundle. That Bundle is the framework's, or else a private
 * copy taken in onPause. The header model lives in GlobalVars.g_selectedBidTopModel, where
 * showTopModel reads it. Accepting a bid stores that row in GlobalVars.g_selectedBidListModel and
 * opens DialogAcceptBid; an OK result moves on to CustomerIndentFormFragment.
 */
package com.bravalia.truckhello.main.customer.bids.openbids;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.adapter.CustomerViewBidListAdapter;
import com.bravalia.truckhello.dialogs.DialogAcceptBid;
import com.bravalia.truckhello.main.BaseFragment;
import com.bravalia.truckhello.main.MainActivity;
import com.bravalia.truckhello.model.CustomerViewBidListModel;
import com.bravalia.truckhello.model.CustomerViewBidTopModel;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.util.RestAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerViewBidsFragment extends BaseFragment implements View.OnClickListener, CustomerViewBidListAdapter.CustomerViewBidEventListener {
    ImageView imgBack;
    TextView txtDate, txtFromToLoc, txtMaterial, txtVehicleType, txtOrderId;
    TextView txtTotalBid, txtLowestBid, txtHighestBid;
    ListView listViewBids;
    CustomerViewBidListAdapter adapter;
    Button btnAddNew;

    /**
     * Must be assigned before the view is created whenever a fetch will happen, because loadData
     * sends it as the orderID parameter.
     */
    public String orderId;

    /**
     * Private snapshot written in onPause and read once in onCreateView. When the fragment comes
     * back from the back stack, the framework passes no state, so this copy restores the screen
     * without calling the API again.
     */
    Bundle savedInstance;
    /**
     * Rows backing the list adapter, replaced wholesale on restore and cleared and refilled on
     * each successful load.
     */
    ArrayList<CustomerViewBidListModel> pDataSource = new ArrayList<>();


    /**
     * Stores the list and the global header model under the keys onCreateView reads back. onPause
     * also calls it directly to fill the private snapshot.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("pDataSource", pDataSource);
        outState.putParcelable("topModel", GlobalVars.g_selectedBidTopModel);
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_viewbids, container, false);
        imgBack = rootView.findViewById(R.id.imgBack);
        txtDate = rootView.findViewById(R.id.txtDate);
        txtFromToLoc = rootView.findViewById(R.id.txtFromToLoc);
        txtMaterial = rootView.findViewById(R.id.txtMaterial);
        txtVehicleType = rootView.findViewById(R.id.txtVehicleType);
        txtOrderId = rootView.findViewById(R.id.txtOrderId);
        txtTotalBid = rootView.findViewById(R.id.txtTotalBid);
        txtLowestBid = rootView.findViewById(R.id.txtLowestBid);
        txtHighestBid = rootView.findViewById(R.id.txtHighestBid);
        listViewBids = rootView.findViewById(R.id.listViewBids);
        btnAddNew = rootView.findViewById(R.id.btnAddNew);

        imgBack.setOnClickListener(this);
        btnAddNew.setOnClickListener(this);

        // for if OS kill this activity

        if( savedInstanceState == null ) {
            // No framework state, as when the view is rebuilt after a back-stack pop, so fall back
            // to the snapshot taken in onPause, if any.
            savedInstanceState = savedInstance;
        }

        // A raised bid-accepted flag discards whatever state was found, so the bids are fetched
        // again. Resetting the flag here limits that to one forced reload.
        if( GlobalVars.bBidAccepeted ) {
            GlobalVars.bBidAccepeted = false;
            savedInstanceState = null;
        }

        if( savedInstanceState == null ) {
            loadData();
        }
        else {
            pDataSource = savedInstanceState.getParcelableArrayList("pDataSource");
            // The header goes back into the global, not a field, because showTopModel reads only
            // from there.
            GlobalVars.g_selectedBidTopModel = savedInstanceState.getParcelable("topModel");
            setAdapter();
            showTopModel();
        }
        // Consumed once, so a later view creation without a fresh onPause cannot restore stale
        // data from it.
        savedInstance = null;

        return rootView;
    }

    /**
     * Builds a new adapter over the current pDataSource and registers this fragment for accept
     * clicks. Runs after a restore and after each successful load.
     */
    private void setAdapter() {
        adapter = new CustomerViewBidListAdapter(mContext, pDataSource);
        adapter.setEventListener(this);
        listViewBids.setAdapter(adapter);
    }

    /**
     * Async GET whose callback parses the response into the global header model and pDataSource,
     * then rebinds the list; nothing is updated until the callback runs.
     */
    private void loadData() {
        RestAPI api = RestAPI.getInstance();
        Map<String, String> info = new HashMap<>();

        info.put("usermobile", GlobalVars.g_loginUser.usermobile);
        info.put("password", GlobalVars.g_loginUser.password);
        info.put("orderID", orderId);

        api.new callGetAPI(mContext, RestAPI.VIEW_BID_API, info, true,
                new RestAPI.OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String result) {
                        try {
                            JSONObject respObj = new JSONObject(result);
                            JSONObject mainResponse = respObj.getJSONObject("response");
                            String status = mainResponse.optString("status");
                            // Status arrives as a string and must equal "true",
                            // case-insensitively. Any other value shows the server's msg and
                            // leaves the header and list as they were.
                            if (status.equalsIgnoreCase("true")) {
                                Gson gson = new Gson();
                                JSONObject object = mainResponse.getJSONObject("bidInfo");
                                // Stored in the global before showTopModel runs, since that method
                                // reads its fields from there.
                                GlobalVars.g_selectedBidTopModel = gson.fromJson(object.toString(), CustomerViewBidTopModel.class);
                                showTopModel();

                                // Cleared only after the header parses, so a repeated load
                                // replaces rows instead of appending duplicates.
                                pDataSource.clear();

                                JSONArray listArray = mainResponse.getJSONArray("bidList");
                                for( int i=0;i<listArray.length();i++ ) {
                                    JSONObject bidObj = listArray.getJSONObject(i);
                                    CustomerViewBidListModel model = gson.fromJson(bidObj.toString(), CustomerViewBidListModel.class);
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


    /**
     * Copies the global header model into the text views, so it needs g_selectedBidTopModel set
     * and the views already bound in onCreateView.
     */
    private void showTopModel() {
        String time = GlobalVars.g_selectedBidTopModel.time;
        String from_loc = GlobalVars.g_selectedBidTopModel.fromLoc;
        String to_loc = GlobalVars.g_selectedBidTopModel.toLoc;
        String material = GlobalVars.g_selectedBidTopModel.material;
        String vehicle_request = GlobalVars.g_selectedBidTopModel.vehicleRequest;
        String highest = GlobalVars.g_selectedBidTopModel.highestBid;
        String lowest = GlobalVars.g_selectedBidTopModel.lowestBid;
        String total = GlobalVars.g_selectedBidTopModel.totalBid;
        String orderId = GlobalVars.g_selectedBidTopModel.orderID;

        // Reparses the server timestamp and keeps only the month abbreviation and two-digit day,
        // dropping the year and time of day. Month names follow the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date _date = format.parse(time);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());
            txtDate.setText(simpleDateFormat.format(_date));
        }
        catch (ParseException e) {
            e.printStackTrace();
            // A time that does not match the server pattern blanks the date rather than showing
            // raw text.
            txtDate.setText("");
        }
        // Joins both ends into one line, e.g. fromLoc "A" and toLoc "B" display as "A TO B".
        txtFromToLoc.setText(from_loc + " TO " + to_loc);
        txtMaterial.setText(material);
        txtVehicleType.setText(vehicle_request);
        txtHighestBid.setText(highest);
        txtLowestBid.setText(lowest);
        txtTotalBid.setText(total);
        txtOrderId.setText(orderId);
    }

    @Override
    public void onClick(View v) {
        if( v == imgBack) {
            // Runs the work through getAvailableActivity, whose listener receives the host
            // MainActivity; here back navigation is handed to that activity.
            this.getAvailableActivity(new IActivityEnabledListener() {
                @Override
                public void onActivityEnabled(MainActivity activity) {
                    activity.onBackPressed();
                }
            });
            return;
        }
        if( v == btnAddNew ) {
            this.getAvailableActivity(new IActivityEnabledListener() {
                @Override
                public void onActivityEnabled(MainActivity activity) {
                    // Replaces this screen in main_container and records the step under
                    // "postnewbid", so back returns here and the view is rebuilt from the onPause
                    // snapshot.
                    Fragment frag = new CustomerPostNewBid();
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_container, frag);
                    transaction.addToBackStack("postnewbid");
                    transaction.commit();
                }
            });
            return;
        }
    }

    /**
     * Snapshots list and header into savedInstance each time the fragment pauses, ready for the
     * next onCreateView.
     */
    @Override
    public void onPause() {
        super.onPause();
        savedInstance = new Bundle();
        onSaveInstanceState(savedInstance);
    }

    @Override
    public void onClickAccept(int _position) {

        GlobalVars.g_selectedBidListModel = pDataSource.get(_position);
        Intent intent = new Intent(mContext, DialogAcceptBid.class);
        startActivityForResult(intent, DIALOG_ACCEPT);
    }

    /**
     * Request code that onActivityResult matches to recognise the accept dialog's result.
     */
    private final int DIALOG_ACCEPT = 1;



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For this request, only RESULT_OK advances; any other result just returns and leaves this
        // screen showing. Other request codes are handled by super alone.
        if( requestCode == DIALOG_ACCEPT ) {
            if( resultCode == Activity.RESULT_OK ) {
                this.getAvailableActivity(new IActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(MainActivity activity) {
                        // After an accepted bid, the indent form replaces this screen, with back
                        // returning here under the "indentform" entry.
                        Fragment frag = new CustomerIndentFormFragment();
                        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.main_container, frag);
                        transaction.addToBackStack("indentform");
                        transaction.commit();
                    }
                });
            }
            return;
        }
    }
}
