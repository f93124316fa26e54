/*
 * RecyclerView adapter that binds each CheckListEntity's title into a grid cell, highlights the
 * cell at clickPosition, and passes taps to the listener with their position and entity. A tap
 * does not change the selection by itself: the listener's owner has to call setClickPosition and
 * notifyDataSetChanged, as CheckNotifyFeatureView does in setItemInfo.
 */
package com.dalberen.qinzhou.checknotify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.listener.OnRecyclerViewItemClickListener;

import java.util.List;

public class CheckListItemAdapter3 extends RecyclerView.Adapter<CheckListItemAdapter3.RecylerViewHolder> {

    private Context context = null;

    /**
     * Shared by reference with the caller, which fills it in place and then notifies.
     */
    private List<CheckListEntity> list = null;

    /**
     * -1 means no cell is highlighted.
     */
    private int clickPosition = -1;
    
    private OnRecyclerViewItemClickListener<CheckListEntity> listener = null;

    public CheckListItemAdapter3(Context context, List<CheckListEntity> list) {
        this.context = context;
        this.list = list;
    }

    public void setClickPosition(int position) {
        clickPosition = position;
    }
    
    public void setListener(OnRecyclerViewItemClickListener<CheckListEntity> listener) {
        this.listener = listener;
    }
    
    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(final RecylerViewHolder holder, final int position) {
        CheckListEntity entity = list.get(position);
        holder.checkListName.setText(entity.getTitle());
        if (clickPosition == position) {
            // The selected cell uses the check_list_text colour with white text. Other cells are
            // reset to the white drawable and grey text, so a reused holder does not keep the
            // highlight.
            holder.checkListName.setBackgroundColor(context.getResources().getColor(R.color.check_list_text));
            holder.checkListName.setTextColor(-1);
        } else {
            holder.checkListName.setBackgroundResource(R.drawable.bg_white_text_right_angle);
            holder.checkListName.setTextColor(context.getResources().getColor(R.color.text_gray_8f));
        }
        
        final CheckListEntity data = entity;
        // A new click listener is attached at each bind. It captures the position and entity as
        // they were at that bind, and a notifyDataSetChanged rebinds and refreshes them.
        holder.selfView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Taps are ignored until setListener is given a non-null listener.
                if(listener != null){
                    listener.onItemClick(holder.selfView, position, data);
                }
            }
        });
    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecylerViewHolder viewHolder = new RecylerViewHolder(LayoutInflater.from(context).inflate(
                R.layout.item_check_list_grid, parent, false));
        return viewHolder;
    }

    /**
     * Caches the root view, which receives the click listener, and the title TextView, so binding
     * skips lookups.
     */
    class RecylerViewHolder extends RecyclerView.ViewHolder {
        View selfView;
        TextView checkListName = null;

        public RecylerViewHolder(View itemView) {
            super(itemView);
            selfView = itemView;
            checkListName = (TextView) itemView.findViewById(R.id.item_check_list_text);
        }
    }
}
