/*
 * Shows bid statuses as list rows, each with a checkbox image and a status name, taken from a
 * caller-owned list of BidStatusModel entries. The adapter reads that list directly, so edits to
 * it appear once the caller notifies the adapter that its data changed.
 */
package com.bravalia.truckhello.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalia.truckhello.R;
import com.bravalia.truckhello.model.BidStatusModel;

import java.util.ArrayList;

public class BidStatusListAdapter extends BaseAdapter {

    private Context m_context;
    private ArrayList<BidStatusModel> m_data;

    private LayoutInflater m_inflater = null;

    public BidStatusListAdapter(Context context, ArrayList<BidStatusModel> listModels) {
        this.m_context = context;
        this.m_data = listModels;

        m_inflater = (LayoutInflater) this.m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return m_data.size();
    }

    public Object getItem(int position) {
        return m_data.get(position);
    }

    /**
     * The position doubles as the id, so ids do not stay stable when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available. A new row is inflated and its
        // views are cached in a ViewHolder stored as the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.listview_bidstatus_item, null);

            holder = new ViewHolder();

            holder.imgSelected = convertView.findViewById(R.id.imgSelected);
            holder.txtStatus = convertView.findViewById(R.id.txtStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BidStatusModel item = m_data.get(position);

        // Both branches set the image, because a recycled row would otherwise keep the checkbox
        // state of the item it showed before.
        if (item.bSelected) {
            holder.imgSelected.setImageDrawable(m_context.getResources().getDrawable(R.drawable.icon_checkbox_enabled));
        } else {
            holder.imgSelected.setImageDrawable(m_context.getResources().getDrawable(R.drawable.icon_checkbox_disabled));
        }

        holder.txtStatus.setText(item.statusName);


        return convertView;
    }

    public static class ViewHolder {
        public ImageView imgSelected;
        public TextView txtStatus;
    }
}
