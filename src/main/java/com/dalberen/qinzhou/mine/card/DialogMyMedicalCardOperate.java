/*
 * Shows a full-width dialog at the bottom of the screen with three actions for a medical card and
 * passes the tapped action to the callback given by the caller. The constructor builds the dialog
 * at once, so show, dismiss and isShowing only work on that existing dialog. Each button tap calls
 * the matching callback method when a callback exists, then dismisses the dialog.
 */
package com.dalberen.qinzhou.mine.card;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalberen.qinzhou.R;

public class DialogMyMedicalCardOperate implements View.OnClickListener {

	private Context context = null;
	private Dialog dialog = null;
	private DialogMyMedicalCardOPerateCallBack callback = null;
	
	public DialogMyMedicalCardOperate(Context context,DialogMyMedicalCardOPerateCallBack callback){
		this.context = context;
		this.callback = callback;
		initView();
	}
	

	private void initView(){
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // applied; the window attributes set below decide the size.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_my_medical_card_operate, null);
		view.findViewById(R.id.tv_my_medical_card_operate_default).setOnClickListener(this);
		view.findViewById(R.id.tv_my_medical_card_operate_detail).setOnClickListener(this);
		view.findViewById(R.id.tv_my_medical_card_operate_delete).setOnClickListener(this);
		dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the dialog a strip
		// across the bottom edge, as tall as its three rows.
		window.setGravity(Gravity.BOTTOM);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}
	
	public void show(){
		if(dialog != null){
			dialog.show();
		}
	}
	
	public void dismiss(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	public boolean isShowing(){
		boolean isShowing = false;
		if(dialog != null){
			isShowing = dialog.isShowing();
		}
		return isShowing;
	}
	
	/**
	 * Relies on the dialog that the constructor always creates.
	 */
	public void setCancelble(boolean isCancelBle){
		dialog.setCancelable(isCancelBle);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch calls the callback before dismiss(), so the callback runs while the dialog
		// is still on screen.
		switch(v.getId()){
		case R.id.tv_my_medical_card_operate_detail:
			if(callback != null){
				callback.onMedicalCardDetail();
			}
			dismiss();
			break;
		case R.id.tv_my_medical_card_operate_default:
			if(callback != null){
				callback.onMedicalCardDefault();
			}
			dismiss();
			break;
		case R.id.tv_my_medical_card_operate_delete:
			if(callback != null){
				callback.onMedicalCardDelete();
			}
			dismiss();
			break;
		}
	}
	
	public interface DialogMyMedicalCardOPerateCallBack{
		public void onMedicalCardDetail();
		public void onMedicalCardDefault();
		public void onMedicalCardDelete();
	}

}
