/*
 * Shows a doctor's bookable dates as rows, each with a date, a morning or afternoon label and a
 * count, built on BaseRecyclerViewAdapter. Holders come from getItemHolder, and refreshView fills
 * them from getData and the holder's position. One row is marked as selected by its index: it gets
 * a white background, and all other rows get a light gray one. setSelectIndex only changes that
 * index, and backgrounds follow the next time refreshView runs.
 */
package com.dalberen.qinzhou.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveDoctorEntity;
import com.dalberen.qinzhou.util.DeerDateUtil;

import java.util.List;

public class MyDoctorDetailDateAdapter extends BaseRecyclerViewAdapter<PrenatalReserveDoctorEntity> {
    /**
     * Index of the selected row, which starts at the first row.
     */
    private int mSelectIndex = 0;

    public MyDoctorDetailDateAdapter(Context mContext, List<PrenatalReserveDoctorEntity> mDatas) {
        super(mContext, mDatas);

    }

    @Override
    public BaseViewHolder getItemHolder(Context mContext, OnItemClickRecyclerListener listener, ViewGroup parent) {
        return new PernatalReserveDoctorItemHolder(mContext, listener, LayoutInflater.from(mContext).inflate(R.layout.item_my_doctor_detail_date, parent, false));
    }

    class PernatalReserveDoctorItemHolder extends BaseViewHolder<PrenatalReserveDoctorEntity> {
        RelativeLayout linear;
        TextView tvTime;
        TextView tvCount;
        PrenatalReserveDoctorEntity entity;

        public PernatalReserveDoctorItemHolder(Context mContext, OnItemClickRecyclerListener listener, View itemView) {
            super(mContext, listener, itemView);
            linear = (RelativeLayout) itemView.findViewById(R.id.linear_item_my_doctor_detail);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_my_doctor_detail_date);
            tvCount = (TextView) itemView.findViewById(R.id.tv_item_my_doctor_detail_date_count);

        }

        @Override
        public void refreshView() {
            entity = getData();
            // The date is formatted with the pattern yyyy-MM-dd. KEY_AM selects the morning label,
            // and any other value selects the afternoon label.
            tvTime.setText(DeerDateUtil.praseDateForHL(entity.getDate(), "yyyy-MM-dd")
                    +" "+(entity.getIsAm()== PrenatalReserveDoctorEntity.KEY_AM?"上午":"下午"));
            // Adding an empty string makes the count a String, so setText shows it as text rather
            // than resolving a number as a resource id.
            tvCount.setText(entity.getCount()+"");
            //设置选择状态
            if(position==mSelectIndex) {
                // Both branches set a color, so a reused holder never keeps the background of the
                // row it showed before.
                linear.setBackgroundColor(colorWhite);
            }else {
                linear.setBackgroundColor(colorGray);
            }
        }
    }

    private int colorWhite = Color.rgb(255, 255, 255);
    private int colorGray = Color.rgb(240, 240, 240);

    /**
     * This only stores the index, and nothing here notifies the adapter, so the caller must
     * refresh the list for the backgrounds to change.
     */
    public void setSelectIndex(int postition) {
        this.mSelectIndex = postition;
    }
}
