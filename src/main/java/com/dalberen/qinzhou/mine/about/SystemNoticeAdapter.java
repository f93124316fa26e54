/*
 * Binds upgrade notices to rows, each titled with the app name and the version title plus the
 * creation time. The list is held by reference, so the owner can change it and call
 * notifyDataSetChanged without calling setData. Row clicks go to one external listener along with
 * the row's position and entry. Only row 0 may show the marker icon, and only when the installed
 * version is behind that entry's highest version.
 */
package com.dalberen.qinzhou.mine.about;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.download.UpgradeParam;
import com.dalberen.qinzhou.download.UpgradeCfg;
import com.dalberen.qinzhou.util.ActivityUtil;
import com.dalberen.qinzhou.util.LogUtil;

import java.util.ArrayList;

public class SystemNoticeAdapter extends RecyclerView.Adapter<SystemNoticeAdapter.RecylerViewHolder> implements View.OnClickListener {
    private Context mContext;
    private ArrayList<UpgradeCfg> data;
    private final String TAG = SystemNoticeAdapter.class.getSimpleName();
    /**
     * May stay null; clicks are then ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener;


    // 用户定义的RecyclerView的Item的点击事件的监听接口
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position, UpgradeCfg data);
    }

    // 为RecyclerView设置一个监听器,定义在RecyclerView中的点击事件的监听器,用外部的监听器会回调我们定义好的点击事件
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public SystemNoticeAdapter(Context context, ArrayList<UpgradeCfg> data) {
        mContext = context;
        this.data = data;
    }

    public void setData(ArrayList<UpgradeCfg> data) {
        // Swaps the reference only; no change notification is sent, so the caller must notify.
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }


    @Override
    public void onBindViewHolder(RecylerViewHolder holder, final int position) {
        if (data != null && !data.isEmpty()) {
            // position is the bind-time index captured by the click listener, so a click reports
            // the index and entry as they were when this row was bound.
            final UpgradeCfg entity = data.get(position);
            String appName = mContext.getResources().getString(R.string.app_name);
            // The app name and the entry title are joined with one space.
            holder.tvTitle.setText(appName+" "+entity.getTitle());
            holder.tvDate.setText(entity.getCreateTime());
            holder.selfView.setTag(position);
            holder.selfView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position, entity);
                    }
                }
            });
            if(position == 0){
            	String highest = entity.getHighest();
            	boolean isLastest = lastestVersion(highest);
            	LogUtil.d(TAG, "isLastest="+isLastest);
            	if(isLastest){
            		// The marker is hidden when the installed version is at or above highest.
            		holder.iv.setVisibility(View.GONE);
            	}else{
            		holder.iv.setVisibility(View.VISIBLE);
            	}
            }else{
            	// Rows other than the first always hide the marker; this also resets a holder
            	// recycled from row 0 that had it visible.
            	holder.iv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, since RecyclerView attaches the row
        // itself.
        RecylerViewHolder viewHolder = new RecylerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_system_notice, parent, false));
        return viewHolder;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Caches the row's views once per inflated layout so binding avoids repeated lookups; selfView
     * is the whole row and receives the click listener.
     */
    class RecylerViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tvTitle;
        TextView tvDate;
        View line;
        View selfView;

        public RecylerViewHolder(View itemView) {
            super(itemView);
            selfView = itemView;
            iv = (ImageView) itemView.findViewById(R.id.iv_system_notice_read);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_system_notice_title);
            tvDate = (TextView) itemView.findViewById(R.id.tv_system_notice_date);
            line = itemView.findViewById(R.id.line_system_notice);
        }
    }
    /**
     * Returns true unless the installed version is lower than highest, compared part by part as
     * UpgradeParam.compareVersion does. An empty highest counts as 0, so the result is true.
     */
    private boolean lastestVersion(String highest){
		// 当前版本和服务器版本的比较
		String current = ActivityUtil.getCurrentVersionName(mContext);
		// Called on each bind of row 0, so the installed version is read again each time.
		LogUtil.d(TAG, "current="+current+",highest="+highest);
		return UpgradeParam.compareVersion(current, highest) >= 0;
    }
}
