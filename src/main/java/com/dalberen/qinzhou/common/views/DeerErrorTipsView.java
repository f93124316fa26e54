/*
 * Inflates an error-tips layout that shows a message and an optional action button, and passes
 * button clicks to an optional callback. Callers place the view returned by getView in their own
 * hierarchy.
 */
package com.dalberen.qinzhou.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalberen.qinzhou.R;

public class DeerErrorTipsView {

	private View view = null;
	
	private TextView tvErrorMsg = null;
	private TextView tvErrorBtn = null;
	public DeerErrorTipsView(Context context,String errorMsg,String errorBtn,final ErrorBtnClickCallblack callback) {
	
		view = LayoutInflater.from(context).inflate(R.layout.include_error_tips_layout,null);
		
		tvErrorBtn = (TextView) view.findViewById(R.id.tv_error_btn);
		
		tvErrorMsg = (TextView) view.findViewById(R.id.tv_error_txt);
		
		// A null message becomes an empty string, so the text view is cleared rather than left
		// with its layout text.
		tvErrorMsg.setText(TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
		
		// An empty or null label hides the button, but its text and listener are still set, so
		// making it visible later needs no other setup.
		if(TextUtils.isEmpty(errorBtn)){
			tvErrorBtn.setVisibility(View.GONE);
		}
		tvErrorBtn.setText(errorBtn);
		tvErrorBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback != null){
					callback.errorBtnClick();
				}
			}
		});
	}
	
	public View getView(){
		return view;
	}
	
	public interface ErrorBtnClickCallblack{
		void errorBtnClick();
	}
}
