/*
 * Lists Bluetooth devices in a RecyclerView, each row showing the device name and its address on
 * two lines. Binding stores the device itself as the tag of the row's clickable layout. The
 * adapter registers itself as that layout's click listener when the holder is created, reads the
 * tag back on a click and passes the device to the listener set through setOnItemClickListener.
 * The list passed in is kept as the same object, so changes to it show once the adapter is
 * notified.
 */
package com.dalberen.qinzhou.adpter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberen.qinzhou.R;

import java.util.List;

public class DeviceListAdapter extends
        RecyclerView.Adapter<DeviceListAdapter.RecylerViewHolder>
        implements View.OnClickListener {
    private Context mContext;
    private List<BluetoothDevice> mData;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public DeviceListAdapter(Context mContext, List<BluetoothDevice> data) {
        super();
        this.mContext = mContext;
        this.mData = data;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, BluetoothDevice device);
    }

    public void setOnItemClickListener(
            OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecylerViewHolder holder, int position) {
        // getName can return null for a device whose name is not known, and the concatenation then
        // shows the text null above the address.
        holder.tv.setText(mData.get(position).getName()+"\n"+mData.get(position).getAddress());
        holder.searchLayout.setTag(mData.get(position));
    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecylerViewHolder viewHolder = new RecylerViewHolder(
                LayoutInflater.from(mContext).inflate(
                        R.layout.item_list_search_bluetooth, parent, false));
        // The listener is set once per holder, not on each bind. Because the device comes from the
        // tag, a reused holder still reports the device it currently shows.
        viewHolder.searchLayout.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Nothing is forwarded until a listener has been set.
            mOnItemClickListener.onItemClick(v, (BluetoothDevice) v.getTag());
        }
    }

    class RecylerViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        View searchLayout;

        public RecylerViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView
                    .findViewById(R.id.tv_search_device_name);
            searchLayout = itemView
                    .findViewById(R.id.item_list_search_bluetooth);
        }
    }
}
