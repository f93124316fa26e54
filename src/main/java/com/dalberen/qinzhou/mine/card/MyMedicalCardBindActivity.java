/*
 * Collects a card number, a holder name and a phone number plus a default toggle, checks that none
 * of the text is empty, and sends a bind request when the device is online. On success it stores
 * the card locally as the default if the toggle is on, returns RESULT_OK and closes, which lets
 * the list screen reload. On failure it only shows a message and stays open.
 */
package com.dalberen.qinzhou.mine.card;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.MyMedicalCardLogic;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;

public class MyMedicalCardBindActivity extends BaseActivity implements View.OnClickListener {

	private EditText etBindCardNum = null;
	private EditText etBindUserName = null;
	private EditText etBindUserPhone = null;
	private ToggleButton tbBindDefault = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medical_card_bind);
        initView();
	}
	
	private void initView(){
		((TextView)findViewById(R.id.deer_title_text)).setText(R.string.bind_card_title);
		findViewById(R.id.deer_title_back).setOnClickListener(this);
		findViewById(R.id.btn_bind_card_comfirm).setOnClickListener(this);
		etBindCardNum = (EditText)findViewById(R.id.et_bind_card_num);
		etBindUserName = (EditText)findViewById(R.id.et_bind_card_username);
		etBindUserPhone = (EditText)findViewById(R.id.et_bind_card_phone);
		tbBindDefault = (ToggleButton)findViewById(R.id.tb_bind_card_default_switch);
	}
	
	private void submit(){
		String cardNum = etBindCardNum.getText().toString();
		String userName = etBindUserName.getText().toString();
		String userPhone = etBindUserPhone.getText().toString();
		// Fields are checked in the order name, card number, phone, and only the first empty one
		// is reported.
		if(TextUtils.isEmpty(userName)){
			TipsUtil.showTips(this, "请输入名字");
		}else if(TextUtils.isEmpty(cardNum)){
			TipsUtil.showTips(this, "请输入卡号");
		}else if(TextUtils.isEmpty(userPhone)){
			TipsUtil.showTips(this, "请输入电话");
		}else{
			// The toggle maps to 1 or 0, the values of MyMedicalCardEntity.KEY_DEFAULT_TRUE and
			// KEY_DEFAULT_FALSE.
			int isDefault = 0;
			if(tbBindDefault.isChecked()){
				isDefault = 1;
			}else{
				isDefault = 0;
			}
			// The entity holds only the entered fields and no id; it is final so the success
			// callback can pass it to bindSuccess.
			final MyMedicalCardEntity entity = new MyMedicalCardEntity();
			entity.setHealthCard(cardNum);
			entity.setPhone(userPhone);
			entity.setName(userName);
			entity.setIsDefault(isDefault);
			// When offline, no request is sent and the form keeps its input.
			if(!NetUtil.isConnected(this)){
    			TipsUtil.showTips(this, R.string.deer_net_err);
    		}else{
    			MyMedicalCardLogic.getInstance().requestBindMedicalCard(this, cardNum,userPhone,userName,isDefault, new NetCallBack<Void>() {
    				@Override
    	    		public void onSuccess(Void result) {
    	    			bindSuccess(entity);
    				}
    				
    				@Override
    				public void onFailed(int ret, String errMsg) {
    	    			bindFail();
    				}
    			});
    		}
		}
	}
	
	private void bindSuccess(MyMedicalCardEntity entity){
		boolean checked = tbBindDefault.isChecked();
		// Only a card bound as default replaces the locally stored default; otherwise the earlier
		// stored default stays.
		if(checked){
			MyMedicalCardDefaultKeeper.saveMyDefaultMedicalCard(this,entity);
		}
		TipsUtil.showTips(this, "绑定成功");
		// MyMedicalCardsLogic.onActivityResult reloads the list when it gets RESULT_OK for request
		// code 0x400.
		setResult(Activity.RESULT_OK);
		finish();
	}
	private void bindFail(){
		TipsUtil.showTips(this, "绑定卡失败了");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.deer_title_back:
			finish();
			break;
		case R.id.btn_bind_card_comfirm:
			submit();
			break;
		}
	}
	

}
