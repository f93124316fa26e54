/*
 * Lists payment options in a RecyclerView, each row built from an int array that holds a drawable
 * id and a string resource id. Binding decodes the drawable into a bitmap, sets the label text and
 * stores the row index on the holder. Each holder listens for clicks on its own root view and
 * passes that stored index to the ReserveConfirmPayDialog listener set through
 * setOnItemClickListener. setData and addData change the held list but leave notifying the adapter
 * to the caller.
 */
package com.dalberen.qinzhou.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.classedu.ClassEduArticleEntity;
import com.dalberen.qinzhou.classedu.ReserveConfirmPayDialog;

import java.util.ArrayList;

public class ReservePayItemListAdapter extends RecyclerView.Adapter<ReservePayItemListAdapter.RecylerViewHolder> {
    private Context mContext;
    /**
     * Each element needs at least two entries: index 0 holds a drawable resource and index 1 a
     * string resource.
     */
    private ArrayList<int []> mData;

    public ReservePayItemListAdapter(Context mContext, ArrayList<int []> data) {
        super();
        this.mContext = mContext;
        this.mData = data;
    }

    public void setData(ArrayList<int []> data) {
        this.mData = data;
    }

    public void addData(ArrayList<int []> data) {
        this.mData.addAll(data);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecylerViewHolder holder, int position) {
        int [] entity = mData.get(position);
        // The resource is decoded into a new bitmap on every bind.
        Bitmap bm= BitmapFactory.decodeResource(mContext.getResources(), entity[0]);
        holder.ivPay.setImageBitmap(bm);
        holder.tvPay.setText(mContext.getResources().getString(entity[1]));
        // The index is stored so the holder's click handler, which is set up once in the
        // constructor, knows which row the holder shows now.
        holder.position=position;
    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecylerViewHolder viewHolder = new RecylerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_reserve_pay, parent, false));

        return viewHolder;
    }

    /**
     * This is the listener that clicks reach, and it receives only the row index.
     */
    private ReserveConfirmPayDialog.OnItemClickListener mOnItemClickListener;

    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view, int position, ClassEduArticleEntity entity);
    }

    public void setOnItemClickListener(ReserveConfirmPayDialog.OnItemClickListener onItemClickListener){
        this.mOnItemClickListener=onItemClickListener;
    }

    class RecylerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvPay;
        ImageView ivPay;
        View selfView;
        int position;
        public RecylerViewHolder(View itemView) {
            super(itemView);
            selfView=itemView;
            ivPay = (ImageView) itemView.findViewById(R.id.iv_class_pay);
            tvPay = (TextView) itemView
                    .findViewById(R.id.tv_reserve_pay);
            // The listener is registered once per holder, and later binds update only the stored
            // position.
            selfView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mOnItemClickListener!=null) {
                // Reports the position from the last bind, which is 0 for a holder that has not
                // been bound yet.
                mOnItemClickListener.onItemClickListener(position);
            }
        }
    }
}
