/*
 * Lists vehicles from CustomerFinalBidModel entries, the same model the finalised-bid adapter
 * uses. Each row shows only the entry's vehicle field and a details button, and a tap on that
 * button is passed by position to an optional listener.
 */
package com.bravalia.truckhello.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bravalia.truckhello.R;
import com.bravalia.truckhello.model.CustomerFinalBidModel;

import java.util.ArrayList;

public class CustomerVehicleListAdapter extends BaseAdapter {

    private Context m_context;
    private ArrayList<CustomerFinalBidModel> m_data;

    private LayoutInflater m_inflater = null;
    /**
     * Null until setEventListener is called; taps made before then do nothing.
     */
    private CustomerVehicleEventListener mListener;
    public CustomerVehicleListAdapter(Context context, ArrayList<CustomerFinalBidModel> listModels) {
        this.m_context = context;
        this.m_data = listModels;

        m_inflater = (LayoutInflater) this.m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void setEventListener(CustomerVehicleEventListener listener) {
        mListener = listener;
    }

    public int getCount() {
        return m_data.size();
    }

    public Object getItem(int position) {
        return m_data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row pays for inflation and view lookups; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.listview_customer_vehicle_item, null);

            holder = new ViewHolder();

            holder.txtVehicle = convertView.findViewById(R.id.txtVehicle);
            holder.btnDetail = convertView.findViewById(R.id.btnDetail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CustomerFinalBidModel item = m_data.get(position);


        // Only the vehicle field of the model is shown; its other fields are ignored by this
        // adapter.
        holder.txtVehicle.setText(item.vehicle);

        // Attached again on each bind, so after recycling a tap reports the row's current
        // position, which indexes the list given to the constructor.
        holder.btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDetails(position);
                }
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public TextView txtVehicle;
        public Button btnDetail;
    }

    public interface CustomerVehicleEventListener {

        void onClickDetails(int position);
    }
}
