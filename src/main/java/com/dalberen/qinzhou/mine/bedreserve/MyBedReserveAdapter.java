/*
 * Binds each BedReserveOrderEntity to a row showing hospital and office, building, room and bed
 * numbers, the reserved and confirmed time ranges, and a status label. The list is held by
 * reference, so the owning activity's changes appear once it notifies the adapter. Each view
 * holder stores the position it was last bound to. Taps on cancel, pay or the whole row are passed
 * with that position to the OnMyBedReserveItemClick set through setOnItemClick. The integer status
 * decides the label, its color, whether pay is clickable (30 and 40) and whether cancel is
 * clickable (anything but 60, 70, 80 and 90).
 */
package com.dalberen.qinzhou.mine.bedreserve;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.reserve.bed.BedReserveOrderEntity;
import com.dalberen.qinzhou.util.DeerDateUtil;

import java.util.List;

/**
 *
 * Description ：我的床位预约的适配器</br>
 */
public class MyBedReserveAdapter extends RecyclerView.Adapter<MyBedReserveAdapter.RecylerViewHolder> {


    private Context context = null;
    private List<BedReserveOrderEntity> dataList = null;
    private OnMyBedReserveItemClick itemClick = null;


    public interface OnMyBedReserveItemClick{
        void onCancel(int position);
        void onPay(int position);
        void onItemClick(int position);
    }

    /**
     * Being private, it leaves the two-argument constructor as the only way for other classes to
     * build an adapter, so context and list are always supplied.
     */
    private MyBedReserveAdapter(){

    }

    public MyBedReserveAdapter(Context context, List<BedReserveOrderEntity> dataList ){

        this.context = context;
        this.dataList = dataList;

    }


    public void setOnItemClick(OnMyBedReserveItemClick itemClick){
        this.itemClick = itemClick;
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecylerViewHolder holder, int position) {

        BedReserveOrderEntity entity = dataList.get(position);
        holder.tvOfficeInfo.setText(entity.getHospitalName()+"   "+entity.getOfficeName());
        // The bed info string resource is a format string filled, in order, with building, room
        // and bed numbers.
        holder.tvBedInfo.setText(String.format(context.getResources().getString(R.string.my_bed_reserve_bed_info),entity.getBuildingNum(),entity.getRoomNum(),entity.getBedNum()));

        holder.setReserveTime(entity.getStartTime(),entity.getEndTime());
        holder.setConfirmTime(entity.getConfirmStartTime(),entity.getConfirmEndTime());

        holder.setStatus(entity.getStatus(),entity.getAmount());

        // Stored on every bind because holders are recycled. onClick reports this value, not the
        // holder's first position.
        holder.position = position;

    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_my_bed_reserve,parent,false);

        RecylerViewHolder holder = new RecylerViewHolder(view);
        return holder;
    }


     class RecylerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

       TextView tvOfficeInfo, tvBedInfo, tvStatus, tvStartTime, tvConfirmTimeTitle, tvConfirmTime, tvOperate,tvCancel; //科室，床位信息，订单状态，起始时间，操作
       int position;


         public RecylerViewHolder(View itemView) {
             super(itemView);
             tvOfficeInfo = (TextView)itemView.findViewById(R.id.item_my_bed_reserve_office_info);
             tvBedInfo = (TextView)itemView.findViewById(R.id.item_my_bed_reserve_bed_info);
             tvStatus = (TextView)itemView.findViewById(R.id.item_my_bed_reserve_status);
             tvStartTime = (TextView)itemView.findViewById(R.id.item_my_bed_reserve_start_time);
             tvConfirmTimeTitle = (TextView)itemView.findViewById(R.id.item_my_bed_reserve_confirm_time_title);
             tvConfirmTime = (TextView)itemView.findViewById(R.id.item_my_bed_reserve_confirm_time);
             tvOperate = (TextView)itemView.findViewById(R.id.item_my_bed_reserve_operate);
             tvCancel = (TextView)itemView.findViewById(R.id.item_my_bed_reserve_cancel);


             // Set here for the first bind; hideCancelOperate sets or clears this listener again
             // on each bind.
             tvCancel.setOnClickListener(this);
             itemView.findViewById(R.id.item_my_bed_reserve_layout).setOnClickListener(this);
         }

         /** 预约状态 **/
         private void setStatus(int status,String amount){


             // Any status not listed below, such as 30, 40 or 50, shows the deposit text in the
             // highlight color. For example, an amount of "200" shows "定金￥200".
             String statusContent = "定金￥"+amount;
             int textColor = R.color.color_bg_1;

             if (status == 10){
                 statusContent = "未审核";
                 textColor = R.color.text_gray;
             }else if (status == 20){
                 statusContent = "审核不通过";
                 textColor = R.color.text_gray;
             }else if (status == 60){
                 statusContent = "退款中";
                 textColor = R.color.text_gray;
             }else if (status == 70){
                 statusContent = "已退款";
                 textColor = R.color.text_gray;
             }else if (status == 80){
                 statusContent = "订单超时";
                 textColor = R.color.text_gray;
             }else if (status == 90){
                 statusContent = "已取消";
                 textColor = R.color.text_gray;
             }

             tvStatus.setText(statusContent);
             tvStatus.setTextColor(context.getResources().getColor(textColor));



             // Every bind resets both buttons' look and listeners, so a recycled holder never
             // keeps a previous row's state.
             showPay(status);
             hideCancelOperate(status);

         }

         private void showPay(int status){

             boolean isShowPay = false;

             // Pay is active only for statuses 30 and 40. Every other status, including 50, gets
             // the gray, non-clickable style.
             if (status == 40 || status== 30){
                 isShowPay = true;
             }

             if (isShowPay){
                 tvOperate.setTextColor(context.getResources().getColor(R.color.color_bg_1));
                 tvOperate.setOnClickListener(this);
                 tvOperate.setBackgroundResource(R.drawable.icon_follow_normal);
             }else {
                 tvOperate.setTextColor(context.getResources().getColor(R.color.text_gray));
                 // The listener is removed, not just restyled, so tapping a non-payable row's
                 // button does nothing.
                 tvOperate.setOnClickListener(null);
                 tvOperate.setBackgroundResource(R.drawable.icon_reserve_not_operable);
             }
         }

         private void hideCancelOperate(int status){
             boolean isHideCancel = false;
             int cancelBgRes = R.drawable.icon_follow_normal;
             int textColorRes = R.color.color_bg_1;

             // Statuses 60 to 90 gray out cancel and drop its listener. Statuses 10 and 20 keep
             // cancel active even though their label is gray.
             switch (status){
                 case 60://退款中
                 case 70://已退款
                 case 80://订单超时
                 case 90://已取消
                     isHideCancel = true;
                     cancelBgRes = R.drawable.icon_reserve_not_operable;
                     textColorRes = R.color.text_gray;
                     break;
             }

             tvCancel.setTextColor(context.getResources().getColor(textColorRes));
             tvCancel.setBackgroundResource(cancelBgRes);
             tvCancel.setOnClickListener(this);
             if (isHideCancel){
                 tvCancel.setOnClickListener(null);
             }
         }

         private void setReserveTime(String startTime,String endTime){
             // If either end is missing, the method returns without touching tvStartTime.
             if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
                 return;
             }

             // Times arrive as numeric strings passed to Long.parseLong, which throws
             // NumberFormatException for any non-numeric value.
             String startTimeForm = DeerDateUtil.getDate(Long.parseLong(startTime),"yyyy-MM-dd HH:mm");
             String endTimeForm = DeerDateUtil.getDate(Long.parseLong(endTime),"yyyy-MM-dd HH:mm");

             tvStartTime.setText(String.format(context.getString(R.string.my_bed_reserve_time),startTimeForm,endTimeForm));
         }

         private void setConfirmTime(String startTime,String endTime){

             // With no confirmed range, both the title and the value are hidden instead of showing
             // blank text.
             if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
                 tvConfirmTimeTitle.setVisibility(View.GONE);
                 tvConfirmTime.setVisibility(View.GONE);
                 return;
             }

             String startTimeForm = DeerDateUtil.getDate(Long.parseLong(startTime),"yyyy-MM-dd HH:mm");
             String endTimeForm = DeerDateUtil.getDate(Long.parseLong(endTime),"yyyy-MM-dd HH:mm");

             // Made visible again explicitly, since a recycled holder may have been hidden by an
             // earlier row without a confirmed range.
             tvConfirmTimeTitle.setVisibility(View.VISIBLE);
             tvConfirmTime.setVisibility(View.VISIBLE);

             tvConfirmTime.setText(String.format(context.getString(R.string.my_bed_reserve_time),startTimeForm,endTimeForm));

         }




         @Override
         public void onClick(View v) {

             // Each view maps to one callback. Taps are ignored while no itemClick has been set.
             switch (v.getId()){

                 case R.id.item_my_bed_reserve_cancel://取消
                     if (itemClick != null){
                         itemClick.onCancel(position);
                     }
                     break;
                 case R.id.item_my_bed_reserve_operate://操作
                     if (itemClick != null){
                         itemClick.onPay(position);
                     }
                     break;
                 case R.id.item_my_bed_reserve_layout:
                     if (itemClick != null){
                         itemClick.onItemClick(position);
                     }
                     break;
             }
         }
     }
}
