/*
 * Builds a centred confirmation dialog from an inflated layout. The dialog shows a message, an OK
 * button and an optional cancel button, and passes each click to a Callback. The constructor
 * stores its arguments and then runs init, which wires both buttons and creates the Dialog through
 * DialogFactory. show and setCancelble only touch that Dialog, so they can be called at any time
 * after construction.
 */
package com.dalberen.qinzhou.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.util.ui.DialogFactory;

@SuppressLint("InflateParams")
public class DeerAlertDialog {
	private Context context = null;
	private String msg = null;
	private String okText = null;
	private String cancelText = null;
	private Callback callback = null;
	private Dialog _dialog = null;
	private View view = null;
	
	public interface Callback {
		
		/**
		 * The returned value is not read by the OK click handler, so the dialog closes whatever
		 * onOk returns.
		 */
		boolean onOk();
		
		void onCancel();
	}
	
	public DeerAlertDialog(Context context, String msg, String okText, String cancelText, Callback callback) {
		this.context = context;
		this.msg = msg;
		this.okText = okText;
		this.cancelText = cancelText;
		this.callback = callback;
		
		init();
	}
	
	private void init() {
	    view = LayoutInflater.from(context).inflate(
	            R.layout.dialog_deer_alert, null);
	    TextView text = (TextView) view.findViewById(R.id.dialog_common_msg);
	    TextView cancelBtn = (TextView) view
	            .findViewById(R.id.dialog_common_cancel);
	    TextView okBtn = (TextView) view.findViewById(R.id.dialog_common_ok);
	    
	    cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback runs before the dialog closes. _dialog is assigned only at the end
				// of init, but a click can only arrive after show, so it is set by then.
				if(callback != null)
				    callback.onCancel();
				// cancel rather than dismiss, so any cancel listener on the Dialog also fires for
				// this button.
				_dialog.cancel();
			}
		});
	    okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    if(callback != null)
			        callback.onOk();
			    _dialog.dismiss();
			}
		});
	    
	    
	    text.setText(msg);
	    okBtn.setText(okText);

	    
	    // A null or empty cancelText hides the cancel button and leaves a single-button alert;
	    // GONE also frees its space in the layout.
	    if(cancelText == null || cancelText.equals("")) {
            cancelBtn.setVisibility(View.GONE);
	    }
	    else {
	        cancelBtn.setVisibility(View.VISIBLE);
	        cancelBtn.setText(cancelText);
	    }
	    
        _dialog = DialogFactory.createCenterDialog(context, view,
                R.style.custom_dialog, LayoutParams.WRAP_CONTENT, 0.5f, true);
	}
	
	public void show(){
		_dialog.show();
	}

	/**
	 * Controls whether the back key can close the dialog.
	 */
	public void setCancelble(boolean isCancelBle){
	    _dialog.setCancelable(isCancelBle);
	}
}
