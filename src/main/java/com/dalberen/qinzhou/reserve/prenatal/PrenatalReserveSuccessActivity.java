/*
 * Result screen for both booking and cancelling. onCreate reads the status and order from the
 * Intent extras and picks the texts for the case. It sets RESULT_OK at once, so the back key, the
 * title back button and the detail button all return the same result to the calling screen.
 */
package com.dalberen.qinzhou.reserve.prenatal;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;

/**
 * 产检预约成功 / 取消预约成功页面。任何方式离开都返回 RESULT_OK，由上一级页面逐级关闭预约流程。
 */
public class PrenatalReserveSuccessActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prenatal_reserve_success);
		// Set before anything else so even an immediate back press returns RESULT_OK.
		setResult(RESULT_OK);

		Bundle bundle = getIntent().getExtras();
		// With no extras the status is 0, which is not the cancel value, so the screen falls back
		// to the booking-success texts.
		int status = bundle == null ? 0 : bundle.getInt(PrenatalReserveConst.KEY_RESERVE_ORDER_STATUS, 0);
		PrenatalReserveOrderEntity order = bundle == null ? null
				: (PrenatalReserveOrderEntity) bundle.getSerializable(PrenatalReserveConst.KEY_RESERVE_ORDER_ENTITY);

		((TextView) findViewById(R.id.deer_title_text)).setText(R.string.main_prenatal_reserve);
		findViewById(R.id.deer_title_back).setOnClickListener(this);
		Button btnDetail = (Button) findViewById(R.id.btn_reserve_success_detail);
		btnDetail.setOnClickListener(this);
		TextView tvTips = (TextView) findViewById(R.id.tv_reserve_success_tips);
		TextView tvInfo = (TextView) findViewById(R.id.reserve_success_info);

		if (status == PrenatalReserveConst.VALUE_ORDER_CANCEL_SUCCESS) {
			tvTips.setText(R.string.reserve_cancel_success_txt);
			btnDetail.setText(R.string.reserve_cancel_success_detail_btn);
			// A cancellation shows no order details, so the info view is hidden.
			tvInfo.setVisibility(View.GONE);
		} else {
			tvTips.setText(R.string.reserve_success_txt);
			btnDetail.setText(R.string.reserve_success_detail_btn);
			// Without an order the info view keeps whatever the layout gives it.
			if (order != null) {
				// isAm 1 gives morning and 0 afternoon; the default -1 leaves an empty slot
				// between date and time.
				String time = order.getIsAm() == 1 ? "上午" : order.getIsAm() == 0 ? "下午" : "";
				tvInfo.setText("就诊人：" + order.getHisUserName() + "\n医生：" + order.getHisDoctorName()
						+ "\n时间：" + order.getDate() + "  " + time + "  " + order.getTime()
						+ "\n地址：" + order.getTreatAddr());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deer_title_back:
		// Both buttons only finish; the result was already set in onCreate.
		case R.id.btn_reserve_success_detail:
			finish();
			break;
		default:
			break;
		}
	}

}
