/*
 * Hosts the advisory screen: a non-swipeable two-page pager holding the doctor list and the IM
 * conversation list, switched by a tab header. onCreate first reads an optional detection type and
 * blood-pressure reading from the intent, so initView can hand the reading to the doctor list
 * fragment, then logs the signed-in user into IM with profile data and registers report hooks for
 * sent messages. onResume reconnects IM and recomputes the unread badge, which the conversation
 * list can also request through OnUpdateMsgUnreadCounts.
 */
package com.dalberen.qinzhou.advisory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dalberen.hospital.im.storage.IMessageSqlManager;
import com.dalberen.hospital.im.ui.ConversationListFragment;
import com.dalberen.hospital.im.ui.account.LoginIMLogic;
import com.dalberen.qinzhou.MainFragmentPagerAdapter;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountEntity;
import com.dalberen.qinzhou.common.views.LinearTabView;
import com.dalberen.qinzhou.common.views.NonSwipeableViewPager;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.detect.BleBloodPressEntity;
import com.dalberen.qinzhou.mine.info.MyInfoModel;
import com.dalberen.qinzhou.net.logic.AccountLogic;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AdvisoryIndexActivity extends FragmentActivity implements View.OnClickListener,ConversationListFragment.OnUpdateMsgUnreadCountsListener{
	private final String TAG = AdvisoryIndexActivity.class.getSimpleName();
	/**
	 * Page indexes, also used as the insertion positions in listFragments, so they must follow the
	 * tab header's order.
	 */
	public static final int TAB_ADVISORY_TAB_DOCTOR = 0, TAB_ADVISORY_TAB_DIALOGUE = 1;
	/**
	 * Extras keys shared with AdvisoryDoctorFragment, which writes them into the detail intent.
	 */
	public static final String KEY_DETECT_ADVISORY_TYPE = "detect_advisory_type", KEY_DETECT_ADVISORY_ENTITY = "detect_advisory_entity";
	public static final int KEY_DETECT_TYPE_BLOOD_PRESS = 1;
	/**
	 * Stays 0 when there are no extras, which matches no case and gives a plain doctor list.
	 */
	private int KEY_DETECT_TYPE;
	
	private LinearTabView linearTabHead;
	private NonSwipeableViewPager viewPager = null;
	private MainFragmentPagerAdapter pagerAdapter = null;
	private List<LinearTabView.OnLinearTabOnclickListener> mLinearTabListener;  
	private List<Fragment> listFragments = null;
	private AdvisoryDoctorFragment doctorFragment = null;
	private ImageView tipsNewsImg = null; 
	
	/**检测类型检测血压*/
	private BleBloodPressEntity bloodPressEntity;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advisory_index);
		// initIntent must come before initView, because the fragment built there depends on
		// KEY_DETECT_TYPE and bloodPressEntity.
		initIntent();
		initView();
		//初始化IM
		imInit();
	}

	private void initIntent(){
		final Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// getInt yields 0 when the key is missing.
			KEY_DETECT_TYPE = bundle.getInt(KEY_DETECT_ADVISORY_TYPE);
			switch(KEY_DETECT_TYPE){
				case KEY_DETECT_TYPE_BLOOD_PRESS:{
					bloodPressEntity = (BleBloodPressEntity) bundle.getSerializable(KEY_DETECT_ADVISORY_ENTITY);
				}
				break;
				
				default:
					break;
			}
		}
		
	}
	
	/**
     * 初始化IM
     */
    private void imInit(){
    	// Nothing happens for a user who is not logged in.
    	AccountLogic accountLogic = new AccountLogic();
    	if(accountLogic.isLogon(this)){
			MyInfoModel mineInfoModel = MyInfoModel.getInstance();
			mineInfoModel.init(this);
			String userName = mineInfoModel.getUserName();
			String userAvatar = mineInfoModel.getPhotoUrl();
			String tempBirthday = mineInfoModel.getUserBirthday();
			int userAge = 0;
			if(!TextUtils.isEmpty(tempBirthday)){
				// Age is derived only when a birthday is stored; otherwise 0 is sent to IM.
				userAge = DeerDateUtil.compareYearDate(tempBirthday, null);
			}
			String userSex = mineInfoModel.getUserSex();
			

			AccountEntity entity = accountLogic.getAccount(this);
			String userId = entity.getUserId();
			String phone = entity.getPhone();
			String accountName = entity.getUserName();
			
			// The display name falls back to the account phone number, and a non-empty avatar path
			// is made absolute with the attachment base URL.
			if(TextUtils.isEmpty(userName)){
				userName = phone;
			}
			if(!TextUtils.isEmpty(userAvatar)){
				userAvatar = DeerConfig.GET_ATTACH_URL + userAvatar;
			}
			LogUtil.d(TAG, "userId =" +userId+ ",phone=" + phone + ",accountName=" + accountName 
					+ "，userName=" + userName+ "，userAvatar=" + userAvatar + ",userAge" + userAge+ ",userSex=" + userSex);
			
			// initLogin is called before the report hooks are set and the name is updated.
			LoginIMLogic.getInstance().initLogin(this,userId, userName, userAvatar, userSex, userAge);
			
			//设置监听
			LoginIMLogic.getInstance().setChattingReport(new IMChattingReport(this));   //发送消息监听
			LoginIMLogic.getInstance().setGroupReport(new IMGroupReport(this));   //群发送监听
			LoginIMLogic.getInstance().updatePersonalInfo(userName);
		
    	}
    }
	
	@Override
	protected void onResume() {
		// Each resume reconnects IM and refreshes the badge, so unread counts changed while away
		// are shown on return.
		super.onResume();
		//im加载
		LoginIMLogic.getInstance().reConnect(getApplicationContext());
		//更新会话列表未读消息数
		OnUpdateMsgUnreadCounts();
		//友盟统计
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(){
	
		findViewById(R.id.advisory_title_back).setOnClickListener(this);
		
		tipsNewsImg = (ImageView) findViewById(R.id.advisory_tab_news_img);
		linearTabHead = (LinearTabView) findViewById(R.id.advisory_tab_head);
		viewPager = (NonSwipeableViewPager) findViewById(R.id.advisory_viewpager);
		
		mLinearTabListener = new ArrayList<LinearTabView.OnLinearTabOnclickListener>(); 
		mLinearTabListener.add(new LinearTabView.OnLinearTabOnclickListener() {  
			@Override  
			public void onClick(){  
				setCurrentPage(TAB_ADVISORY_TAB_DOCTOR);
			}  
		}); 
		mLinearTabListener.add(new LinearTabView.OnLinearTabOnclickListener() {  
			@Override  
			public void onClick(){  
				setCurrentPage(TAB_ADVISORY_TAB_DIALOGUE);
			}  
		});
		linearTabHead.setListenerList(mLinearTabListener);  
		
		
		listFragments = new ArrayList<Fragment>();
		
		// The reading goes to the doctor list only for the blood-pressure type.
		switch(KEY_DETECT_TYPE){
			case KEY_DETECT_TYPE_BLOOD_PRESS:{
				doctorFragment = new AdvisoryDoctorFragment(bloodPressEntity);
			}
			break;
			default:
				doctorFragment = new AdvisoryDoctorFragment();
		}
		
		ConversationListFragment dialogueFragemnt = new ConversationListFragment();

		// The indexed add works only because doctor (0) is added before dialogue (1).
		listFragments.add(TAB_ADVISORY_TAB_DOCTOR, doctorFragment);
		listFragments.add(TAB_ADVISORY_TAB_DIALOGUE, dialogueFragemnt);
		
		
		pagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), listFragments);
		viewPager.setAdapter(pagerAdapter);
		
		
		// The screen opens on the doctor list.
		setCurrentPage(TAB_ADVISORY_TAB_DOCTOR);
	}
	
	/**
	 * 设置当前页码
	 * @param position
	 */
	private void setCurrentPage(int position) {
		// false switches to the page without the scroll animation.
		viewPager.setCurrentItem(position,false);
	}
	
	private void showTipsNewsImg(boolean isShow){
		if(isShow){
			tipsNewsImg.setVisibility(View.VISIBLE);
		}else{
			tipsNewsImg.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.advisory_title_back:{
				finish();
			}
			break;
		}
	}

    @Override
    public void OnUpdateMsgUnreadCounts() {
        // Subtracts getUnNotifyUnreadCount from the total unless that would go below zero: 5 and 2
        // give 3, while 2 and 5 keep 2.
        int unreadCount = IMessageSqlManager.qureyAllSessionUnreadCount();
        int notifyUnreadCount = IMessageSqlManager.getUnNotifyUnreadCount();
        int count = unreadCount;
        if(unreadCount >= notifyUnreadCount){
        	count = unreadCount - notifyUnreadCount;
        }
        LogUtil.d(TAG, "unreadCount=" + unreadCount+ ",notifyUnreadCount=" + notifyUnreadCount+",count=" + count);
        
        // The badge shows for any positive count and hides at zero.
        if (count > 0) {
        	showTipsNewsImg(true);
        }else {
        	showTipsNewsImg(false);
        }
    }

}
