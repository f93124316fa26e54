/*
 * Provides a one-field edit screen for personal info that is configured entirely by Intent extras
 * (title, original text, hint, max length, type). onCreate sets up the title bar and the edit box:
 * the type chooses the keyboard, and the extras fill in text and hint. Tapping the right title
 * button runs submit, which checks the network, trims and validates the text, and sends an update
 * through MyInfoModel. On success the screen returns the new text under KEY_EDIT_RESULT_TEXT with
 * RESULT_OK and closes. Subclasses can override the extra getters, initTxt and submit(String).
 */
package com.dalberen.qinzhou.mine.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.StringUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.dalberen.qinzhou.util.ui.MaxInputTextWatcher;

/**
 * 个人信息编辑页面
 * @c typename MyInfoEditBaseActivity
 */
public class MyInfoEditBaseActivity extends BaseActivity implements View.OnClickListener {

	protected final String TAG = "MineInfomationEditActivity";
	
	public static final String KEY_MINE_INFO_TITLE 							= "key_mine_info_title";
	public static final String KEY_MINE_INFO_TXT 							= "key_mine_info_txt";
	public static final String KEY_MINE_INFO_HINT 							= "key_mine_info_hint";
	public static final String KEY_INPUT_MAX_LENGTH 						= "key_mine_max_input_length";
	public static final String KEY_MINE_INFO_TYPE 							= "key_mine_info_type";
	
	protected EditText editText 					= null;
	protected ImageView iconDelete 					= null;
	
	protected int inputMaxLength 					= 0;
	
	/**
	 * Holds the type extra, or 0 when it is absent. With 0 no input type is set, no ID or phone
	 * check runs, and submit sends an entity with no field filled.
	 */
	private int type								= 0 ;
	private MyInfoEntity entity					= null ;
	
	public static final int TYPE_AGE 				= 1 ;
	public static final int TYPE_HEIGHT 			= 2 ;
	public static final int TYPE_PHONE 				= 3 ;
	public static final int TYPE_NAME 				= 4 ;
	public static final int TYPE_ID 				= 5 ;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_edit);
		initView();
	}
	private void initView(){
		initTitleView();
		initEditText();
	}
	private void initTitleView(){
		findViewById(R.id.deer_title_text_left).setOnClickListener(this);
		findViewById(R.id.deer_title_text_right).setOnClickListener(this);
		
		TextView titleText = (TextView)findViewById(R.id.deer_title_info);
		String title = getLocalTitle();
		if(!TextUtils.isEmpty(title)){
			titleText.setText(title);
		}
	}
	private void initEditText(){
		editText = (EditText)findViewById(R.id.my_info_edit_text);
		iconDelete = (ImageView)findViewById(R.id.my_info_edit_delete_icon);
		iconDelete.setOnClickListener(this);
		
		// The limit must be read before the watcher is built, because the watcher receives it.
		// Screens opened without KEY_INPUT_MAX_LENGTH get the default of 2 from getInputMaxLength.
		inputMaxLength = getInputMaxLength();
		editText.addTextChangedListener(new MaxInputTextWatcher(editText, inputMaxLength, new MyInfoEditWatcherCallback(MyInfoEditBaseActivity.this,iconDelete)));
		
		// The input type is set before initEdit places the original text in the box. initEdit then
		// sets the delete icon's visibility directly from that text.
		initType();
		initTxt();
		initEdit(editText,getLocalText(),getLocalTextHint());
	}
	private void initType(){
		type=getIntent().getIntExtra(KEY_MINE_INFO_TYPE, 0);
		if(type == 0){
			LogUtil.d(TAG, "this is  not update...");
		}else {
			switch (type) {
			case TYPE_NAME://名称
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			// TYPE_AGE and TYPE_HEIGHT fall through to the number keyboard, as TYPE_PHONE does.
			case TYPE_AGE://年龄,身高,手机号码
			case TYPE_HEIGHT:
			case TYPE_PHONE://手机号码
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case TYPE_ID://身份证
				// Uses a text keyboard with the visible-password variation, so letters can be
				// typed and the characters stay readable.
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				break;
			default:
				break;
			}
		}
	}
	
	protected void showIconDelete(){
		iconDelete.setVisibility(View.VISIBLE);
	}
	protected void hideIconDelete(){
		iconDelete.setVisibility(View.GONE);
	}
	/**
	 * 供子类重写的文本初始化方法
	 */
	protected void initTxt(){
		
	}
	
	/**
	 * 初始化EditText
	 * @param editText EditText对象
	 * @param text 原始文本
	 * @param hint 提示内容
	 */
	protected void initEdit(EditText editText, String text,String hint){
		// A null or empty hint leaves whatever hint the layout defines.
		if(!TextUtils.isEmpty(hint)){
			editText.setHint(hint);
		}
		if(!TextUtils.isEmpty(text)){
			editText.setText(text);
			showIconDelete();
		}else {
			hideIconDelete();
		}
	}
	
	/**
	 * Returns true only when the text is non-empty, no longer than inputMaxLength, different from
	 * the original and, for ID or phone types, accepted by StringUtil. Each failing case shows its
	 * own tip and returns false. Example: with a limit of 2, "abc" has length 3 > 2, so the length
	 * tip is shown and false is returned.
	 */
	protected boolean checkText(String oldTxt,String newTxt){
		boolean backFlag = false ;
		if(newTxt != null && newTxt.length() > 0){
			if(newTxt.length() > inputMaxLength){
				TipsUtil.showTips(MyInfoEditBaseActivity.this, "你只能输入"+"+"+inputMaxLength+"个字");
			}else if(newTxt.equals(oldTxt)){
				TipsUtil.showTips(MyInfoEditBaseActivity.this, "你还没有修改哦");
			}else {
				if(type == TYPE_ID){//身份证判断
					boolean isIDCard = StringUtil.isIDNumber(newTxt);
					if(!isIDCard){
						TipsUtil.showTips(MyInfoEditBaseActivity.this, "当前输入的身份证号码不对哦");
						return backFlag ;
					}
				}
				if(type == TYPE_PHONE){//电话号码判断
					boolean isIDCard = StringUtil.isPhoneNumber(newTxt);
					if(!isIDCard){
						TipsUtil.showTips(MyInfoEditBaseActivity.this, "当前手机号输入的不对哦");
						return backFlag ;
					}
				}
				
				backFlag = true ;
			}
		}else {
			TipsUtil.showTips(MyInfoEditBaseActivity.this, "当前不能为空");
		}
		return backFlag;
	}
	
	protected String getParamsKey(){
		return "";
	}
	
	private void emptyEditText(){
		editText.setText("");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!editText.isFocusable()){
			editText.requestFocus();
		}
		// Puts the cursor after the last character of the current text.
		editText.setSelection(editText.getText().toString().length());
	}
	
	/**
	 * 获取原始提示
	 * @return 原始提示
	 */
	protected String getLocalTextHint(){
		return getIntent().getStringExtra(KEY_MINE_INFO_HINT);
	}
	/**
	 * 获取原始文本
	 * @return 原始文本
	 */
	protected String getLocalText(){
		return getIntent().getStringExtra(KEY_MINE_INFO_TXT);
	}
	/**
	 * 获取本地标题
	 * @return 标题
	 */
	protected String getLocalTitle(){
		return getIntent().getStringExtra(KEY_MINE_INFO_TITLE);
	}
	/**
	 * 获取最大输入长度
	 * @return 最大输入长度
	 */
	protected int getInputMaxLength(){
		return getIntent().getIntExtra(KEY_INPUT_MAX_LENGTH, 2);
	}
	
	/**
	 * The network check comes first, so validation tips appear only when connected. The text is
	 * trimmed before it is compared, so "  ab " is checked and sent as "ab".
	 */
	private void submit(){
		if(!NetUtil.isConnected(MyInfoEditBaseActivity.this)){
			TipsUtil.showTips(MyInfoEditBaseActivity.this, R.string.deer_net_err);
		}else {
			String editString = editText.getText().toString();
			if(editString != null){
				final String text = editString.trim();
				final String oldText = getLocalText();
				if(checkText(oldText, text)){
					submit(text);
				}
			}
		}
	}
	
	protected void submit(final String text){
		// A new entity is built on each submit, and only the field matching the type is set; the
		// others keep their "" defaults. TYPE_ID also sets the paper type.
		entity = new MyInfoEntity();
		switch (type) {
			case TYPE_NAME:
				entity.setUserName(text);
				break;
			case TYPE_AGE:
				entity.setBirthday(text);
				break;
			case TYPE_PHONE:
				entity.setPhoneNumber(text);
				break;
			case TYPE_ID:
				entity.setPaperID(text);
				entity.setPaperType(MyInfoEntity.PAPER_TYPE_ID);
				break;
			case TYPE_HEIGHT:
				entity.setHeight(text);
				break;
			default:
				break;
		}
		
		MyInfoModel mineModel = MyInfoModel.getInstance();
		mineModel.init(MyInfoEditBaseActivity.this);
		// On failure the server message is shown and the screen stays open for another try; only
		// onSuccess closes it.
		mineModel.mineInfoUpdate(MyInfoEditBaseActivity.this, "e",entity, new MyInfoModel.MineInfoGetCallback() {
			
			@Override
			public void onSuccess(MyInfoEntity data) {
				end(text);
			}
			
			@Override
			public void onFailed(String errMsg) {
				TipsUtil.showTips(MyInfoEditBaseActivity.this, errMsg);
			}
		});
	}
	
	private void end(String txt){
		Intent intent = new Intent();
		intent.putExtra(MyInfoEditBuilder.KEY_EDIT_RESULT_TEXT, txt);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// The delete icon clears the box. The left button finishes without calling setResult, so
		// the caller receives RESULT_CANCELED.
		switch (v.getId()) {
		case R.id.my_info_edit_delete_icon:
			emptyEditText();
			break;
		case R.id.deer_title_text_left:
			finish();
			break;
		case R.id.deer_title_text_right:
			submit();
			break;
		default:
			break;
		}
	}

}
