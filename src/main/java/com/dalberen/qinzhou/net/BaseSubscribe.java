/*
 * Base RxJava subscriber that can show a loading dialog while a request runs. When the flag is
 * set, onStart opens the dialog and the first onNext or onError closes it. onCompleted leaves the
 * dialog alone.
 */
package com.dalberen.qinzhou.net;

import android.app.Activity;
import android.content.Context;

import com.dalberen.qinzhou.dialog.DeerLoadingDialog;

import rx.Subscriber;

public abstract class BaseSubscribe<T> extends Subscriber<T> {
	private Context context;
	
	private boolean isShowDialog;

	public BaseSubscribe(Context context, boolean isShowDialog) {
		this.context = context;
		this.isShowDialog = isShowDialog;
	}
	
	public BaseSubscribe(Context context) {
		this.context = context;
		this.isShowDialog = false;
	}
	
	@Override
	public void onStart() {
		if (isShowDialog) {
			showDialog();
		}
	}
	
	@Override
	public void onCompleted() {
		
	}

	@Override
	public void onError(Throwable e) {
		if (isShowDialog) {
			cancelDialog();
		}
	}

	@Override
	public void onNext(T t) {
		if (isShowDialog) {
			cancelDialog();
		}
	}
	
	private void showDialog(){
		// The cast needs an Activity context whenever the dialog flag is true; any other Context
		// throws ClassCastException.
		DeerLoadingDialog.create((Activity) context);
	}
	
	private void cancelDialog(){
		DeerLoadingDialog.cancel();
	}

}
