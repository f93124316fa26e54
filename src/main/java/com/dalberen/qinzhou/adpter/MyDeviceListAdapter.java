/*
 * Lists saved devices in a RecyclerView, showing a name and a MAC text in each row. Each bind tags
 * the row's root view with its entity and attaches a fresh click listener. That listener passes
 * the bound position and the tagged entity to the listener set through setOnItemClickListener. The
 * list is kept by reference and read again on every count and bind.
 */
package com.dalberen.qinzhou.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.mine.device.MyDeviceEntity;

import java.util.List;

public class MyDeviceListAdapter extends RecyclerView.Adapter<MyDeviceListAdapter.RecylerViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<MyDeviceEntity> mData;

    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view, int position, MyDeviceEntity entity);
    }
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mOnItemClickListener=listener;
    }
    public MyDeviceListAdapter(Context mContext, List<MyDeviceEntity> data) {
        super();
        this.mContext = mContext;
        this.mData = data;
    }


    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecylerViewHolder holder, final int position) {
        MyDeviceEntity entity = mData.get(position);
        holder.tvName.setText(entity.getDeviceName());
        holder.tvMac.setText(entity.getDeviceMac());
        // The entity is stored on the root view, so the click handler reads the device bound to
        // that view at the moment of the click.
        holder.selfVIew.setTag(entity);
        // Each bind replaces the listener from an earlier bind of this holder, and the position is
        // captured from this bind.
        holder.selfVIew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null) {
                    mOnItemClickListener.onItemClick(v, position, (MyDeviceEntity)v.getTag());
                }
            }
        });
    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders start without a click listener, which onBindViewHolder adds later.
        RecylerViewHolder viewHolder = new RecylerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_device_mac, parent, false));
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
    }

    class RecylerViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        TextView tvMac;
        View selfVIew;
        public RecylerViewHolder(View itemView) {
            super(itemView);
            selfVIew=itemView;
            tvName = (TextView) itemView.findViewById(R.id.tv_device_name);
            tvMac = (TextView) itemView.findViewById(R.id.tv_device_mac);
        }
    }
}
