/*
 * Adapter for a list or grid view that shows each CheckListEntity's title in one text cell and
 * highlights the cell at clickPosition. setClickPosition only stores the index, so the caller must
 * call notifyDataSetChanged to redraw.
 */
package com.dalberen.qinzhou.checknotify;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberen.qinzhou.R;

import java.util.List;

public class CheckFeatureListItemAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied: changes the caller makes to this list appear after the next
     * notifyDataSetChanged.
     */
    private List<CheckListEntity> list = null;

    /**
     * -1 matches no position, so no cell is highlighted.
     */
    private int clickPosition = -1;

    private Context context = null;

    public CheckFeatureListItemAdapter(Context context, List<CheckListEntity> list) {
        this.context = context;
        this.list = list;
    }

    public void setClickPosition(int position) {
        this.clickPosition = position;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getView index the list directly; they are reached only when getCount
        // returned a non-zero size.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView checkListName = null;
        // The TextView is stored as the row's tag, so a recycled row skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_list_grid, parent, false);
            checkListName = (TextView) convertView.findViewById(R.id.item_check_list_text);
            convertView.setTag(checkListName);
        } else {
            checkListName = (TextView) convertView.getTag();
        }
        CheckListEntity data = list.get(position);
        checkListName.setText(data.getTitle());
        // The selected cell gets an amber background with white text (-1 is opaque white). Every
        // other cell is reset explicitly, so a recycled view does not keep the highlight.
        if (clickPosition == position) {
            checkListName.setBackgroundColor(Color.parseColor("#ffbe00"));
            checkListName.setTextColor(-1);
        } else {
            checkListName.setBackgroundResource(R.drawable.bg_white_text_right_angle);
            checkListName.setTextColor(Color.parseColor("#8f8f8f"));
        }
        return convertView;
    }
}
