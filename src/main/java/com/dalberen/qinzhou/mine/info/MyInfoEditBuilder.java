/*
 * Builds Intents that open MyInfoEditBaseActivity. The chained setters put extras into one Intent
 * held by the builder. create() attaches the target class to that Intent, and create(int) maps an
 * edit flag to a screen type and a title string.
 */
package com.dalberen.qinzhou.mine.info;

import android.content.Context;
import android.content.Intent;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.util.LogUtil;

/**
 * 个人信息编辑Intent构造器
 * @c typename MyInfoEditBuilder
 */
public class MyInfoEditBuilder {

	private final String TAG = MyInfoEditBuilder.class.getSimpleName();
	
	private Context context = null;
	/**
	 * One Intent gathers every setter's extras, and both create methods return this same object,
	 * so extras set earlier stay on it.
	 */
	private Intent intent = null;
	/**昵称**/
	public static final int FLAG_EDIT_NICKNAME = 0;
	/**年龄**/
	public static final int FLAG_EDIT_AGE = 1;
	/**身高**/
	public static final int FLAG_EDIT_HEIGHT = 2;
	/**身份证**/
	public static final int FLAG_EDIT_ID = 3;
	/**预产期**/
	public static final int FLAG_EDIT_PREDICT_DATE = 4;
	/**电话号码**/
	public static final int FLAG_EDIT_PHONE = 5;
	
	public static final String KEY_EDIT_RESULT_TEXT = "key_edit_result_key";
	
	
	public MyInfoEditBuilder(Context context){
		this.context = context ;
		intent = new Intent();
	}
	/**
	 * 设置标题
	 * @param title
	 * @return
	 */
	public MyInfoEditBuilder setTitle(String title){
		intent.putExtra(MyInfoEditBaseActivity.KEY_MINE_INFO_TITLE, title);
		return this;
	}
	/**
	 * 设置文本内容
	 * @param txt
	 * @return
	 */
	public MyInfoEditBuilder setText(String txt){
		intent.putExtra(MyInfoEditBaseActivity.KEY_MINE_INFO_TXT, txt);
		return this;
	}
	/***
	 * 设置提示内容
	 * @param hint
	 * @return
	 */
	public MyInfoEditBuilder setHint(String hint){
		intent.putExtra(MyInfoEditBaseActivity.KEY_MINE_INFO_HINT, hint);
		return this;
	}
	/**
	 * 设置最大输入长度
	 * @param maxLength
	 * @return
	 */
	public MyInfoEditBuilder setInputMaxLength(int maxLength){
		intent.putExtra(MyInfoEditBaseActivity.KEY_INPUT_MAX_LENGTH, maxLength);
		return this;
	}
	/**
	 * 创建意图
	 * @return
	 */
	public Intent create(){
		intent.setClass(context, MyInfoEditBaseActivity.class);
		return intent;
	}
	/**
	 * 根据编辑项创建Intent，不支持的编辑项返回null
	 * @param itemId 编辑项标识
	 * @return
	 */
	public Intent create(int itemId){
		// -1 marks an unsupported item. The FLAG values differ from the TYPE values:
		// FLAG_EDIT_NICKNAME 0 maps to TYPE_NAME 4.
		int type = -1 ;
		int titleId = 0 ;
		switch (itemId) {
		case FLAG_EDIT_NICKNAME:
			type = MyInfoEditBaseActivity.TYPE_NAME ;
			titleId = R.string.my_info_name ;
			break;
		case FLAG_EDIT_AGE:
			type = MyInfoEditBaseActivity.TYPE_AGE;
			titleId = R.string.my_info_age ;
			break;
		case FLAG_EDIT_HEIGHT:
			type = MyInfoEditBaseActivity.TYPE_HEIGHT ;
			titleId = R.string.my_info_height ;
			break;
		case FLAG_EDIT_ID:
			type = MyInfoEditBaseActivity.TYPE_ID ;
			titleId = R.string.my_info_ID ;
			break;
		case FLAG_EDIT_PREDICT_DATE:
			// The due-date flag sets no type, so create(4) returns null, as unknown ids do.
			break;
		case FLAG_EDIT_PHONE:
			type = MyInfoEditBaseActivity.TYPE_PHONE ;
			titleId = R.string.my_info_phone_number ;
			break;
		default:
			LogUtil.d(TAG, "This is not itemType....");
			break;
		}
		if(type == -1){
			return null ;
		}
		// Reached only when a case set the type, and every such case also set a title resource.
		// create(int) sets no max length, so the screen falls back to 2 unless setInputMaxLength
		// was called first.
		String title = context.getResources().getString(titleId);
		intent.setClass(context, MyInfoEditBaseActivity.class);
		intent.putExtra(MyInfoEditBaseActivity.KEY_MINE_INFO_TYPE, type);
		intent.putExtra(MyInfoEditBaseActivity.KEY_MINE_INFO_TITLE, title);
		return intent;
	}
}
