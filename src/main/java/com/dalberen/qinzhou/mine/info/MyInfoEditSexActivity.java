/*
 * Lets the user pick a sex from two radio buttons, starting from the original value in
 * KEY_MY_INFO_SEX_TXT. initView preselects the button whose label string matches that value. Every
 * later check change submits the chosen button's text at once, with no confirm step. After a
 * network check and a comparison with the original, an update goes through MyInfoModel. On success
 * the label is returned under KEY_EDIT_RESULT_TEXT with RESULT_OK and the screen closes.
 */
package com.dalberen.qinzhou.mine.info;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;

/**
 * 性别编辑页面
 * @c typename MyInfoEditSexActivity
 */
public class MyInfoEditSexActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = MyInfoEditSexActivity.class.getSimpleName();
	
	public static final String KEY_MY_INFO_SEX_TXT=  "key_my_info_sex_txt";
	
	

	private RadioGroup sexRadioGroup = null;
	
	/**
	 * Cleared at the first check change, whatever the original value. That first change is only
	 * skipped when an original value exists.
	 */
	private boolean isFirst = true ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_edit_sex);
		initView();
	}
	private void initView(){
		findViewById(R.id.deer_title_back).setVisibility(View.GONE);
		TextView titleText = (TextView)findViewById(R.id.deer_title_text);
		titleText.setText(getResources().getText(R.string.my_info_sex));
		
		findViewById(R.id.my_info_edit_sex_cancel).setOnClickListener(this);
		
		sexRadioGroup = (RadioGroup)findViewById(R.id.my_info_edit_sex_group);
		// The listener is registered before the preselection below, so setChecked there fires it,
		// which is the call that isFirst absorbs.
		sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 首次回调来自预选原有性别时不提交
				if(isFirst){
					isFirst = false ;
					String oldTxt = getLocalText();
					if(oldTxt != null && !TextUtils.isEmpty(oldTxt)){
						return ;
					}
				}
				// Submits the label shown on the chosen button, which submit compares with the
				// original text.
				RadioButton button = (RadioButton)findViewById(checkedId);
				submit(button.getText().toString());
			}
		});
		RadioButton manButton = (RadioButton)findViewById(R.id.my_info_edit_sex_man);
		RadioButton womenButton = (RadioButton)findViewById(R.id.my_info_edit_sex_women);
		
		// Width and height come from the same dimension, so the icons are square.
		// setCompoundDrawables draws with the bounds as given, so setBounds must run first. The
		// icons sit above each label.
		int width = getResources().getDimensionPixelOffset(R.dimen.d43);
		int height= getResources().getDimensionPixelOffset(R.dimen.d43);
		
		Drawable mDrawableMan = getResources().getDrawable(R.drawable.icon_my_info_sex_man_selector); 
		mDrawableMan.setBounds(0, 0, width, height);
		manButton.setCompoundDrawables(null, mDrawableMan, null, null); 
		
		Drawable mDrawableWoman = getResources().getDrawable(R.drawable.icon_my_info_sex_women_selector); 
		mDrawableWoman.setBounds(0, 0, width, height);
		womenButton.setCompoundDrawables(null, mDrawableWoman, null, null); 
		
		String localTxt = getLocalText();
		if(localTxt != null && !TextUtils.isEmpty(localTxt)){
			// Only an exact match with the man or women string checks a button; any other value
			// leaves both unchecked.
			String man = getResources().getString(R.string.my_info_edit_man);
			if(localTxt.equals(man)){
				manButton.setChecked(true);
			}else {
				String women = getResources().getString(R.string.my_info_edit_women);
				if(localTxt.equals(women)){
					womenButton.setChecked(true);
				}
			}
		}
	}
	
	private void submit(final String text){
		if(!NetUtil.isConnected(MyInfoEditSexActivity.this)){
			TipsUtil.showTips(MyInfoEditSexActivity.this, R.string.deer_net_err);
		}else {
			final String oldText = getLocalText();
			LogUtil.d(TAG, "oldText="+oldText+",text="+text);
			// Picking the original value again only shows a tip; no request is sent.
			if(text.equals(oldText)){
				TipsUtil.showTips(MyInfoEditSexActivity.this, "你还没有修改哦");
				return ;
			}else {
				MyInfoEntity entity = new MyInfoEntity();
				entity.setSex(text);
				MyInfoModel mineModel = MyInfoModel.getInstance();
				mineModel.init(MyInfoEditSexActivity.this);
				mineModel.mineInfoUpdate(MyInfoEditSexActivity.this, "e",entity, new MyInfoModel.MineInfoGetCallback() {
					
					@Override
					public void onSuccess(MyInfoEntity data) {
						end(text);
					}
					
					@Override
					public void onFailed(String errMsg) {
						TipsUtil.showTips(MyInfoEditSexActivity.this, errMsg);
					}
				});
			}
		}
	}
	
	/**
	 * 获取原始文本
	 * @return 原始文本
	 */
	protected String getLocalText(){
		return getIntent().getStringExtra(KEY_MY_INFO_SEX_TXT);
	}
	
	private void end(String txt){
		Intent intent = new Intent();
		intent.putExtra(MyInfoEditBuilder.KEY_EDIT_RESULT_TEXT, txt);
		setResult(RESULT_OK, intent);
		finish();
		}
	
	@Override
	public void onClick(View v) {
		// Only the cancel button is handled; it closes the screen without setting a result.
		switch (v.getId()) {
		case R.id.my_info_edit_sex_cancel:
			finish();
			break;
		}
	}
}
