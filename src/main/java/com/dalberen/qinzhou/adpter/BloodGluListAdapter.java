/*
 * Binds a list of daily blood glucose records into RecyclerView rows. Each row holds a day number,
 * a month label shown only on the first of the month, and eight reading cells. onBindViewHolder
 * fills the date labels, then passes each cell with its index to setTextView. setTextView looks
 * that index up in the row's map, writes the value, and colors it against one of two normal bands
 * with an up or down arrow. Rows with readings forward taps to the listener set through
 * setOnItemClickListener; rows without readings clear every cell and drop any click handler.
 */
package com.dalberen.qinzhou.adpter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.detect.BloodGluEntity;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class BloodGluListAdapter extends RecyclerView.Adapter<BloodGluListAdapter.RecylerViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * The list is held by reference. setData swaps it without notifying the RecyclerView, so the
     * caller has to trigger the refresh itself.
     */
    private ArrayList<BloodGluEntity> data;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private DisplayImageOptions mOption;

    /**
     * Green marks values below the normal band and red marks values above it. Values inside the
     * band get the cell's original color back.
     */
    private int mColorRed = Color.rgb(253, 19, 19);
    private int mColorGreen = Color.rgb(38, 194, 207);
    /**
     * One instance of each arrow is reused by every cell in every row.
     */
    private Drawable mDrawableUp;
    private Drawable mDrawableDown;

    public BloodGluListAdapter(Context context, ArrayList<BloodGluEntity> data) {
        super();
        this.mContext = context;
        this.data = data;
        this.mOption = ImageLoaderUtil.getCustomOptions(R.drawable.default_article_small,
            R.drawable.default_article_small);
        // setCompoundDrawables draws a Drawable at its own bounds, so both arrows get fixed bounds
        // here: width d7 and height d12. Left at their default empty bounds they would not show.
        int w = context.getResources().getDimensionPixelOffset(R.dimen.d7);
        int h = context.getResources().getDimensionPixelOffset(R.dimen.d12);
        mDrawableUp = mContext.getResources().getDrawable(R.drawable.icon_up);
        mDrawableUp.setBounds(0, 0, w, h);
        mDrawableDown = mContext.getResources().getDrawable(R.drawable.icon_down);
        mDrawableDown.setBounds(0, 0, w, h);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {

    }

    public void setData(ArrayList<BloodGluEntity> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        return data != null ? data.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecylerViewHolder holder, final int position) {
        final BloodGluEntity entity = data.get(position);
        // 一号才显示几月
        if (entity.getCreateDate() == 1) {
            String month = entity.getCreateMonth();
            if (!TextUtils.isEmpty(month)) {
                // Keeps only the text before the first slash, so a month value of "11/5" yields
                // "11".
                month = month.split("/")[0];
                String monthTemp = month + "月";
                int monthSize = (int) mContext.getResources().getDimension(R.dimen.sp10);
                int yueSize = (int) mContext.getResources().getDimension(R.dimen.sp8);
                SpannableString spannableString = new SpannableString(monthTemp);
                // The number gets the sp10 size and the appended suffix the smaller sp8 size.
                // Passing false means both sizes are in pixels, which matches what getDimension
                // returns.
                spannableString.setSpan(new AbsoluteSizeSpan(monthSize, false), 0, month.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(yueSize, false), month.length(), monthTemp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvMonth.setText(spannableString);
                holder.tvMonth.setVisibility(View.VISIBLE);
            }
        }
        else {
            // GONE on every other day keeps a recycled row from showing a month it bound earlier.
            holder.tvMonth.setVisibility(View.GONE);
        }

        // Pads to two digits, so day 5 shows as "05".
        holder.tvDay.setText(String.format("%02d", entity.getCreateDate()));
        // With no readings every cell is blanked and the click listener is removed, since a
        // recycled view may still carry the text and listener of a previous row.
        if (entity.getMap() == null || entity.getMap().isEmpty()) {
            setTextViewEmpty(holder.tvValue0);
            setTextViewEmpty(holder.tvValue1);
            setTextViewEmpty(holder.tvValue2);
            setTextViewEmpty(holder.tvValue3);
            setTextViewEmpty(holder.tvValue4);
            setTextViewEmpty(holder.tvValue5);
            setTextViewEmpty(holder.tvValue6);
            setTextViewEmpty(holder.tvValue7);
            holder.itemView.setOnClickListener(null);
        }
        else {
            @SuppressWarnings("unchecked")
            LinkedTreeMap<String, BloodGluEntity> map = (LinkedTreeMap<String, BloodGluEntity>) entity.getMap();
            setTextView(holder.tvValue0, 0, map);
            setTextView(holder.tvValue1, 1, map);
            setTextView(holder.tvValue2, 2, map);
            setTextView(holder.tvValue3, 3, map);
            setTextView(holder.tvValue4, 4, map);
            setTextView(holder.tvValue5, 5, map);
            setTextView(holder.tvValue6, 6, map);
            setTextView(holder.tvValue7, 7, map);
            // The listener below captures the position and entity of this bind, so a tap reports
            // the row as it was when bound.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (BloodGluListAdapter.this.mOnItemClickListener != null) {
                        BloodGluListAdapter.this.mOnItemClickListener.onItemClick(v, position, entity);
                    }
                }
            });
        }

    }

    private void setTextViewEmpty(TextView tv) {
        tv.setText("");
        tv.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Cell checkType reads the key String.valueOf(checkType), so 3 reads "3". A missing key gives
     * -1, meaning no reading: the cell's text and arrow are cleared.
     */
    private void setTextView(TextView tv, int checkType, LinkedTreeMap<String, BloodGluEntity> map) {
        // On a cell's first bind its original text colors are saved in its tag. The in-band
        // branches restore them from there. Because the check only runs while the tag is null, the
        // later red or green never replaces the saved value, even after the view is recycled.
        if (tv.getTag() == null) {
            tv.setTag(tv.getTextColors());
        }
        double glu;
        // A missing entry becomes the sentinel -1, and every branch below tests for it before
        // coloring.
        if (map.get(String.valueOf(checkType)) == null) {
            glu = -1;
        }
        else {
            glu = map.get(String.valueOf(checkType))
                .getcNumber();
        }
        if (glu != -1) {
            // String.valueOf on a double always prints a decimal part, so 5 shows as "5.0".
            tv.setText(String.valueOf(glu));
        }
        else {
            setTextViewEmpty(tv);
        }
        // Both band ends are inclusive. In cell 1, 6.1 stays normal, 6.2 turns red with an up
        // arrow, and 3.8 turns green with a down arrow.
        switch (checkType) {
            case 0:
            case 1:
            case 3:
            case 5:
            case 7:
                // 小于3.9，↓绿；3.9-6.1，正常；大于6.1，↑红
                if (glu != -1) {
                    if (glu < 3.9) {
                        tv.setTextColor(mColorGreen);
                        tv.setCompoundDrawables(mDrawableDown, null, null, null);
                    }
                    else if (glu >= 3.9 && glu <= 6.1) {
                        tv.setTextColor((ColorStateList) tv.getTag());
                        tv.setCompoundDrawables(null, null, null, null);
                    }
                    else if (glu > 6.1) {
                        tv.setTextColor(mColorRed);
                        tv.setCompoundDrawables(mDrawableUp, null, null, null);
                    }
                }
            break;
            case 2:
            case 4:
            case 6:
                // 小于4.4，↓绿；4.4到7.8，正常；大于7.8，↑红
                if (glu != -1) {
                    // In these cells 4.3 is green with a down arrow, 7.8 keeps the original color
                    // with no arrow, and 7.9 is red with an up arrow.
                    if (glu < 4.4) {
                        tv.setTextColor(mColorGreen);
                        tv.setCompoundDrawables(mDrawableDown, null, null, null);
                    }
                    else if (glu >= 4.4 && glu <= 7.8) {
                        tv.setTextColor((ColorStateList) tv.getTag());
                        tv.setCompoundDrawables(null, null, null, null);
                    }
                    else if (glu > 7.8) {
                        tv.setTextColor(mColorRed);
                        tv.setCompoundDrawables(mDrawableUp, null, null, null);
                    }
                }
            break;
            // Any other index gets its text written but is never colored.
            default:
            break;
        }
    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        RecylerViewHolder viewHolder = new RecylerViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_bloodglu_history, parent, false));

        return viewHolder;
    }

    /**
     * Finds the day label, the month label and the eight value cells once per inflated row, so
     * binding never searches the view tree again.
     */
    class RecylerViewHolder extends RecyclerView.ViewHolder {
        TextView tvDay;// 日
        TextView tvMonth;// 月
        TextView tvValue0;
        TextView tvValue1;
        TextView tvValue2;
        TextView tvValue3;
        TextView tvValue4;
        TextView tvValue5;
        TextView tvValue6;
        TextView tvValue7;

        public RecylerViewHolder(View itemView) {
            super(itemView);
            tvDay = (TextView) itemView.findViewById(R.id.tv_item_bloodglu_day);
            tvMonth = (TextView) itemView.findViewById(R.id.tv_item_bloodglu_month);
            tvValue0 = (TextView) itemView.findViewById(R.id.tv_item_bloodglu_value0);
            tvValue1 = (TextView) itemView.findViewById(R.id.tv_item_bloodglu_value1);
            tvValue2 = (TextView) itemView.findViewById(R.id.tv_item_bloodglu_value2);
            tvValue3 = (TextView) itemView.findViewById(R.id.tv_item_bloodglu_value3);
            tvValue4 = (TextView) itemView.findViewById(R.id.tv_item_bloodglu_value4);
            tvValue5 = (TextView) itemView.findViewById(R.id.tv_item_bloodglu_value5);
            tvValue6 = (TextView) itemView.findViewById(R.id.tv_item_bloodglu_value6);
            tvValue7 = (TextView) itemView.findViewById(R.id.tv_item_bloodglu_value7);
        }
    }

    /**
     * Gets the tapped row view, the position captured at bind time, and the day's entity. It is
     * reached only from rows that have readings.
     */
    public interface OnRecyclerViewItemClickListener {
        public void onItemClick(View view, int position, BloodGluEntity entity);
    }

}
