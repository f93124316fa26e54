/*
 * Shows a doctor's available time slots as a list built on BaseRecyclerViewAdapter, one row per
 * time entity. getItemHolder inflates the time row layout and wraps it in a holder that looks up
 * its views once. On each refresh, refreshView takes the holder's entity from getData and writes
 * its time text.
 */
package com.dalberen.qinzhou.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveDoctorTimeEntity;

import java.util.List;

public class MyDoctorTimeAdatper extends BaseRecyclerViewAdapter<PrenatalReserveDoctorTimeEntity> {
    public MyDoctorTimeAdatper(Context mContext, List<PrenatalReserveDoctorTimeEntity> mDatas) {
        super(mContext, mDatas);

    }

    @Override
    public BaseViewHolder<?> getItemHolder(Context mContext, OnItemClickRecyclerListener listener, ViewGroup parent) {
        // The click listener passed in goes to the holder's base constructor unchanged.
        return new PernatalReserveDoctorItemHolder(mContext, listener, LayoutInflater.from(mContext).inflate(R.layout.item_my_doctor_detail_time, parent, false));
    }

    class PernatalReserveDoctorItemHolder extends BaseViewHolder<PrenatalReserveDoctorTimeEntity> {
        RelativeLayout linear;
        TextView tvTime;
        TextView btnCount;
        PrenatalReserveDoctorTimeEntity entity;

        public PernatalReserveDoctorItemHolder(Context mContext, OnItemClickRecyclerListener listener, View itemView) {
            super(mContext, listener, itemView);
            linear = (RelativeLayout) itemView.findViewById(R.id.linear_item_my_doctor_detail_time);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_my_doctor_detail_time);
            btnCount = (TextView) itemView.findViewById(R.id.btn_item_my_doctor_detail_time);
        }

        @Override
        public void refreshView() {
            // The entity is kept in a field as well as shown, so it stays with the holder until
            // the next refresh.
            entity = getData();
            tvTime.setText(entity.getTime());
        }
    }

}
