/*
 * Drives a loading, empty or failure panel inflated from include_loading through the
 * CommonLoadingBackBase callbacks. While loading, it shows a spinner animation. A non-empty result
 * hides the whole panel, while an empty result or a failure shows an image, a tip line and an
 * action button. showLoadingFail sets up the shared failure area, and onLoadingSuccess or
 * onLoadingFailed then pick the image, texts and click listener. setNullTipsShow must be called
 * before an empty result arrives for its values to apply.
 */
package com.dalberen.qinzhou.common.views;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.R;

import java.util.List;

public class LoadingView extends CommonLoadingBackBase {

	private RelativeLayout loadingLayout = null;
	private LinearLayout loadingFailLayout = null;
	private TextView tvLoadingFailTips = null;
	private TextView tvReLoading = null;
	private ImageView ivLoading = null;
	private ImageView ivLoadingFail = null;
	private ImageView ivLoadingNull = null;
	private View loadingView = null;
	private AnimationDrawable ad=null;
	/**
	 * Shadows the inherited activity field. The constructor sets both to the same value.
	 */
	private Activity activity = null;
	private View.OnClickListener retryOnClickListener = null;
	
	private String nullActionTipsString;
	private String nullTipsString;
	private View.OnClickListener nullOnClickListener;
	
	/**
	 * Only stores the values; they are applied on the next empty result in onLoadingSuccess.
	 */
	public void setNullTipsShow(String nullTipsString,String nullActionTips,View.OnClickListener nullOnClickListener){
		nullActionTipsString = nullActionTips;
		this.nullTipsString = nullTipsString;
		this.nullOnClickListener = nullOnClickListener;
		
	}
	
	public LoadingView(Activity activity,View.OnClickListener retryOnClickListener) {
		super(activity);
		this.activity = activity;
		this.retryOnClickListener = retryOnClickListener;
		initView();
	}
	
	private void initView() {
		loadingView = LayoutInflater.from(activity).inflate(R.layout.include_loading,null);
		
		loadingLayout = (RelativeLayout) loadingView.findViewById(R.id.loading_layout);
		ivLoading = (ImageView) loadingView.findViewById(R.id.iv_loading);
		ivLoadingFail = (ImageView) loadingView.findViewById(R.id.iv_loading_fail);
		ivLoadingNull = (ImageView) loadingView.findViewById(R.id.iv_loading_null);
		
		loadingFailLayout = (LinearLayout) loadingView.findViewById(R.id.loading_fail_layout);
		tvLoadingFailTips = (TextView) loadingView.findViewById(R.id.tv_loading_fail_tips);
		tvReLoading = (TextView) loadingView.findViewById(R.id.tv_loading_reload);
		showFailImage();
	}
	
	private void showFailImage(){
		ivLoadingFail.setVisibility(View.VISIBLE);
		ivLoadingNull.setVisibility(View.GONE);
	}
	
	private void showNullImage(){
		ivLoadingFail.setVisibility(View.GONE);
		ivLoadingNull.setVisibility(View.VISIBLE);
	}
	
	
	public void showLoadingView(){
		loadingView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		loadingFailLayout.setVisibility(View.GONE);
		// The AnimationDrawable is fetched once, from iv_loading's drawable. The cast throws
		// ClassCastException if that drawable is of another type.
		if(ad == null){
			ad = (AnimationDrawable) ivLoading.getDrawable();
		}
		// start() does nothing on an AnimationDrawable that is already running, so stopping it
		// first restarts the animation from its first frame.
		if(ad.isRunning()){
			ad.stop();
		}
		ad.start();
	}
	private void hideLoadingView(){
		loadingView.setVisibility(View.GONE);
		if(ad == null){
			ad = (AnimationDrawable) ivLoading.getDrawable();
		}
		if(ad.isRunning()){
			ad.stop();
		}
	}
	
	/**
	 * Resets the button label to deer_reload, so a label set by an earlier empty result does not
	 * carry over. Empty tips hide the tip line.
	 */
	public void showLoadingFail(String tips){
		loadingLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		tvReLoading.setText(R.string.deer_reload);
		if(TextUtils.isEmpty(tips)){
			tvLoadingFailTips.setVisibility(View.GONE);
		}else{
			tvLoadingFailTips.setVisibility(View.VISIBLE);
			tvLoadingFailTips.setText(tips);
		}
		loadingFailLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void beforeLoading() {
		showLoadingView();
	}

	@Override
	public void onLoading() {
		showLoadingView();
	}

	@Override
	public void onLoadingSuccess(List<?> list) {
		// A null list and an empty list are both treated as an empty result.
		if(list == null || list.size() == 0){
			showNullImage();
			showLoadingFail("暂无内容");
			// Removes any retry listener left by an earlier failure. Without nullOnClickListener,
			// tapping the empty panel then does nothing.
			loadingFailLayout.setOnClickListener(null);
			// A custom tip replaces the default text. The line is already visible because
			// showLoadingFail got a non-empty default.
			if(null!=nullTipsString&&nullTipsString.length()>0){
				tvLoadingFailTips.setText(nullTipsString);
			}
			
			// The action text labels the reload button, separate from the tip line.
			if(null!=nullActionTipsString&&nullActionTipsString.length()>0){
				tvReLoading.setText(nullActionTipsString);
			}
			
			if(nullOnClickListener!=null){
				tvReLoading.setVisibility(View.VISIBLE);
				// Clicks are taken by the whole failure layout, not only by the button.
				loadingFailLayout.setOnClickListener(nullOnClickListener);
			}else{
				tvReLoading.setVisibility(View.GONE);
			}
		}else{
			hideLoadingView();
		}
	}

	@Override
	public void onLoadingFailed(String tips) {
		showFailImage();
		showLoadingFail(tips);
		// Without a retry listener, the button's visibility and the layout's listener stay as
		// earlier calls left them. For example, they stay hidden and cleared after an empty result
		// that had no null listener.
		if(retryOnClickListener != null){
			tvReLoading.setVisibility(View.VISIBLE);
			loadingFailLayout.setOnClickListener(retryOnClickListener);
		}
	}

	@Override
	public void hideSelf() {
		hideLoadingView();
	}

	@Override
	public View getView() {
		return loadingView;
	}
}
