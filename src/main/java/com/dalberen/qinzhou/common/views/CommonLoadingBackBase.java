/*
 * Abstract contract for a panel that follows a load: subclasses react to the steps before and
 * during loading, to success with a result list and to failure with a tip string, and they expose
 * their root view.
 */
package com.dalberen.qinzhou.common.views;

import android.app.Activity;
import android.view.View;

import java.util.List;

public abstract class CommonLoadingBackBase {

	protected Activity activity;
	
	public CommonLoadingBackBase(Activity activity) {
		super();
		this.activity = activity;
	}
	public abstract void beforeLoading();
	
	public abstract void onLoading();
	
	public abstract void onLoadingSuccess(List<?> list);
	
	public abstract void onLoadingFailed(String tips);
	/**隐藏当前view，或者调用其父view的remove方法**/
	public abstract void hideSelf();
	
	public abstract View getView();
}
