/*
 * Lets the user pick a new status for the bid held in GlobalVars.g_supplierFinalBidModel and saves
 * it to the server. onCreate shows the current status and calls getBidStatus, which loads the
 * selectable statuses into pDataSource and attaches the list adapter. Each BidStatusModel carries
 * a bSelected flag: the item-click handler keeps at most one set, getSelectedItem finds it, and
 * updateBidStatus sends that item's statusValue. RESULT_OK is returned only after the server
 * confirms; cancel and close return RESULT_CANCELED.
 */
package com.bravalia.truckhello.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bravalia.truckhello.BaseActivity;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.adapter.BidStatusListAdapter;
import com.bravalia.truckhello.model.BidStatusModel;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.model.SupplierFinalBidModel;
import com.bravalia.truckhello.util.RestAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogUpdateStatus extends BaseActivity implements View.OnClickListener {

    Button btnClose;
    TextView txtStatus;
    ListView lstStatus;
    Button btnSave;
    Button btnCancel;

    BidStatusListAdapter adapter;

    /**
     * Status options shown in the list; entries are appended on each successful fetch, and their
     * bSelected flags hold the single selection.
     */
    ArrayList<BidStatusModel> pDataSource = new ArrayList<>();

    /**
     * Taken from the shared global in onCreate. Its status is displayed and its orderID goes with
     * both the fetch and the update, so the global must be set before this screen starts.
     */
    SupplierFinalBidModel finalBidModel ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bid_updatestatus);

        btnClose = findViewById(R.id.btnClose);
        txtStatus = findViewById(R.id.txtStatus);
        lstStatus = findViewById(R.id.lstStatus);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        btnClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        finalBidModel = GlobalVars.g_supplierFinalBidModel;

        txtStatus.setText(finalBidModel.status);

        getBidStatus();
    }

    private void getBidStatus()
    {
        RestAPI pAPI = RestAPI.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);
        params.put("orderID", finalBidModel.orderID);

        // The status options arrive as the "bidStatus" array, and Gson maps each object to a
        // BidStatusModel before the adapter is attached.
        pAPI.new callGetAPI(mContext, RestAPI.BID_STATUS_FETCH_API, params, true, new RestAPI.OnTaskCompleted()
        {
            @Override
            public void onTaskCompleted(String result) {
                try {
                    JSONObject jResult = new JSONObject(result);
                    JSONObject jResponse = jResult.getJSONObject("response");

                    if (jResponse.optString("status").equalsIgnoreCase("true")) {
                        Gson gson = new Gson();

                        JSONArray array = jResponse.getJSONArray("bidStatus");
                        for( int i = 0 ; i < array.length() ; i ++)
                        {
                            JSONObject jItem = array.getJSONObject(i) ;
                            BidStatusModel dataItem = gson.fromJson(jItem.toString(), BidStatusModel.class);
                            pDataSource.add(dataItem);
                        }

                        setAdapter();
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

    private void setAdapter()
    {
        adapter = new BidStatusListAdapter(this, pDataSource);
        lstStatus.setAdapter(adapter);
        // The click handler is attached together with the adapter, so selection is possible only
        // once the list has loaded.
        lstStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position를 기억한다.
                for (int i = 0; i < pDataSource.size(); i++) {
                    if (i == position) {
                        pDataSource.get(i).bSelected = true;
                    } else {
                        pDataSource.get(i).bSelected = false;
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the index of the first item whose bSelected is true, or -1 when nothing is selected
     * or the list is empty; onClick uses -1 to block saving.
     */
    private int getSelectedItem()
    {
        for(int i  = 0 ; i < pDataSource.size() ; i ++)
        {
            if(pDataSource.get(i).bSelected)
            {
                return i;
            }
        }

        return -1 ;
    }

    private void updateBidStatus()
    {
        RestAPI pAPI = RestAPI.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);
        params.put("orderID", finalBidModel.orderID);
        // Precondition: an item must be selected, which onClick checks before calling. The index
        // is looked up again here, and an index of -1 would throw IndexOutOfBoundsException.
        params.put("statusValue", pDataSource.get(getSelectedItem()).statusValue);

        pAPI.new callGetAPI(mContext, RestAPI.BID_STATUS_UPDATE_API, params, true, new RestAPI.OnTaskCompleted()
        {
            @Override
            public void onTaskCompleted(String result) {
                try {
                    JSONObject jResult = new JSONObject(result);
                    JSONObject jResponse = jResult.getJSONObject("response");

                    if (jResponse.optString("status").equalsIgnoreCase("true")) {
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
     * Back key swallowed, so the screen closes only through its buttons or a confirmed save.
     */
    @Override
    public void onBackPressed() {
        
    }

    @Override
    public void onClick(View v) {
        if(v == btnCancel || v == btnClose)
        {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        else if(v == btnSave)
        {
            // Shows input_bid_status_error and keeps the dialog open when no row has been tapped.
            if(getSelectedItem() == - 1)
            {
                Toast.makeText(this, getResources().getString(R.string.input_bid_status_error), Toast.LENGTH_LONG).show();
                return ;
            }

            updateBidStatus();
        }
    }
}
