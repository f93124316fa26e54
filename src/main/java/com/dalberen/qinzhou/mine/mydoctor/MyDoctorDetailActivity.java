/*
 * Shows one followed doctor's name, rank and expertise from the entity passed in the extras, lets
 * the user follow or unfollow that doctor, and lists the doctor's work dates with the bookable
 * times for the selected date. onCreate reads the entity, builds the loading view, binds the
 * views, fills the header, asks whether the doctor is already followed, then wires both lists and
 * requests the work dates. Picking a date requests that date's times. Picking a time opens the
 * confirm screen with request code 3002, and an OK result from it is passed back as this
 * activity's own result before it closes. docDataList and timeDataList are handed to the adapters
 * once and afterwards only cleared and refilled in place, each change followed by
 * notifyDataSetChanged.
 */
package com.dalberen.qinzhou.mine.mydoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.adpter.MyDoctorDetailDateAdapter;
import com.dalberen.qinzhou.adpter.MyDoctorTimeAdatper;
import com.dalberen.qinzhou.adpter.OnItemClickRecyclerListener;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.FocusDoctorLogic;
import com.dalberen.qinzhou.net.logic.PrenatalReserveLogic;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveDoctorConfirmActivity;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveDoctorEntity;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveDoctorTimeEntity;
import com.dalberen.qinzhou.util.AnimationUtil;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;

import java.util.ArrayList;
import java.util.List;

public class MyDoctorDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extras key under which the caller puts a serializable MyDoctorInfoEntity;
	 * MyDoctorIndexActivity uses it when opening this screen.
	 */
	public static final String KEY_MY_DOCTOR_ENTITY = "my_doctor_entity";

	private TextView tvDocName;
	private TextView tvDocRank;
	private TextView tvDocFocusOn;
	private TextView tvDocFocusOff;

	private LinearLayout layoutDocInfoLayout = null;
	private TextView tvDocInfo;
	private TextView tvDocInfoUpDown;
	private ImageView ivDocInfoUpDown;

	private LinearLayout layoutDocDetailList = null;

	private RecyclerView lvMyDoctorDates = null;
	private MyDoctorDetailDateAdapter mAdapterDate;
	private RecyclerView lvMyDoctorTime = null;
	private MyDoctorTimeAdatper mAdapterTime;

	private RelativeLayout layoutLoading = null;

	/**
	 * Work entries shown in the date list; reserveDocEntity is the entry whose times are currently
	 * loaded and is what the confirm screen receives.
	 */
	private List<PrenatalReserveDoctorEntity> docDataList = new ArrayList<PrenatalReserveDoctorEntity>();
	private PrenatalReserveDoctorEntity reserveDocEntity;

	private List<PrenatalReserveDoctorTimeEntity> timeDataList = new ArrayList<PrenatalReserveDoctorTimeEntity>();

	/**
	 * Index of the highlighted date row; it starts at 0, matching the initTimeData(0) call after
	 * the first load, so a click on row 0 is ignored.
	 */
	private int mSelectedIndex;

	private MyDoctorInfoEntity myDocEntity = null;

	/**
	 * Flips on every press of the expand toggle and decides whether the info text is expanded or
	 * collapsed next.
	 */
	private boolean isExpanded = false;

	private LoadingView loadingView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_doctor_detail);
		initIntent();
		// Must run before initView, which adds loadingView's view to layoutLoading.
		initLoadingView();
		initView();
		// Runs after initView because it writes into the header views.
		initDocData();
		isFocusDoctor();
		initDataList();
	}

	private void initIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// 如果没有传递参数，直接关闭该页面
		if (bundle == null) {
			// finish() does not stop onCreate, so the later steps still run with myDocEntity null;
			// the methods that use it check for null and do nothing.
			finish();
		} else {
			myDocEntity = (MyDoctorInfoEntity) bundle.getSerializable(KEY_MY_DOCTOR_ENTITY);
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.deer_title_text)).setText("医生详情");
		findViewById(R.id.deer_title_back).setOnClickListener(this);

		tvDocName = (TextView) findViewById(R.id.tv_my_doctor_detail_name);
		tvDocRank = (TextView) findViewById(R.id.tv_my_doctor_detail_rank);
		tvDocFocusOn = (TextView) findViewById(R.id.tv_my_doctor_detail_focus_on);
		tvDocFocusOff = (TextView) findViewById(R.id.tv_my_doctor_detail_focus_off);

		layoutDocInfoLayout = (LinearLayout) findViewById(R.id.layout_my_doctor_detail_info_parent);
		tvDocInfo = (TextView) findViewById(R.id.tv_pernatal_reserve_doctor_detail_info);
		tvDocInfoUpDown = (TextView) findViewById(R.id.tv_my_doctor_detail_pull_up);
		ivDocInfoUpDown = (ImageView) findViewById(R.id.iv_my_doctor_detail_pull_up);

		layoutDocDetailList = (LinearLayout) findViewById(R.id.layout_my_doctor_detail_content);
		// RecyclerView 添加 LayoutManager
		lvMyDoctorDates = (RecyclerView) findViewById(R.id.lv_my_doctor_detail_dates);
		lvMyDoctorTime = (RecyclerView) findViewById(R.id.lv_my_doctor_detail_times);
		lvMyDoctorDates.setLayoutManager(new LinearLayoutManager(this));
		lvMyDoctorTime.setLayoutManager(new LinearLayoutManager(this));

		tvDocFocusOn.setOnClickListener(this);
		tvDocFocusOff.setOnClickListener(this);
		findViewById(R.id.linear_my_doctor_detail_excol).setOnClickListener(this);

		layoutLoading = (RelativeLayout) findViewById(R.id.layout_my_doctor_detail_loading);
		layoutLoading.addView(loadingView.getView());

		initAnimation();
	}

	private void initLoadingView() {
		// The retry action of the loading view requests the work dates again.
		loadingView = new LoadingView(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initLeftData();
			}
		});
	}

	/**
	 * If dates are already shown, they stay visible and the loading view is hidden; only an empty
	 * list gets the loading indicator.
	 */
	private void loading() {
		if (docDataList != null && docDataList.size() > 0) {
			loadingView.hideSelf();
			showDocDetailLayout();
		} else {
			loadingView.onLoading();
		}
	}

	/**
	 * After a reply, the detail area is shown only when dates exist; with none it is hidden and
	 * the loading view keeps whatever state onLoadingSuccess gave it.
	 */
	private void loadingSuccess() {
		loadingView.onLoadingSuccess(docDataList);
		if (docDataList != null && docDataList.size() > 0) {
			loadingView.hideSelf();
			showDocDetailLayout();
		} else {
			hideDocDetailLayout();
		}
	}

	private void loadingFail() {
		// The default error text is replaced by the network text only when the device is offline;
		// dates loaded earlier remain visible.
		String tips = getResources().getString(R.string.deer_error_tip_default);
		if (!NetUtil.isConnected(this)) {
			tips = getResources().getString(R.string.deer_net_err);
		}
		loadingView.onLoadingFailed(tips);
		if (docDataList != null && docDataList.size() > 0) {
			loadingView.hideSelf();
			showDocDetailLayout();
		} else {
			hideDocDetailLayout();
		}
	}

	/**
	 * 初始化医生详情的theme动画
	 */
	private void initAnimation() {
		AnimationUtil util = AnimationUtil.getInstance();
		util.initAnimation(tvDocInfo, tvDocInfoUpDown);
	}
	
	/**
	 * 初始化医生本身的数据
	 */
	private void initDocData() {
		// With no entity the header keeps the texts from the layout.
		if (myDocEntity == null) {
			return;
		}
		tvDocName.setText(myDocEntity.getDoctorName());
		tvDocRank.setText(myDocEntity.getDoctorPosition());
		String docExpert = myDocEntity.getDoctorExpert();
		// An empty or null expertise hides the whole info block, including its expand toggle.
		if (TextUtils.isEmpty(docExpert)) {
			layoutDocInfoLayout.setVisibility(View.GONE);
		} else {
			layoutDocInfoLayout.setVisibility(View.VISIBLE);
			tvDocInfo.setText(docExpert);
		}
	}

	private void showDocDetailLayout() {
		layoutDocDetailList.setVisibility(View.VISIBLE);
	}

	private void hideDocDetailLayout() {
		layoutDocDetailList.setVisibility(View.GONE);
	}

	/**
	 * 初始化左右列表的逻辑
	 */
	private void initDataList() {
		mAdapterDate = new MyDoctorDetailDateAdapter(this, docDataList);
		mAdapterTime = new MyDoctorTimeAdatper(this, timeDataList);
		lvMyDoctorDates.setAdapter(mAdapterDate);
		lvMyDoctorTime.setAdapter(mAdapterTime);
		mAdapterDate.setOnItemClickListener(new OnItemClickRecyclerListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Clicking the row that is already selected sends no new request.
				if (mSelectedIndex != position) {
					mAdapterDate.setSelectIndex(position);
					mAdapterDate.notifyDataSetChanged();
					mSelectedIndex = position;
					initTimeData(position);
				}
			}
		});
		mAdapterTime.setOnItemClickListener(new OnItemClickRecyclerListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The position indexes timeDataList directly, so the list must match what the time
				// adapter is showing.
				PrenatalReserveDoctorTimeEntity entity = timeDataList.get(position);
				startReserveConfirm(entity);
			}
		});
		initLeftData();
	}

	/**
	 * Requests the doctor's work entries for the hospital and doctor, passing today's date from
	 * DeerDateUtil. When offline it shows the failure state without sending a request.
	 */
	private void initLeftData() {
		if (myDocEntity != null) {
			if (!NetUtil.isConnected(this)) {
				loadingFail();
			} else {
				loading();
				String hospitalId = myDocEntity.getHospitalId();
				String doctorId = myDocEntity.getDoctorId();
				String date = DeerDateUtil.getCurrentDate2();
				PrenatalReserveLogic.getInstance().requestDoctorWorkList(this, hospitalId, doctorId, date, new NetCallBack<List<PrenatalReserveDoctorEntity>>() {

					@Override
					public void onSuccess(List<PrenatalReserveDoctorEntity> result) {
						// Clearing first makes a retry replace the previous dates instead of
						// appending to them.
						docDataList.clear();
						if (result != null && !result.isEmpty()) {
							docDataList.addAll(result);
							mAdapterDate.notifyDataSetChanged();
							loadingSuccess();
							// The first date's times load automatically once a non-empty list
							// arrives.
							initTimeData(0);
						} else {
							loadingSuccess();
						}
					}

					@Override
					public void onFailed(int ret, String errMsg) {
						// On failure both the date list and the time list are emptied before the
						// failure state is shown.
						docDataList.clear();
						mAdapterDate.notifyDataSetChanged();
						requestTimeError("");
						loadingFail();
					}
				});
			}
		}
	}

	/**
	 * position must be valid in docDataList: callers pass a clicked row or 0 after a non-empty
	 * load.
	 */
	private void initTimeData(int position) {
		if (myDocEntity != null) {
			reserveDocEntity = docDataList.get(position);
			// Times of the previously selected date are cleared until this date's times arrive.
			requestTimeError("");
			// The callbacks compare this captured entry with the field, so a late reply for a date
			// that is no longer selected is dropped. For example, tap date 1, then date 2: if date
			// 1's reply arrives last, it fails the identity check and is ignored.
			final PrenatalReserveDoctorEntity requestedEntity = reserveDocEntity;
			if (reserveDocEntity != null) {
				// Copies the hospital id onto the work entry, because that entry is what the time
				// request and the confirm screen read.
				reserveDocEntity.setHospitalId(myDocEntity.getHospitalId());
				String doctorId = reserveDocEntity.getDoctorId();
				String date = reserveDocEntity.getDate();
				int isAm = reserveDocEntity.getIsAm();
				String hospitalId = reserveDocEntity.getHospitalId();
				PrenatalReserveLogic.getInstance().requestPrenatalReserveTimeList(this, hospitalId, date, isAm, doctorId,
						new NetCallBack<List<PrenatalReserveDoctorTimeEntity>>() {

							@Override
							public void onSuccess(List<PrenatalReserveDoctorTimeEntity> result) {
								if (requestedEntity == reserveDocEntity) {
									requestTimeSuccess(result);
								}
							}

							@Override
							public void onFailed(int ret, String errMsg) {
								if (requestedEntity == reserveDocEntity) {
									requestTimeError("当前数据跑丢了");
								}
							}
						});
			}
		}
	}

	/**
	 * 请求当天可约时间列表的回调，成功
	 */
	private void requestTimeSuccess(List<PrenatalReserveDoctorTimeEntity> result) {
		// A null or empty reply is handled like an error and leaves the time list empty.
		if (result == null || result.size() == 0) {
			requestTimeError("没有可预约的时间了");
		} else {
			timeDataList.clear();
			timeDataList.addAll(result);
			mAdapterTime.notifyDataSetChanged();
		}
	}

	/**
	 * 请求或获取当天可约时间失败
	 */
	private void requestTimeError(String errorMsg) {
		// Empties the time list and refreshes its adapter.
		timeDataList.clear();
		mAdapterTime.notifyDataSetChanged();
	}

	/**
	 * Sends the selected work entry and the chosen time under the keys doc_entity and doc_time.
	 * Request code 3002 is the one onActivityResult checks.
	 */
	private void startReserveConfirm(PrenatalReserveDoctorTimeEntity timeEntity) {
		Intent intent = new Intent(this, PrenatalReserveDoctorConfirmActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("doc_entity", reserveDocEntity);
		bundle.putSerializable("doc_time", timeEntity);
		intent.putExtras(bundle);
		startActivityForResult(intent, 3002);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK from the confirm screen closes this screen, and the OK is passed on to
		// whoever opened it.
		if (resultCode == Activity.RESULT_OK && requestCode == 3002) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_doctor_detail_focus_on:
			focusOnDoctor();
			break;
		case R.id.tv_my_doctor_detail_focus_off:
			focusOffDoctor();
			break;
		case R.id.linear_my_doctor_detail_excol:
			docDetailExcol();
			break;
		case R.id.deer_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void docDetailExcol() {
		if (isExpanded) {
			isExpanded = false;
			AnimationUtil.getInstance().collapseInfo(tvDocInfo, tvDocInfoUpDown, ivDocInfoUpDown);
		} else {
			isExpanded = true;
			AnimationUtil.getInstance().expandInfo(tvDocInfo, tvDocInfoUpDown, ivDocInfoUpDown);
		}
	}

	/**
	 * Shows only the follow button, used when the doctor is not followed; showFocusOff shows only
	 * the unfollow button.
	 */
	private void showFocusOn() {
		tvDocFocusOn.setVisibility(View.VISIBLE);
		tvDocFocusOff.setVisibility(View.GONE);
	}

	private void showFocusOff() {
		tvDocFocusOn.setVisibility(View.GONE);
		tvDocFocusOff.setVisibility(View.VISIBLE);
	}

	/**
	 * When offline only a tip is shown; after a successful follow the unfollow button replaces the
	 * follow button.
	 */
	private void focusOnDoctor() {
		if (myDocEntity != null) {
			if (!NetUtil.isConnected(this)) {
				TipsUtil.showTips(this, R.string.deer_net_err);
			} else {
				String doctorId = myDocEntity.getDoctorId();
				FocusDoctorLogic.getInstance().requestFocusOnDoctor(this, doctorId, new NetCallBack<Void>() {

					@Override
					public void onSuccess(Void result) {
						TipsUtil.showTips(MyDoctorDetailActivity.this, "关注成功");
						showFocusOff();
					}

					@Override
					public void onFailed(int ret, String errMsg) {
						TipsUtil.showTips(MyDoctorDetailActivity.this, errMsg);
					}
				});
			}
		}
	}

	/**
	 * Mirror of focusOnDoctor: after a successful unfollow the follow button comes back.
	 */
	private void focusOffDoctor() {
		if (myDocEntity != null) {
			if (!NetUtil.isConnected(this)) {
				TipsUtil.showTips(this, R.string.deer_net_err);
			} else {
				String doctorId = myDocEntity.getDoctorId();
				FocusDoctorLogic.getInstance().requestFocusOffDoctor(this, doctorId, new NetCallBack<Void>() {

					@Override
					public void onSuccess(Void result) {
						TipsUtil.showTips(MyDoctorDetailActivity.this, "取消关注");
						showFocusOn();
					}

					@Override
					public void onFailed(int ret, String errMsg) {
						TipsUtil.showTips(MyDoctorDetailActivity.this, errMsg);
					}
				});
			}
		}
	}

	/**
	 * Sets the initial button from the server's answer: true shows the unfollow button and false
	 * shows the follow button. A null answer leaves the layout unchanged, and no connectivity
	 * check is made before the request.
	 */
	private void isFocusDoctor() {
		if (myDocEntity != null) {
			String doctorId = myDocEntity.getDoctorId();
			FocusDoctorLogic.getInstance().requestIsFocusDoctor(this, doctorId, new NetCallBack<Boolean>() {

				@Override
				public void onSuccess(Boolean result) {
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
					TipsUtil.showTips(MyDoctorDetailActivity.this, errMsg);
				}
			});
		}
	}

}
