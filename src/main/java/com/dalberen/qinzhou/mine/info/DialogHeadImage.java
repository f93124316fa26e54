/*
 * Shows a full-width dialog anchored to the bottom of the screen with camera, album and cancel
 * buttons, and passes the first two choices to a Callback given at construction. The constructor
 * builds the dialog once and showDialog reuses that same instance. onClick runs the matching
 * callback method and then dismisses the dialog.
 */
package com.dalberen.qinzhou.mine.info;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalberen.qinzhou.R;

public class DialogHeadImage implements View.OnClickListener {
	private Dialog dialog = null;
	private Context activity = null;
	private Callback callback = null;
	
	/**
	 * Receives the user's choice. The dialog is already closed right after either method returns.
	 */
	public interface Callback{
		public void takeFromCamera();
		public void choosePhotoFromAlbum();
	}

	public DialogHeadImage(Context activity, Callback callback){
		this.activity = activity;
		this.callback = callback;
		initDialog(activity);
	}
	
	private void initDialog(Context activity){
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_image, null);
		view.findViewById(R.id.dialog_camera).setOnClickListener(this);
		view.findViewById(R.id.dialog_photo_choice).setOnClickListener(this);
		view.findViewById(R.id.dialog_image_cancle).setOnClickListener(this);
		// The dialog is sized after setContentView so its window spans the full width and wraps
		// its content height.
		dialog = new Dialog(activity, R.style.custom_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setCancelable(true);
	}
	
	/**
	 * If the dialog is already visible it is cancelled first, then the same instance is shown
	 * again.
	 */
	public void showDialog(){
		cancelDialog();
		if(dialog != null)
			dialog.show();
	}
	
	private void cancelDialog(){
		if(dialog != null && dialog.isShowing())
			dialog.cancel();
	}

	@Override
	public void onClick(View v) {
		// A null callback is tolerated: the dialog still closes and nothing else happens.
		switch (v.getId()) {
		case R.id.dialog_camera:
			if(callback != null)
				callback.takeFromCamera();
			cancelDialog();
			break;
		case R.id.dialog_photo_choice:
			if(callback != null)
				callback.choosePhotoFromAlbum();
			cancelDialog();
			break;
		case R.id.dialog_image_cancle:
			cancelDialog();
			break;
		default:
			break;
		}
	}
}
