/*
 * Shows open bids as ListView rows, one SupplierOpenBidModel per row, and forwards taps on four
 * row icons to one listener. The owner gives the list to the constructor and may then call
 * setEventListener. getView fills each row from its model and uses bidAccept to choose which of
 * two icon groups is visible. Callbacks pass only the row position, so the listener must read the
 * model from the same list the adapter holds. Rows are reused through a ViewHolder kept in the
 * view tag, so each bind resets text, visibility and handlers.
 */
package com.bravalia.truckhello.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalia.truckhello.R;
import com.bravalia.truckhello.model.SupplierOpenBidModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SupplierOpenBidListAdapter extends BaseAdapter {

    private Context m_context;
    /**
     * The constructor stores the caller's list itself, not a copy, so changes to that list show
     * once the ListView redraws.
     */
    private ArrayList<SupplierOpenBidModel> m_data;
    private LayoutInflater m_inflater = null;
    private SupplierOpenBidEventListener mListener;

    /**
     * Each callback gets the index into m_data that the row had when it was last bound.
     */
    public interface SupplierOpenBidEventListener {
        void onClickAccept(int position);
        void onClickCancel(int position);
        void onClickGiveRate(int position);
        void onClickNotInterested(int position);
    }

    public SupplierOpenBidListAdapter(Context context, ArrayList<SupplierOpenBidModel> data) {
        m_context = context;
        m_data = data;
        m_inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Handlers read mListener only when tapped, so a listener set after rows are bound still
     * applies, and taps while it is null are ignored.
     */
    public void setEventListener (SupplierOpenBidEventListener listener) {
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
        // The id is the position, so it is not stable when the list is reordered or items are
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SupplierOpenBidListAdapter.ViewHolder holder = null;
        // Child views are looked up once, when a row is inflated; reused rows get them back from
        // the tag.
        if(convertView == null) {
            convertView = m_inflater.inflate(R.layout.listview_supplier_openbid_item, null);

            holder = new SupplierOpenBidListAdapter.ViewHolder();
            holder.txtDate = convertView.findViewById(R.id.txtDate);
            holder.imgDateChecked = convertView.findViewById(R.id.imgDateChecked);
            holder.txtVehicle = convertView.findViewById(R.id.txtVehicle);
            holder.txtFromToLoc = convertView.findViewById(R.id.txtFromToLoc);
            holder.txtMaterial = convertView.findViewById(R.id.txtMaterial);
            holder.txtOrderId = convertView.findViewById(R.id.txtOrderId);
            holder.txtYourBid = convertView.findViewById(R.id.txtYourBid);
            holder.txtLowestBid = convertView.findViewById(R.id.txtLowestBid);
            holder.linearBidAccepted = convertView.findViewById(R.id.linearBidAccepted);
            holder.imgAccept = convertView.findViewById(R.id.imgAccept);
            holder.imgCancel = convertView.findViewById(R.id.imgCancel);
            holder.linearRate = convertView.findViewById(R.id.linearRate);
            holder.imgGiveRate = convertView.findViewById(R.id.imgGiveRate);
            holder.imgNotInterested = convertView.findViewById(R.id.imgNotInterested);
            convertView.setTag(holder);
        } else {
            holder = (SupplierOpenBidListAdapter.ViewHolder)convertView.getTag();
        }

        SupplierOpenBidModel model = m_data.get(position);

        // model.time must match yyyy-MM-dd HH:mm:ss and is shown as short month name and two-digit
        // day in the device locale, for example Mar 05 in English for day 5 of month 3.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date fromDate = inputFormat.parse(model.time);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());
            String outputDate = outputFormat.format(fromDate);
            holder.txtDate.setText(outputDate);
        } catch (ParseException e) {
            e.printStackTrace();

            // A time that does not parse leaves the date blank, so a reused row does not keep the
            // previous item's date.
            holder.txtDate.setText("");
        }

        holder.txtVehicle.setText(model.vehicle);
        holder.txtFromToLoc.setText(model.fromLoc + " TO " + model.toLoc);
        holder.txtMaterial.setText(model.material);
        holder.txtOrderId.setText(model.orderID);
        holder.txtYourBid.setText(model.yourBid);
        holder.txtLowestBid.setText(model.lowestBid);

        // A bidAccept of exactly 1 shows linearBidAccepted. Null, empty, 0 or any other value
        // shows linearRate. isEmpty is checked first, so a null value never reaches
        // equalsIgnoreCase. Both groups are set in each branch because a reused row may still show
        // the other one.
        if (TextUtils.isEmpty(model.bidAccept) || !model.bidAccept.equalsIgnoreCase("1")) {
            holder.linearRate.setVisibility(View.VISIBLE);
            holder.linearBidAccepted.setVisibility(View.GONE);
        } else {
            holder.linearRate.setVisibility(View.GONE);
            holder.linearBidAccepted.setVisibility(View.VISIBLE);
        }

        // All four handlers are replaced on every bind so a reused row reports its current
        // position. Each icon fires its callback whether or not its group is visible at the
        // moment.
        holder.imgAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onClickAccept(position);
            }
        });
        holder.imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onClickCancel(position);
            }
        });
        holder.imgGiveRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onClickGiveRate(position);
            }
        });
        holder.imgNotInterested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onClickNotInterested(position);
            }
        });

        return convertView;
    }

    /**
     * Holds one row's child views so they are found once per inflated row.
     */
    public class ViewHolder {
        public TextView txtDate;
        public ImageView imgDateChecked;
        public TextView txtVehicle;
        public TextView txtFromToLoc;
        public TextView txtMaterial;
        public TextView txtOrderId;
        public TextView txtYourBid;
        public TextView txtLowestBid;
        public LinearLayout linearBidAccepted, linearRate;
        public ImageView imgAccept, imgCancel, imgGiveRate, imgNotInterested;
    }
}
