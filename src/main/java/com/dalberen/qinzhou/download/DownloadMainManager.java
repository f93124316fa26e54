/*
 * Extends UpgradeManager with the dialog that announces a new version. createDetailDialog builds a
 * non-cancelable AlertDialog that lists the current version, the newest version and the change
 * details. It always has an upgrade button, and for upgrade type 1 it also has an ignore button. A
 * button press calls the base class's chooseToUpgrade or choosetToSkip, and skipping also calls
 * onSkipUpgrade on the callback. The callback is kept in its own field because the skip path needs
 * it.
 */
package com.dalberen.qinzhou.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.download.UpgradeCallback;
import com.dalberen.qinzhou.common.download.UpgradeManager;
import com.dalberen.qinzhou.common.download.UpgradeParam;

public class DownloadMainManager extends UpgradeManager {
	private UpgradeCallback _callback = null;
	
	public DownloadMainManager(Context context, UpgradeParam param,
			UpgradeCallback callback) {
		super(context, param, callback);
        _callback = callback;
	}

    protected Dialog createDetailDialog()
    {
        // Overriding create forces setCancelable(false) on every dialog this builder makes, so the
        // back key cannot close it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext()) {
            public AlertDialog create()
            {
                setCancelable(false);
                return super.create();
            }
        };

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                // Only the positive and neutral buttons act; any other which value is ignored.
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    chooseToUpgrade();
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    choosetToSkip();
                    if(_callback != null) {
                    	_callback.onSkipUpgrade();
                    }
                    break;
                default:
                    break;
                }
            }
        };
        
        Context context = getContext();
        dialog.setTitle(context.getString(R.string.upgrade_new_version_found));

        UpgradeParam param = getParam();
        String currentVersion = context.getString(R.string.upgrade_current_version);
        String newVersion = context.getString(R.string.upgrade_new_version);
        String detail = context.getString(R.string.upgrade_detail);
        // Each field is followed by <br>. For example, "1.0.0", "1.2.0" and "<br/>fix crash" fill
        // the three %s in order.
        String format = currentVersion + "：%s<br>"
                + newVersion + "：%s<br>"
                + detail + "：%s<br>";
        String tip = String.format(format, 
                param.getCurrentVersionName(),
                param.getHighestVersionName(),
                param.getUpgradeDetail());
        
        // fromHtml turns each <br> into a line break, and toString drops the spans. The message is
        // therefore plain text, and each <br/>-separated part of the detail from DownloadMainModel
        // lands on its own line.
        Spanned span = Html.fromHtml(tip);
        tip = span.toString();
        dialog.setMessage(tip);
        
        dialog.setPositiveButton(R.string.upgrade_now, listener);
        // Type 1 adds the ignore button; any other type leaves only the upgrade button.
        if (1 == getParam().getUpgradeType()) {
            dialog.setNeutralButton(context.getString(R.string.upgrade_ignore), listener);//分为强制更新和选择更新
        }
        return dialog.create();
    }

}
