/*
 * Builds and drives a check-notify panel whose layout depends on an integer mode. getInstance must
 * run first: it inflates the panel and puts either a history header (mode 2) or a
 * CheckingHeaderView in the header slot. Except in modes 1 and 4, it also attaches a
 * CheckNotifyAdapter over mCheckList with a finish-item callback. setData, the finish callback and
 * the Rx polling all change mCheckList in place and then ask the adapter to refresh, so that list
 * is the state they share. Header swaps, header visibility, the fold icon and activity results are
 * pushed in from outside through the public setters.
 */
package com.dalberen.qinzhou.checknotify;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.adpter.CheckNotifyAdapter;
import com.dalberen.qinzhou.home.HospitalInfoKeeper;
import com.dalberen.qinzhou.mine.info.DeerDatePickerDialog;
import com.dalberen.qinzhou.mine.info.MyInfoModel;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.ui.ScrollInsideListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CheckingView implements View.OnClickListener {

	/**
	 * Besides these two named modes the code branches on 2, 3 and 4 as bare numbers. Mode 2 uses
	 * CheckNotifyHistoryView as its header, modes 1 and 4 hide the item list, and modes 0 and 2
	 * get the row-tap listener.
	 */
	public static final int TYPE_ADD_CHECK_NOTIFY = 0;// 添加检查事项模式
	public static final int TYPE_UPDATE_CHECK_NOTIFY = 1; // 修改检查事项模式

	private CheckingHeaderView mHeaderView;
	private LinearLayout mView;
	private LinearLayout mLinearHeader;
	private ScrollInsideListView mLvCheckItem;
	protected CheckNotifyEntity mEntity;
	private int mType;
	private boolean mHasSave;// 用于保存判断是否已经保存数据
	/**
	 * Only cleared and refilled, never reassigned, so the object given to the CheckNotifyAdapter
	 * constructor is the one all later code changes.
	 */
	private List<CheckListEntity> mCheckList = new ArrayList<CheckListEntity>();
	private LinearLayout mLinearPullDownTemp;
	private ImageView mIvPullDownTemp;
	private Timer mTimer;
	private String mTimes;
	private CheckNotifyHistoryView mHistoryView;
	private TextView mTvCheckEdit;
	private Context mContext;

	private Subscription mSubscription;

	public CheckingView() {
	}

	/**
	 * Order matters here: mContext, mType and mTimes are set before initHeader reads them, and the
	 * list and fold views are looked up before hideViewByType uses them. Methods that touch mView
	 * or its children need this to have run first.
	 */
	public LinearLayout getInstance(Context context, int type, String times,
			boolean hasSave) {
		mView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.view_check_notify_checking, null);
		mType = type;
		mHasSave = hasSave;
		mTimes = times;
		mContext = context;
		mLinearHeader = (LinearLayout) mView
				.findViewById(R.id.linear_check_notify_header);
		initHeader();
		mLvCheckItem = (ScrollInsideListView) mView
				.findViewById(R.id.lv_check_notify_item);
		mLinearPullDownTemp = (LinearLayout) mView
				.findViewById(R.id.linear_pull_down_temp);
		mIvPullDownTemp = (ImageView) mView
				.findViewById(R.id.iv_pull_down_temp);
		hideViewByType(mType);
		initData();
		initListener();
		return mView;
	}

	public int getType() {
		return mType;
	}

	/**
	 * 设置折叠监听
	 * 
	 * @param listener
	 */
	public void setShowAndHidenListener(View.OnClickListener listener) {
		mLinearPullDownTemp.setOnClickListener(listener);
	}

	/**
	 * 设置图标
	 * 
	 * @param rid
	 */
	public void setShowAndHidenDrawable(int rid) {
		mIvPullDownTemp.setImageResource(rid);
	}

	/**
	 * 标记折叠的监听
	 * 
	 * @param tag
	 */
	public void setShowAndHidenTag(Object tag) {
		mIvPullDownTemp.setTag(tag);
		mLinearPullDownTemp.setTag(tag);
	}

	/**
	 * 设置HeaderViewListener
	 * 
	 * @param listener
	 */
	public void setCheckingHeaderViewListener(
			CheckingHeaderView.CheckingHeaderViewListener listener) {
		// Until setCheckingNewView creates one, mode 2 has no mHeaderView, so the listener is
		// dropped in that mode.
		if (mHeaderView != null) {
			mHeaderView.setCheckingHeaderViewListener(listener);
		}
	}

	/**
	 * 设置Entity
	 * 
	 * @param entity
	 */
	public void setData(CheckNotifyEntity entity) {
		mEntity = entity;
		// The current visit number comes from the user's predicted date: comparePredictedWeek
		// gives a week, and CheckNotifyUtil.predictedTime maps it to a visit. Only an entity whose
		// getTime equals that visit adds list items below.
		String predictDate = MyInfoModel.getInstance().getUserPredictDate();
		int week = DeerDateUtil.comparePredictedWeek(predictDate);
		int times = CheckNotifyUtil.predictedTime(week);
		// Without a header (or, in mode 2, without a history view) the method returns before any
		// items are merged.
		switch (mType) {
		case TYPE_ADD_CHECK_NOTIFY:
			if (mHeaderView == null)
				return;
			mHeaderView.setCacheData(entity);
			break;

		case 2:
			if (mHistoryView != null) {
				mHistoryView.setHistoryData(entity);
				mHistoryView.hidenReport();
			} else {
				return;
			}
			break;

		default:
			if (mHeaderView == null)
				return;
			mHeaderView.setCacheData(entity);
			break;
		}

		// Items are appended to whatever mCheckList already holds and then regrouped by sortList.
		// An entity for any other visit only updates the header.
		if (entity.getTime() == times) {
			mCheckList.addAll(entity.getAntenatalItems());
			sortList();
			// Types 1 and 4 get no adapter in hideViewByType, so the refresh is skipped for them.
			if (mType != TYPE_UPDATE_CHECK_NOTIFY
					&& mType != 4) {
				((CheckNotifyAdapter) mLvCheckItem.getAdapter())
						.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Mode 2 gets the history view. Every other mode gets a CheckingHeaderView that is handed this
	 * object, whose onClick handles the save button id.
	 */
	private void initHeader() {
		switch (mType) {
		case 2:
			mHistoryView = new CheckNotifyHistoryView(mContext);
			mLinearHeader.addView(mHistoryView.getHistoryView());
			break;

		default:
			mHeaderView = new CheckingHeaderView();
			mLinearHeader.addView(mHeaderView.getInstance(mContext, mType,
					mTimes, this));
			break;
		}
	}

	/**
	 * 设置新的检查头部
	 * 
	 * @param entity
	 */
	public void setCheckingNewView(CheckNotifyEntity entity) {
		// The header slot is emptied first so only one header is shown. An existing
		// CheckingHeaderView is reused and gets the entity before getInstance builds its view.
		mLinearHeader.removeAllViews();
		if (mHeaderView == null) {
			mHeaderView = new CheckingHeaderView();
		}
		mHeaderView.setCacheData(entity);
		mLinearHeader.addView(mHeaderView.getInstance(mContext, mType, mTimes,
				this));
	}

	public void setCheckEditTv(TextView tv) {
		mTvCheckEdit = tv;
	}

	/**
	 * 设置详情元素
	 * 
	 * @param entity
	 */
	public void setCheckingHistoryView(CheckNotifyEntity entity) {
		// 首先清空所有数据
		mLinearHeader.removeAllViews();
		// The history view is made lazily, so modes other than 2 can switch to it. Its report part
		// is hidden in modes 0 and 3 and kept in the others, and the edit label appears only if
		// setCheckEditTv supplied one.
		if (mHistoryView == null) {
			mHistoryView = new CheckNotifyHistoryView(mContext);
		}
		mHistoryView.setHistoryData(entity);
		if (mType == TYPE_ADD_CHECK_NOTIFY
				|| mType == 3) {
			mHistoryView.hidenReport();
		}
		// 添加入
		mLinearHeader.addView(mHistoryView.getHistoryView());
		if (mTvCheckEdit != null) {
			mTvCheckEdit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Applies the same hiding that hideViewByType does for modes 1 and 4, but on demand and
	 * without touching the adapter.
	 */
	public void hideLinearCheckingItem() {
		// 隐藏展开的图标
		mLinearPullDownTemp.setVisibility(View.GONE);
		// 隐藏检查项目布局
		mView.findViewById(R.id.linear_checking_item).setVisibility(View.GONE);
	}

	/**
	 * Modes 1 and 4 only hide the fold icon and item area and leave the list without an adapter.
	 * All other modes show them and attach an adapter whose finish button reports completion
	 * through CheckNotifyLogic.
	 */
	private void hideViewByType(int type) {
		switch (type) {
		case TYPE_UPDATE_CHECK_NOTIFY:
			// 隐藏展开的图标
			mLinearPullDownTemp.setVisibility(View.GONE);
			// 隐藏检查项目布局
			mView.findViewById(R.id.linear_checking_item).setVisibility(
					View.GONE);
			break;
		case 4:
			// 隐藏展开的图标
			mLinearPullDownTemp.setVisibility(View.GONE);
			// 隐藏检查项目布局
			mView.findViewById(R.id.linear_checking_item).setVisibility(
					View.GONE);
			break;
		default:
			mLinearPullDownTemp.setVisibility(View.VISIBLE);
			mView.findViewById(R.id.linear_checking_item).setVisibility(
					View.VISIBLE);
			final CheckNotifyAdapter adapter = new CheckNotifyAdapter(mContext,
					mCheckList);
			sortList();
			adapter.setonButtonClickListener(new CheckNotifyAdapter.onButtonClickListener() {
				@Override
				public void over(final CheckListEntity entity) {
					// The finish request carries the visit mTimes, the item id and dueDate.
					// Nothing changes locally until onSuccess, so a failed request leaves the row
					// pending.
					CheckNotifyLogic.getInstance().finishAntenatalUserItem(
							mContext, mTimes, entity.getId(), dueDate,
							new NetCallBack<Void>() {

								@Override
								public void onSuccess(Void result) {
									// Marks the entity done locally with "1" and clears the
									// selected position (-1) that onItemClick set, then redraws.
									entity.setDone("1");
									adapter.setClickPosition(-1);
									adapter.notifyDataSetChanged();

									// All items count as over when every non-null item outside
									// category "3" is done, so "3" items never block it. For
									// example, [done "1", pending "3"] is over, but [done "1",
									// pending "2"] is not.
									boolean isAllOver = true;
									for (CheckListEntity temp : mCheckList) {  //必检查的项目检查结束后回调
										if (temp != null && !temp.getIsCheck().equals("3")
												&& !temp.isDone()) {
											isAllOver = false;
											
										} 
										
									}
									// When all are over the listener is told and the list is not
									// regrouped. Otherwise sortList moves the newly done item into
									// the done groups before a second redraw.
									if (isAllOver && itemOverListener != null) {
										itemOverListener.onAllCheckItemOver();
									}
									if (!isAllOver) {
										sortList();
										adapter.notifyDataSetChanged();
									}
								}

								@Override
								public void onFailed(int ret, String errMsg) {
								}
							});
				}
			});

			mLvCheckItem.setAdapter(adapter);
			break;
		}
	}

	/**
	 * Regroups mCheckList in place: pending "1", pending "2", pending "3", pending others, then done
	 * items in the same order, keeping the original order within each group. ("3" items pending
	 * are collected in doneSelfList and done ones in selfList.) For example, [done 1, pending
	 * 2, pending 1] becomes [pending 1, pending 2, done 1]. getIsCheck must not return null.
	 */
	private void sortList() {
		List<CheckListEntity> mustDoList = new ArrayList<CheckListEntity>();
		List<CheckListEntity> optionalList = new ArrayList<CheckListEntity>();
		List<CheckListEntity> doneMustDoList = new ArrayList<CheckListEntity>();
		List<CheckListEntity> doneOptionalList = new ArrayList<CheckListEntity>();
		List<CheckListEntity> selfList = new ArrayList<CheckListEntity>();
		List<CheckListEntity> doneSelfList = new ArrayList<CheckListEntity>();
		
		List<CheckListEntity> otherList = new ArrayList<CheckListEntity>();
		List<CheckListEntity> doneOtherList = new ArrayList<CheckListEntity>();

		for (int i = 0; i < mCheckList.size(); i++) {
			CheckListEntity temp = mCheckList.get(i);
			if (temp.isDone()) {
				if (temp.getIsCheck().equals("1")) {
					doneMustDoList.add(temp);
				} else if (temp.getIsCheck().equals("2")){
					doneOptionalList.add(temp);
				} else if (temp.getIsCheck().equals("3")){
					selfList.add(temp);
				} else {
					doneOtherList.add(temp);
				} 
			} else {
				if (temp.getIsCheck().equals("1")) {
					mustDoList.add(temp);
				} else if(temp.getIsCheck().equals("2") ){
					optionalList.add(temp);
				} else if (temp.getIsCheck().equals("3")) {
					doneSelfList.add(temp);
				} else {
					otherList.add(temp);
				}
			}
		}

		// The list is cleared and refilled rather than replaced, so mCheckList stays the same
		// object.
		mCheckList.clear();
		mCheckList.addAll(mustDoList);
		mCheckList.addAll(optionalList);
		mCheckList.addAll(doneSelfList);
		mCheckList.addAll(otherList);
		mCheckList.addAll(doneMustDoList);
		mCheckList.addAll(doneOptionalList);
		mCheckList.addAll(selfList);
		mCheckList.addAll(doneOtherList);
	}

	private void initData() {

	}

	/**
	 * Only modes 0 and 2 react to row taps; mode 3 has an adapter but no tap listener. A tap on a
	 * pending row records its position, used as a direct index into mCheckList, in the adapter;
	 * taps on done rows are ignored.
	 */
	private void initListener() {
		if (mType == 0
				|| mType == 2) {
			mLvCheckItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long id) {
					if(!mCheckList.get(position).isDone()) {
						CheckNotifyAdapter adapter = (CheckNotifyAdapter) mLvCheckItem
								.getAdapter();
						adapter.setClickPosition(position);
						adapter.notifyDataSetChanged();
					}

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Only the save button id is handled; clicks from any other view passed here are ignored.
		switch (v.getId()) {
		case R.id.btn_check_notify_checking_save:
			reqSave();
			break;

		default:
			break;
		}
	}

	private DatePickerDialog dateDialog = null;
	private CheckItemOverListener itemOverListener = null;
	/**
	 * Kept non-null by setDueDate and sent with every finish request.
	 */
	private String dueDate = "";

	public void setDueDate(String dueDate) {
		if (dueDate == null)
			dueDate = "";
		this.dueDate = dueDate;
	}

	private void reqSave() {

	}

	/**
	 * 显示本地时间盒子
	 */
	private void showDateDialog(String future, final EditText tvCheckDate) {
		// One dialog is kept and reused, and a call while it is showing does nothing. A hidden
		// existing dialog is moved to the future date and shown again. The first call builds it
		// starting at future, or at today when future is empty or does not parse. The date-set
		// listener captured at creation writes to the EditText given on that first call.
		if (dateDialog == null || !dateDialog.isShowing()) {
			if (dateDialog != null) {
				updateDatePickDialog(future);
				dateDialog.show();
			} else {
				Calendar currentCalendar = Calendar.getInstance();
				if (!TextUtils.isEmpty(future)) {
					Date futureTemp = DeerDateUtil.getDate(future, null);
					if (futureTemp != null) {
						currentCalendar.setTime(futureTemp);
					}
				}

				dateDialog = new DeerDatePickerDialog(mContext,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								// DatePicker months are zero-based, so month 0 and day 5 are
								// written as "-01-05" after the year, giving a yyyy-MM-dd string.
								String dateStr = new StringBuilder()
										.append(year)
										.append("-")
										.append(String.format("%02d",
												(monthOfYear + 1)))
										.append("-")
										.append(String.format("%02d",
												dayOfMonth)).toString();
								tvCheckDate.setText(dateStr);
							}
						}, currentCalendar.get(Calendar.YEAR),
						currentCalendar.get(Calendar.MONTH),
						currentCalendar.get(Calendar.DAY_OF_MONTH));
				// Returning false lets every key event continue to the dialog's default handling,
				// such as back to cancel.
				dateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return false;
					}
				});
				dateDialog.show();
			}
		}
	}

	private void updateDatePickDialog(String future) {
		// Nothing changes when no dialog exists yet or future is empty; otherwise the existing
		// picker jumps to the parsed date.
		if (dateDialog != null && !TextUtils.isEmpty(future)) {
			Calendar calendar = Calendar.getInstance();
			Date futureDate = DeerDateUtil.getDate(future, null);
			calendar.setTime(futureDate);
			dateDialog.updateDate(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs this object. It takes no action on messages.
	 */
	private Handler mTimerHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};

	private void initTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		mTimer.cancel();

		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mTimerHander.sendMessage(message);
			}
		};

		mTimer.schedule(task, 0, 5 * 1000);
	}

	/**
	 * Nulling the field after cancel means the next initTimer builds a fresh Timer.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

	}

	/**
	 * Guarded by mSubscription, so a second call while polling does nothing. Every 3 seconds,
	 * first after 3 seconds, the main thread requests check-notify data for the default hospital,
	 * mTimes and the predicted date. On success the list is replaced with the returned items
	 * without sortList, and redrawn only when an adapter exists (not in modes 1 and 4). A null
	 * item list leaves the rows as they are, and failures are ignored.
	 */
	public void initTimerRx() {
		if (mSubscription == null) {
			mSubscription = Observable.interval(3000, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<Long>() {

						@Override
						public void call(Long along) {

							String hospitalId = HospitalInfoKeeper
									.fetchDefaultHospitalId(mContext);
							String predictDate = MyInfoModel.getInstance()
									.getUserPredictDate();
							CheckNotifyLogic.getInstance().reqCheckNotifyInfoNew(
									mContext,hospitalId, mTimes, predictDate, false, 
									new NetCallBack<CheckNotifyEntity>() {

										@Override
										public void onSuccess(
												CheckNotifyEntity result) {
											if(result.getAntenatalItems() != null){
												mCheckList.clear();
												mCheckList.addAll(result.getAntenatalItems());
												if (mLvCheckItem.getAdapter() != null) {
													((CheckNotifyAdapter) mLvCheckItem
															.getAdapter())
															.notifyDataSetChanged();
												}
											}

											
										}

										@Override
										public void onFailed(int ret,
												String errMsg) {
										}
									});

							System.out.println("data: shuashuashua");
						}
					});
		}
	}

	/**
	 * Clears mSubscription even when it was already unsubscribed, so initTimerRx can start polling
	 * again afterwards.
	 */
	public void stopTimerRx() {
		if (mSubscription != null && mSubscription.isUnsubscribed() == false) {
			mSubscription.unsubscribe();
		}
		mSubscription = null;
	}

	/**
	 * The header container and the white view are hidden and shown together by this pair.
	 */
	public void hidenHeader() {
		mView.findViewById(R.id.linear_check_notify_header).setVisibility(
				View.GONE);
		mView.findViewById(R.id.view_white).setVisibility(View.GONE);
	}

	public void showHeader() {
		mView.findViewById(R.id.linear_check_notify_header).setVisibility(
				View.VISIBLE);
		mView.findViewById(R.id.view_white).setVisibility(View.VISIBLE);
	}

	/**
	 * Fired from the finish callback once no pending item outside category "3" remains.
	 */
	interface CheckItemOverListener {
		void onAllCheckItemOver();
	}

	public void setItemOverListener(CheckItemOverListener itemOverListener) {
		this.itemOverListener = itemOverListener;
	}

	/**
	 * Results go only to the CheckingHeaderView. With no header, as in mode 2 before
	 * setCheckingNewView, they are dropped.
	 */
	public void onActivityResult(int requestCode, ArrayList<String> result,
			Intent data) {
		if (mHeaderView != null) {
			mHeaderView.onActivityResult(requestCode, result, data);
		}
	}
}
