/*
 * Shows a list of rows in a RecyclerView, built from two parallel arrays that hold a text label
 * and an icon resource for each index. Each bound row tags its clickable layout with a one-entry
 * map from label to icon. The adapter is the click listener for every row layout, so a click reads
 * that tag back and hands it to the registered listener. The short-line flag decides whether row
 * dividers are made visible, and the last row's divider is always hidden.
 */
package com.dalberen.qinzhou.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.qinzhou.R;

import java.util.HashMap;

public class DetectItemListMineAdapter extends
        RecyclerView.Adapter<DetectItemListMineAdapter.RecylerViewHolder>
        implements View.OnClickListener {
    private Context mContext;
    /**
     * Labels and icons are read at the same index, so the two arrays must line up entry for entry.
     */
    private String[] labels;
    private int[] icons;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private boolean isShowShortLine;

    public DetectItemListMineAdapter(Context mContext, String[] labels, int[] icons) {
        super();
        this.mContext = mContext;
        this.labels = labels;
        this.icons = icons;
    }



    /**
     * Works like the three-argument constructor but also sets whether dividers are switched on
     * when a row is bound.
     */
    public DetectItemListMineAdapter(Context mContext, String[] labels, int[] icons, boolean isShowShortLine) {
        super();
        this.mContext = mContext;
        this.labels = labels;
        this.icons = icons;
        this.isShowShortLine = isShowShortLine;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, HashMap<String, Integer> data);
    }

    public void setOnItemClickListener(
            OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: 3 labels and 3 icons give 3 rows, but 3 labels and 2 icons give 0 rows. This
        // guard also keeps onBindViewHolder from indexing past either array or touching a null
        // one.
        return labels!=null&&icons!=null&&icons.length==labels.length?labels.length:0;
    }

    @Override
    public void onBindViewHolder(RecylerViewHolder holder, int position) {
        holder.tv.setText(labels[position]);
        if(icons!=null){
            holder.deviceIcon.setImageResource(icons[position]);
        }
        // Dividers are only switched on here. When the flag is false, this method leaves the
        // divider's visibility alone.
        if(isShowShortLine){
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // This runs after the flag check, so the last row ends without a divider even when short
        // lines are on.
        if(position==labels.length-1) {
            holder.dividerView.setVisibility(View.GONE);
        }
        HashMap<String, Integer> data = new HashMap<>();
        if(labels!=null&&icons!=null) {
            data.put(labels[position],icons[position]);
        }
        // The map is stored on the same view that onClick later receives, so the click handler
        // needs no position lookup.
        holder.parentLayout.setTag(data);
    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecylerViewHolder viewHolder = new RecylerViewHolder(
                LayoutInflater.from(mContext).inflate(
                        R.layout.item_recyclerview, parent, false));
        viewHolder.parentLayout.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the map set in onBindViewHolder, and the cast to it is unchecked.
            mOnItemClickListener.onItemClick(v, (HashMap<String,Integer>)v.getTag());
        }
    }

    class RecylerViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        View dividerView;
        ImageView deviceIcon;
        View parentLayout;

        public RecylerViewHolder(View itemView) {
            super(itemView);
            deviceIcon = (ImageView) itemView.findViewById(R.id.iv_device_icon);
            tv = (TextView) itemView.findViewById(R.id.tv_device_name);
            dividerView=itemView.findViewById(R.id.bg_gray);
            parentLayout=itemView.findViewById(R.id.item_device_info_layout);
        }
    }
}
