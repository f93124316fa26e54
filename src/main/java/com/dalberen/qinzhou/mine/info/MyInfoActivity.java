/*
 * Shows the user's profile fields loaded from MyInfoModel and lets each row be edited through
 * MyInfoLogic. MyInfoLogic reports new values back through its Callback. onCreate must create the
 * logic before the views are filled, because the age row is computed by
 * mineInfoLogic.getCurrentAge. Activity results are forwarded to MyInfoLogic so that editors it
 * starts can report back.
 */
package com.dalberen.qinzhou.mine.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.util.LogUtil;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = "MineInfoActivity";
	
	private TextView infoName = null;
	private TextView infoID = null;
	private TextView infoAge = null;
	private TextView infoHeight = null;
	private TextView infoPredictDate = null;
	private TextView infoPhoneNum = null;
	private TextView infoSexTxt = null;

	/**
	 * Needed by setAgeInfo during initView and by every row click, so it must exist before
	 * initView runs.
	 */
	private MyInfoLogic mineInfoLogic = null;
	
	/**
	 * Cached values passed to the editors as the current value and updated by the callbacks.
	 * ageDate holds the birthday, not the age.
	 */
	private String name = "";
	private String ID = "";
	private String ageDate = "";
	private String height = "";
	private String phone = "";
	private String predictDate = "";
	private String sex = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		// The order matters: logic, then data, then views. Reversing it would hit a null
		// mineInfoLogic or fill the rows before the values are loaded.
		initMineInfoLogic();
		initMineInfoData();
		initView();
	}
	
	private void initView(){
		findViewById(R.id.deer_title_back).setOnClickListener(this);
		TextView titleTV = (TextView) findViewById(R.id.deer_title_text);
		titleTV.setText(R.string.mine_tab_information);
		
		findViewById(R.id.my_info_name_layout).setOnClickListener(this);
		findViewById(R.id.my_info_ID_layout).setOnClickListener(this);
		findViewById(R.id.my_info_age_layout).setOnClickListener(this);
		findViewById(R.id.my_info_height_layout).setOnClickListener(this);
		findViewById(R.id.my_info_predict_date_layout).setOnClickListener(this);
		findViewById(R.id.my_info_phone_layout).setOnClickListener(this);
		findViewById(R.id.my_info_sex_layout).setOnClickListener(this);
		
		initInfoView();
	}
	
	private void initInfoView(){
		infoName = (TextView) findViewById(R.id.my_info_name);
		infoID = (TextView) findViewById(R.id.my_info_ID);
		infoAge = (TextView) findViewById(R.id.my_info_age);
		infoHeight = (TextView) findViewById(R.id.my_info_height);
		infoPredictDate = (TextView) findViewById(R.id.my_info_predict_date);
		infoPhoneNum = (TextView) findViewById(R.id.my_info_phone_number);
		infoSexTxt = (TextView) findViewById(R.id.my_info_sex);
		
		// Age is shown as derived from the stored birthday rather than as stored text.
		setAgeInfo(ageDate);
		initInfoText(infoName, name);
		initInfoText(infoID, ID);
		initInfoText(infoHeight, height);
		initInfoText(infoPredictDate, predictDate);
		initInfoText(infoPhoneNum, phone);
		initInfoText(infoSexTxt, sex);
	}
	
	private void initMineInfoData(){
		MyInfoModel model = MyInfoModel.getInstance();
		model.init(MyInfoActivity.this);
		name = model.getUserName();
		ID = model.getUserID();
		height = model.getUserHeight();
		predictDate = model.getUserPredictDate();
		ageDate = model.getUserBirthday();
		phone = model.getUserPhone();
		sex = model.getUserSex();
		
		LogUtil.d(TAG, "name=" + name + ",ID=" + ID + ",height=" + height + ",predictDate=" + predictDate 
				+ ",age=" + ageDate + ",phone=" + phone + ",sex=" + sex);
	}
	
	private void initInfoText(TextView view, String value){
		// Null or empty values show the placeholder text instead of a blank row.
		view.setText(TextUtils.isEmpty(value) ? "未设置" : value);
	}
	
	private void initMineInfoLogic(){
		// Each callback stores the new value and writes it straight into its row. Only age goes
		// through setAgeInfo, so only age falls back to the placeholder when the new value is
		// empty.
		mineInfoLogic = new MyInfoLogic(this, new MyInfoLogic.Callback() {
			
			@Override
			public void onEditPredictDate(String newPredictDate) {
				predictDate = newPredictDate;
				infoPredictDate.setText(predictDate);
			}
			
			@Override
			public void onEditPhone(String newPhone) {
				phone = newPhone;
				infoPhoneNum.setText(phone);
			}
			
			@Override
			public void onEditName(String newName) {
				name = newName;
				infoName.setText(name);
			}
			
			@Override
			public void onEditID(String newID) {
				ID = newID;
				infoID.setText(ID);
			}
			
			@Override
			public void onEditHeight(String newHeight) {
				height = newHeight;
				infoHeight.setText(height);
			}
			
			@Override
			public void onEditAge(String newAge) {
				// The editor returns a birthday date, and setAgeInfo turns it into the displayed
				// age.
				ageDate = newAge;
				setAgeInfo(ageDate);
			}

			@Override
			public void onEditSex(String newSex) {
				sex = newSex;
				infoSexTxt.setText(sex);
			}
		});
	}
	
	private void setAgeInfo(String date){
		if(TextUtils.isEmpty(date)){
			infoAge.setText("未设置");
		}else{
			// The number from getCurrentAge is turned into text by concatenating it with an empty
			// string.
			infoAge.setText(mineInfoLogic.getCurrentAge(date) + "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_info_name_layout:
			// Each row hands the editor its cached current value. The edited value arrives later
			// through the matching callback.
			mineInfoLogic.editName(name);
			break;
		case R.id.my_info_ID_layout:
			mineInfoLogic.editID(ID);
			break;
		case R.id.my_info_age_layout:
			mineInfoLogic.editAgeDate(ageDate);
			break;
		case R.id.my_info_sex_layout:
			mineInfoLogic.editSex(sex);
			break;
		case R.id.my_info_height_layout:
			mineInfoLogic.editHeight(height);
			break;
		case R.id.my_info_predict_date_layout:
			mineInfoLogic.editPredictDate(predictDate);
			break;
		case R.id.my_info_phone_layout:
			mineInfoLogic.editPhone(phone);
			break;
		case R.id.deer_title_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The logic sees the result first, then the base class handles it as well.
		if(mineInfoLogic != null)
			mineInfoLogic.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
