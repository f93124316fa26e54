/*
 * Shows the prenatal booking screen. It resolves a hospital id, asks for a run of bookable days
 * starting today, then asks for the doctors of the selected day and lists them. The day grid and
 * the doctor list share currentSelectedPosition and doctorRequestSeq. Each doctor request takes a
 * new sequence number, and its callback is dropped if a newer one has started, so only the latest
 * day's doctors are drawn. Tapping a doctor opens the detail screen for a result, and an OK result
 * from it closes this screen too. The loading view covers the page only while no day data is held,
 * and its retry re-runs the day request.
 */
package com.dalberen.qinzhou.reserve.prenatal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.common.views.listener.OnRecyclerViewItemClickListener;
import com.dalberen.qinzhou.dialog.DeerNoticeAlertDialog;
import com.dalberen.qinzhou.home.HospitalInfoEntity;
import com.dalberen.qinzhou.home.HospitalInfoKeeper;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.PrenatalReserveLogic;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;

import java.util.ArrayList;
import java.util.List;

public class PrenatalReserveIndexActivity extends BaseActivity implements View.OnClickListener{
	
	private final String TAG = PrenatalReserveIndexActivity.class.getSimpleName();
	
	/** 默认显示的天数*/
	private final int DEFAULT_DAYS = 8;
	
	/** 请求子页面的请求码*/
	private static final int REQUEST_CODE_DETAIL = 3002;
	
	/**
	 * Starts empty and is filled by initHospitalInfo before any request is made, because both the
	 * day request and the doctor request send it.
	 */
	private String hospitalId = "";
	
	/** 产检预约提示标签*/
	private LinearLayout layoutPrenatalDataTips = null;
	
	/** 选择的日期*/
	private TextView tvCurrentChoiceDate = null;
	/**
	 * 加载日期列表布局
	 */
	private RecyclerView lvReserveDay = null;
	
	/** 加载可预约的医生列表布局
	 */
	private ListView reserveDocListView = null;
	
	/** 医生列表错误提示布局*/
	private TextView tvDocError;
	
	/** loading 布局 */
	private RelativeLayout layoutPReserveIndexLoading;

	/** 日期适配器*/
	private PrenatalReserveDayAdapter dayAdapter = null;
	
	/** 医生适配器*/
	private PrenatalReserveDoctorAdapter docAdapter = null;
	
	/** 日期列表子项数据*/
	private List<PrenatalReserveDayEntity> dayList = new ArrayList<PrenatalReserveDayEntity>();
	/**
	 * 医生列表子项数据
	 */
	private List<PrenatalReserveDoctorEntity> docDataList = new ArrayList<PrenatalReserveDoctorEntity>();
	
	/** 记录当前的选择的position［选中的时候才需要缓存*/
	private int currentSelectedPosition = 0;
	
	/** 医生列表请求序号，只处理最新一次请求的结果*/
	private int doctorRequestSeq = 0;
	
	/** 加载自定义视图*/
	private LoadingView loadingView = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prenatal_reserve_index);
		initHospitalInfo();
		// Must run before initView, which adds loadingView's view to the layout. initHospitalInfo
		// must run before initDaysData, which sends hospitalId.
		initLoadingView();
		initView();
		initDaysData();
		initNoticeDialog();
	}
	
	
	private void initNoticeDialog() {
		final DeerNoticeAlertDialog dialog = new DeerNoticeAlertDialog(this, null);
		
		// The notice is shown 300 ms after creation, and only if the activity has not started
		// finishing in the meantime.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && !isFinishing()) {
					dialog.show();
				}
			}
		}, 300);
		
	}


	private void initHospitalInfo() {
		HospitalInfoEntity entity = HospitalInfoKeeper.fetchHospitalInfo(this);
		// The default id is taken first and is replaced only when the stored hospital entity has a
		// non-empty id of its own.
		hospitalId = HospitalInfoKeeper.fetchDefaultHospitalId(this);
		if (entity != null && !TextUtils.isEmpty(entity.getHospitalId())) {
			hospitalId = entity.getHospitalId();
		}
	}

	private void initView(){
		TextView titleCenter = (TextView) findViewById(R.id.deer_title_text);
		titleCenter.setText(R.string.main_prenatal_reserve);
		findViewById(R.id.deer_title_back).setOnClickListener(this);
		
		layoutPrenatalDataTips = (LinearLayout) findViewById(R.id.layout_prenatal_reserve_date_tips);
		tvCurrentChoiceDate = (TextView) findViewById(R.id.tv_prenatal_reserve_choice_date);
		tvDocError = (TextView) findViewById(R.id.tv_prenatal_reserve_doc_error);
		lvReserveDay = (RecyclerView) findViewById(R.id.list_prenatal_reserve_day);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, DEFAULT_DAYS);
		lvReserveDay.setLayoutManager(gridLayoutManager);
		dayAdapter = new PrenatalReserveDayAdapter(this, dayList);
		dayAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<PrenatalReserveDayEntity>() {

			@Override
			public void onItemClick(View view, int position, PrenatalReserveDayEntity data) {
				onDayItemClick(position, data);
			}
		});
		lvReserveDay.setAdapter(dayAdapter);
		
		reserveDocListView = (ListView) findViewById(R.id.list_prenatal_reserve_doc);
    	docAdapter = new PrenatalReserveDoctorAdapter(this, docDataList);
    	reserveDocListView.setAdapter(docAdapter);
    	reserveDocListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes docDataList directly, because docAdapter was built over
				// that same list.
				PrenatalReserveDoctorEntity entity = docDataList.get(position);
				startDetailActivity(entity);
			}
		});
    	layoutPReserveIndexLoading = (RelativeLayout) findViewById(R.id.layout_prenatal_reserve_doctor_index_loading);
		layoutPReserveIndexLoading.addView(loadingView.getView());
	}
	
	/**
	 * 初始化自定义布局
	 */
	private void initLoadingView() {
		loadingView = new LoadingView(this, new View.OnClickListener() {// 出现异常，重新加载

			@Override
			public void onClick(View v) {
				// A retry re-runs the whole day request, which in turn re-selects the remembered
				// day and reloads its doctors.
				initDaysData();
			}
		});
	}
	
	private void loading() {
		// During a refresh with days already shown, the overlay is hidden so the existing content
		// stays visible instead of being covered by a spinner.
		if(dayList != null&&dayList.size()>0){//当前界面有数据，不显示加载提示
		    loadingView.hideSelf();
		} else {
			loadingView.onLoading();
		}
	}
	
	private void loadingSuccess() {
		// The view is hidden only when days arrived. For an empty list it stays in whatever state
		// onLoadingSuccess leaves it.
		loadingView.onLoadingSuccess(dayList);
		if(dayList != null && dayList.size() > 0){
		    loadingView.hideSelf();
		}
	}
	
	private void loadingFail() {
		String tips = getResources().getString(R.string.deer_error_tip_default);		
		// The generic error text is swapped for the network message only when the device is
		// offline.
		if (!NetUtil.isConnected(this)) {
			tips = getResources().getString(R.string.deer_net_err);
		} 
		loadingView.onLoadingFailed(tips);
		if(dayList != null && dayList.size() > 0){
			loadingView.hideSelf();
		}
	}
	
	private void showDaysError(String errTips) {
		layoutPrenatalDataTips.setVisibility(View.GONE);
		reserveDocListView.setVisibility(View.GONE);
		lvReserveDay.setVisibility(View.GONE);
		
		tvDocError.setVisibility(View.VISIBLE);
		// An empty or null message keeps whatever text the error view already had.
		if(errTips != null && !TextUtils.isEmpty(errTips)) {
			tvDocError.setText(errTips);
		}
	}
	
	
	private void hideDaysError() {
		layoutPrenatalDataTips.setVisibility(View.VISIBLE);
		reserveDocListView.setVisibility(View.VISIBLE);
		lvReserveDay.setVisibility(View.VISIBLE);
		
		tvDocError.setVisibility(View.GONE);
	}
	
	
     /** 
      * 功能描述：选择天数逻辑
      * @param position
      * @param data  
      * @return void
      */
	private void  onDayItemClick(final int position, final PrenatalReserveDayEntity data) {
		// A repeat tap on the selected day does nothing, so no duplicate doctor request is sent.
		if(position == currentSelectedPosition) {
			return;
		}
		
		// The check happens before the position is updated, so going offline leaves the previous
		// selection and its doctor list untouched.
		if(!NetUtil.isConnected(this)) {
			TipsUtil.showTips(this, R.string.deer_net_err);
			return;
		}
		
		currentSelectedPosition  = position;
		dayAdapter.setSeletedPostion(position);
		
		//选择的天数
		selectDay(data);
		
		// A day with zero slots sends no request. The sequence bump makes a pending response for
		// the previously chosen day get discarded instead of overwriting the "full" message.
		if(data.getCount() == 0) {
			doctorRequestSeq++;
			showDoctorError("今天已约满");
		} else {
			//获取医生列表，更新UI
			String date = data.getDate();
			getDoctor(date);
		}
	}


	/** 
	 * 功能描述：选择天数处理逻辑
	 * @param data
	 * @return void
	 */
	private void selectDay(PrenatalReserveDayEntity data) {
		String tipsDate = "";
		
		// Dates are compared as plain strings, so a relative label appears only when getDate uses
		// exactly the format of getCurrentDate2. For example, selecting the day after today shows
		// "<date>  明天", while the fourth day onward gets an empty suffix.
		String selectedDate  = data.getDate();
		//目前时间
		String currentDate = DeerDateUtil.getCurrentDate2();
		//目前时间+1
		String tomorrow =  DeerDateUtil.getDateAfterDays(currentDate, 1,"");
		String theThirdDay =  DeerDateUtil.getDateAfterDays(currentDate, 2,"");
		if(selectedDate.equals(currentDate)) {//今日，	显示今日
			tipsDate = "今天";
		} else if(selectedDate.equals(tomorrow)) {
			tipsDate = "明天";//明日
		} else if(selectedDate.equals(theThirdDay)) {
			tipsDate =  "后天";//后天
		} 
		tvCurrentChoiceDate.setText(selectedDate + "  " + tipsDate);
	}
	
	private void startDetailActivity(PrenatalReserveDoctorEntity entity) {
		Intent intent = new Intent(this, PrenatalReserveDoctorDetailActivity.class);
		Bundle bundle = new Bundle();
		// The doctor is passed serialized under the key "doc_entity".
		bundle.putSerializable("doc_entity", entity);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_DETAIL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deer_title_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from the detail screen closes this index screen as well; other results
		// leave it open.
		if (Activity.RESULT_OK == resultCode) {
			if (REQUEST_CODE_DETAIL == requestCode) {
				finish();
			} 
		} 
		
	}
	

	/**
	 * 获取指定天数的时间列表
	 */
	private void initDaysData() {
		// When offline, no request is made and the failure state is shown right away.
		if (!NetUtil.isConnected(this)) {
			loadingFail();
			return;
		}
		
		loading();
		// 默认从当前时间起往后加8天
		String date = DeerDateUtil.getCurrentDate2();
		
		PrenatalReserveLogic.getInstance().requestPrenatalReserveDayList(this, hospitalId, date, DEFAULT_DAYS, new NetCallBack<List<PrenatalReserveDayEntity>>() {

			@Override
			public void onSuccess(List<PrenatalReserveDayEntity> result) {
				// The list is cleared first so a reload replaces the days instead of appending to
				// them.
				dayList.clear();
				if(result == null || result.size() == 0){
					loadingSuccess();
					dayAdapter.notifyDataSetChanged();
				} else {
					dayList.addAll(result);
					dayAdapter.notifyDataSetChanged();
					loadingSuccess();
					
					// This restores the remembered selection after a reload. For example, position
					// 3 is reselected when at least four days return. If fewer return, nothing is
					// selected and no doctor request is sent.
					if(result.size()>currentSelectedPosition) {
						// 装载数据后，自动选择当前选中日期的信息
						PrenatalReserveDayEntity entity = result.get(currentSelectedPosition);
						if(entity != null) {
							selectDay(entity);
							// 装载医生信息
							getDoctor(entity.getDate());
						}
					}
				}
			}

			@Override
			public void onFailed(int ret, String errMsg) {
				loadingFail();
			}
		});
	}
	
	
	private void showDayError() {
		String errorMsg = "当前读取天数数据出错";
		showDaysError(errorMsg);
	}
	
	
	private void getDoctor(String date) {
		// The number is captured so that both callbacks can tell whether a later request has
		// superseded this one.
		final int seq = ++doctorRequestSeq;
		PrenatalReserveLogic.getInstance().requestPrenatalReserveDoctorList(this, hospitalId, date, new NetCallBack<List<PrenatalReserveDoctorEntity>>() {

			@Override
			public void onSuccess(List<PrenatalReserveDoctorEntity> result) {
				if (seq != doctorRequestSeq) {
					return;
				}
				docDataList.clear();
				// An empty doctor list is shown as fully booked, the same as a day whose count is
				// zero.
				if(result == null || result.size() == 0){
    				docAdapter.notifyDataSetChanged();
    				showDoctorError("今天已约满");
    			} else {
    				docDataList.addAll(result);
    				docAdapter.notifyDataSetChanged();
    				
    				LogUtil.d(TAG, "当前的数据个数是：" + result.size());
    				
    				hideDoctorError();
    			}
			}

			@Override
			public void onFailed(int ret, String errMsg) {
				if (seq != doctorRequestSeq) {
					return;
				}
				String errorMsg =  "当前读取医生数据出错";
				showDoctorError(errorMsg);
				LogUtil.d(TAG, errorMsg);
			}
		});
		
	}

	
	private void showDoctorError(String errMsg) {
		// Only the doctor list is swapped for the error text. The day grid stays visible so
		// another day can be picked.
		reserveDocListView.setVisibility(View.GONE);
		tvDocError.setVisibility(View.VISIBLE);
		tvDocError.setText(errMsg);
	}
	
	
	private void hideDoctorError(){
		reserveDocListView.setVisibility(View.VISIBLE);
		tvDocError.setVisibility(View.GONE);
		tvDocError.setText("");
	}
}
