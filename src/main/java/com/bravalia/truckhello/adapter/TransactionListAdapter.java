/*
 * Shows transaction rows in a ListView, filling date, detail, amount and balance from each
 * TransactionModel and shading rows in alternating colours. The constructor stores the caller's
 * list, and getView reads each item through getItem. Rows are reused through a ViewHolder kept in
 * the view tag, so each bind sets the background and all four texts again.
 */
package com.bravalia.truckhello.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalia.truckhello.R;
import com.bravalia.truckhello.model.TransactionModel;

import java.util.ArrayList;

public class TransactionListAdapter extends BaseAdapter {

    private Context m_context;
    private ArrayList<TransactionModel> m_data;
    private LayoutInflater m_inflater = null;

    public TransactionListAdapter(Context context, ArrayList<TransactionModel> data) {
        m_context = context;
        m_data = data;
        m_inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The id is the position, so it changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Child views are looked up once, when a row is inflated; reused rows get them back from
        // the tag.
        if(convertView == null) {
            convertView = m_inflater.inflate(R.layout.listview_transaction_item, null);

            holder = new ViewHolder();
            holder.linearRow = convertView.findViewById(R.id.linearRow);
            holder.txtDate = convertView.findViewById(R.id.txtDate);
            holder.txtDetails = convertView.findViewById(R.id.txtDetail);
            holder.txtAmount = convertView.findViewById(R.id.txtAmount);
            holder.txtBalance = convertView.findViewById(R.id.txtBalance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Colour depends only on position, so rows 0 and 2 get transaction_unselected and rows 1
        // and 3 get transaction_selected. It is set on every bind because a reused row may have
        // held the other parity.
        if (position % 2 == 0) {
            holder.linearRow.setBackgroundColor(m_context.getResources().getColor(R.color.transaction_unselected));
        } else {
            holder.linearRow.setBackgroundColor(m_context.getResources().getColor(R.color.transaction_selected));
        }

        // getItem returns the list entry as Object, so the cast relies on m_data holding only
        // TransactionModel.
        TransactionModel model = (TransactionModel) getItem(position);

        holder.txtDate.setText(model.date);
        holder.txtDetails.setText(model.detail);
        holder.txtAmount.setText(model.amount);
        holder.txtBalance.setText(model.balance);

        return convertView;
    }

    /**
     * Static holder for one row's child views, stored as the row's tag.
     */
    public static class ViewHolder {
        public LinearLayout linearRow;
        public TextView txtDate;
        public TextView txtDetails;
        public TextView txtAmount;
        public TextView txtBalance;
    }
}
