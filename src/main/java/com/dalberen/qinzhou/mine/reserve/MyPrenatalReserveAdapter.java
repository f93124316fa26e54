/*
 * RecyclerView adapter that shows reservation entries from a list owned by its caller and reports
 * row taps by position. It reads the list directly on each bind, so the caller must call
 * notifyDataSetChanged after changing it. Each holder keeps the position it was last bound to and
 * passes it to the listener set with setOnRecyClerViewListener.
 */
package com.dalberen.qinzhou.mine.reserve;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveOrderEntity;
import com.dalberen.qinzhou.util.DeerDateUtil;

import java.util.List;

/**
 * 我的预约列表适配器
 */
public class MyPrenatalReserveAdapter extends RecyclerView.Adapter<MyPrenatalReserveAdapter.RecylerViewHolder> {
    private Context context = null;

    /**
     * The caller's list itself is kept rather than a copy, so appends and clears made by the
     * caller show after a notify call.
     */
    private List<PrenatalReserveOrderEntity> reserveList = null;
    private OnRecyClerViewListener onRecyClerViewListener;

    //回调事件监听
    public static interface OnRecyClerViewListener {
        public void onItemClick(int position);
    }

    public void setOnRecyClerViewListener(OnRecyClerViewListener onRecyClerViewListener) {
        this.onRecyClerViewListener = onRecyClerViewListener;
    }

    /**
     * Kept private so an adapter cannot be built without a context for inflating rows and a list
     * to show.
     */
    @SuppressWarnings("unused")
    private MyPrenatalReserveAdapter() {

    }

    public MyPrenatalReserveAdapter(Context context, List<PrenatalReserveOrderEntity> reserveList) {
        this.context = context;
        this.reserveList = reserveList;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the view shows no rows instead of failing.
        return reserveList != null ? reserveList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecylerViewHolder holder, int position) {
        // Stores the position of this bind so a later click reports the row the holder currently
        // shows.
        holder.position = position;
        PrenatalReserveOrderEntity entity = reserveList.get(position);
        holder.setDataInfo(entity);
    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_prenatal_reserve_list, parent, false);
        return new RecylerViewHolder(view);
    }

    /**
     * 内部类
     */
    public class RecylerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvOrderTime = null;
        private TextView tvUserName = null;
        private TextView tvUserCardNum = null;
        private TextView tvReserveDate = null;
        private TextView tvReserveOfficeName = null;
        private TextView tvReserveDoctorName = null;

        int position;

        public RecylerViewHolder(View view) {
            super(view);
            tvOrderTime = (TextView) view.findViewById(R.id.tv_item_my_prenatal_reserve_order_time);
            tvUserName = (TextView) view.findViewById(R.id.tv_item_my_prenatal_username);
            tvUserCardNum = (TextView) view.findViewById(R.id.tv_item_my_prenatal_card_num);
            tvReserveDate = (TextView) view.findViewById(R.id.tv_item_my_prenatal_reserve__date);
            tvReserveOfficeName = (TextView) view.findViewById(R.id.tv_item_my_prenatal_office_name);
            tvReserveDoctorName = (TextView) view.findViewById(R.id.tv_item_my_prenatal_doctor_name);
            // Only the row's parent layout receives the click, and the holder handles it itself.
            view.findViewById(R.id.layout_item_my_prenatal_reserve_parent).setOnClickListener(this);
        }

        private void setDataInfo(PrenatalReserveOrderEntity entity) {
            // A null entry leaves the row's text views showing whatever they held from an earlier
            // bind.
            if (entity != null) {
                // 日期转换
                String createTime = DeerDateUtil.getDate(entity.getCreateTime(), "yyyy-MM-dd HH:mm");
                tvOrderTime.setText(createTime);

                tvUserName.setText(entity.getHisUserName());

                tvUserCardNum.setText(entity.getCardNum());

                StringBuffer sbDate = new StringBuffer(entity.getDate());
                // isAm 1 adds the morning label and 0 the afternoon label; any other value adds
                // neither. For example, date D with isAm 1 and time T gives "D  上午  T".
                if (entity.getIsAm() == 1) {
                    sbDate.append("  上午");
                } else if (entity.getIsAm() == 0) {
                    sbDate.append("  下午");
                }
                sbDate.append("  " + entity.getTime());
                tvReserveDate.setText(sbDate.toString());

                tvReserveOfficeName.setText(entity.getDeptName());

                tvReserveDoctorName.setText(entity.getHisDoctorName());
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until a listener has been set.
            if (onRecyClerViewListener != null) {
                onRecyClerViewListener.onItemClick(position);
            }
        }
    }
}
