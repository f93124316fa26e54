/*
 * RecyclerView adapter that lists doctors for advisory. onCreateViewHolder inflates an item whose
 * holder caches its views and attaches click listeners once. onBindViewHolder fills in the name,
 * title, expertise and count, loads the photo, sets the three service icons and records the
 * position in the holder. Clicks on the item root or on one of the icons pass that stored position
 * to the optional OnAdvisoryItemClickListener. The listener is read at click time, so it can be
 * set after the items are shown, and clicks are ignored while it is null.
 */
package com.dalberen.qinzhou.advisory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class AdvisoryDocListAdapter extends RecyclerView.Adapter<AdvisoryDocListAdapter.RecylerViewHolder> {

    private Context context = null;
    /**
     * The list is held by reference and read on each call, so callers that change it must notify
     * the adapter themselves.
     */
    private List<AdvisoryDocEntity> dataList = null;
    private OnAdvisoryItemClickListener listener;

    private AdvisoryDocListAdapter() {

    }

    public AdvisoryDocListAdapter(Context context, List<AdvisoryDocEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setOnAdvisoryItemClickListener(OnAdvisoryItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder is never asked to read from it.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecylerViewHolder holder, int position) {
        AdvisoryDocEntity entity = dataList.get(position);

        String docImgUrl = entity.getDoctorPhoto();


        // An empty path sets the default icon directly, which also replaces a previous doctor's
        // photo in a recycled holder; otherwise the relative path gets the attachment base URL and
        // is loaded with the default icon passed for both image options.
        if (TextUtils.isEmpty(docImgUrl)) {
            holder.doctorImg.setImageResource(R.drawable.icon_doc_default);
        } else {
            docImgUrl = DeerConfig.GET_ATTACH_URL + docImgUrl;
            DisplayImageOptions option = ImageLoaderUtil.getCustomOptions(R.drawable.icon_doc_default,R.drawable.icon_doc_default);
            ImageLoaderUtil.getUrlImageWithOption(docImgUrl, holder.doctorImg,option);
        }

        holder.doctorNameText.setText(entity.getDoctorName());
        holder.doctorTitleText.setText(entity.getDoctorPosition());
        holder.doctorGoodAtText.setText(entity.getDoctorExpert());
        // String concatenation turns the value into text, so setText never treats a number as a
        // string resource id.
        holder.doctorTreatsText.setText(entity.getDoctorTreats() + "");
        holder.setPhoneImgRes(entity.isbPhone());
        holder.setTextImgRes(entity.isbDialogue());
        holder.setVideoImgRes(entity.isbVideo());

        // The position is saved at bind time; click callbacks report this saved value, which is
        // current only as of the last bind.
        holder.position = position;
    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_advisory_doctor, parent, false);
        return new RecylerViewHolder(view);
    }

    class RecylerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView doctorImg, textImg, vedioImg, callImg;
        TextView doctorNameText, doctorTitleText, doctorGoodAtText, doctorTreatsText;

        /**
         * Adapter position from the last onBindViewHolder, used by every click callback in this
         * holder.
         */
        int position;

        public RecylerViewHolder(View itemView) {
            super(itemView);
            doctorImg = (ImageView) itemView.findViewById(R.id.item_advisory_doc_img);
            doctorNameText = (TextView) itemView.findViewById(R.id.item_advisory_doc_name);
            doctorTitleText = (TextView) itemView.findViewById(R.id.item_advisory_doc_job_title);
            doctorGoodAtText = (TextView) itemView.findViewById(R.id.item_advisory_doc_info);
            doctorTreatsText = (TextView) itemView.findViewById(R.id.item_advisory_doc_num);
            textImg = (ImageView) itemView.findViewById(R.id.item_advisory_doc_text_img);
            vedioImg = (ImageView) itemView.findViewById(R.id.item_advisory_doc_video_img);
            callImg = (ImageView) itemView.findViewById(R.id.item_advisory_doc_call_img);
            textImg.setOnClickListener(this);
            vedioImg.setOnClickListener(this);
            callImg.setOnClickListener(this);

            // A tap on the item body reports onItemClick; the three icons have their own
            // listeners, so a tap on one reports that icon's callback instead.
            itemView.findViewById(R.id.item_advisory_doc_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }

        /**
         * Each bind sets every icon either light or gray, so a recycled holder never keeps the
         * previous doctor's icon state.
         */
        private void setTextImgRes(boolean isOpen) {
            int resouceId = 0;
            if (isOpen) {
                resouceId = R.drawable.im_icon_small_text_light;
            } else {
                resouceId = R.drawable.im_icon_small_text_gray;
            }
            textImg.setImageResource(resouceId);
        }

        /**
         * 判断视屏图标
         **/
        private void setVideoImgRes(boolean isOpen) {
            int resouceId = 0;
            if (isOpen) {
                resouceId = R.drawable.im_icon_small_video_light;
            } else {
                resouceId = R.drawable.im_icon_small_video_gray;
            }
            vedioImg.setImageResource(resouceId);
        }

        private void setPhoneImgRes(boolean isOpen) {

            int resouceId = 0;
            if (isOpen) {
                resouceId = R.drawable.im_icon_small_call_light;
            } else {
                resouceId = R.drawable.im_icon_small_call_gray;
            }
            callImg.setImageResource(resouceId);
        }

        @Override
        public void onClick(View v) {

            // Each icon id maps to one listener method; with no listener set, the click is
            // dropped.
            switch (v.getId()) {
                case R.id.item_advisory_doc_text_img:
                    if (listener != null) {
                        listener.onTextClick(position);
                    }
                    break;

                case R.id.item_advisory_doc_video_img:
                    if (listener != null) {
                        listener.onVideoClick(position);
                    }
                    break;

                case R.id.item_advisory_doc_call_img:
                    if (listener != null) {
                        listener.onCallClick(position);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Each callback gets the position recorded at bind time, and the caller looks the doctor up in
     * its own list.
     */
    public interface OnAdvisoryItemClickListener {
        void onItemClick(int position);

        void onTextClick(int position);

        void onVideoClick(int position);

        void onCallClick(int position);
    }
}
