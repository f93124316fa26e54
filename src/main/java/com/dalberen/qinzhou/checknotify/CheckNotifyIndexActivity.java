/*
 * Drives a screen with a scrollable strip of numbered prenatal check visits. It works out the
 * current visit from the user's predicted date and swaps one content view (checking form, history,
 * feature view or failure view) into a single container. onCreate must run its init steps in
 * order, because the visit list and mTimes built from the predicted date feed both the gallery and
 * the entity passed in the launching Intent. Selecting a visit sets currentTimes and then either
 * fetches that visit through CheckNotifyLogic, routed by requestAddCurrentView and requestSuccess,
 * or shows the future view. Shared flags such as isEditClick, isFirstShow and mIsFeatrue decide
 * whether a selection refetches, and scale animations end in expandInfoEnd or collapseInfoEnd,
 * which reset arrow, gallery and tip visibility.
 */
package com.dalberen.qinzhou.checknotify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.home.HospitalInfoEntity;
import com.dalberen.qinzhou.home.HospitalInfoKeeper;
import com.dalberen.qinzhou.mine.info.MyInfoModel;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.DeviceInfo;
import com.dalberen.qinzhou.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckNotifyIndexActivity extends BaseActivity implements View.OnClickListener, CheckNotifyFeatureView.checkingNotifyFeatureListener{

	private final String TAG = CheckNotifyIndexActivity.class.getSimpleName();
	private LinearLayout layoutContainer = null;									//存放动态加载view的ll
	/**
	 * One entry per element of CheckNotifyUtil.checkTimesCycle, filled once in initPreDate; the
	 * gallery adapter reads this list.
	 */
	private final List<CheckTimesEntity> checkTimesList = new ArrayList<CheckTimesEntity>();
	private TextView tvCheckEdit = null;										//编辑/添加
	private TextView tvPredictDate = null;										//预产期
	private TextView tvTreatmentDate = null;									//门诊日期
	private TextView tvTreatmentDoctor = null;								//门诊医生
	private TextView titleTxt = null;
	private CheckNotifyGallery gallery = null;
	private TextView tipsTitle = null;											//产检单标题
	private TextView tipsContent = null;										//产检单内容
	private RelativeLayout layoutBaseContent = null;							//		查看other
	private ImageView pullUpImg = null;										//		箭头图片
	private ImageView pullDownImg = null;										//		箭头图片
    private LinearLayout layoutPulldown = null;                                     //展开view
	private CheckTimesGalleryAdapter checkTimesAdapter = null;					//		adapter



	/**
	 * Last entity received, either from the launching Intent or from a successful fetch; edit, add
	 * and the expand/collapse end handlers read its time and outpatient flag.
	 */
	private CheckNotifyEntity mEntity;		// 产检数据（多产检助手）	首页时，需要保持该实体
	/**
	 * Visit number derived from the predicted date in initPreDate; every past, current or future
	 * decision in this class compares against it.
	 */
	private int mTimes;		// 当前次数
	private CheckNotifyFeatureView featureView;		// 未来（多产检助手）

	/**
	 * Swallows the first onItemSelected call, which follows the initial setSelection rather than a
	 * user choice.
	 */
	private boolean isFirst = true;

	/**
	 * Kept as a string because it goes straight into the request and the title; code that compares
	 * it with mTimes parses it, and a parse failure is treated as not earlier than mTimes.
	 */
	private String currentTimes = "";				//当前查看的是第几次
	private String hospitalId = "";					//默认医院id
	private String predictDate = "";				//预产期
	/**
	 * Only the first type-2 checking view starts with its header hidden; later ones start
	 * expanded.
	 */
	private boolean currentFirstEnter = true; 		//第一次进入


	private CheckNotifyHistoryView historyView = null;	//历史记录
	private CheckNotifyHistoryFailView failView = null; //失败view
	public static final String KEY_NOTIFY_INDEX_ENTITY = "notify_index_entity";
	/**
	 * When true, the right title text acts as add and onClick calls addNewRecord; otherwise it
	 * calls edit.
	 */
	private boolean rightResAdd = false;			//标题右侧是否-添加

	/**
	 * Set by a gallery click and cleared once the selection reaches itemClickPostion, so
	 * intermediate selections while the gallery scrolls toward the clicked item are ignored.
	 */
	private boolean isItemClick = false;

	/**
	 * Reset to 0 once the click lands, so editClick captured later is often 0.
	 */
	private int itemClickPostion = 0;
	private CheckTimesEntity currentSelectEntity = null;
	private CheckingView checkingView;
	/**
	 * Three-stage counter: 0 at start, 1 after the first expand tap on the checking view's toggle,
	 * then 2 when the next past-or-current selection outside edit mode consumes it by skipping one
	 * fetch.
	 */
	private int isFirstShow;
	/**
	 * While true, setCurrentTimeView does not refetch, so an open edit form is not replaced; a
	 * successful save or a click on a different position clears it.
	 */
	private boolean isEditClick;
	/**
	 * Gallery position captured when editing starts; compared with the next clicked position to
	 * decide whether edit mode survives.
	 */
	private int editClick;
	private RotateAnimation mAnimationUp;
	private RotateAnimation mAnimationDwon;
	/**
	 * True when the container holds the feature view, so onRefreshData retries through featureView
	 * instead of the main request.
	 */
	private boolean mIsFeatrue;
	private Animation mAnimationExpand;
	private Animation mAnimationCollapse;

	/**
	 * When the checking view reports all items finished, the visit is fetched again so
	 * requestAddCurrentView can switch it to the history layout.
	 */
	private CheckingView.CheckItemOverListener overListener = new CheckingView.CheckItemOverListener() {
		@Override
		public void onAllCheckItemOver() {
			getCheckNetData();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_notify_index);
		// Order matters: initView creates the gallery and date views that initPreDate fills, and
		// initCheckingViewByIntennt compares the passed entity against mTimes, which initPreDate
		// sets.
		initHospitalInfo();
		initAnimation();
		initView();
		initPreDate();
		initCheckingViewByIntennt();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the checking view's timer so it does not outlive the activity.
		if(null != checkingView){
			checkingView.stopTimerRx();
		}
	}




	/**初始化view*/
	private void initView(){

		findViewById(R.id.deer_title_back).setOnClickListener(this);
		titleTxt = (TextView) findViewById(R.id.deer_title_text);
		titleTxt.setText(R.string.main_check_notify);

		tvCheckEdit = (TextView) findViewById(R.id.deer_title_right_text);
		tvCheckEdit.setText(getResources().getString(R.string.check_notify_edit));

		gallery = (CheckNotifyGallery) findViewById(R.id.check_notify_gallery);
		tvPredictDate = (TextView) findViewById(R.id.tv_check_notify_predictdate);
		tvTreatmentDate = (TextView) findViewById(R.id.tv_check_notify_treatment_date);
		tvTreatmentDoctor = (TextView) findViewById(R.id.tv_check_notify_treatment_doctor);
		layoutBaseContent = (RelativeLayout) findViewById(R.id.layout_check_notify_info_base);
		tipsTitle = (TextView) findViewById(R.id.tv_check_list_tips_title);
		tipsContent = (TextView) findViewById(R.id.tv_check_list_tips_content);
		pullUpImg = (ImageView) findViewById(R.id.iv_check_notify_pull_up);
		pullDownImg = (ImageView) findViewById(R.id.iv_check_notify_pull_down);
        layoutPulldown = (LinearLayout) findViewById(R.id.layout_check_notify_pull_down);
		tvCheckEdit.setOnClickListener(this);
		pullDownImg.setOnClickListener(this);
		pullUpImg.setOnClickListener(this);
		layoutContainer = (LinearLayout) findViewById(R.id.layout_container);
		historyView = new CheckNotifyHistoryView(this);
		// Retry from the failure view goes through onRefreshData, so it follows whichever path,
		// main or feature, last failed.
		failView = new CheckNotifyHistoryFailView(this, new CheckNotifyHistoryFailView.CheckNotifyFailCallback() {
			@Override
			public void onRefresh() {
				onRefreshData();
			}
		});



	}

	/**
	 * Switches the right text between add and edit; it forces the text visible only for add and
	 * leaves visibility unchanged for edit, so callers set that themselves.
	 */
	private void setTitleRightRes(boolean isAdd){
		rightResAdd = isAdd;
		int localId = R.string.check_notify_edit;
		if(isAdd){
			localId = R.string.check_notify_add;
		}
		tvCheckEdit.setText(localId);
		if(rightResAdd){
			tvCheckEdit.setVisibility(View.VISIBLE);
		}
	}


	private void hideTipsContent(){
		tipsTitle.setVisibility(View.GONE);
		tipsContent.setVisibility(View.GONE);
	}

	private void showTipsContent(){
		tipsTitle.setVisibility(View.VISIBLE);
		tipsContent.setVisibility(View.VISIBLE);
	}

	private void hideLayoutPulldown(){
		layoutPulldown.setVisibility(View.GONE);
	}

	/**刷新数据*/
	private void onRefreshData(){
		// Feature mode refetches through the feature view, but only if one exists; otherwise the
		// visit in currentTimes is requested again.
		if(!mIsFeatrue){
		getCheckNetData();
		}else{
			if(featureView != null){
				featureView.getCheckNetData();
			}
		}
	}

	/**
	 * Formats the outpatient date and doctor through string resources and shows them together with
	 * the edit text.
	 */
	private void showTreadmentView(String date , String name){
		String strDate = getResources().getString(R.string.checknotify_treatment_date);
		String strDoctor = getResources().getString(R.string.checknotify_treatment_doctor);
		date = String.format(strDate, date);
		name = String.format(strDoctor, name);
		tvTreatmentDate.setText(date);
		tvTreatmentDoctor.setText(name);
		tvTreatmentDate.setVisibility(View.VISIBLE);
		tvTreatmentDoctor.setVisibility(View.VISIBLE);
		tvCheckEdit.setVisibility(View.VISIBLE);
	}

	/**
	 * Labels become INVISIBLE rather than GONE so they keep their space, while the edit text is
	 * removed from layout.
	 */
	private void hideTreadmentView(){
		tvTreatmentDate.setText("");
		tvTreatmentDoctor.setText("");
		tvTreatmentDate.setVisibility(View.INVISIBLE);
		tvTreatmentDoctor.setVisibility(View.INVISIBLE);
		tvCheckEdit.setVisibility(View.GONE);
	}

	/**
	 * Builds a new CheckingView and places it in the container. type picks the layout: 0 from
	 * addNewRecord, 1 for editing a non-current visit, 2 for the current visit with unfinished
	 * items, 3 for editing a current visit that has an outpatient record; any other value takes
	 * the last branch.
	 */
	private void addCheckingView(CheckNotifyEntity entity,int type){
		// The previous view's timer is stopped before the reference is dropped, so two timers
		// never overlap.
		if(checkingView != null)
			checkingView.stopTimerRx();
		checkingView = null;
		if(entity!=null){
			// A missing outpatient object is replaced with an empty one so the date and doctor
			// lookups below do not dereference null.
			if(entity.getOutpatient()==null){
				entity.setOutpatient(entity.new OutPatient());
			}
			setTitleRightRes(false);
			showTreadmentView(entity.getOutpatient().getOutpatientpDate(), entity.getOutpatient().getDoctorName());
			checkingView = new CheckingView();
			checkingView.setDueDate(predictDate);
			checkingView.setItemOverListener(overListener);

			// An outpatient flag of 1 tells the new view that a record was already saved.
			boolean hasSaved = entity.getHasOutpatient()==1;
 			containerAddView(checkingView.getInstance(mContext, type,currentTimes,hasSaved));
 			checkingView.setData(entity);
 			// The default save handler refetches the visit, so the screen is re-routed through
 			// requestSuccess, and it leaves edit mode.
 			checkingView.setCheckingHeaderViewListener(new CheckingHeaderView.CheckingHeaderViewListener() {
				@Override
				public void onReqSaveSucessListener(CheckNotifyEntity tmpEntity) {
					getCheckNetData();
					isEditClick = false;
				}
			});
 			if(type==1){
 				tvCheckEdit.setVisibility(View.GONE);
 			}else if(type == 0){
				// Type 0 is a fresh record: the date label shows the now text, the doctor label is
				// hidden, and the gallery stays visible while the form's item list is hidden.
				String strDate = getResources()
						.getString(R.string.checknotify_treatment_date_now);
				tvTreatmentDate.setText(strDate);
				gallery.setVisibility(View.VISIBLE);
				layoutBaseContent.setVisibility(View.VISIBLE);
				tvTreatmentDoctor.setVisibility(View.INVISIBLE);
				pullDownImg.setVisibility(View.GONE);
				pullUpImg.setVisibility(View.GONE);
				tvCheckEdit.setVisibility(View.GONE);
 				checkingView.setCheckEditTv(tvCheckEdit);
 				checkingView.setShowAndHidenTag(R.id.iv_check_notify_pull_up);
 				checkingView.setShowAndHidenListener(this);
				checkingView.hideLinearCheckingItem();
			}else if(type==2){	// 产检具有当前详细信息
 				pullDownImg.setVisibility(View.GONE);
 				pullUpImg.setVisibility(View.GONE);
 				checkingView.setShowAndHidenListener(this);
				// On the first entry the header is hidden and the toggle is tagged pull_down, so
				// the next tap expands; later entries start expanded with a pull_up tag.
				if(currentFirstEnter){
 					checkingView.hidenHeader();
 					currentFirstEnter = false;
					checkingView.setShowAndHidenTag(R.id.iv_check_notify_pull_down);
 				}else{
					expandInfoEnd();
					checkingView.setShowAndHidenDrawable(R.drawable.icon_check_notify_pull_up);
					checkingView.setShowAndHidenTag(R.id.iv_check_notify_pull_up);
				}
			}else if(type == 3){
				// Type 3 shows the header, and when opened from the edit button it also hides the
				// current item list.
				expandInfoEnd();
 				tvCheckEdit.setVisibility(View.GONE);
 				pullDownImg.setVisibility(View.GONE);
 				pullUpImg.setVisibility(View.GONE);
 				checkingView.setShowAndHidenListener(this);
 				checkingView.showHeader();
				checkingView.setShowAndHidenTag(R.id.iv_check_notify_pull_down);
				if(isEditClick){	// 编辑过，在进来，先隐藏当前产检项代码
					checkingView.hideLinearCheckingItem();
				}
			}else{
 				// Fallback branch: uses today's date when the outpatient date is empty, and
 				// replaces the save handler so a save only updates the doctor label instead of
 				// refetching.
 				String tempDateStr = entity.getOutpatient().getOutpatientpDate();
 				if(TextUtils.isEmpty(tempDateStr)){
 					tempDateStr = DeerDateUtil.getCurrentDate2();
 				}
 				String strDate = getResources().getString(R.string.checknotify_treatment_date2, tempDateStr);
 				tvTreatmentDate.setText(strDate);
 				checkingView.setCheckingHeaderViewListener(new CheckingHeaderView.CheckingHeaderViewListener() {
					@Override
					public void onReqSaveSucessListener(CheckNotifyEntity tmpEntity) {
						tvTreatmentDoctor.setText(tmpEntity.getOutpatient().getDoctorName());
						isEditClick = false;
					}
				});
 				tvCheckEdit.setVisibility(View.GONE);
 			}
		}
	}

	/**
	 * Clears the outpatient labels and shows a new feature view for currentTimes, which reports
	 * back through onRequestSuccess or onRequestFailed.
	 */
	private void addFeatureView(){
		hideTreadmentView();
		featureView = new CheckNotifyFeatureView();
		featureView.setListener(this);
		containerAddView(featureView.getInstance(mContext,currentTimes));
	}

	/**
	 * 	添加历史view
	 */
	private void addHistoryView(CheckNotifyEntity entity){
		if(entity != null){
			if(entity.getOutpatient()==null){
				entity.setOutpatient(entity.new OutPatient());
			}
			showTreadmentView(entity.getOutpatient().getOutpatientpDate(), entity.getOutpatient().getDoctorName());
			// A new history view is built on each call, replacing the one created in initView.
			historyView = new CheckNotifyHistoryView(this);
			historyView.setHistoryData(entity);
			containerAddView(historyView.getHistoryView());
		}
	}

	/**
	 * 	向layoutContainer container里添加响应的view
	 * @param view
	 */
	private void containerAddView(View view){
		layoutContainer.getChildAt(0);
		// The container holds one child: the previous view is removed and the timer of whatever
		// checkingView is referenced at this moment is stopped before the new view is added to
		// fill the container.
		layoutContainer.removeAllViews();
		if(checkingView != null){
			checkingView.stopTimerRx();
		}
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		layoutContainer.addView(view);
	}


	/**获取默认医院id*/
	private void initHospitalInfo(){
		// The default hospital id is used unless a stored hospital entity carries a non-empty id,
		// which then wins.
		HospitalInfoEntity entity = HospitalInfoKeeper.fetchHospitalInfo(this);
		hospitalId = HospitalInfoKeeper.fetchDefaultHospitalId(this);
		if(entity!=null && !TextUtils.isEmpty(entity.getHospitalId())){
			hospitalId = entity.getHospitalId();
		}
	}

	/**初始化预产期	并提供每次产检的日期*/
	private void initPreDate(){
		predictDate = MyInfoModel.getInstance().getUserPredictDate();
		tvPredictDate.setText("预产期："+predictDate);
		int week  = DeerDateUtil.comparePredictedWeek(predictDate);
		int times = CheckNotifyUtil.predictedTime(week);
		mTimes = times;
		LogUtil.d(TAG, "predictDate="+predictDate+",week="+week+",times="+times);
		// Entry i stands for visit i+1; entries before the current visit are marked checked, and a
		// negative week marks every entry checked. Example: times 3 gives visits 1 and 2 checked,
		// visit 3 current, and visit 4 onward neither, so those count as future.
		for(int i =0;i<CheckNotifyUtil.checkTimesCycle.length;i++){
			boolean isChecking = false;
			if(week < 0){
				isChecking = true;
			}else if(i + 1 < times){
				isChecking = true;
			}
			boolean isCurrentChecking = times==(i+1);
			checkTimesList.add(new CheckTimesEntity(""+(i+1), CheckNotifyUtil.checkTimesCycle[i], isChecking, isCurrentChecking));
		}
		initCheckTimesGallery(times);
	}

	/**初始化产检进度*/
	private void initCheckTimesGallery(int times){
		checkTimesAdapter = new CheckTimesGalleryAdapter(this, checkTimesList);
		gallery.setAdapter(checkTimesAdapter);
		checkTimesAdapter.notifyDataSetChanged();

		gallery.setSpacing(DeviceInfo.dp2px(this,10));
		// Takes the largest multiple of the list size not above Integer.MAX_VALUE/2, so adding
		// times-1 gives a position whose remainder is times-1. Example: with 10 entries,
		// 1073741823 % 10 = 3, so the base is 1073741820 and times 3 selects 1073741822, remainder
		// 2. A list size of zero would throw ArithmeticException here.
		int num = Integer.MAX_VALUE/2%checkTimesList.size();
		int selectPosition = Integer.MAX_VALUE/2 - num;
		gallery.setSelection(selectPosition+times-1);
		gallery.setGravity(Gravity.CENTER_VERTICAL);
		gallery.setLeftRes(R.drawable.item_check_times_before_normal);
		gallery.setRightRes(R.drawable.item_check_times_after_normal);
		gallery.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Only records the click; the switch happens in onItemSelected when the
						// selection reaches this position.
						itemClickPostion = position;
						isItemClick = true;
					}
				});
		gallery.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if(isFirst){
							isFirst = false;
						}else{
							// Acts only when no click is pending or the selection has arrived at
							// the clicked position.
							if(!isItemClick||position==itemClickPostion){
								if(isItemClick&&position==itemClickPostion ){
									// Edit mode survives only if the click landed on the position
									// stored when editing began.
									if(itemClickPostion!=editClick){
										isEditClick = false;
									}
									itemClickPostion = 0;
									isItemClick = false;
								}
								checkTimesAdapter.setSelectPosition(position);
								currentSelectEntity = (CheckTimesEntity) gallery.getSelectedItem();
								setCurrentTimeView(currentSelectEntity);
							}
							
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {


					}
				});
	}

	/***
	 * 设置当前选中的是第几次
	 * @param entity
	 */
	private void setCurrentTimeView(CheckTimesEntity entity){
		// Past and current visits load data unless edit mode is open or isFirstShow holds one
		// skip; every other visit goes to showFutureView.
		if(gallery != null){
			currentTimes = entity.getTimes();
			setTimesTitle(currentTimes);
			if(checkingView !=null){
				checkingView.stopTimerRx();
			}
			// 既不是当前产检的次数，也不是以及产检的次数 未来
			if(entity.isChecked() || entity.isCurrentTimes() ){
				mIsFeatrue = false;
				hideTipsContent();
				if(!isEditClick){
					if(isFirstShow == 1){
						isFirstShow = 2;
					}else{
						getCheckNetData();
					}

				}
			}else{
				showFutureView(entity.getTimes());
			}

		}
	}

	/**
	 * Shows the pull-up arrow and tips for a visit not yet reached; only a visit at or beyond
	 * mTimes swaps in the feature view. A non-numeric times leaves selectTime at -1, so the
	 * container keeps its view.
	 */
	private void showFutureView(String times){
		// 当前未来
		pullUpImg.setVisibility(View.VISIBLE);
		showTipsContent();
		int selectTime = -1;
		try {
			selectTime = Integer.valueOf(times);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if(selectTime >= mTimes){	// 显示功能界面
			if(checkingView !=null){
				checkingView.stopTimerRx();
				checkingView = null;
			}
			expandInfoEnd();
			addFeatureView();
			mIsFeatrue = true;
		}
	}

	private void setTimesTitle(String times){
		titleTxt.setText("第"+times+"次产检");
	}

	/**
	 * 	获取产检数据
	 */
	private void getCheckNetData(){
		LogUtil.d(TAG, "getCheckNetData currentTimes="+currentTimes);
		// Requests the visit in currentTimes for the chosen hospital and predicted date; success
		// is routed through requestSuccess and failure shows the failure view.
		CheckNotifyLogic.getInstance().reqCheckNotifyInfoNew(this, hospitalId, currentTimes, predictDate, true, new NetCallBack<CheckNotifyEntity>() {
			@Override
			public void onSuccess(CheckNotifyEntity result) {
				requestSuccess(result);
			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				requestFail();
			}
		});
	}

	/**
	 * 	请求失败
	 */
	private void requestFail(){
		pullUpImg.setVisibility(View.VISIBLE);
		containerAddView(failView.getFailView());
	}

	/**
	 * 	请求成功
	 */
	private void requestSuccess(CheckNotifyEntity result){
		 // The arrow is shown before routing, so it stays visible even when the result is null and
		 // nothing else changes.
		 pullUpImg.setVisibility(View.VISIBLE);
		 if(result!=null){
			 mEntity = result;
			 // The current visit is fully handled by requestAddCurrentView; the rest runs only
			 // when it returns false.
			 boolean reqIsAddView = requestAddCurrentView(result);
			 if(!reqIsAddView){
				 setTitleRightRes(false);
				 // A saved outpatient record shows history expanded, with the edit text visible.
				 if(result.getHasOutpatient()==1){
					 expandInfoEnd();
					 addHistoryView(result);
					 setTitleRightRes(false);
					 tvCheckEdit.setVisibility(View.VISIBLE);
				 }else{
					 // Without a record, earlier visits still show history; a visit at or after
					 // mTimes, or an unparsable currentTimes, falls through to the feature view.
					 // Example: with mTimes 5, currentTimes 3 shows history and 6 shows the
					 // feature view.
					 int tempCurrentTimes;
					try {
						tempCurrentTimes = Integer.valueOf(currentTimes);
						if(tempCurrentTimes < mTimes){
							 addHistoryView(result);
							return ;
						 }
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
					 expandInfoEnd();
					 addFeatureView();
				 }
			 }
		 }
	}

	/**
	 * 	点击事件
	 */
	@Override
	public void onClick(View v) {
		// The arrows and the pull-down area only start animations; the real visibility changes
		// happen in the animation end handlers.
		switch (v.getId()) {
			case R.id.iv_check_notify_pull_down:
			case R.id.layout_check_notify_pull_down:
				expandInfo();
				break;
			case R.id.iv_check_notify_pull_up:
				collapseInfo();
				break;
			case R.id.deer_title_back:						//返回
				finish();
				break;
			// The same title view acts as add or edit depending on rightResAdd, which
			// setTitleRightRes sets.
			case R.id.deer_title_right_text:		//右侧view
				if(rightResAdd){
					addNewRecord(mEntity);
				}else{
					edit();
				}
				break;
			// These ids belong to the checking view's own toggle; its Integer tag, set through
			// setShowAndHidenTag, decides whether a tap expands or collapses, and a missing tag
			// does nothing.
			case R.id.linear_pull_down_temp:
			case R.id.iv_pull_down_temp:
				int rid = 0;
				if(v.getTag()!=null){
					rid =  (Integer) v.getTag();
				}
				if(rid == R.id.iv_check_notify_pull_down){
					// The first expand from this toggle arms isFirstShow, so the next
					// past-or-current selection skips its fetch.
					if(isFirstShow==0){
						isFirstShow=1;
					}
					expandInfo();
				}else if(rid == R.id.iv_check_notify_pull_up){
					collapseInfo();
				}
				break;
		}
	}



	/**
	 * Needs a loaded entity. With an outpatient record, the current visit opens type 3 and any
	 * other visit type 1; without one, only visits before mTimes open type 1, and current or
	 * future visits do nothing.
	 */
	private void edit(){
		if(mEntity!=null){
			if(mEntity.getHasOutpatient() == 1){
				// 编辑的时候，隐藏当前产检项
				editClick = itemClickPostion;
				isEditClick = true;
				if(mEntity.getTime() == mTimes){
					addCheckingView(mEntity, 3);
				}else{
					addCheckingView(mEntity, 1);
				}
			}else{
				int tempCurrentTimes;
				try {
					tempCurrentTimes = Integer.valueOf(currentTimes);
					if(tempCurrentTimes < mTimes){
						isEditClick = true;
						editClick = itemClickPostion;
						tvCheckEdit.setVisibility(View.GONE);
						addCheckingView(mEntity, 1);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
			}

		}
	}


	/**
	 * In the collapsed state the gallery, base info and tips are hidden, and only the pull-down
	 * arrow remains.
	 */
	private void collapseInfoEnd(){
		hideTipsContent();
		pullUpImg.setVisibility(View.GONE);
		gallery.setVisibility(View.GONE);
		layoutBaseContent.setVisibility(View.GONE);
		pullDownImg.setVisibility(View.VISIBLE);
		pullUpImg.setVisibility(View.GONE);

		// A future visit, or the current visit without an outpatient record, keeps only a centered
		// tips title while collapsed.
		if(currentSelectEntity!=null && (!currentSelectEntity.isChecked())&& (!currentSelectEntity.isCurrentTimes())){
			tipsTitle.setVisibility(View.VISIBLE);
			tipsTitle.setGravity(Gravity.CENTER);
		}
		if(mEntity!=null && mEntity.getTime() == mTimes){
			if(mEntity.getHasOutpatient() == 0){
				tipsTitle.setVisibility(View.VISIBLE);
				tipsTitle.setGravity(Gravity.CENTER);
			}else{
				// For a checking view other than type 1, its own toggle replaces both arrows and
				// is tagged pull_down, so the next tap expands.
				if(checkingView != null){
					checkingView.hidenHeader();
					int type = checkingView.getType();
					if(type != 1){
						pullDownImg.setVisibility(View.GONE);
						pullUpImg.setVisibility(View.GONE);
						checkingView.setShowAndHidenDrawable(R.drawable.icon_check_notify_pull_down);
						checkingView.setShowAndHidenTag(R.id.iv_check_notify_pull_down);
					}
				}
			}
		}
	}

	/**
	 * Mirrors collapseInfoEnd: the tips show left-aligned only for a future visit or a current
	 * visit without an outpatient record; otherwise they are hidden.
	 */
	private void expandInfoEnd(){
		if(currentSelectEntity!=null&& (!currentSelectEntity.isChecked()) && (!currentSelectEntity.isCurrentTimes())){
			tipsTitle.setGravity(Gravity.LEFT);
			showTipsContent();
		}else{
			hideTipsContent();
		}
		pullDownImg.setVisibility(View.GONE);
		pullUpImg.setVisibility(View.VISIBLE);
		gallery.setVisibility(View.VISIBLE);
		layoutBaseContent.setVisibility(View.VISIBLE);
		hideLayoutPulldown();
		if(mEntity!=null && mEntity.getTime() == mTimes){
			if(mEntity.getHasOutpatient() == 0){
				tipsTitle.setGravity(Gravity.LEFT);
				showTipsContent();
			}else{
				if(checkingView != null){
					checkingView.showHeader();
					int type = checkingView.getType();
					if(type != 1){
						pullDownImg.setVisibility(View.GONE);
						pullUpImg.setVisibility(View.GONE);
						checkingView.setShowAndHidenDrawable(R.drawable.icon_check_notify_pull_up);
						checkingView.setShowAndHidenTag(R.id.iv_check_notify_pull_up);
					}
				}
			}
		}

	}


	/**
	 * The animation is cleared and restarted; its end listener applies the final state, so views
	 * change only after the 120 ms run.
	 */
	private void expandInfo() {
	    layoutPulldown.clearAnimation();
		layoutPulldown.startAnimation(mAnimationExpand);
	}

	private void collapseInfo() {
		pullUpImg.clearAnimation();
		pullUpImg.startAnimation(mAnimationCollapse);
	}

	private void initAnimation(){
		
		// Scales vertically only, from 0 to full height about a pivot on the top edge, so the area
		// grows downward; collapse reverses the scale.
		mAnimationExpand = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 0.5f, 0.0f);
		mAnimationExpand.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				expandInfoEnd();
			}
		});
		mAnimationExpand.setDuration(120);
	
		mAnimationCollapse = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 0.5f, 0.0f);
		mAnimationCollapse.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				collapseInfoEnd();
			}
		});
		mAnimationCollapse.setDuration(120);
		mAnimationUp = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimationUp.setDuration(120);
		mAnimationUp.setFillAfter(true);
		mAnimationDwon = new RotateAnimation(180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mAnimationDwon.setDuration(120);
		mAnimationDwon.setFillAfter(true);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode,resultCode, data);
		  //添加图片
        if (Activity.RESULT_OK == resultCode && (requestCode==1||requestCode==2)) {
        	// For request codes 1 and 2 with RESULT_OK, the picker_result path list is forwarded
        	// to the checking view; a null data Intent passes null paths.
        	ArrayList<String> picpaths = null;
        	if(data != null){
            	picpaths = data.getStringArrayListExtra("picker_result");
        	}
        	if(checkingView!=null)
        		checkingView.onActivityResult(requestCode, picpaths,data);
        }
	}

	/**
	 * Feature view callback: the tips text it loaded is rendered as HTML into the tips content.
	 */
	@Override
	public void onRequestSuccess(CheckListEntity entity) {
		tipsContent.setText(Html.fromHtml(entity.getTips()));
	}

	
	/**
	 * A feature request failure shows the same failure view, and its retry goes through
	 * onRefreshData while mIsFeatrue is set.
	 */
	@Override
	public void onRequestFailed() {
		 containerAddView(failView.getFailView());
		
	}

	/**
	 * 	对不同状态隐藏的view
	 */
	private void hiddenSomething(){
		// Hides every header element, arrows included, so the checking form added next has the
		// screen to itself.
		hideTipsContent();
		pullUpImg.setVisibility(View.GONE);
		gallery.setVisibility(View.GONE);
		layoutBaseContent.setVisibility(View.GONE);
		layoutPulldown.setVisibility(View.GONE);
		pullDownImg.setVisibility(View.GONE);
		pullUpImg.setVisibility(View.GONE);
	}
	
	
	
	/**
	 * 	从intent中读取产检数据，若为当前次数则显示对应的view
	 */
	private void initCheckingViewByIntennt(){
		// A passed entity makes the current visit the selected one; only an entity for visit
		// mTimes is routed at once, and any other waits for a gallery selection.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			CheckNotifyEntity entity = (CheckNotifyEntity) bundle.getSerializable(KEY_NOTIFY_INDEX_ENTITY);
			if(entity!=null){
				mEntity = entity;
				currentTimes = mTimes+"";
				if(entity.getTime() == mTimes){
					requestAddCurrentView(entity);
				}
			} 
		}
	}
	
	/**
	 * 	添加一条记录
	 * @param result
	 */
	private void addNewRecord(CheckNotifyEntity result){
		// The header is hidden first, then a type 0 form is shown for the last entity.
		hiddenSomething();
		addCheckingView(result, 0);
	}
	
	
	/**
	 * 	处理当前完整预产期应该显示的view。
	 * @param result
	 */
	private boolean requestAddCurrentView(CheckNotifyEntity result){
		// Handles only the current visit (time equal to mTimes) and returns true when it placed a
		// view; false lets requestSuccess decide. Without an outpatient record it shows the
		// feature view and switches the title to add.
		boolean isAddView = true;
		if(result.getTime() == mTimes && result.getHasOutpatient()==0 ){
			showFutureView(result.getTime()+"");
			setTitleRightRes(true);
		}else if(result.getTime() == mTimes && result.getHasOutpatient()==1 ){
			int type = 2;
			boolean isChecked = true;
			List<CheckListEntity> itemList = result.getAntenatalItems();
			if(itemList!=null){
				// The visit counts as finished when each non-null item whose isCheck is not "3"
				// reports done; an empty list counts as finished.
				for(int i=0;i< itemList.size();i++){
					CheckListEntity itemListEntity = itemList.get(i);
					if(itemListEntity!=null && (!itemListEntity.getIsCheck().equals("3"))){
						boolean isDone = itemListEntity.isDone();
						if(!isDone){
							isChecked = false;
							break;
						}
					}
				}
			}
			boolean tempTime = false;
			CheckNotifyEntity.OutPatient outPatient = result.getOutpatient();
			if(outPatient!=null){
				String outPatientDate = outPatient.getOutpatientpDate();
				tempTime = DeerDateUtil.isBeforeTimeExceptToday(outPatientDate,null);
				
			}
			// History is shown if the items are finished or DeerDateUtil.isBeforeTimeExceptToday
			// returns true for the outpatient date; a null item list reaches history only through
			// the date check. Otherwise the header is hidden and a type 2 checking view is added.
			if((itemList!=null && isChecked) || tempTime){
				if(checkingView != null){
					checkingView.stopTimerRx();
				}
				checkingView = null;
				expandInfoEnd();
				addHistoryView(result);
			}else{
				hiddenSomething();
				addCheckingView(result, type);
			}
		}else{
			isAddView = false;
		}
		return isAddView;
	}
}
