/*
 * Lists supplier vehicles as ListView rows, each showing the vehicle, a details button and a free
 * or busy switch. The owner gives the list to the constructor and sets a listener. getView sets
 * the switch from the model's vehStatus and reports later toggles and detail taps by row position.
 * The adapter never changes the models itself, so a toggle has a lasting effect only if the
 * listener updates the list.
 */
package com.bravalia.truckhello.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bravalia.truckhello.R;
import com.bravalia.truckhello.model.SupplierVehicleModel;

import java.util.ArrayList;

public class SupplierVehicleListAdapter extends BaseAdapter {

    private Context m_context;
    private ArrayList<SupplierVehicleModel> m_data;
    private LayoutInflater m_inflater = null;
    private SupplierVehicleEventListener mListener;

    /**
     * onChangeStatus receives free when the switch is turned on and busy when it is turned off.
     */
    public interface SupplierVehicleEventListener {
        void onClickDetails(int position);
        void onChangeStatus(int position, String changedStatus);
    }

    public SupplierVehicleListAdapter(Context context, ArrayList<SupplierVehicleModel> data) {
        m_context = context;
        m_data = data;
        m_inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Handlers read mListener only when fired, so a null listener makes taps and toggles do
     * nothing.
     */
    public void setEventListener (SupplierVehicleEventListener listener) {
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
        // The id is the position, so it shifts when items above a row are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SupplierVehicleListAdapter.ViewHolder holder = null;
        if(convertView == null) {
            convertView = m_inflater.inflate(R.layout.listview_supplier_vehicle_item, null);

            holder = new SupplierVehicleListAdapter.ViewHolder();
            holder.txtVehicle = convertView.findViewById(R.id.txtVehicle);
            holder.btnDetail = convertView.findViewById(R.id.btnDetail);
            holder.switchStatus = convertView.findViewById(R.id.switchStatus);
            convertView.setTag(holder);
        } else {
            holder = (SupplierVehicleListAdapter.ViewHolder)convertView.getTag();
        }

        // model.vehStatus must not be null, because it is lower-cased before the comparison below.
        SupplierVehicleModel model = m_data.get(position);

        holder.txtVehicle.setText(model.vehicle);

        // Detach the listener of a recycled row so setChecked does not report a change for its old position
        holder.switchStatus.setOnCheckedChangeListener(null);

        // Only a vehStatus of free, in any case, turns the switch on. busy or any other value
        // turns it off.
        if (model.vehStatus.toLowerCase().equalsIgnoreCase("free")) {
            holder.switchStatus.setChecked(true);
        } else {
            holder.switchStatus.setChecked(false);
        }


        // Attached only after setChecked, so setting the bound state never fires it and only a
        // user toggle does. The new status is not written back into the model, so a later bind
        // shows vehStatus as the list holds it.
        holder.switchStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mListener != null) {
                    if (isChecked)
                        mListener.onChangeStatus(position, "free");
                    else
                        mListener.onChangeStatus(position, "busy");
                }
            }
        });

        // Replaced on every bind so a reused row reports its current position.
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

    /**
     * Holds one row's child views so they are looked up once per inflated row.
     */
    public class ViewHolder {
        public TextView txtVehicle;
        public Button btnDetail;
        public SwitchCompat switchStatus;
    }
}
