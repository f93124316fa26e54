/*
 * Shows a paged, pull-to-refresh list of doctors for the current hospital and starts detail,
 * video-call or chat actions from its items. onCreateView builds the view once and wires a
 * LoadingView whose retry click, together with the list's refresh and load-more callbacks, all
 * call getAdvisoryDocData with one of three request types. That method resets or keeps the shared
 * offset beginSize, asks AdvisoryLogic for pageNum rows, and merges the result into advisoryList,
 * the same list the adapter reads. loading, loadingSuccess and loadingFail switch between the
 * loading view and the list depending on whether advisoryList already holds rows. An optional
 * blood-pressure reading given to the constructor is passed on to the detail screen.
 */
package com.dalberen.qinzhou.advisory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalberen.hospital.im.common.CCPAppManager;
import com.dalberen.qinzhou.BaseFragment;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.detect.BleBloodPressEntity;
import com.dalberen.qinzhou.home.HospitalInfoEntity;
import com.dalberen.qinzhou.home.HospitalInfoKeeper;
import com.dalberen.qinzhou.mine.advisory.AdvisoryLogic;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.xrecyclerview.XRecyclerView;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import java.util.ArrayList;
import java.util.List;

public class AdvisoryDoctorFragment extends BaseFragment{
	private final String TAG = AdvisoryDoctorFragment.class.getSimpleName();
	
	
	/** 当前视图 */
	private View view = null;
	/** 列表数据实体 */
	private List<AdvisoryDocEntity> advisoryList = new ArrayList<AdvisoryDocEntity>();
	/** 适配器 */
	private AdvisoryDocListAdapter adapter = null;
	/** 获取数据类型 */
	private final int GET_DATA_TYPE_NORMAL = 0, GET_DATA_TYPE_PULL_TO_REFRESH = 1, GET_DATA_TYPE_LOAD_MORE = 2;
	/**
	 * 检测类型检测血压
	 */
	private BleBloodPressEntity bloodPressEntity;
	/**
	 * 医院id
	 */
	private String hospitalId = "";
	/**
	 * 内容列表
	 */
	private XRecyclerView mLvAdvisoryDoc = null;
	/**
	 * 获取网络数据开始的位置
	 */
	private int beginSize = 0;
	/**
	 * 分页的pageSize
	 */
	private final int pageNum = 10;
    /** 加载视图容器 */
    private RelativeLayout advisoryLoadingLayout = null;
    /** 加载视图 */
    private LoadingView loadingView = null;
    
    
    
	/**
	 * With this form bloodPressEntity stays null, so startDetail adds no detection extras.
	 */
	public AdvisoryDoctorFragment(){
		super();
	}
	
	/**
	 * Keeps the reading so that every detail screen opened from this list receives it together
	 * with the blood-pressure detection type.
	 */
	public AdvisoryDoctorFragment(BleBloodPressEntity bloodPressEntity){
		super();
		this.bloodPressEntity = bloodPressEntity;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached in a field, so a later onCreateView returns the same view
		// and does not send another first request.
		if(view == null){
			view = inflater.inflate(R.layout.fragment_advisory_doctor, container, false);
			// Must run before initView, which adds loadingView's view into the loading container.
			initLoadingView();
			initView();
			// hospitalId has to be set before the first request below, which sends it to
			// AdvisoryLogic.
			initHospitalInfo();
			//初始化获取数据
			getAdvisoryDocData(GET_DATA_TYPE_NORMAL);
		}
		return view;
	}
	
	private void initLoadingView(){
		loadingView = new LoadingView(getActivity(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying from the loading view repeats the first-load request.
				reload();
			}
		});
	}
	
	private void initView(){
		
		mLvAdvisoryDoc = (XRecyclerView) view.findViewById(R.id.list_advisory_fragment);
		adapter = new AdvisoryDocListAdapter(getActivity(), advisoryList);
		mLvAdvisoryDoc.setAdapter(adapter);
		mLvAdvisoryDoc.setLayoutManager(new  LinearLayoutManager(getActivity()));		
		adapter.setOnAdvisoryItemClickListener(new OnAdvisoryItemClick());
		// Both gestures go through getAdvisoryDocData, which calls refreshComplete or
		// loadMoreComplete on its success, failure and offline paths to end the list's indicator.
		mLvAdvisoryDoc.setLoadingListener(new XRecyclerView.LoadingListener() {
			
			@Override
			public void onRefresh() {
				getAdvisoryDocData(GET_DATA_TYPE_PULL_TO_REFRESH);
			}
			
			@Override
			public void onLoadMore() {
				getAdvisoryDocData(GET_DATA_TYPE_LOAD_MORE);
			}
		});
		
		advisoryLoadingLayout = (RelativeLayout) view.findViewById(R.id.list_advisory_loading_layout);
		advisoryLoadingLayout.addView(loadingView.getView());
	}
	
	private void initHospitalInfo(){
		HospitalInfoEntity hospitalEntity = HospitalInfoKeeper.fetchHospitalInfo(getActivity());
		// Starts from the stored default id and replaces it only when the saved hospital info has
		// a non-empty id.
		hospitalId = HospitalInfoKeeper.fetchDefaultHospitalId(getActivity());		
		if(hospitalEntity != null && !TextUtils.isEmpty(hospitalEntity.getHospitalId())){
			hospitalId = hospitalEntity.getHospitalId();
		}
	}
	
	private void loading(){
		// The full-screen loading state shows only when nothing is listed yet; with rows already
		// present, as on a pull-to-refresh, the list stays visible.
		if(advisoryList == null || advisoryList.size() <=0){
			loadingView.onLoading();
		}else{
			loadingView.hideSelf();
			mLvAdvisoryDoc.setVisibility(View.VISIBLE);
		}

	}
	
	
    private void reload(){
    	getAdvisoryDocData(GET_DATA_TYPE_NORMAL);
    }
    
    private void loadingSuccess(){
    	// After a success the list is shown only if it holds rows, and hidden otherwise.
    	loadingView.onLoadingSuccess(advisoryList);
    	if(advisoryList != null && advisoryList.size() > 0){
    		mLvAdvisoryDoc.setVisibility(View.VISIBLE);
    	}else{
    		mLvAdvisoryDoc.setVisibility(View.GONE);
    	}
    }
    
    private void loadingFail(){
    	// Picks the network error text when there is no connection, else the default error text;
    	// the list stays visible if earlier rows exist, so a failure does not hide data already
    	// shown.
    	String tips = getResources().getString(R.string.deer_error_tip_default);
    	if(!NetUtil.isConnected(getActivity())){
    		tips = getResources().getString(R.string.deer_net_err);
    	}
    	loadingView.onLoadingFailed(tips);
    	if(advisoryList != null && advisoryList.size() > 0){
    		mLvAdvisoryDoc.setVisibility(View.VISIBLE);
    	}else{
    		mLvAdvisoryDoc.setVisibility(View.GONE);
    	}
    }
	
    /**
     * 列表点击
     * @param entity 资讯实体参数
     */
	private void startDetail(AdvisoryDocEntity entity){
		// The entity goes under key_doc_entity; the detection type and reading are added only when
		// a reading was given, using the keys AdvisoryIndexActivity reads.
		Intent intent = new Intent(getActivity(), AdvisoryDocDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_doc_entity", entity);
		if(bloodPressEntity != null){
			bundle.putInt(AdvisoryIndexActivity.KEY_DETECT_ADVISORY_TYPE, AdvisoryIndexActivity.KEY_DETECT_TYPE_BLOOD_PRESS);
			bundle.putSerializable(AdvisoryIndexActivity.KEY_DETECT_ADVISORY_ENTITY, bloodPressEntity);
		}
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}
	
	
	
	/**
	 * 获取咨询医生列表
	 * @param type 刷新类型
	 */
	private void getAdvisoryDocData(final int type){
		// Offline, no request is sent: a pending refresh or load-more indicator is stopped and the
		// error state is shown, for every request type.
		if (!NetUtil.isConnected(getContext())) {
			if(type == GET_DATA_TYPE_PULL_TO_REFRESH){
				mLvAdvisoryDoc.refreshComplete();
			}else if(type == GET_DATA_TYPE_LOAD_MORE){
				mLvAdvisoryDoc.loadMoreComplete();
			}
			loadingFail();
		}else{
			if(type == GET_DATA_TYPE_NORMAL || type == GET_DATA_TYPE_PULL_TO_REFRESH){
				// First load and refresh restart from offset 0; load-more keeps the offset
				// advanced by earlier successes.
				beginSize = 0;
				loading();
			}	
			// Asks for pageNum rows starting at beginSize, so after two successful pages the next
			// load-more asks from offset 20.
			AdvisoryLogic.getInstance().advisoryDoctorList(getActivity(), beginSize, pageNum, hospitalId, new NetCallBack<List<AdvisoryDocEntity>>() {
				@Override
				public void onSuccess(List<AdvisoryDocEntity> values) {
					if(type == GET_DATA_TYPE_NORMAL){
						// An empty first page returns before beginSize is advanced or the adapter
						// notified.
						if(values == null || values.isEmpty()){
							loadingSuccess();
							return;
						}
						advisoryList.addAll(values);
						loadingSuccess();
					}else if(type == GET_DATA_TYPE_PULL_TO_REFRESH){
						mLvAdvisoryDoc.refreshComplete();
						// An empty refresh result keeps the existing rows instead of clearing
						// them.
						if(values == null || values.isEmpty()){
							loadingSuccess();
							return;
						}
						advisoryList.clear();
						advisoryList.addAll(values);
						loadingSuccess();
					}else if(type == GET_DATA_TYPE_LOAD_MORE){
						mLvAdvisoryDoc.loadMoreComplete();
						// An empty page ends load-more without advancing the offset, so the next
						// attempt asks for the same offset again.
						if(values == null || values.isEmpty()){
							return;
						}
						advisoryList.addAll(values);
					}
					// Advances by a full page whatever count came back: 0 becomes 10 after the
					// first page even if only 7 rows arrived.
					beginSize = (beginSize +  pageNum);
					// The adapter was built on this same list instance, so a notify is enough to
					// show the new rows.
					adapter.notifyDataSetChanged();
				}
				
				@Override
				public void onFailed(int errCode, String errMsg) {
					LogUtil.d(TAG, "errMsg=" + errMsg+",type=" + type);
					if(type == GET_DATA_TYPE_PULL_TO_REFRESH){
						mLvAdvisoryDoc.refreshComplete();
					}else if(type == GET_DATA_TYPE_LOAD_MORE){
						mLvAdvisoryDoc.loadMoreComplete();
					}
					
					// Only the first load switches to the error view; a failed refresh or
					// load-more leaves the current rows on screen.
					if(type == GET_DATA_TYPE_NORMAL){
						loadingFail();
					}
					
				}
			
			});
			
		}
	}
	
	private class OnAdvisoryItemClick implements AdvisoryDocListAdapter.OnAdvisoryItemClickListener{
		
		@Override
		public void onItemClick(int position) {
			// Positions index advisoryList directly, the list the adapter displays.
			AdvisoryDocEntity entity = advisoryList.get(position);
			startDetail(entity);
		}

		@Override
		public void onVideoClick(int position) {
			LogUtil.d(TAG, "onVideoClick position=" + position);
			final AdvisoryDocEntity entity = advisoryList.get(position);
			// The video call starts only when the doctor supports video, using the doctor's name
			// and id.
			if(entity.isbVideo()){
				CCPAppManager.callVoIPAction(getActivity(), ECVoIPCallManager.CallType.VIDEO, entity.getDoctorName() , entity.getDoctorId(), false);
			}
		}

		@Override
		public void onTextClick(int position) {
			AdvisoryDocEntity entity = advisoryList.get(position);
			LogUtil.d(TAG,"onTextClick position=,doctorId=" + position+ entity.getDoctorId() + ",doctorName=" + entity.getDoctorName() + ",photo=" + entity.getDoctorPhoto());
			// Chat opens only for doctors with dialogue enabled; a non-empty photo path is
			// prefixed with the attachment base URL, an empty one is passed unchanged.
			if(entity.isbDialogue()){
				String photo = entity.getDoctorPhoto();
				if(!TextUtils.isEmpty(photo)){
					photo = DeerConfig.GET_ATTACH_URL + photo;
				}
				CCPAppManager.startChattingAction(getActivity(), entity.getDoctorId(), entity.getDoctorName(), photo);
			}
		}

		/**
		 * Call clicks are ignored.
		 */
		@Override
		public void onCallClick(int position) {
		}
		
	}
	
	
	
}
