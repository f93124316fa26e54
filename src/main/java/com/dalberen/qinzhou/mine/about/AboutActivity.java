/*
 * Shows the about screen. It displays the installed version and a notice text stamped with the
 * current year. A back button closes the screen, and an entry opens the system notice list.
 */
package com.dalberen.qinzhou.mine.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.util.DeviceInfo;

import java.util.Calendar;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}	
	private void initView() {
		TextView tv = (TextView) findViewById(R.id.tv_version);
		String versionName = DeviceInfo.getVersionName(this);
		// The version name from DeviceInfo fills the format argument of the about string resource.
		tv.setText(getResources().getString(R.string.about, versionName));
		
		findViewById(R.id.deer_title_back).setOnClickListener(this);
		((TextView)findViewById(R.id.deer_title_text)).setText(R.string.mine_tab_about_us);
		
		findViewById(R.id.about_system_notice).setOnClickListener(this);
		TextView aboutLicense = (TextView) findViewById(R.id.tv_about_license);
		String aboutMsg = getResources().getString(R.string.about3);
		Calendar calendar = Calendar.getInstance();
		// The year comes from the device clock when the screen is built, so it is not refreshed
		// while the screen stays open; it is passed to String.format as text.
		aboutMsg = String.format(aboutMsg, calendar.get(Calendar.YEAR)+"");
		aboutLicense.setText(aboutMsg);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.about_system_notice:
			startSystemNotice();
			break;
		case R.id.deer_title_back:
			finish();
			break;
		}
		
	}
	private void startSystemNotice(){
		Intent intent = new Intent(this,SystemNoticeActivity.class);
		startActivity(intent);
		
	}
}
