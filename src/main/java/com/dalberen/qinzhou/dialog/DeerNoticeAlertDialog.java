/*
 * Shows a centred notice dialog that has a single OK button. The constructor inflates the layout,
 * wires the button and creates the Dialog through DialogFactory; show then displays it. A click
 * notifies the Callback first and then cancels the dialog, whatever onOk returns.
 */
package com.dalberen.qinzhou.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.util.ui.DialogFactory;

@SuppressLint("InflateParams")
public class DeerNoticeAlertDialog {
	private Context context = null;
	private Callback callback = null;
	private Dialog _dialog = null;
	private View view = null;
	
	public interface Callback {
		
		boolean onOk();
	}
	
	public DeerNoticeAlertDialog(Context context, Callback callback) {
		this.context = context;
		this.callback = callback;
		
		init();
	}
	
	private void init() {
	    view = LayoutInflater.from(context).inflate(
	            R.layout.dialog_notice, null);
	    // Looked up as a plain View, so the layout element may be of any view type.
	    View okBtn = view.findViewById(R.id.dialog_notice_ok);
	    
	    okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    if(callback != null)
			        callback.onOk();
			    _dialog.cancel();
			}
		});
	    
        _dialog = DialogFactory.createCenterDialog(context, view,
                R.style.custom_dialog, LayoutParams.WRAP_CONTENT, 0.5f, true);
	}
	
	public void show(){
		_dialog.show();
	}

	public void setCancelble(boolean isCancelBle){
	    _dialog.setCancelable(isCancelBle);
	}
}
