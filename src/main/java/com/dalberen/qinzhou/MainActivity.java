/*
 * Hosts the app's four main pages in a non-swipeable pager driven by a row of radio-button tabs,
 * and wires up app-wide services around them. onCreate builds the tabs and pages, schedules an
 * upgrade check, registers three broadcast receivers (page switching, IM message dialogs,
 * connectivity changes) and starts IM login if an account is signed in. Tab clicks and the
 * ACTION_SETPAGE broadcast both go through setCurrentPage, which keeps the pager and the checked
 * tab in step. onDestroy unregisters all three receivers.
 */
package com.dalberen.qinzhou;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalberen.hospital.im.service.MessageDialogReceiver;
import com.dalberen.hospital.im.ui.account.LoginIMLogic;
import com.dalberen.qinzhou.account.AccountEntity;
import com.dalberen.qinzhou.advisory.IMChattingReport;
import com.dalberen.qinzhou.advisory.IMGroupReport;
import com.dalberen.qinzhou.common.views.NonSwipeableViewPager;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.dialog.DeerAlertDialog;
import com.dalberen.qinzhou.download.DownloadMainLogic;
import com.dalberen.qinzhou.home.MainHomeFragment;
import com.dalberen.qinzhou.mine.info.MyInfoModel;
import com.dalberen.qinzhou.net.logic.AccountLogic;
import com.dalberen.qinzhou.net.logic.DetectReuploadLogic;
import com.dalberen.qinzhou.receiver.NetChangeBroadcastReceiver;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序主界面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private final String TAG = MainActivity.class.getSimpleName();
	public static final String ACTION_IM_DIALOG = "com.dalberen.qinzhou.im.MessageDialogReceiver";
	public static final String ACTION_SETPAGE = "com.dalberen.qinzhou.ACTION_SETPAGE";
	/**
	 * These indexes are the pager positions, since fragments are added at these exact indexes, and
	 * also the child positions in tabGroup, since setCurrentPage checks the child at the same
	 * index, so the layout's tab order must match.
	 */
	public static final int TAB_INDEX_HOME = 0;
	public static final int TAB_INDEX_CLASS = 1;
	public static final int TAB_INDEX_DETECT = 2;
	public static final int TAB_INDEX_MINE = 3;
	
	private RadioGroup tabGroup = null;
	private NonSwipeableViewPager viewPager = null;
	private MainHomeFragment homeFragment = null;
	private MainClassFragment mClassFragment = null;
	private MainDetectFragment detectFragment = null;
	private MainMineFragment mineFragment = null;
	private List<Fragment> listFragments = null;
	private MainFragmentPagerAdapter pagerAdapter = null;
	private MessageDialogReceiver mDialogReceiver = null;
	
	private NetChangeBroadcastReceiver netStateReceiver = null;
	private DetectReuploadLogic detectReuploadLogic = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
		// Runs before the receivers are registered, but the check itself is posted with a delay,
		// so it always runs after onCreate has finished.
		checkUpgrage();
		//注册自定监听器
	    IntentFilter intentFilter = new IntentFilter(ACTION_SETPAGE);
	    // Registered as a field-initialized receiver, and unregistered in onDestroy.
	    registerReceiver(receiver, intentFilter);
	    //消息中心界面事件监听器
	    IntentFilter dialogIntentFilter = new IntentFilter(ACTION_IM_DIALOG);
		mDialogReceiver = new MessageDialogReceiver();
		// The context is set before registration so the receiver has it from the first broadcast
		// it gets.
		mDialogReceiver.setContext(MainActivity.this);
		MainActivity.this.registerReceiver(mDialogReceiver, dialogIntentFilter);
		//注册网络监听广播
		initNetStateBroadReceiver();
		imInit();
	}
	@Override
	protected void onResume() {
		super.onResume();
		//程序每次切换到前台时判断是否重连IM服务器
		LoginIMLogic.getInstance().reConnect(this);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void imInit() {
		AccountLogic accountLogic = new AccountLogic();
		// IM setup happens only for a signed-in account; otherwise no IM login is started here.
		if(accountLogic.isLogon(this)) {
			MyInfoModel mineInfoModel = MyInfoModel.getInstance();
			mineInfoModel.init(this);
			String userName = mineInfoModel.getUserName();
			String userAvatar = mineInfoModel.getPhotoUrl();
			String tempBirthday = mineInfoModel.getUserBirthday();
			// Stays 0 when no birthday is stored, and only a non-empty birthday is passed to the
			// date utility.
			int userAge = 0;
			if(!TextUtils.isEmpty(tempBirthday)) {
				userAge = DeerDateUtil.compareYearDate(tempBirthday, null);
			}
			String userSex =  mineInfoModel.getUserSex();
			AccountEntity accountEntity = accountLogic.getAccount(this);
			String userId = accountEntity.getUserId();
			String phone = accountEntity.getPhone();
			String accountName = accountEntity.getUserName();
			// The profile display name falls back to the account's phone number when empty.
			if(TextUtils.isEmpty(userName)) {
				userName = phone;
			}
			if(!TextUtils.isEmpty(userAvatar)) {
				// A stored avatar is a relative path, so it is prefixed with the attachment base
				// URL; an empty avatar is passed on unchanged.
				userAvatar = DeerConfig.GET_ATTACH_URL + userAvatar;
			}
			LogUtil.d(TAG, "userId =" + userId +",phone=" + phone + ",accountName=" + accountName + "，userName=" + userName 
					+ "，userAvatar=" + userAvatar + ",userAge" + userAge + ",userSex=" + userSex);
			// initLogin comes first, then the chat and group report handlers are set, then the
			// display name is pushed to the IM profile.
			LoginIMLogic.getInstance().initLogin(this, userId, userName, userAvatar, userSex, userAge);
			LoginIMLogic.getInstance().setChattingReport(new IMChattingReport(this));
			LoginIMLogic.getInstance().setGroupReport(new IMGroupReport(this));
			LoginIMLogic.getInstance().updatePersonalInfo(userName);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver registered in onCreate is removed here; the network receiver is removed
		// through destoryReceiver.
		unregisterReceiver(receiver);
		unregisterReceiver(mDialogReceiver);
		mDialogReceiver = null;
		destoryReceiver();
	}
	
	private void initViews() {
	    initTabs();
		initViewPagerAndFragments();
	}
	private void initTabs() {
		tabGroup = (RadioGroup)findViewById(R.id.main_layout_tab);
		findViewById(R.id.main_tab_home).setOnClickListener(this);	
		findViewById(R.id.main_tab_class).setOnClickListener(this);	
		findViewById(R.id.main_tab_detect).setOnClickListener(this);	
		findViewById(R.id.main_tab_mine).setOnClickListener(this);	
	}
	private void initViewPagerAndFragments() {
		listFragments = new ArrayList<Fragment>();
		viewPager = (NonSwipeableViewPager)findViewById(R.id.main_viewpager);
		homeFragment = new MainHomeFragment();
		mClassFragment = new MainClassFragment();
		detectFragment = new MainDetectFragment();
		mineFragment = new MainMineFragment();
		listFragments.add(TAB_INDEX_HOME, homeFragment);
		listFragments.add(TAB_INDEX_CLASS, mClassFragment);
		listFragments.add(TAB_INDEX_DETECT, detectFragment);
		listFragments.add(TAB_INDEX_MINE, mineFragment);
		pagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), listFragments);
		viewPager.setAdapter(pagerAdapter);
		// With four pages, a limit of 3 keeps every page alive, so fragments are not destroyed and
		// rebuilt when switching tabs.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(0);
		// Over-scroll mode exists only from API 9, hence the version guard.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}
	private void setCurrentPage(int position) {
		// Switches without animation. The matching tab is then checked, which matters when the
		// page change comes from the broadcast rather than a tab click.
		viewPager.setCurrentItem(position, false);
		if(tabGroup != null) {
			((RadioButton)tabGroup.getChildAt(position)).setChecked(true);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded to the mine and home fragments directly before the default
		// handling runs.
		if(mineFragment != null) {
			mineFragment.onActivityResult(requestCode, resultCode, data);
		}
		if(homeFragment != null) {
			homeFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_home:
			setCurrentPage(TAB_INDEX_HOME);
			break;
		case R.id.main_tab_class:
			setCurrentPage(TAB_INDEX_CLASS);
			break;
		case R.id.main_tab_detect:
			setCurrentPage(TAB_INDEX_DETECT);
			break;
		case R.id.main_tab_mine:
			setCurrentPage(TAB_INDEX_MINE);
			break;
		default:
			break;
		}
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	    	String action = intent.getAction();
	        // Other actions are ignored, although only ACTION_SETPAGE is in this receiver's
	        // filter.
	        if(ACTION_SETPAGE.equals(action)) {
	            // A missing extra yields -1 and is ignored, as is any value outside the
	            // tab positions.
	            int index = intent.getIntExtra("ACTION_PAGEINDEX", -1);
	            if(index >= TAB_INDEX_HOME && index <= TAB_INDEX_MINE) {
	                setCurrentPage(index);
	            }
	        }
	    }  
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key the superclass is not called, so the activity stays open unless the
		// user confirms in the dialog; all other keys keep default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DeerAlertDialog dialog = new DeerAlertDialog(this, "是否确认退出?", "确定", "取消", new DeerAlertDialog.Callback() {
				@Override
				public boolean onOk() {
					finish();
					return false;
				}
				@Override
				public void onCancel() {
				}
			});
			dialog.setCancelble(true);
			dialog.show();
			return false;
		} else {// 处理其他按键
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void checkUpgrage() {
		// Without a connection only a tip is shown and the upgrade check is skipped entirely for
		// this launch.
		boolean isNetOk = NetUtil.isConnected(this);
		if(!isNetOk) {
			TipsUtil.showTips(this, R.string.deer_net_err);
			return;
		}
		// The handler is created on the UI thread, so the check runs there one second later, after
		// the activity's setup.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				DownloadMainLogic downloadLogic = new DownloadMainLogic(MainActivity.this);
				downloadLogic.checkUpgrade();
			}
		}, 1000);
	}
	//======网络状态监听
	/**初始化广播监听器*/
	private void initNetStateBroadReceiver() {
		// Created before the receiver is registered so the connectivity callback can use it from
		// the first event.
		detectReuploadLogic = new DetectReuploadLogic(this);
		netStateReceiver = new NetChangeBroadcastReceiver();
		netStateReceiver.setEvent(new NetChangeBroadcastReceiver.NetWorkEvent() {
			
			@Override
			public void onNetWorkChange(boolean isConnect) {
				showNetWorkState(isConnect);
			}
		});
		IntentFilter filter = new IntentFilter();
		// Only connectivity change broadcasts are received; the receiver reports the state through
		// the NetWorkEvent callback.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netStateReceiver, filter);
	}
	/**销毁广播接收器*/
	private void destoryReceiver() {
		// Guards the case where the network receiver was never created.
		if (netStateReceiver != null) {
			unregisterReceiver(netStateReceiver);
		}
	}
	/**网络连接后重新上传保存的数据*/
	private void showNetWorkState(boolean isConnect) {
		// Saved data is re-uploaded only when the connection comes back; a disconnect does
		// nothing.
		if (isConnect) {
			detectReuploadLogic.reuploadSaveData();
		}
	}
}
