/*
 * Shows name and content pairs for a booking confirmation, each row taken from a string array
 * whose first element is the name and second the content. A missing array or element shows as
 * empty text instead of failing. The list is held by reference: setData replaces it, addData
 * appends to it, and the caller must notify the adapter afterwards.
 */
package com.dalberen.qinzhou.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberen.qinzhou.R;

import java.util.ArrayList;

public class ReserveConfirmItemListAdapter extends RecyclerView.Adapter<ReserveConfirmItemListAdapter.RecylerViewHolder> {
    private Context mContext;
    private ArrayList<String []> mData;

    public ReserveConfirmItemListAdapter(Context mContext, ArrayList<String []> data) {
        super();
        this.mContext = mContext;
        this.mData = data;
    }

    public void setData(ArrayList<String []> data) {
        this.mData = data;
    }

    public void addData(ArrayList<String []> data) {
        // This appends to the current list, so the constructor or setData must have supplied a
        // non-null list first, and a null argument throws.
        this.mData.addAll(data);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecylerViewHolder holder, int position) {
        String [] entity = mData.get(position);
        // Example: an array of one element shows that element as the name with empty content, and
        // a null entry shows both fields empty.
        holder.tvName.setText(entity!=null&&entity.length>=1?entity[0]:"");
        holder.tvContent.setText(entity!=null&&entity.length>=2?entity[1]:"");

    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecylerViewHolder viewHolder = new RecylerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_reserve_confirm, parent, false));

        return viewHolder;
    }

    class RecylerViewHolder extends RecyclerView.ViewHolder{
        TextView tvName, tvContent;
        public RecylerViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_item_content);
        }
    }
}
