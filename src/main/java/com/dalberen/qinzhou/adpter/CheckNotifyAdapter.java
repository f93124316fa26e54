/*
 * Feeds a ListView with one row per check item, reusing inflated rows through a ViewHolder kept in
 * each view's tag. getView writes the item's title, floor and tip, and grays the text of finished
 * items. It also expands a button strip under the one row whose index matches clickPosition.
 * initIconCheckItem then picks a leading icon through getItemCheckIconRes from the finished flag
 * and the isCheck code. The finish button hands its row's entity to the listener registered with
 * setonButtonClickListener.
 */
package com.dalberen.qinzhou.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.hospital.weight.view.ViewUtil;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.checknotify.CheckListEntity;

import java.util.List;

public class CheckNotifyAdapter extends BaseAdapter {
    private Context context = null;
    private List<CheckListEntity> list = null;
    /**
     * Index of the expanded row. The value -1 matches no position, so every row starts collapsed.
     */
    private int clickPosition = -1;
    private onButtonClickListener mListener;

    private int grayCc;
    private int gray66;
    private int gray;
    private int white;
    private int iconCheckItemResSize = 0;

    public CheckNotifyAdapter(Context context, List<CheckListEntity> list) {
        this.context = context;
        this.list = list;
        // Colors and the icon size are resolved once here instead of on every getView call.
        gray66 = context.getResources().getColor(R.color.text_gray_66);
        grayCc = context.getResources().getColor(R.color.text_gray);
        gray = context.getResources().getColor(R.color.activity_background_whitegray);
        white = context.getResources().getColor(R.color.white);
        // A 14dp edge converted to pixels, used as both the width and the height of the leading
        // icon.
        iconCheckItemResSize = ViewUtil.dipToPx(context, 14);
    }

    /**
     * Only getView reads this, so the change shows when the list next redraws its rows.
     */
    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a freshly inflated row looks up its children. A recycled convertView already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_notify_checking, parent, false);
            holder = new ViewHolder();
            holder.linear = (LinearLayout) convertView.findViewById(R.id.linear_item_check_notify_checking);
            holder.itemName = (TextView) convertView.findViewById(R.id.tv_item_check_notify_checking_name);
            holder.floor = (TextView) convertView.findViewById(R.id.tv_item_check_notify_checking_floor);
            holder.queueNum = (TextView) convertView.findViewById(R.id.tv_item_check_notify_checking_queuenum);
            holder.queueNow = (TextView) convertView.findViewById(R.id.tv_item_check_notify_checking_queuenow);
            holder.linearQueue = (LinearLayout) convertView.findViewById(
                R.id.linear_item_check_notify_checking_button);
            holder.tip = (TextView) convertView.findViewById(R.id.tv_item_check_notify_checking_tip);
            holder.queue = (Button) convertView.findViewById(R.id.btn_item_check_notify_checking_queue);
            holder.over = (Button) convertView.findViewById(R.id.btn_item_check_notify_checking_over);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CheckListEntity entity = list.get(position);

        holder.itemName.setText(entity.getTitle());
        holder.floor.setText(entity.getFloor() + "");
        holder.queueNum.setText(entity.getQueueCount() + "");
        holder.queueNum.setText("");
        holder.queueNow.setText(entity.getQueueNo() + "(" + entity.getQueuePosition() + ")");
        holder.queueNow.setText("");
        if (entity.isQueue()) {
            holder.queue.setVisibility(View.GONE);
        }
        else {
            holder.queue.setVisibility(View.VISIBLE);
        }
        // When the item cannot be queued, the tip is filled with the floor through a format string
        // and shown. Otherwise it is emptied and made INVISIBLE, so it still takes up its space.
        if (entity.isCanQueue()) {
            holder.tip.setVisibility(View.INVISIBLE);
            holder.tip.setText("");
            holder.queue.setVisibility(View.VISIBLE);
        }
        else {
            holder.tip.setText(context.getResources().getString(R.string.check_notify_auto_queue_tip,
                entity.getFloor()));
            holder.tip.setVisibility(View.VISIBLE);
            holder.queue.setVisibility(View.INVISIBLE);
        }
        // Finished items use the lighter text_gray color and hide the count cell; the rest use
        // text_gray_66 and show it. Both branches set every property, so a recycled row never
        // keeps the look of the item it showed before.
        if (entity.isDone()) {
            holder.itemName.setTextColor(grayCc);
            holder.floor.setTextColor(grayCc);
            holder.queueNum.setTextColor(grayCc);
            holder.queueNow.setTextColor(grayCc);
            holder.queueNum.setVisibility(View.INVISIBLE);
        }
        else {
            holder.itemName.setTextColor(gray66);
            holder.floor.setTextColor(gray66);
            holder.queueNum.setTextColor(gray66);
            holder.queueNow.setTextColor(gray66);
            holder.queueNum.setVisibility(View.VISIBLE);
        }
        // Only the row at clickPosition gets the gray background and its button strip. GONE on the
        // other rows removes the strip from layout, so collapsed rows stay short.
        if (clickPosition == position) {
            holder.linear.setBackgroundColor(gray);
            holder.linearQueue.setBackgroundColor(gray);
            holder.linearQueue.setVisibility(View.VISIBLE);
        }
        else {
            holder.linear.setBackgroundColor(white);
            holder.linearQueue.setBackgroundColor(white);
            holder.linearQueue.setVisibility(View.GONE);
        }

        holder.queue.setVisibility(View.INVISIBLE);
        // The finish button shows only when getIsDone is "1" or "0"; any other string hides it.
        if (entity.getIsDone().equalsIgnoreCase("1") || entity.getIsDone().equalsIgnoreCase("0")) {
            holder.over.setVisibility(View.VISIBLE);
        }
        else {
            holder.over.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on every bind, so the button reports the entity now in this row
        // rather than one from before the view was recycled.
        holder.over.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.over(entity);
                }
            }
        });
        initIconCheckItem(entity, holder.itemName);
        return convertView;
    }

    /**
     * A null entity or an unmatched code clears the icon, which also removes any icon left on a
     * recycled row. The drawable gets explicit bounds because setCompoundDrawables draws at the
     * drawable's own bounds.
     */
    private void initIconCheckItem(CheckListEntity entity, TextView checkName) {
        if (entity == null) {
            checkName.setCompoundDrawables(null, null, null, null);
        }
        else {
            int resId = getItemCheckIconRes(entity.isDone(), entity.getIsCheck());
            if (resId <= 0) {
                checkName.setCompoundDrawables(null, null, null, null);
            }
            else {
                Drawable iconCheckItemName = context.getResources().getDrawable(resId);
                iconCheckItemName.setBounds(0, 0, iconCheckItemResSize, iconCheckItemResSize);
                checkName.setCompoundDrawables(iconCheckItemName, null, null, null);
                checkName.setCompoundDrawablePadding(ViewUtil.dipToPx(context, 2));
            }
        }
    }

    /**
     * isCheck "1" and "2" each map to a light icon for unfinished items and a gray one for
     * finished items; for example, done with "2" gives the gray optional icon. Any other code
     * keeps -1, which the caller treats as no icon.
     */
    private int getItemCheckIconRes(boolean isDone, String isCheck) {
        int iconCheckRes = -1;
        if (!isDone) {
            if (isCheck.equals("1")) {
                iconCheckRes = R.drawable.icon_check_item_must_light;
            }
            else if (isCheck.equals("2")) {
                iconCheckRes = R.drawable.icon_check_item_optional_light;
            }
        }
        else {
            if (isCheck.equals("1")) {
                iconCheckRes = R.drawable.icon_check_item_must_gray;
            }
            else if (isCheck.equals("2")) {
                iconCheckRes = R.drawable.icon_check_item_optional_gray;
            }
        }
        return iconCheckRes;
    }

    /**
     * Child views looked up once per inflated row and reused when the row is recycled.
     */
    class ViewHolder {
        LinearLayout linear;
        TextView itemName;
        TextView floor;
        TextView queueNum;
        TextView queueNow;

        LinearLayout linearQueue;
        TextView tip;
        Button queue;
        Button over;
    }

    public void setonButtonClickListener(onButtonClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Called with the row's entity when that row's finish button is tapped.
     */
    public interface onButtonClickListener {
        public void over(CheckListEntity entity);
    }
}
