/*
 * Renders the customer's finalised bids as list rows and reports button taps back by row position.
 * getView fills a new or recycled row from a CustomerFinalBidModel. It reformats the timestamp and
 * colours the status. It then shows either a delivered panel holding the proof-of-delivery button,
 * or a panel holding the details and track buttons. Taps go to the listener given through
 * setEventListener; until one is set, taps are ignored.
 */
package com.bravalia.truckhello.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalia.truckhello.R;
import com.bravalia.truckhello.model.CustomerFinalBidModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CustomerFinalBidListAdapter extends BaseAdapter {

    private Context m_context;
    private ArrayList<CustomerFinalBidModel> m_data;

    private LayoutInflater m_inflater = null;
    /**
     * Null until setEventListener is called; each click handler checks for null before calling it.
     */
    private CustomerFinalBidEventListener mListener;
    public CustomerFinalBidListAdapter(Context context, ArrayList<CustomerFinalBidModel> listModels) {
        this.m_context = context;
        this.m_data = listModels;

        m_inflater = (LayoutInflater) this.m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void setEventListener(CustomerFinalBidEventListener listener) {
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
        // The thirteen view lookups run once per inflated row, and later binds reuse them through
        // the holder kept in the tag.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.listview_customer_finalisedbid_item, null);

            holder = new ViewHolder();

            holder.txtDate = convertView.findViewById(R.id.txtDate);
            holder.txtVehicle = convertView.findViewById(R.id.txtVehicle);
            holder.txtFromToLoc = convertView.findViewById(R.id.txtFromToLoc);
            holder.txtMaterial = convertView.findViewById(R.id.txtMaterial);
            holder.txtVehicleRequest = convertView.findViewById(R.id.txtVehicleRequest);
           holder.txtOrderId = convertView.findViewById(R.id.txtOrderId);
           holder.txtFinalBid = convertView.findViewById(R.id.txtFinalBid);
            holder.txtStatus = convertView.findViewById(R.id.txtStatus);
            holder.linearNonDeliveried = convertView.findViewById(R.id.linearNonDeliveried);
            holder.btnDetail = convertView.findViewById(R.id.btnDetail);
            holder.btnTrack = convertView.findViewById(R.id.btnTrack);
            holder.linearDeliveried = convertView.findViewById(R.id.linearDeliveried);
            holder.btnViewPod = convertView.findViewById(R.id.btnViewPod);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CustomerFinalBidModel item = m_data.get(position);

        // The stored time must follow this pattern. The row shows it as a short month name and
        // two-digit day in the device locale, dropping the year and clock time.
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

        holder.txtVehicle.setText(item.vehicle);
        holder.txtFromToLoc.setText(item.fromLoc + " TO " + item.toLoc);

        holder.txtMaterial.setText(item.material);
        holder.txtVehicleRequest.setText(item.vehicleRequest);
        holder.txtOrderId.setText(item.orderID);

        holder.txtFinalBid.setText(item.finalBid);

        // Lower-cased once for the checks below; the text shown to the user keeps its original
        // casing.
        String status = item.status.toLowerCase();
        // Arrived, out for delivery and unloading are drawn in blue; every other status, delivered
        // included, is drawn in green.
        if(status.equalsIgnoreCase("arrived") || status.equalsIgnoreCase("out for delivery")|| status.equalsIgnoreCase("unloading")){
            holder.txtStatus.setTextColor(m_context.getResources().getColor(R.color.main_blue_color));
        }else{
            holder.txtStatus.setTextColor(m_context.getResources().getColor(R.color.main_green_color));
        }
        holder.txtStatus.setText(item.status);

        // Only "delivered", in any letter case, shows the proof-of-delivery panel; all other
        // statuses show the details and track panel. Setting both visibilities on every bind
        // resets a recycled row.
        if(status.equalsIgnoreCase("delivered")){
            holder.linearDeliveried.setVisibility(View.VISIBLE);
            holder.linearNonDeliveried.setVisibility(View.GONE);
        }else{
            holder.linearDeliveried.setVisibility(View.GONE);
            holder.linearNonDeliveried.setVisibility(View.VISIBLE);
        }

        // Listeners are attached again on every bind, so a recycled row reports the position it
        // shows now, not the one it was first made for.
        holder.btnViewPod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickViewPod(position);
                }
            }
        });
        holder.btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDetails(position);
                }
            }
        });
        holder.btnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickTrack(position);
                }
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public TextView txtDate;
        public TextView txtVehicle;
        public TextView txtFromToLoc;
        public TextView txtMaterial;
        public TextView txtVehicleRequest;
        public TextView txtOrderId;
        public TextView txtFinalBid;
        public TextView txtStatus;
        public LinearLayout linearNonDeliveried;
        public Button btnDetail;
        public Button btnTrack;
        public LinearLayout linearDeliveried;
        public Button btnViewPod;
    }

    /**
     * Each callback receives only the row position; to reach the item, the receiver indexes the
     * same list that was passed to the constructor.
     */
    public interface CustomerFinalBidEventListener {

        void onClickDetails(int position);
        void onClickTrack(int position);
        void onClickViewPod(int position);
    }
}
