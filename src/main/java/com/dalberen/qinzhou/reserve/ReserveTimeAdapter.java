/*
 * Adapts a list of ReserveTimeInfoEntity to list rows, each showing a time range and a used/total
 * count. Rows are recycled. A new row stores its two text views in an ItemView kept as the view
 * tag, and a reused row reads them back from that tag. The list is held by reference, not copied.
 */
package com.dalberen.qinzhou.reserve;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberen.qinzhou.R;

import java.util.List;

public class ReserveTimeAdapter extends BaseAdapter
{
    private Context context = null;
    private List<ReserveTimeInfoEntity> list = null;
    
    class ItemView
    {
        protected TextView titleText = null;
        protected TextView numText = null;
    }
    
    /**
     * Private, so the adapter can only be built with a context and a list.
     */
    @SuppressWarnings("unused")
    private ReserveTimeAdapter()
    {};
    
    public ReserveTimeAdapter(Context context, List<ReserveTimeInfoEntity> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ItemView itemView = null;
        if (convertView == null)
        {
            itemView = new ItemView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_b_reserve_time, parent, false);
            itemView.titleText = (TextView) convertView.findViewById(R.id.item_dialog_reserve_time_title);
            itemView.numText = (TextView) convertView.findViewById(R.id.item_dialog_reserve_time_num);
            convertView.setTag(itemView);
        }
        else
        {
            itemView = (ItemView) convertView.getTag();
        }

        ReserveTimeInfoEntity timeInfo = list.get(position);
        // The range text is the start time alone, or "start-end" when an end time is present, for
        // example "08:00-09:00".
        StringBuffer time = new StringBuffer(timeInfo.getStartTime());
        if (!TextUtils.isEmpty(timeInfo.getEndTime()))
        {
            time.append("-" + timeInfo.getEndTime());
        }

        itemView.titleText.setText(time.toString());
        // The count text puts used before total, so 3 used out of 10 gives "3/10".
        itemView.numText.setText(new StringBuilder(String.valueOf(timeInfo.getUseNum())).append("/").append(timeInfo.getSumNum()).toString());
        return convertView;
    }
}
