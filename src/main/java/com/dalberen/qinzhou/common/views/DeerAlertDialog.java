/*
 * Builds a centered confirm dialog from a layout with a message, an OK button and an optional
 * cancel button. Each button calls the optional Callback first and then closes the dialog. The
 * constructor runs init, so show, isShowing and setCancelble can be called as soon as the object
 * exists, and all of them act on the Dialog built there.
 */
package com.dalberen.qinzhou.common.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.util.ui.DialogFactory;

@SuppressLint("InflateParams") 
public class DeerAlertDialog {

	private Context context = null;
	private String msg=null;
	private String okText=null;
	private String cancelText = null;
	private Callback callback = null;
	
	private Dialog _dialog = null;
	
	private View view = null;
	
	public DeerAlertDialog(Context context, String msg, String okText,
			String cancelText, Callback callback) {
		super();
		this.context = context;
		this.msg = msg;
		// A null or empty okText falls back to the deer_yes string resource, so the OK button gets
		// a default label.
		if(TextUtils.isEmpty(okText)){
			this.okText = context.getString(R.string.deer_yes);
		}else{
			this.okText = okText;
		}
		
		this.cancelText = cancelText;
		this.callback = callback;
		
		init();
	}
	
	private void init() {
		view = LayoutInflater.from(context).inflate(R.layout.dialog_deer_alert, null);
		
		TextView text = (TextView) view.findViewById(R.id.dialog_common_msg);
		TextView cancelBtn = (TextView) view.findViewById(R.id.dialog_common_cancel);
		TextView okBtn = (TextView) view.findViewById(R.id.dialog_common_ok);
		text.setText(msg);
		okBtn.setText(okText);
		// Only null hides the cancel button; an empty string still shows it, with no text.
		if(cancelText == null){
			cancelBtn.setVisibility(View.GONE);
		}else{
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setText(cancelText);
		}
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(callback!=null){
					callback.onCancel();
				}
				// Cancel closes the dialog with cancel(), which also fires any cancel listener set
				// on the Dialog. OK uses dismiss() instead.
				_dialog.cancel();
			}
		});
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback!=null){
					callback.onOk();
				}
				_dialog.dismiss();
			}
		});
		
		// The click listeners refer to _dialog, which is assigned only here, after they are
		// attached. Clicks can arrive only once the dialog is shown, so _dialog is set by then.
		_dialog = DialogFactory.createCenterDialog(context, view, R.style.custom_dialog, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f, true);
	}
	
	public void show(){
		_dialog.show();
	}
	
	public boolean isShowing(){
		return _dialog.isShowing();
	}
	
	public void setCancelble(boolean isCancelBle){
		_dialog.setCancelable(isCancelBle);
	}
	
	public interface Callback{
		boolean onOk();
		void onCancel();
	}
}
