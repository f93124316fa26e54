/*
 * Shows one offline class passed in the launching Intent and lets the user reserve a time slot or
 * cancel an existing reservation. onCreate reads the ClassEntity, binds the views, then
 * setDetailData renders it by category: 1 shows the booked time and a cancel button, 2 shows a
 * reserve button, and any other value hides both. Reserving fetches slots through ClassEduLogic,
 * lists them in a ReserveTimeDialog and starts ReserveConfirmActivity, whose OK result is handled
 * in onActivityResult. A confirmed reservation and a successful cancel both change classEntity
 * locally, render it again, and set RESULT_OK for the caller.
 */
package com.dalberen.qinzhou.classedu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.hospital.im.common.utils.ToastUtil;
import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.DeerAlertDialog;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.ClassEduLogic;
import com.dalberen.qinzhou.util.DeerDateUtil;

import java.io.Serializable;

/**
 * 线下课堂详情
 * 
 */
public class ClassOfflineDetailActivity extends BaseActivity implements
		OnClickListener {

	private Button btnReserve = null;
	private TextView tvClassTitle = null;
	private TextView tvClassPresenter = null;
	private TextView tvClassContent = null;
	private TextView tvTime = null;
	private LinearLayout llTime = null;

	/**
	 * Extras key under which the caller must put a Serializable ClassEntity.
	 */
	public static final String KEY_CLASS_OFFLINE_DETAIL = "class_offline_detail";
	/**
	 * Request code for ReserveConfirmActivity, matched again in onActivityResult.
	 */
	public static final int KEY_CLASS_RESERVE_CONFIRM = 1;

	private ClassEntity classEntity = null;

	/**
	 * Created on the first successful slot fetch and reused afterwards; later fetches only refresh
	 * its list.
	 */
	private ReserveTimeDialog dialog;
	/**
	 * Slot chosen in the dialog, kept so onActivityResult can store and display it once the
	 * confirm screen returns OK.
	 */
	private String lessonTimeId;
	private ReserveTimeEntity lessonTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_offline_detail);

		initIntent();
		initView();
		setDetailData();

	}

	/**
	 * With no extras, or no entity under KEY_CLASS_OFFLINE_DETAIL, the activity is finished.
	 */
	private void initIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			classEntity = (ClassEntity) bundle
					.getSerializable(KEY_CLASS_OFFLINE_DETAIL);
		}

		if (classEntity == null) {
			finish();
		}

	}

	private void initView() {
		((TextView) findViewById(R.id.deer_title_text))
				.setText(R.string.class_introduce);
		findViewById(R.id.deer_title_back).setOnClickListener(this);

		tvClassTitle = (TextView) findViewById(R.id.tv_class_offline_title);
		tvClassPresenter = (TextView) findViewById(R.id.tv_class_offline_presenter);
		tvClassContent = (TextView) findViewById(R.id.tv_class_offline_introduce);
		tvTime = (TextView) findViewById(R.id.tv_class_time);
		llTime = (LinearLayout) findViewById(R.id.ll_class_time);
		btnReserve = (Button) findViewById(R.id.btn_offline_reserve);
		btnReserve.setOnClickListener(this);
	}

	/**
	 * Runs again after every local state change, so each branch sets the time row and the button
	 * itself instead of relying on what an earlier call left.
	 */
	private void setDetailData() {
		tvClassTitle.setText(classEntity.getLessonName());
		tvClassPresenter.setText(classEntity.getName());
		tvClassContent.setText(classEntity.getLessonIntro());

		int category = classEntity.getCategory();
		if (category == 1) {
			llTime.setVisibility(View.VISIBLE);
			String dayOfWeek = DeerDateUtil.getDayOfWeek(
					classEntity.getLessonDate(), "yyyy-MM-dd");
			// Times arrive as HH:mm:ss and are cut to HH:mm, so 09:30:00 and 11:00:00 show as
			// 09:30~11:00 after the date and weekday.
			String startTime = DeerDateUtil.getDateString(
					classEntity.getStartTime(), "HH:mm:ss", "HH:mm");
			String endTime = DeerDateUtil.getDateString(
					classEntity.getEndTime(), "HH:mm:ss", "HH:mm");
			tvTime.setText(getResources().getString(R.string.class_during_time)
					+ classEntity.getLessonDate() + dayOfWeek + " " + startTime
					+ "~" + endTime);
			btnReserve.setText(R.string.reserve_cancel);

			// Date and start time are joined into one yyyy-MM-dd HH:mm:ss string; when isAfterTime
			// returns false, the cancel button is hidden.
			boolean afterTime = DeerDateUtil.isAfterTime(classEntity
					.getLessonDate() + " " + classEntity.getStartTime(),
					"yyyy-MM-dd HH:mm:ss");
			if (afterTime == false) {
				btnReserve.setVisibility(View.GONE);
			}
		} else if (category == 2) {
			llTime.setVisibility(View.GONE);
			btnReserve.setText(R.string.reserve_txt);
		} else {
			llTime.setVisibility(View.GONE);
			btnReserve.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deer_title_back:
			finish();
			break;
		case R.id.btn_offline_reserve:
			// The action follows the current category, which the cancel and reserve flows change
			// at runtime, not the value given at launch.
			if (classEntity.getCategory() == 1) {
				DeerAlertDialog dialog = new DeerAlertDialog(this, "确定要取消预约吗？",
						"确定", "取消", new DeerAlertDialog.Callback() {

							@Override
							public boolean onOk() {
								cancelReserve();
								return false;
							}

							@Override
							public void onCancel() {

							}
						});
				dialog.show();
			} else if (classEntity.getCategory() == 2) {
				getTimeData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 去确认预约成功，刷新状态，设置成已预约
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case KEY_CLASS_RESERVE_CONFIRM:
			switch (resultCode) {
			case RESULT_OK:
				setResult(RESULT_OK);
				// Category 3 falls into the last branch of setDetailData, which hides the button
				// and the time row; the row is then shown again and filled from the chosen slot
				// instead of from classEntity.
				classEntity.setReserved(true);
				classEntity.setCategory(3);
				classEntity.setLessonTimeId(lessonTimeId);
				setDetailData();
				llTime.setVisibility(View.VISIBLE);

				String dayOfWeek1 = DeerDateUtil.getDayOfWeek(
						lessonTime.getLessonDate(), "yyyy-MM-dd");
				String startTime1 = DeerDateUtil.getDateString(
						lessonTime.getStartTime(), "HH:mm:ss", "HH:mm");
				String endTime1 = DeerDateUtil.getDateString(
						lessonTime.getEndTime(), "HH:mm:ss", "HH:mm");
				tvTime.setText(getResources().getString(
						R.string.class_during_time)
						+ lessonTime.getLessonDate()
						+ dayOfWeek1
						+ " "
						+ startTime1
						+ "~" + endTime1);
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 预约时间，弹出Dialog
	 */
	private void getTimeData() {
		ClassEduLogic eduLogic = new ClassEduLogic();
		eduLogic.requestClassTimeList(mContext, classEntity.getLessonId(), true,
				new NetCallBack<ClassEduLogic.ReserveTimeResult>() {
					@Override
					public void onSuccess(ClassEduLogic.ReserveTimeResult result) {
						// A null or empty slot list only shows a toast, and the dialog is not
						// opened.
						if (result.mList == null || result.mList.size() == 0) {
							ToastUtil.showMessage("没有可预约的时间段");
						} else {
							classEntity.setTimeList(result.mList);
							if (dialog == null) {
								dialog = new ReserveTimeDialog(mContext,
										classEntity.getTimeList());
								// The listener reads position from classEntity.getTimeList() at
								// click time, so after notifyDataSetChanged it indexes the
								// refreshed list.
								dialog.setOnItemClickListener(new ReserveTimeDialog.OnItemClickListener() {

									@Override
									public void onItemClickListener(
											int position) {
										lessonTimeId = ((ReserveTimeEntity) classEntity
												.getTimeList().get(position))
												.getLessonTimeId();
										lessonTime = (ReserveTimeEntity) classEntity
												.getTimeList().get(position);
										Intent intent = new Intent(mContext,
												ReserveConfirmActivity.class);
										Bundle bundle = new Bundle();
										// The whole class and the chosen slot go to the confirm
										// screen under these two keys.
										bundle.putSerializable(
												"class_offline_entity",
												classEntity);
										bundle.putSerializable(
												"class_offline_reserve_time",
												(Serializable) classEntity
														.getTimeList()
														.get(position));
										intent.putExtras(bundle);
										startActivityForResult(intent,
												KEY_CLASS_RESERVE_CONFIRM);
										dialog.dismiss();
									}
								});
							} else {
								dialog.notifyDataSetChanged(classEntity
										.getTimeList());
							}
							dialog.show();
						}
					}

					@Override
					public void onFailed(int ret, String errMsg) {
						ToastUtil.showMessage("网络异常，请重试");
					}
				});

	}

	/**
	 * 取消预约时间
	 */
	private void cancelReserve() {
		ClassEduLogic eduLogic = new ClassEduLogic();
		// Sends the lesson id with the currently booked slot id, which onActivityResult sets after
		// a reservation.
		eduLogic.cancelClassTimeReserve(mContext, classEntity.getLessonId(),
				classEntity.getLessonTimeId(), true, new NetCallBack<Void>() {
					@Override
					public void onSuccess(Void result) {
						// On success the class goes back to category 2, so the screen offers
						// reserving again, and RESULT_OK tells the caller that the reservation
						// changed.
						classEntity.setReserved(false);
						classEntity.setCategory(2);
						setDetailData();
						setResult(RESULT_OK);
						ToastUtil.showMessage("取消预约成功");
					}

					@Override
					public void onFailed(int ret, String errMsg) {
						switch (ret) {
						// Return code 2 is shown as already cancelled; every other failure gets
						// the generic network message.
						case 2:
							ToastUtil.showMessage("已经取消过了");
							break;

						default:
							ToastUtil.showMessage("网络异常，请重试");
							break;
						}
					}
				});

	}
}
