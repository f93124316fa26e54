/*
 * Shows one prenatal-clinic doctor, passed in as a serialized entity, loads that doctor's bookable
 * time slots into a list, and lets the user follow or unfollow the doctor. onCreate must run
 * initIntent, initLoadingView and initView in that order, because initView attaches the loading
 * view and starts the slot request, and that request reads docEntity. Slot results land in
 * timeList, which the adapter shares by reference. The LoadingView is shown, hidden or set to
 * failed depending on whether that list has rows. Tapping a slot opens the confirm screen, and an
 * OK result from it is passed back and closes this screen too.
 */
package com.dalberen.qinzhou.reserve.prenatal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.FocusDoctorLogic;
import com.dalberen.qinzhou.net.logic.PrenatalReserveLogic;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 产科预约时，查看医生详情
 */
public class PrenatalReserveDoctorDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView docName = null;
	private TextView docPosition = null;
	private TextView docOffice = null;
	private TextView docDate = null;
	private TextView docTime = null;
	/**
	 * docFocusOn follows the doctor and docFocusOff unfollows; showFocusOn and showFocusOff keep
	 * only one of the two visible.
	 */
	private TextView docFocusOn = null;
	private TextView docFocusOff = null;
	private LinearLayout layoutTime = null;
	private ListView docTimeList = null;
	/**
	 * 加载等待页面
	 */
	private RelativeLayout layoutDocDetailLoading = null;

	private PrenatalReserveDoctorTimeAdatper timeAdapter = null;

	/**
	 * Shared by reference with timeAdapter, so it is only cleared and refilled in place; assigning
	 * a new list would leave the adapter showing the old one.
	 */
	private List<PrenatalReserveDoctorTimeEntity> timeList = new ArrayList<PrenatalReserveDoctorTimeEntity>();
	private PrenatalReserveDoctorEntity docEntity = null;

	/**
	 * Wait and retry panel placed inside layoutDocDetailLoading; its retry click reruns initTime.
	 */
	private LoadingView loadingView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prenatal_reserve_doc_info);
		// docEntity must be read before initView starts initTime, and loadingView must exist
		// before initView adds its view.
		initIntent();
		initLoadingView();
		initView();
		// Asks the server whether this doctor is followed; the reply arrives later and picks which
		// focus button shows.
		isFocusDoctor();
		setDocInfo();
	}

	private void initIntent() {
		Intent intent = this.getIntent();
		// Read from the "doc_entity" extra; the same key is used again when forwarding to the
		// confirm screen.
		docEntity = (PrenatalReserveDoctorEntity) intent.getExtras()
				.getSerializable("doc_entity");
		if (docEntity == null) {
			// finish() only schedules closing, so onCreate keeps running; initTime, isFocusDoctor
			// and setDocInfo each check docEntity for null before using it.
			finish();
		}
	}

	private void initView() {
		// 初始化标题
		TextView titleText = (TextView) findViewById(R.id.deer_title_text);
		titleText.setText(R.string.main_prenatal_reserve);
		findViewById(R.id.deer_title_back).setOnClickListener(this);

		docDate = (TextView) findViewById(R.id.iv_prenatal_reserve_doc_date);
		docName = (TextView) findViewById(R.id.iv_prenatal_reserve_doc_name);
		docPosition = (TextView) findViewById(R.id.iv_prenatal_reserve_doc_postion);
		docOffice = (TextView) findViewById(R.id.iv_prenatal_reserve_doc_office);
		docTime = (TextView) findViewById(R.id.iv_prenatal_reserve_doc_time);
		layoutTime = (LinearLayout) findViewById(R.id.layout_prenatal_reserve_time);
		docFocusOn = (TextView) findViewById(R.id.tv_reserve_doctor_detail_focus_on);
		docFocusOff = (TextView) findViewById(R.id.tv_reserve_doctor_detail_focus_off);
		docTimeList = (ListView) findViewById(R.id.list_prenatal_reserve_time);

		docFocusOn.setOnClickListener(this);
		docFocusOff.setOnClickListener(this);

		layoutDocDetailLoading = (RelativeLayout) findViewById(R.id.layout_prenatal_reserve_doctor_detail_loading);
		// Needs initLoadingView to have run first, otherwise loadingView is still null here.
		layoutDocDetailLoading.addView(loadingView.getView());

		timeAdapter = new PrenatalReserveDoctorTimeAdatper(this, timeList);
		docTimeList.setAdapter(timeAdapter);

		docTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes timeList directly because the adapter renders that same list.
				PrenatalReserveDoctorTimeEntity timeEntity = timeList
						.get(position);
				startReserveConfirm(timeEntity);
			}
		});

		initTime();
		setFocusImageSize();
	}

	private void initLoadingView() {
		// The click handler is the retry action, so a failed load can be repeated from the loading
		// panel.
		loadingView = new LoadingView(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initTime();
			}
		});
	}

	private void loading() {
		// On a refresh with rows already listed the panel is hidden so the rows stay visible; with
		// no rows it shows the spinner.
		if (timeList != null && timeList.size() > 0) {
			// 如果有数据，则隐藏等待提示
			loadingView.hideSelf();
		} else {
			// 如果没有数据
			loadingView.onLoading();
		}
	}

	private void loadingSuccess() {
		// Hands the list to LoadingView first, then hides the panel only when rows exist, so an
		// empty result leaves the panel up.
		loadingView.onLoadingSuccess(timeList);
		// 隐藏加载等待的页面
		if (timeList != null && timeList.size() > 0) {
			// 如果有数据，则隐藏等待提示
			loadingView.hideSelf();
		}
	}

	private void loadingFail() {
		// 其他原因导致取不到数据
		String tips = getResources().getString(R.string.deer_error_tip_default);
		// The network error text is used when offline, the generic error text otherwise.
		if (!NetUtil.isConnected(this)) {
			tips = getResources().getString(R.string.deer_net_err);
		}

		loadingView.onLoadingFailed(tips);
		if (timeList != null && timeList.size() > 0) {
			// 如果有数据，则隐藏等待提示
			loadingView.hideSelf();
		}
	}

	/**
	 * 设置关注图标大小
	 */
	private void setFocusImageSize() {
		// Width and height come from the same dimension, so both icons are square.
		int width = getResources().getDimensionPixelOffset(R.dimen.d14);
		int height = getResources().getDimensionPixelOffset(R.dimen.d14);

		Drawable focusOn = getResources().getDrawable(R.drawable.icon_focus_on);
		// setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set
		// before attaching.
		focusOn.setBounds(0, 0, width, height);

		Drawable focusOff = getResources().getDrawable(
				R.drawable.icon_focus_off);
		focusOff.setBounds(0, 0, width, height);

		// Icons go in the top slot, above each button's text.
		docFocusOn.setCompoundDrawables(null, focusOn, null, null);
		docFocusOff.setCompoundDrawables(null, focusOff, null, null);
	}

	private void showFocusOn() {
		docFocusOn.setVisibility(View.VISIBLE);
		docFocusOff.setVisibility(View.GONE);
	}

	private void showFocusOff() {
		docFocusOn.setVisibility(View.GONE);
		docFocusOff.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置个人信息,这个信息是从上个页面传过来的
	 */
	private void setDocInfo() {
		if (docEntity != null) {
			docName.setText(docEntity.getDoctorName());
			docPosition.setText(docEntity.getDoctorTitle());
			docDate.setText(docEntity.getDate());
			docOffice.setText(docEntity.getOfficeName());

			String time = "";
			// isAm maps to a half-day label: 1 (KEY_AM) gives 上午, 0 (KEY_PM) gives 下午, and any
			// other value, such as the entity's default -1, leaves the text empty.
			if (docEntity.getIsAm() == PrenatalReserveDoctorEntity.KEY_AM) {
				time = "上午";
			} else if (docEntity.getIsAm() == PrenatalReserveDoctorEntity.KEY_PM) {
				time = "下午";
			}

			docTime.setText(time);
		}
	}

	/**
	 * 进入产科预约确认界面
	 * 
	 * @param timeEntity
	 */
	private void startReserveConfirm(PrenatalReserveDoctorTimeEntity timeEntity) {
		Intent intent = new Intent(this, PrenatalReserveDoctorConfirmActivity.class);
		Bundle bundle = new Bundle();
		// The doctor and the chosen slot go under "doc_entity" and "doc_time"; request code 3002
		// is matched again in onActivityResult.
		bundle.putSerializable("doc_entity", docEntity);
		bundle.putSerializable("doc_time", timeEntity);
		intent.putExtras(bundle);
		this.startActivityForResult(intent, 3002);
	}

	/**
	 * 开始执行请求，初始化所有的时间
	 */
	private void initTime() {
		if (docEntity != null) {
			// When offline, no request is sent and the screen goes straight to the failed state
			// with the network message.
			if (!NetUtil.isConnected(this)) {
				loadingFail();
			} else {
				loading();

				String doctorId = docEntity.getDoctorId();
				String date = docEntity.getDate();
				// The slot query is keyed by hospital, date, half-day and doctor, all taken from
				// the entity passed in.
				int isAm = docEntity.getIsAm();
				String hospitalId = docEntity.getHospitalId();

				PrenatalReserveLogic.getInstance().requestPrenatalReserveTimeList(this, hospitalId, date, isAm, doctorId, new NetCallBack<List<PrenatalReserveDoctorTimeEntity>>() {
					@Override
					public void onSuccess(
							List<PrenatalReserveDoctorTimeEntity> result) {
						requestTimeSuccess(result);
					}
					@Override
					public void onFailed(int ret, String errMsg) {
						// Every failure is reported with this fixed text, not the server's errMsg.
						requestTimeError("当前数据跑丢了");
					}
				});
			}
		}
	}

	/**
	 * 时间请求成功
	 * 
	 * @param result
	 */
	private void requestTimeSuccess(
			List<PrenatalReserveDoctorTimeEntity> result) {
		// Cleared first so old slots never mix with a new result, even when the new result is
		// empty.
		timeList.clear();
		if (result == null || result.size() == 0) {
			// A null or empty result goes to the failed state and then through loadingSuccess;
			// timeList is empty, so neither call hides the panel.
			requestTimeError("没有可预约的时间了");
			loadingSuccess();
		} else {
			timeList.addAll(result);
			// Tells the ListView the shared list changed so it redraws the rows.
			timeAdapter.notifyDataSetChanged();
			hideErrorLayout();
			loadingSuccess();
		}
	}

	/**
	 * 时间请求失败
	 * 
	 * @param errorMsg
	 */
	private void requestTimeError(String errorMsg) {
		showErrorLayout();
		loadingFail();
	}

	private void hideErrorLayout() {
	}

	private void showErrorLayout() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the confirm screen (request 3002) closes this screen, passing
		// RESULT_OK on to this screen's caller; any other result leaves it open.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 3002:
				setResult(Activity.RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reserve_doctor_detail_focus_on:
			focusOnDoctor();
			break;
		case R.id.tv_reserve_doctor_detail_focus_off:
			focusOffDoctor();
			break;
		case R.id.deer_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 关注
	 */
	private void focusOnDoctor() {
		if (docEntity != null) {
			// When offline, a tip is shown and nothing is sent.
			if (!NetUtil.isConnected(this)) {
				TipsUtil.showTips(this, R.string.deer_net_err);
			} else {
				String doctorId = docEntity.getDoctorId();
				FocusDoctorLogic.getInstance().requestFocusOnDoctor(this, doctorId, new NetCallBack<Void>() {
					@Override
					public void onSuccess(Void result) {
						TipsUtil.showTips(PrenatalReserveDoctorDetailActivity.this, "关注成功");
						// Once followed, the unfollow button replaces the follow button.
						showFocusOff();
					}
					
					@Override
					public void onFailed(int ret, String errMsg) {
						TipsUtil.showTips(PrenatalReserveDoctorDetailActivity.this, errMsg);
					}
				});
			}
		}
	}

	/**
	 * 取消关注
	 */
	private void focusOffDoctor() {
		if (docEntity != null) {
			if (!NetUtil.isConnected(this)) {
				TipsUtil.showTips(this, R.string.deer_net_err);
			} else {
				String doctorId = docEntity.getDoctorId();
				FocusDoctorLogic.getInstance().requestFocusOffDoctor(this, doctorId, new NetCallBack<Void>() {
					@Override
					public void onSuccess(Void result) {
						TipsUtil.showTips(PrenatalReserveDoctorDetailActivity.this, "取消关注");
						// Once unfollowed, the follow button comes back.
						showFocusOn();
					}
					
					@Override
					public void onFailed(int ret, String errMsg) {
						TipsUtil.showTips(PrenatalReserveDoctorDetailActivity.this, errMsg);
					}
				});
			}
		}
	}

	/**
	 * 是否已经关注该医生
	 */
	private void isFocusDoctor() {
		if (docEntity != null) {
			String doctorId = docEntity.getDoctorId();
			// This check is sent without a connectivity test, unlike follow and unfollow; a
			// failure only shows its message as a tip.
			FocusDoctorLogic.getInstance().requestIsFocusDoctor(this, doctorId, new NetCallBack<Boolean>() {
				@Override
				public void onSuccess(Boolean result) {
					// A null reply changes neither button, leaving the layout's initial
					// visibility.
					if (result != null) {
						if (result) {
							showFocusOff();
						} else {
							showFocusOn();
						}
					}
				}
				@Override
				public void onFailed(int ret, String errMsg) {
					TipsUtil.showTips(PrenatalReserveDoctorDetailActivity.this, errMsg);
				}
			});
		}
	}

}
