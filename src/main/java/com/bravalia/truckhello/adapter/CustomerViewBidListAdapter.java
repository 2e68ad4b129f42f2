/*
 * Shows bids as numbered rows with body type, model, vehicle, price and an accept button. A row
 * without a price reads "Waiting" and hides its accept button. Accept taps are passed by position
 * to an optional listener, and rows are recycled through a ViewHolder kept in the tag.
 */
package com.bravalia.truckhello.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bravalia.truckhello.R;
import com.bravalia.truckhello.model.CustomerViewBidListModel;

import java.util.ArrayList;

public class CustomerViewBidListAdapter extends BaseAdapter {

    private Context m_context;
    private ArrayList<CustomerViewBidListModel> m_data;

    private LayoutInflater m_inflater = null;
    /**
     * Null until setEventListener is called; the accept handler checks it before each call.
     */
    private CustomerViewBidEventListener mListener;
    public CustomerViewBidListAdapter(Context context, ArrayList<CustomerViewBidListModel> listModels) {
        this.m_context = context;
        this.m_data = listModels;

        m_inflater = (LayoutInflater) this.m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void setEventListener(CustomerViewBidEventListener listener) {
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
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.listview_customer_viewbid_item, null);

            holder = new ViewHolder();

            holder.txtNo = convertView.findViewById(R.id.txtNo);
            holder.txtBodyType = convertView.findViewById(R.id.txtBodyType);
            holder.txtModal = convertView.findViewById(R.id.txtModal);
            holder.txtVehicle = convertView.findViewById(R.id.txtVehicle);
            holder.txtPrice = convertView.findViewById(R.id.txtPrice);
            holder.btnAccept = convertView.findViewById(R.id.btnAccept);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CustomerViewBidListModel item = m_data.get(position);


        // Row numbers count from 1, so position 0 shows "1". Joining the number to "" passes a
        // String, so setText does not treat the int as a resource id.
        holder.txtNo.setText((position+1)+"");
        holder.txtBodyType.setText(item.bodyType);
        holder.txtModal.setText(item.modal);
        holder.txtVehicle.setText(item.vehicle);

        // TextUtils.isEmpty is true for both null and "", so either shows "Waiting". Both branches
        // set the button's visibility, so a recycled row does not keep the previous item's state.
        if(TextUtils.isEmpty(item.price)) {
            holder.txtPrice.setText("Waiting");
            holder.btnAccept.setVisibility(View.GONE);
        }else {
            holder.txtPrice.setText(item.price);
            holder.btnAccept.setVisibility(View.VISIBLE);
        }

        // The listener is attached even when the button is GONE; a gone button gets no taps, so
        // only rows with a price can be accepted.
        holder.btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickAccept(position);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView txtNo;
        public TextView txtBodyType;
        public TextView txtModal;
        public TextView txtVehicle;
        public TextView txtPrice;
        public Button btnAccept;
    }

    /**
     * The position indexes the list passed to the constructor.
     */
    public interface CustomerViewBidEventListener {

        void onClickAccept(int position);
    }
}
