/*
 * Receives length events from MaxInputTextWatcher for an edit box. It shows a tip when the limit
 * is reached and keeps the delete icon visible only while the text is non-empty.
 */
package com.dalberen.qinzhou.mine.info;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dalberen.qinzhou.util.TipsUtil;
import com.dalberen.qinzhou.util.ui.MaxInputTextWatcher;

/**
 * 输入框监听回调：提示最大长度，并根据内容显示或隐藏删除图标
 */
public class MyInfoEditWatcherCallback implements MaxInputTextWatcher.Callback {
	
	private ImageView iconDelete = null;
	
	private Context context = null ;
	
	@SuppressWarnings("unused")
	private MyInfoEditWatcherCallback(){
		
	}
	
	public MyInfoEditWatcherCallback(Context context,ImageView iconDelete){
		this.context = context ;
		this.iconDelete = iconDelete;
	}

	@Override
	public void onMaxInputReached(int maxLength) {
		TipsUtil.showTips(context, "当前已达到输入最大长度了哦~");
	}

	@Override
	public void onTextChanged(String currentTxt, int maxLength) {
		// A null icon is ignored, so the callback also works when no delete icon was given.
		if(currentTxt.length() <=0){
			if(iconDelete != null){
				iconDelete.setVisibility(View.GONE);
			}
		}else {
			if(iconDelete != null){
				iconDelete.setVisibility(View.VISIBLE);
			}
		}
	}

}
