/*
 * Shows finalised bids as ListView rows, one SupplierFinalBidModel per row, and forwards taps on
 * the row buttons to one listener. The owner gives the list to the constructor and may then call
 * setEventListener. For each position, getView formats the model's time, colours and shows its
 * status, and picks which button group is visible. Clicks pass only the row position, so the
 * listener must read the model from the same list the adapter holds. Rows are reused through a
 * ViewHolder kept in the view tag, so each bind resets every text, colour, visibility and click
 * handler.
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
import com.bravalia.truckhello.model.SupplierFinalBidModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SupplierFinalBidListAdapter extends BaseAdapter {

    private Context m_context;
    /**
     * The constructor stores the caller's list itself, not a copy, so getCount and getView see the
     * caller's later edits once the ListView redraws, for example after notifyDataSetChanged.
     */
    private ArrayList<SupplierFinalBidModel> m_data;
    private LayoutInflater m_inflater = null;
    private SupplierFinalBidEventListener mListener;

    /**
     * Each callback gets the index into m_data that the row had when it was last bound.
     */
    public interface SupplierFinalBidEventListener {
        void onClickIndent(int position);
        void onClickUpdate(int position);
        void onClickUploadPod(int position);
    }

    public SupplierFinalBidListAdapter(Context context, ArrayList<SupplierFinalBidModel> data) {
        m_context = context;
        m_data = data;
        m_inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Can be called before or after rows are shown: the click handlers read mListener only when
     * tapped, so rows already bound use a listener set later, and taps while it is null do
     * nothing.
     */
    public void setEventListener (SupplierFinalBidEventListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return m_data.size();
    }

    @Override
    public Object getItem(int position) {
        return m_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id shifts when items are inserted or removed
        // above it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SupplierFinalBidListAdapter.ViewHolder holder = null;
        // A new row is inflated and its child views looked up once; a reused row gets them back
        // from its tag, so scrolling avoids repeated findViewById calls.
        if(convertView == null) {
            convertView = m_inflater.inflate(R.layout.listview_supplier_finalisedbid_item, null);

            holder = new ViewHolder();
            holder.txtDate = convertView.findViewById(R.id.txtDate);
            holder.txtVehicle = convertView.findViewById(R.id.txtVehicle);
            holder.txtFromToLoc = convertView.findViewById(R.id.txtFromToLoc);
            holder.txtMaterial = convertView.findViewById(R.id.txtMaterial);
            holder.txtYourBid = convertView.findViewById(R.id.txtYourBid);
            holder.txtOrderId = convertView.findViewById(R.id.txtOrderId);
            holder.txtStatus = convertView.findViewById(R.id.txtStatus);
            holder.linearIndentUpdate = convertView.findViewById(R.id.linearIndentUpdate);
            holder.btnIndent = convertView.findViewById(R.id.btnIndent);
            holder.btnUpdate = convertView.findViewById(R.id.btnUpdate);
            holder.linearUploadPod = convertView.findViewById(R.id.linearUploadPod);
            holder.btnUploadPod = convertView.findViewById(R.id.btnUploadPod);
            convertView.setTag(holder);
        } else {
            holder = (SupplierFinalBidListAdapter.ViewHolder)convertView.getTag();
        }

        final SupplierFinalBidModel model = m_data.get(position);

        // model.time must match yyyy-MM-dd HH:mm:ss. It is shown as the short month name and
        // two-digit day in the device locale, so day 5 of month 3 shows as Mar 05 in English.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date fromDate = inputFormat.parse(model.time);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());
            String outputDate = outputFormat.format(fromDate);
            holder.txtDate.setText(outputDate);
        } catch (ParseException e) {
            e.printStackTrace();

            // Clearing the text keeps a reused row from showing the previous item's date when this
            // time fails to parse.
            holder.txtDate.setText("");
        }

        holder.txtVehicle.setText(model.vehicle);
        holder.txtFromToLoc.setText(model.fromLoc + " TO " + model.toLoc);
        holder.txtMaterial.setText(model.material);
        holder.txtYourBid.setText(model.yourBid);
        holder.txtOrderId.setText(model.orderID);

        // status must not be null. The checks below ignore case, so Arrived and ARRIVED get the
        // same colour and buttons.
        String statusKey = model.status.toLowerCase();

        // Arrived, out for delivery and unloading show in blue. Every other status, including
        // delivered or an unknown value, shows in green.
        if (statusKey.equalsIgnoreCase("arrived") || statusKey.equalsIgnoreCase("out for delivery") || statusKey.equalsIgnoreCase("unloading")) {
            holder.txtStatus.setTextColor(m_context.getResources().getColor(R.color.main_blue_color));
        } else {
            holder.txtStatus.setTextColor(m_context.getResources().getColor(R.color.main_green_color));
        }

        holder.txtStatus.setText(model.status);

        // Only a delivered row shows the POD upload group, and every other row shows the indent
        // and update group. Both branches set both groups because a reused row may still carry the
        // other state.
        if (statusKey.equalsIgnoreCase("delivered")) {
            holder.linearUploadPod.setVisibility(View.VISIBLE);
            holder.linearIndentUpdate.setVisibility(View.GONE);
        } else {
            holder.linearUploadPod.setVisibility(View.GONE);
            holder.linearIndentUpdate.setVisibility(View.VISIBLE);
        }

        // Handlers are replaced on every bind so that a reused row reports its current position,
        // not the one it was first built for.
        holder.btnIndent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onClickIndent(position);
            }
        });
        holder.btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onClickUpdate(position);
            }
        });
        holder.btnUploadPod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onClickUploadPod(position);
            }
        });

        return convertView;
    }

    /**
     * Holds one row's child views so they are looked up only once per inflated row.
     */
    public class ViewHolder {
        public TextView txtDate, txtVehicle, txtFromToLoc, txtMaterial, txtYourBid, txtOrderId, txtStatus;
        public LinearLayout linearIndentUpdate, linearUploadPod;
        public Button btnIndent, btnUpdate, btnUploadPod;
    }
}
