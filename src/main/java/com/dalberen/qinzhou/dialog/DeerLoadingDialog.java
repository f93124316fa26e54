/*
 * Runs one process-wide loading spinner whose state lives entirely in static fields, so only one
 * dialog is tracked at a time. create(activity) builds a dialog only when none is tracked.
 * create(activity, msg) first closes the current one and then builds a fresh one. init inflates
 * the layout, shows a non-cancelable centred dialog and starts an endlessly rotating image. cancel
 * closes the dialog and clears the state. _isStart is true from a successful init until the next
 * cancel.
 */
package com.dalberen.qinzhou.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.util.ui.DialogFactory;

@SuppressLint("InflateParams")
public class DeerLoadingDialog {
	private static Activity _activity = null;
	private static ImageView _loadingImg = null;
	private static Dialog _dialog = null;
	private static boolean _isStart = false;
	private static Animation animation = null;

    public static synchronized void create(Activity activity){
    	// Because cancel nulls _dialog, a later call builds a new dialog; while one is tracked,
    	// this call does nothing.
    	if(_dialog==null){
    		init(activity, null);
    	}
    }

    public static synchronized void create(Activity activity, String msg){
    	// Always builds and shows a new dialog, closing any previous one first.
    	cancel();
    	init(activity, msg);
    }

	private static void init(Activity activity, String msg) {
		initAnimation();
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_deer_progress, null);
        _loadingImg = (ImageView) view.findViewById(R.id.deer_progress_dialog_img);
        TextView _loadingTxt = (TextView) view.findViewById(R.id.deer_progress_dialog_content);
        
        // With a null or empty msg, the text defined in the layout stays.
        if(!TextUtils.isEmpty(msg))
        _loadingTxt.setText(msg);
        
		_dialog = DialogFactory.createCenterDialog(activity, view, 
				R.style.custom_dialog, 
				LayoutParams.WRAP_CONTENT, 0.5f, true);
		
		// Only the back key is blocked here; setCancelable() can lift this later.
		_dialog.setCancelable(false);
		_dialog.show();
		startAnimation();
		// Stored after showing so cancel can later check whether this activity is finishing.
		_activity = activity;
		_isStart = true;
	}

	public static void cancel(){
    	if(_isStart){
    		_isStart = false;
    		// When the activity is null or finishing, the flag is cleared and _dialog is dropped
    		// without dismissing it.
    		if(_activity==null || _activity.isFinishing()){
    			_dialog = null;
    		}
    		else{
    	        // Only a showing dialog is cancelled and its rotation stopped; a hidden one is
    	        // just dropped.
    	        if(_dialog.isShowing()){
    	        	_dialog.cancel();
    	        	cancelAnimation();
    	        }
    	        if(_dialog!=null)
    			_dialog=null;
    		}
    	}
    }

	private static void initAnimation() {
		// One full turn about the image's centre (pivot at half its own width and height), 1500 ms
		// per turn, at linear speed, repeated forever; RESTART makes each turn begin again at 0
		// degrees.
		animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,  
		        Animation.RELATIVE_TO_SELF, 0.5f);  
		animation.setDuration(1500);  
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);  
		animation.setRepeatCount(Animation.INFINITE);  
		animation.setRepeatMode(Animation.RESTART);  
	}

    /**
     * Needs a tracked dialog, since _dialog is dereferenced without a check.
     */
    public static synchronized void setCancelable(){
    	_dialog.setCancelable(true);
    }
    
    private static void startAnimation() {
		if(_loadingImg != null && animation != null) {

			// Clearing first replaces any rotation still attached to the view.
			_loadingImg.clearAnimation();
			_loadingImg.startAnimation(animation);
	        
		}    
	}

	private static void cancelAnimation() {
		if(_loadingImg != null && animation != null) {
			// The Animation object is shared, so resetting and cancelling it stops the spinner.
			animation.reset();
			animation.cancel();
		}
	}
}
