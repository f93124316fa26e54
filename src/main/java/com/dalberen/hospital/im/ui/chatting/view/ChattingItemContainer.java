/*
 * Builds one chat-list row as a RelativeLayout, with a small centred time label on top, the row
 * body inflated from the given layout beneath it, and a hidden mask view over the body. Every
 * child is created in the constructor. The body and mask are placed by id-based rules, so the body
 * must carry an id.
 */
package com.dalberen.hospital.im.ui.chatting.view;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.hospital.im.R;
import com.dalberen.qinzhou.util.LogUtil;

public class ChattingItemContainer extends RelativeLayout {
    
    public static final String TAG = LogUtil.getLogUtilsTag(ChattingItemContainer.class);
    
    private LayoutInflater mInflater;
    
    /**
     * Layout resource inflated once in the constructor as the row body.
     */
    private int mResource;
    
    public ChattingItemContainer(LayoutInflater inflater, int resource) {
        super(inflater.getContext());
        
        mInflater = inflater;
        mResource = resource;
        TextView timeTV = new TextView(getContext(), null, R.style.ChattingUISplit);
        timeTV.setId(R.id.chatting_time_tv);
        // The size is in density-independent units, so the label keeps its physical size across
        // screen densities.
        timeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        
        LayoutParams timeTVLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        timeTVLayoutParams.addRule(CENTER_HORIZONTAL);
        timeTVLayoutParams.setMargins(0, getResources().getDimensionPixelSize(
                R.dimen.NormalPadding), 0,
                getResources().getDimensionPixelSize(
                        R.dimen.NormalPadding));
        addView(timeTV, timeTVLayoutParams);
        
        // Inflated with a null root, so the container supplies the body's layout params below.
        View contentView = mInflater.inflate(mResource, null);
        
        int contentViewId =  contentView.getId();
        // -1 is View.NO_ID. The mask's ALIGN_TOP and ALIGN_BOTTOM rules need a real id to anchor
        // to, so a default one is assigned.
        if (contentViewId == -1) {
            LogUtil.v(TAG, "content view has no id, use defaul id");
            contentViewId = R.id.chatting_content_area;
            contentView.setId(contentViewId);
        }
        
        LayoutParams contentViewLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentViewLayoutParams.addRule(BELOW, R.id.chatting_time_tv);
        contentViewLayoutParams.addRule(LEFT_OF, R.id.chatting_checkbox);
        addView(contentView, contentViewLayoutParams);
        
        // Hidden mask view aligned over the content view
        View maskView = new View(getContext());
        maskView.setId(R.id.chatting_maskview);
        maskView.setVisibility(View.GONE);
        LayoutParams maskViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        maskViewParams.addRule(RelativeLayout.ALIGN_TOP, contentViewId);
        maskViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, contentViewId);
        addView(maskView, maskViewParams);
    }
    
}
