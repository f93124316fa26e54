/*
 * Shows a doctor's profile with a pageable list of comments below a header view. The doctor
 * entity, and for blood-pressure jumps a measurement entity, come from the launching Intent's
 * extras. Without them the activity finishes before any view is built. Comments load ten at a time
 * from AdvisoryLogic into commentList, which the adapter shares. A blood-pressure header gets a
 * summary of the reading and a button that sends it to this doctor through DetectLogic.
 */
package com.dalberen.qinzhou.advisory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.detect.BleBloodPressEntity;
import com.dalberen.qinzhou.mine.advisory.AdvisoryLogic;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.DetectLogic;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.dalberen.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文咨询 跳转   与    血压测量 跳转
 * 
 *
 */
public class AdvisoryDocDetailActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String KEY_DOC_DETAIL_ENTITY = "key_doc_entity";
	public static final String KEY_DETECT_ADVISORY_TYPE = "detect_advisory_type";
	public static final String KEY_DETECT_ADVISORY_ENTITY = "detect_advisory_entity";

	/**
	 * Value of KEY_DETECT_ADVISORY_TYPE that selects the blood-pressure header and reading;
	 * Bundle.getInt yields 0 when the extra is absent, the plain doctor view.
	 */
	public static final int KEY_DETECT_TYPE_BLOOD_PRESS = 1;

	private final String TAG = AdvisoryDocDetailActivity.class
			.getSimpleName();

	/**
	 * Normal load restarts paging at offset 0; load-more continues from beginSize.
	 */
	private final int GET_DATA_TYPE_NORMAL = 0;
	private final int GET_DATA_TYPE_LOAD_MORE = 2;
	
	//检测结果的跳转值
	private int KEY_DETECT_TYPE = 0;

	private ImageView docImg = null;
	private TextView docName = null;
	private TextView docTitle = null;
	private XRecyclerView mLvComment = null;
	private List<AdvisoryCommentEntity> commentList = new ArrayList<AdvisoryCommentEntity>();
	private AdvisoryCommentAdapter adapter = null;
	private AdvisoryDocDetailHeadView headView = null;

	private AdvisoryDocEntity entity = null;
	
	/**
	 * Offset of the next page; it advances by pageNum only after a non-empty page arrives.
	 * Example: first load asks for 0 and moves it to 10, then load-more asks for 10 and moves it
	 * to 20.
	 */
	private int beginSize = 0;
	private final int pageNum = 10;
	
	
	private BleBloodPressEntity bloodPressEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advisory_doctor_detail);

		initIntent();
		// initIntent has already called finish() in this case; returning here keeps initView from
		// reading a null entity.
		if (null == entity) {
			return;
		}

		initView();

		setInitData();
		
		getCommentDatafinal(GET_DATA_TYPE_NORMAL);
	}

	private void initView() {

		View title = findViewById(R.id.deer_title_back);
		title.setOnClickListener(this);
		((TextView) findViewById(R.id.deer_title_text))
				.setText(R.string.im_doc_detail_title);

		docImg = (ImageView) findViewById(R.id.advisory_doctor_detail_img);
		docName = (TextView) findViewById(R.id.advisory_doctor_detail_name);
		docTitle = (TextView) findViewById(R.id.advisory_doctor_detail_title);

		adapter = new AdvisoryCommentAdapter(this, commentList);
		
		// The header type follows the value read in initIntent, so initIntent must run before
		// this. Only 0 and the blood-pressure type create a head view, and addHeaderView and the
		// loading callbacks use it.
		switch (KEY_DETECT_TYPE) {
		case 0:
			headView = new AdvisoryDocDetailHeadView(this, entity);
			break;
		case KEY_DETECT_TYPE_BLOOD_PRESS:
			headView = new AdvisoryDocDetailHeadView(this, entity,getDefaultString(), 
				    new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
				        	saveData();
				        }
				    });
			break;
		default:
			break;
		}
		

		mLvComment = (XRecyclerView) findViewById(R.id.list_advisory_comment);
		// Only appending pages at the bottom is wired; onRefresh is left empty.
		mLvComment.setPullRefreshEnabled(false);
		mLvComment.addHeaderView(headView.getView());
		mLvComment.setLayoutManager(new LinearLayoutManager(this));
		mLvComment.setAdapter(adapter);
		mLvComment.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				/** 刷新调用 */
			}

			@Override
			public void onLoadMore() {
				/** 加载更多调用 */
				getCommentDatafinal(GET_DATA_TYPE_LOAD_MORE);
			}

		});
	}

	/*
	 * 设置初始值
	 */
	private void setInitData() {
		docName.setText(entity.getDoctorName());
		docTitle.setText(entity.getDoctorPosition());

		String imageUrl = entity.getDoctorPhoto();
		if (!TextUtils.isEmpty(imageUrl)) {
			imageUrl = DeerConfig.GET_ATTACH_URL + imageUrl;

			DisplayImageOptions option = ImageLoaderUtil
					.getCustomCircleOptions(R.drawable.icon_doc_default_circle,
							R.drawable.icon_doc_default_circle);
			ImageLoaderUtil.getUrlImageWithOption(imageUrl, docImg, option);
		}
	}

	
	/**
	 * Offline, it ends the load-more indicator and reports the network error to the header with
	 * the current count. Online, it requests one page at beginSize for this doctor.
	 */
	private void getCommentDatafinal(final int type){
		if(!NetUtil.isConnected(AdvisoryDocDetailActivity.this)){
			if (type == GET_DATA_TYPE_LOAD_MORE) {
				mLvComment.loadMoreComplete();
			}
			headView.loadingFail(commentList.size(), getResources().getString(R.string.deer_net_err));
		}else{
			if(type == GET_DATA_TYPE_NORMAL){
				beginSize = 0;
			}
			String docId = entity.getDoctorId();
			AdvisoryLogic.getInstance().advisoryDoctorDetailComment(AdvisoryDocDetailActivity.this,
					beginSize, pageNum, docId, new NetCallBack<List<AdvisoryCommentEntity>>() {
						@Override
						public void onSuccess(List<AdvisoryCommentEntity> result) {
							// A normal load appends into the existing list rather than replacing
							// it; it runs once from onCreate, when the list is empty. An empty
							// result still reports success to the header but leaves beginSize and
							// the adapter unchanged.
							if (type == GET_DATA_TYPE_NORMAL) {
								if(null == result || result.isEmpty()){
									headView.loadingSuccess(commentList.size());
									return;
								}
								commentList.addAll(result);
								headView.loadingSuccess(commentList.size());
							} else if(type == GET_DATA_TYPE_LOAD_MORE){
								// loadMoreComplete is called before the empty check so the
								// footer's loading state ends even when no more comments come
								// back.
								mLvComment.loadMoreComplete();
								if(null == result || result.isEmpty()){
									return;
								}
								commentList.addAll(result);
							}
							
							// Reached only for a non-empty page, so repeated empty load-mores keep
							// asking for the same offset.
							beginSize += pageNum;
							
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onFailed(int ret, String errMsg) {
							LogUtil.d(TAG, "errMsg="+errMsg+",type="+type);
							if (type == GET_DATA_TYPE_LOAD_MORE) {
								mLvComment.loadMoreComplete();
							}
							if (type == GET_DATA_TYPE_NORMAL) {
								headView.loadingFail(commentList.size(), "当前加载失败，请重新加载");
							}
						}
					});
		}
	}
	

	/**
	 * Missing extras or a missing doctor entity show a tip and finish; execution still returns to
	 * onCreate, which checks entity itself.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (null == bundle) {
			TipsUtil.showTips(this, "不好意思 出现了小状况 ~~~~(>_<)~~~~");
			finish();
		} else {
			entity = (AdvisoryDocEntity) bundle
					.getSerializable(KEY_DOC_DETAIL_ENTITY);
			
			System.out.println("KEY_DETECT_TYPE = " + KEY_DETECT_TYPE);
			
			// Read before the switch below, which fetches the measurement only for the
			// blood-pressure type.
			KEY_DETECT_TYPE = bundle.getInt(KEY_DETECT_ADVISORY_TYPE);
			
			System.out.println("KEY_DETECT_TYPE = " + KEY_DETECT_TYPE);
			
			switch (KEY_DETECT_TYPE) {
			case KEY_DETECT_TYPE_BLOOD_PRESS:
				bloodPressEntity = (BleBloodPressEntity) bundle.getSerializable(KEY_DETECT_ADVISORY_ENTITY);
				break;
			default:
				break;
			}
			
			
			if (null == entity) {
				TipsUtil.showTips(this, "不好意思 出现了小状况 ~~~~(>_<)~~~~");
				finish();
			}
		}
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
	
	/**
	 * Sends the measurement's bloodmeter id with this doctor's id to DetectLogic, with no
	 * callback; for other types it does nothing.
	 */
	private void saveData(){
		switch(KEY_DETECT_TYPE){
		case KEY_DETECT_TYPE_BLOOD_PRESS:
			DetectLogic mLogic = new DetectLogic();
			mLogic.saveBloodmeterAsk(mContext, bloodPressEntity.getBloodmeter_id(), entity.getDoctorId(), null);
			break;
		default:
			break;
		}
		
	}
	
	private boolean isSaved = false;
	/**
	 * For the blood-pressure type with a measurement present, builds the header's text of
	 * systolic, diastolic and heart rate, then device time and result on new lines. In every other
	 * case it returns "".
	 */
	private String getDefaultString(){
		String tempString  = "";
		switch (KEY_DETECT_TYPE) {
		case KEY_DETECT_TYPE_BLOOD_PRESS:
			if(!isSaved && null != bloodPressEntity){
				tempString = "测量值：收缩压 "+bloodPressEntity.getSystolic()+",舒张压 "+bloodPressEntity.getDiastolic()+",心率 "+bloodPressEntity.getHeartRate() +
						";\n"+"测试时间:"+bloodPressEntity.getDeviceTime()+"\n"+
						"测试结果:"+bloodPressEntity.getResult();
			}
			break;
		default:
			break;
		}
		
		return tempString;
		
	}

}
