/*
 * Shows the doctor, department, date and time slot picked for a prenatal check and submits the
 * reservation. onCreate reads the doctor and slot entities from the Intent, fills in the doctor
 * details and shows the cached default medical card as the patient. Tapping the card row opens
 * PrenatalReserveChoiceCardActivity, whose result replaces the patient shown. Confirming sends the
 * doctor, date, period, slot and hospital ids to PrenatalReserveLogic. On success the order opens
 * PrenatalReserveSuccessActivity, and when that returns RESULT_OK, this screen passes RESULT_OK on
 * to its caller and closes.
 */
package com.dalberen.qinzhou.reserve.prenatal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.mine.card.MyMedicalCardDefaultKeeper;
import com.dalberen.qinzhou.mine.card.MyMedicalCardEntity;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.PrenatalReserveLogic;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;

public class PrenatalReserveDoctorConfirmActivity extends BaseActivity
		implements OnClickListener {

	private TextView docName = null;// 医生姓名
	private TextView docOffice = null;// 科室
	private TextView docDate = null;// 挂号日期
	private TextView docTime = null;// 挂号时间

	private TextView userName = null;// 就诊人姓名
	private TextView userCardNum = null;// 就诊人就诊卡号

	private PrenatalReserveDoctorEntity docEntity = null;
	private PrenatalReserveDoctorTimeEntity timeEntity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prenatal_reserve_doctor_confirm);
		// The order matters: the entities must be read before setDocInfo, and initView must find
		// the views before setDocInfo or initDefaultData write to them.
		initIntent();
		initView();
		setDocInfo();
		initDefaultData();
	}

	private void initIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		docEntity = (PrenatalReserveDoctorEntity) bundle
				.getSerializable(PrenatalReserveConst.KEY_PRENATAL_RESERVE_DOC_ENTTIY);
		timeEntity = (PrenatalReserveDoctorTimeEntity) bundle
				.getSerializable(PrenatalReserveConst.KEY_PRENATAL_RESERVE_DOC_TIME);

		// finish() only schedules the close, and the rest of onCreate still runs; setDocInfo
		// checks both entities again for this reason.
		if (docEntity == null || timeEntity == null) {
			finish();
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.deer_title_text))
				.setText(R.string.main_prenatal_reserve);
		findViewById(R.id.deer_title_back).setOnClickListener(this);

		docOffice = (TextView) findViewById(R.id.tv_prenatal_reserve_doctor_office);
		docName = (TextView) findViewById(R.id.tv_prenatal_reserve_doctor_name);
		docDate = (TextView) findViewById(R.id.tv_prenatal_reserve_doctor_date);
		docTime = (TextView) findViewById(R.id.tv_prenatal_reserve_doctor_time);

		userName = (TextView) findViewById(R.id.iv_item_bind_username);
		userCardNum = (TextView) findViewById(R.id.tv_item_bind_card_num);
		// The card row's default label is reused as a choose-card prompt, shown in gray on white.
		TextView tvChoice = (TextView) findViewById(R.id.tv_item_bind_card_default);
		tvChoice.setText(getResources().getString(R.string.choice_card));
		tvChoice.setTextColor(getResources().getColor(R.color.text_gray));// 设置字体颜色
		tvChoice.setBackgroundColor(getResources().getColor(R.color.white));// 设置背景颜色

		findViewById(R.id.layout_item_bind_medical_card).setOnClickListener(
				this);
		findViewById(R.id.btn_prenatal_reserve_doctor_comfirm)
				.setOnClickListener(this);
	}

	/** 默认缓存的就诊信息 */
	private void initDefaultData() {
		MyMedicalCardEntity defaultCard = MyMedicalCardDefaultKeeper
				.getMyDefaultMedicalCard(this);
		// setUserInfo ignores a null card, so with no cached default the patient fields keep their
		// layout text.
		setUserInfo(defaultCard);
	}

	private void setDocInfo() {
		if (docEntity != null && timeEntity != null) {
			docDate.setText(docEntity.getDate());
			docName.setText(docEntity.getDoctorName());
			docOffice.setText(docEntity.getOfficeName());
			String time = "";
			if (docEntity.getIsAm() == PrenatalReserveDoctorEntity.KEY_AM) {
				time = "上午";
			} else if (docEntity.getIsAm() == PrenatalReserveDoctorEntity.KEY_PM) {
				time = "下午";
			}
			// Period and slot time are joined by two spaces, for example 上午  08:30; an unknown
			// isAm value leaves only the spaces before the time.
			docTime.setText(time + "  " + timeEntity.getTime());
		}
	}

	/** 就诊人信息显示 */
	private void setUserInfo(MyMedicalCardEntity defaultCard) {
		if (defaultCard != null) {
			userName.setText(defaultCard.getName());
			userCardNum.setText(defaultCard.getHealthCard());
		}
	}

	private void startChoiceCard() {
		Intent intent = new Intent(this,
				PrenatalReserveChoiceCardActivity.class);
		// The result comes back in onActivityResult under this request code, with the card under
		// KEY_RESERVE_CHOICE_CARD.
		startActivityForResult(intent,
				PrenatalReserveConst.REQUEST_PRENATAL_RESERVE_SELECT_CARD);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_prenatal_reserve_doctor_comfirm:
			confirmReserve();
			break;
		case R.id.deer_title_back:
			finish();
			break;
		case R.id.layout_item_bind_medical_card:
			startChoiceCard();
			break;
		default:
			break;
		}

	}

	private void confirmReserve() {
		String doctorId = docEntity.getDoctorId();// 医生ID
		String regDate = docEntity.getDate();// 预约天
		int isAMOrPm = docEntity.getIsAm();
		String orgId = docEntity.getHospitalId();// 医院ID
		String sourceId = timeEntity.getId();// 时间段ID
		String regTime = timeEntity.getTime();// 预约时间

		// Without a connection, only a tip is shown and no request is sent.
		if (!NetUtil.isConnected(this)) {
			TipsUtil.showTips(this, R.string.deer_net_err);
		} else {
			PrenatalReserveLogic.getInstance().requestConfirmAppointment(this,
					doctorId, regDate, regTime, isAMOrPm, sourceId, orgId,
					new NetCallBack<PrenatalReserveOrderEntity>() {

						@Override
						public void onSuccess(PrenatalReserveOrderEntity result) {
							reserveConfirmSuccess(result);
						}

						@Override
						public void onFailed(int ret, String errMsg) {
							reserveFail(errMsg);
						}
					});
		}
	}

	private void reserveFail(String errMsg) {
		// Falls back to a fixed message when the server gives no error text.
		TipsUtil.showTips(this, TextUtils.isEmpty(errMsg) ? "预约数据跑丢了"
				: errMsg);
	}

	private void reserveConfirmSuccess(PrenatalReserveOrderEntity entity) {
		// A null order from a successful call does nothing and leaves the user on this screen.
		if (entity != null) {
			Intent intent = new Intent(this,
					PrenatalReserveSuccessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(
					PrenatalReserveConst.KEY_RESERVE_ORDER_ENTITY, entity);
			// Tells the success screen that this order was just reserved, not cancelled.
			bundle.putInt(PrenatalReserveConst.KEY_RESERVE_ORDER_STATUS,
					PrenatalReserveConst.VALUE_ORDER_RESERVE_SUCCESS);
			intent.putExtras(bundle);
			// Started for a result, so that the success screen's outcome can also close this
			// screen.
			startActivityForResult(intent,
					PrenatalReserveConst.REQUEST_PRENATAL_RESERVE_DOCTOR);
		}
	}

	/** 选择就诊人回调和订单预约成功界面（取消预约成功）的回调 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as backing out of the card picker, leaves the
		// screen unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == PrenatalReserveConst.REQUEST_PRENATAL_RESERVE_SELECT_CARD) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						MyMedicalCardEntity choiceCard = (MyMedicalCardEntity) bundle
								.getSerializable(PrenatalReserveConst.KEY_RESERVE_CHOICE_CARD);
						// A null card in the result is ignored, so the patient shown before stays.
						setUserInfo(choiceCard);
					}
				}
			} else if (requestCode == PrenatalReserveConst.REQUEST_PRENATAL_RESERVE_DOCTOR) {
				// Passes the success on to the screen that opened this one, then closes.
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
