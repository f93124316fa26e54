/*
 * Final screen after reserving or cancelling a class, chosen by the status integer in the
 * launching Intent. For a reservation it needs a ClassEntity and a ReserveTimeEntity and lists the
 * class name, presenter, optional address, and start date with weekday. For a cancellation it
 * shows only a tip and hides the title back button. RESULT_OK is set as soon as the screen is
 * created and again on the exit paths, including the hardware back key.
 */
package com.dalberen.qinzhou.classedu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.util.DeerDateUtil;

/**
 * 预约成功界面
 * 
 */
public class ClassReserveSuccessActivity extends BaseActivity implements
		OnClickListener {

	public static final String KEY_CLASS_RESERVE_ORDER_STATUS = "class_reserve_order_status";
	public static final int VALUE_ORDER_RESERVE_SUCCESS = 1;
	public static final int VALUE_ORDER_CANCEL_SUCCESS = 2;
	public static final String KEY_RESERVE_ORDER_ENTITY = "reserve_order_entity";
	public static final String KEY_RESERVE_ORDER_TIME = "reserve_order_time";

	private TextView tvReserveInfo = null;
	private ClassEntity orderEntity;
	private ReserveTimeEntity orderTime;

	/**
	 * Stays 0 when the extra is absent; 0 matches neither status, so orderEntity stays null and
	 * the activity finishes.
	 */
	int orderStatus = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_reserve_success);

		initIntent();
		initView();
		setDateInfo();
		setResult(RESULT_OK);
	}

	private void initIntent() {

		Intent requestIntent = getIntent();
		Bundle bundle = requestIntent.getExtras();
		if (bundle == null) {
			finish();
		} else {
			orderStatus = bundle.getInt(KEY_CLASS_RESERVE_ORDER_STATUS, 0);
			// A cancellation needs no entity, so it returns before the null check that would
			// finish the activity.
			if (orderStatus == VALUE_ORDER_CANCEL_SUCCESS) {
				return;
			} else if (orderStatus == VALUE_ORDER_RESERVE_SUCCESS) {
				orderEntity = (ClassEntity) bundle
						.getSerializable(KEY_RESERVE_ORDER_ENTITY);
				orderTime = (ReserveTimeEntity) bundle
						.getSerializable(KEY_RESERVE_ORDER_TIME);

			}

			if (orderEntity == null) {
				finish();
			}
		}

	}

	private void initView() {
		((TextView) findViewById(R.id.deer_title_text))
				.setText(R.string.main_prenatal_reserve);
		findViewById(R.id.deer_title_back).setOnClickListener(this);
		tvReserveInfo = (TextView) findViewById(R.id.reserve_success_info);
		Button btnDetail = (Button) findViewById(R.id.btn_reserve_success_detail);
		btnDetail.setOnClickListener(this);
		TextView tvTips = (TextView) findViewById(R.id.tv_reserve_success_tips);

		// Both branches use the same button text; only the tip, the info visibility and the back
		// arrow differ.
		if (orderStatus == VALUE_ORDER_RESERVE_SUCCESS) {
			tvTips.setText(R.string.reserve_success_title_txt);
			btnDetail.setText(R.string.reserve_success_detail_btn);
			tvReserveInfo.setVisibility(View.VISIBLE);
			findViewById(R.id.deer_title_back).setVisibility(View.VISIBLE);
		} else if (orderStatus == VALUE_ORDER_CANCEL_SUCCESS) {
			tvTips.setText(R.string.class_reserve_cancel_succeed);
			btnDetail.setText(R.string.reserve_success_detail_btn);
			tvReserveInfo.setVisibility(View.GONE);
			findViewById(R.id.deer_title_back).setVisibility(View.GONE);
		}
	}

	private void setDateInfo() {
		// Null for a cancellation, so nothing is rendered and the info view stays hidden.
		if (orderEntity != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("课堂主题：" + orderEntity.getLessonName()).append("\n");
			sb.append("主讲人：" + orderEntity.getName()).append("\n");
			// The address line is skipped when the address is null or empty.
			if (orderEntity.getLessonAddress() != null
					&& !orderEntity.getLessonAddress().equals("")) {
				sb.append("地点：" + orderEntity.getLessonAddress()).append("\n");
			}
			String dayOfWeek = DeerDateUtil.getDayOfWeek(
					orderTime.getLessonDate(), "yyyy-MM-dd");

			// The start time is appended as delivered, without the HH:mm reformatting applied to
			// the date and weekday part.
			sb.append("开始时间：" + orderTime.getLessonDate() + dayOfWeek + " "
					+ orderTime.getStartTime());
			tvReserveInfo.setText(sb.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deer_title_back:
			back();
			break;
		case R.id.btn_reserve_success_detail:
			back();
			break;
		default:
			break;
		}
	}

	private void back() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 重写按下back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back() and is consumed, so the result is set before the
		// activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
