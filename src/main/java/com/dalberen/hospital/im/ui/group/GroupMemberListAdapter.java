/*
 * Binds a list of group members to RecyclerView rows, each showing the member's display name and
 * an avatar. Avatar paths come from a separate images list matched to members by position. Each
 * path is prefixed with a base URL read reflectively from a config class. Rows without a usable
 * path keep the default avatar. Callers replace lists through setData and setImages and receive
 * row taps through OnRecyclerViewItemClickListener.
 */
package com.dalberen.hospital.im.ui.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.hospital.im.R;
import com.dalberen.hospital.im.common.utils.DemoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;

public class GroupMemberListAdapter extends RecyclerView.Adapter<GroupMemberListAdapter.RecylerViewHolder> implements View.OnClickListener{

    private Context mContext;
    /**
     * Held by reference, so clear() empties the caller's own list.
     */
    private ArrayList<ECGroupMember> data;
    /**
     * Parallel to data, so entry i is the avatar path for member i. It may be null or shorter than
     * data.
     */
    private ArrayList<String> images;
    private DisplayImageOptions mOptions;
    private String prePhoto;

    /*初始化*/
    public GroupMemberListAdapter(Context context, ArrayList<ECGroupMember> data){
        mContext = context;
        this.data = data;
        try {
            // Reads a public static field, hence the null receiver. Any failure is only printed,
            // leaving prePhoto null.
            prePhoto = (String) Class.forName("com.dalberen.qinzhou.config.DeerConfig")
                    .getField("GET_ATTACH_URL").get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mOptions = DemoUtils.getChatDisplayImageOptionsBuilder().showImageOnFail(R.drawable.im_icon_chatting_user_avatar).build();
    }


    /*刷新数据*/
    public void setData(ArrayList<ECGroupMember> data){
        // Does not notify the adapter, so the caller must refresh the view after replacing the
        // list.
        this.data = data;
    }

    public void setImages(ArrayList<String> list){
        images = list;
    }


    /*删掉原始数据*/
    public void clear(){
        if(data != null)
            data.clear();
    }

    /*实现按钮监听接口*/
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public interface OnRecyclerViewItemClickListener{
        public void onItemClick(View view,int position,ECGroupMember data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        mOnItemClickListener = listener;
    }


    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecylerViewHolder holder, final int position) {

        final ECGroupMember entity = data.get(position);
        holder.tvName.setText(entity.getDisplayName());
        // A recycled holder may still have a load running for an earlier row. Cancelling it first
        // keeps that image from landing here after the placeholder is set.
        ImageLoader.getInstance().cancelDisplayTask(holder.iv);
        holder.iv.setImageResource(R.drawable.im_icon_chatting_user_avatar);
        // Same as position < images.size(). For example, with 3 images, positions 0 to 2 try to
        // load a picture and position 3 keeps the placeholder.
        if(images != null && images.size()-1 >= position){
            String imgUrl = images.get(position);
            if(!TextUtils.isEmpty(imgUrl)){
                imgUrl = prePhoto+imgUrl;
                ImageLoader.getInstance().displayImage(imgUrl,holder.iv, mOptions);
            }
        }


        holder.selfView.setTag(position);

        holder.selfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null){
                    // position and entity are captured at bind time, so the listener reports the
                    // row as it was last bound.
                    mOnItemClickListener.onItemClick(v,position,entity);

                }
            }
        });
    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecylerViewHolder viewHolder = new RecylerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.group_member_item,parent,false));

        return viewHolder;
    }

    class RecylerViewHolder extends RecyclerView.ViewHolder{
        ImageView iv;
        TextView tvName;
        View selfView;


        public RecylerViewHolder(View itemView) {
            super(itemView);
            selfView = itemView;
            iv = (ImageView) itemView.findViewById(R.id.group_card_item_avatar_iv);
            tvName = (TextView) itemView.findViewById(R.id.account);
        }
    }

    @Override
    public void onClick(View v) {

    }

}
