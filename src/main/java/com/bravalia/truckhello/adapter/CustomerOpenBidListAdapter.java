/*
 * Lists the customer's open bids. Each row shows the route, material, vehicle type, order id, and
 * the total and lowest bid fields. A tap on the row's view-bid button is passed by position to an
 * optional listener. Rows are recycled through a ViewHolder kept in the view's tag, so each bind
 * overwrites every field.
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
import com.bravalia.truckhello.model.CustomerOpenBidModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CustomerOpenBidListAdapter extends BaseAdapter {

    private Context m_context;
    private ArrayList<CustomerOpenBidModel> m_data;

    private LayoutInflater m_inflater = null;
    /**
     * Null until setEventListener is called; the click handler checks it before each call.
     */
    private CustomerOpenBidEventListener mListener;
    public CustomerOpenBidListAdapter(Context context, ArrayList<CustomerOpenBidModel> listModels) {
        this.m_context = context;
        this.m_data = listModels;

        m_inflater = (LayoutInflater) this.m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void setEventListener(CustomerOpenBidEventListener listener) {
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
        // Views are looked up only when a fresh row is inflated; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.listview_customer_openbid_item, null);

            holder = new ViewHolder();

            holder.txtDate = convertView.findViewById(R.id.txtDate);
            holder.txtFromToLoc = convertView.findViewById(R.id.txtFromToLoc);
            holder.txtMaterial = convertView.findViewById(R.id.txtMaterial);
            holder.txtVehicle = convertView.findViewById(R.id.txtVehicle);
            holder.txtOrderId = convertView.findViewById(R.id.txtOrderId);
            holder.txtTotalBid = convertView.findViewById(R.id.txtTotalBid);
            holder.txtLowestBid = convertView.findViewById(R.id.txtLowestBid);
            holder.btnViewBid = convertView.findViewById(R.id.btnViewBid);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CustomerOpenBidModel item = m_data.get(position);

        // The time must match this pattern to parse. It is shown as a short month name and
        // two-digit day in the device locale, and a failed parse leaves the date blank.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = dateFormat.parse(item.time);
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd", Locale.getDefault());
            holder.txtDate.setText(formatter.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.txtDate.setText("");
        }
        // The two locations are joined with " TO ", so "A" and "B" read "A TO B"; a null location
        // appears as the text "null".
        holder.txtFromToLoc.setText(item.fromLoc + " TO " + item.toLoc);
        holder.txtMaterial.setText(item.material);
        holder.txtVehicle.setText(item.vehicle_type);
        holder.txtOrderId.setText(item.orderID);
        // The total and lowest bid values are shown as given, with no formatting or comparison
        // done here.
        holder.txtTotalBid.setText(item.totalBid);
        holder.txtLowestBid.setText(item.lowestBid);

        // Reattached on every bind so the tap reports the row's current position after recycling.
        holder.btnViewBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickViewBid(position);
                }
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public TextView txtDate;
        public TextView txtFromToLoc;
        public TextView txtMaterial;
        public TextView txtVehicle;
        public TextView txtOrderId;
        public TextView txtTotalBid;
        public TextView txtLowestBid;
        public Button btnViewBid;
    }

    /**
     * The position indexes the list passed to the constructor.
     */
    public interface CustomerOpenBidEventListener {

        void onClickViewBid(int position);
    }
}
