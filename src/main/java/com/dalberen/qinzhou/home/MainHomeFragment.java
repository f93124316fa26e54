/*
 * Builds the home screen: an ad banner, a short list of health-education articles, and buttons
 * that open reservation, hospital-introduction, check-notification and advisory screens. The
 * layout is inflated once and kept in view, so later onCreateView calls return the same tree
 * without repeating the setup. The article list and the ads are each filled first from a DeadList
 * cache, then replaced by a network request whose success also rewrites that cache. When an
 * article page returns, onActivityResult updates that row's read counts in the shared newsList and
 * refreshes the adapter.
 */
package com.dalberen.qinzhou.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.hospital.im.storage.IMessageSqlManager;
import com.dalberen.hospital.im.ui.ConversationListFragment;
import com.dalberen.qinzhou.BaseFragment;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.advisory.AdvisoryIndexActivity;
import com.dalberen.qinzhou.checknotify.CheckNotifyEntity;
import com.dalberen.qinzhou.checknotify.CheckNotifyIndexActivity;
import com.dalberen.qinzhou.checknotify.CheckNotifyLogic;
import com.dalberen.qinzhou.checknotify.CheckNotifyUtil;
import com.dalberen.qinzhou.classedu.ClassEduArticleEntity;
import com.dalberen.qinzhou.classedu.ClassWebActivity;
import com.dalberen.qinzhou.mine.info.MyInfoActivity;
import com.dalberen.qinzhou.mine.info.MyInfoModel;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.AdInfoLogic;
import com.dalberen.qinzhou.net.logic.ClassEduLogic;
import com.dalberen.qinzhou.reserve.b.BReserveActivity;
import com.dalberen.qinzhou.reserve.bed.BedReserveBedInfoActivity;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveIndexActivity;
import com.dalberen.qinzhou.util.DeadList;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.DeviceInfo;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.dalberen.qinzhou.util.ui.ScrollInsideListView;
import com.dalberen.scrollad.AdvertView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 首页
 */
public class MainHomeFragment extends BaseFragment implements
		View.OnClickListener, ConversationListFragment.OnUpdateMsgUnreadCountsListener
{
	private final String TAG = "MainHomeFragment";

	/**
	 * Cached root view. A non-null value means initView and initHospitalInfo have already run for
	 * this instance.
	 */
	private View view = null;
	
	private ScrollInsideListView newsListView = null;
	private TextView hospitalNameTxt = null;

	/**
	 * This is the same list object the adapter displays, so it is changed in place with clear and
	 * addAll rather than replaced.
	 */
	private List<ClassEduArticleEntity> newsList;// 健康教育文章list
	private ItemHomeNewsAdapter adapter = null;
	private LinearLayout headLayout = null;
	
	/**
	 * Cached copies of the last fetched articles and ads. They are read when the screen is built
	 * and replaced after each successful request.
	 */
	private DeadList<ClassEduArticleEntity> newsDeadList = null;
	private DeadList<AdInfoEntity> adDeadList = null;
	
	private AdvertView advertView = null;
	private List<AdInfoEntity> resList;
	private int advertWidth = 0;
	private int advertHeight = 0;
	private AdInfoLogic adLogic = null;
	/**
	 * Passed to AdvertView.setInterval as the banner's rotation interval.
	 */
	private static final long INTERVAL_ADVERT=10000;
	
	public MainHomeFragment()
	{
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Fragments may have onCreateView called again; the cached tree is returned so listeners,
		// adapters and network requests are set up once.
		if (null == view)
		{
			view = inflater.inflate(R.layout.fragment_main_home, container,
					false);
			// Must exist before initView, which fills it from the cache and hands it to the
			// adapter.
			newsList = new ArrayList<ClassEduArticleEntity>();
			initView();
			initHospitalInfo();
		}
		return view;
	}

	@Override
	public void onResume()
	{
		// Recomputes unread message counts each time the fragment resumes.
		OnUpdateMsgUnreadCounts();
		super.onResume();
	}

	private void initView()
	{
		newsListView = (ScrollInsideListView)view.findViewById(R.id.main_news_list);
		// Keeps the embedded list from taking focus from the rest of the screen.
		newsListView.setFocusable(false);
		
		headLayout = (LinearLayout)view.findViewById(R.id.main_home_layout);
		view.findViewById(R.id.main_home_check_reserve).setOnClickListener(this);
		view.findViewById(R.id.main_home_B_reserve).setOnClickListener(this);
		view.findViewById(R.id.main_home_hospital_introduce).setOnClickListener(this);
		view.findViewById(R.id.main_home_bed_reserve).setOnClickListener(this);
		view.findViewById(R.id.main_home_check_notify).setOnClickListener(this);
		view.findViewById(R.id.main_home_advisory).setOnClickListener(this);
		hospitalNameTxt = (TextView)view.findViewById(R.id.hospital_name_txt);
		view.findViewById(R.id.tv_main_more).setOnClickListener(this);
		hospitalNameTxt.setOnClickListener(this);
		
		// Order matters here. Cached articles go into newsList before the adapter is created, so
		// they show at once, and initNewsData later replaces them with network data.
		initNewsCacheData();
		
		adapter = new ItemHomeNewsAdapter(getActivity(), newsList);
		newsListView.setAdapter(adapter);
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// The article and its position go to ClassWebActivity under request code
						// 769. onActivityResult matches that code and uses the returned position
						// to find the row to update.
						ClassEduArticleEntity entity=newsList.get(position);
						LogUtil.d(TAG, "标题："+entity.getConTitle()+",阅读次数统计："+ entity.getConBrowse());
						Intent intent = new Intent(getActivity(),ClassWebActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("CLASS_ARTICLE", entity);
						intent.putExtra("CLASS_ARTICLE_POSITION", position);
						
						startActivityForResult(intent, 769);
					}
				});
		
		initNewsData();
		initAd();
	}

	private void initHospitalInfo()
	{
		// Prefers the name in the stored HospitalInfoEntity and otherwise uses the default
		// hospital name. When no entity is stored, a missing default becomes "".
		HospitalInfoEntity entity = HospitalInfoKeeper.fetchHospitalInfo(getActivity());
		String hospitalName = HospitalInfoKeeper.fetchDefaultHospitalName(getActivity());
		if(entity == null){
			if(TextUtils.isEmpty(hospitalName)){
				hospitalName = "";
			}
			hospitalNameTxt.setText(hospitalName);
		}else{
			if(!TextUtils.isEmpty(entity.getHospitalName())){
				hospitalName = entity.getHospitalName();
			}
			hospitalNameTxt.setText(hospitalName);
		}
	}

	private void initNewsCacheData()
	{
		// Loads the articles saved by the last successful request, so the list is not empty while
		// the network request is pending.
		newsDeadList=new DeadList<ClassEduArticleEntity>(getActivity(), "home_news_cache_data", 50, null);
		List<ClassEduArticleEntity> tempList=newsDeadList.getLinkedList();
		if(!tempList.isEmpty()){
			newsList.addAll(tempList);
		}
	}
	
	private void initNewsData()
	{
		// Without a keyword no request is made, and the list keeps only the cached rows.
		String keyword=HospitalInfoKeeper.fetchKeyword(MainHomeFragment.this.getActivity());
		if(!TextUtils.isEmpty(keyword))
		{
			ClassEduLogic eduLogic=new ClassEduLogic();
			// Fixed fallback education id, used when none has been stored.
			String tempEduId="d016708418c249c7bd6bdcd52d96ae19";
			String eduId=HospitalInfoKeeper.fetchEduId(MainHomeFragment.this.getActivity());
			if(TextUtils.isEmpty(eduId))
			{
				eduId=tempEduId;
			}
			
			eduLogic.requestEduClassList(MainHomeFragment.this.getActivity(), keyword, eduId, 0, 3, false,
					new NetCallBack<ClassEduLogic.ClassEduArticleResult>()
					{

						@Override
						public void onSuccess(ClassEduLogic.ClassEduArticleResult result)
						{
							// At most the first three articles are shown; for example, a response
							// of 7 shows items 0 to 2. The cache is rewritten with all 7, and
							// initNewsCacheData adds the whole cache on the next build. A null or
							// empty result leaves both the list and the cache untouched.
							if (null != result.articleList && !result.articleList.isEmpty())
							{
								ArrayList<ClassEduArticleEntity> temp=new ArrayList<ClassEduArticleEntity>();
								if(result.articleList.size()<=3){
									temp.addAll(result.articleList);
								}else{
									temp.add(result.articleList.get(0));
									temp.add(result.articleList.get(1));
									temp.add(result.articleList.get(2));
								}
								// Cleared and refilled in place because the adapter holds this
								// same list object.
								newsList.clear();
								newsList.addAll(temp);
								((ItemHomeNewsAdapter) newsListView
										.getAdapter())
										.notifyDataSetChanged();
								newsDeadList.clear();
								newsDeadList.addAll(result.articleList);
							}

						}

						@Override
						public void onFailed(int ret, String errMsg)
						{
						}
					});
		}
	}
	
	
	
	private void initAd(){
		adLogic = new AdInfoLogic();
		advertView = new AdvertView(getActivity());
		advertView.setProgressPoint(R.drawable.icon_main_banner_dot_normal,
				R.drawable.icon_main_banner_dot_select);
		advertView.setProgressGravity(Gravity.CENTER);
		advertWidth = DeviceInfo.getScreenWidth(getActivity());
		// The banner is as wide as the screen and half as tall; for example, a width of 1080 gives
		// a height of 540.
		advertHeight = (int) (advertWidth * 0.5f);
        advertView.setAdvertSize(advertWidth, advertHeight);
        advertView.setInterval(INTERVAL_ADVERT);
        // Added as headLayout's first child, and headLayout's own height is then set to the banner
        // height.
        headLayout.addView(advertView, 0);
        
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) headLayout.getLayoutParams();
        params.height=advertHeight;
        headLayout.setLayoutParams(params);
        
        resList=new ArrayList<AdInfoEntity>();
        adDeadList=new DeadList<AdInfoEntity>(getContext(), "home_adinfo_name", 5, null);
        // Cached ads are shown and the rotation started before the network result arrives.
        if(adDeadList.getLinkedList()!=null){
        	resList.addAll(adDeadList.getLinkedList());
        	AdvertAdapter adapter = new AdvertAdapter(getActivity(), resList, advertWidth,advertHeight);
			advertView.setGalleryAdapter(adapter);
			advertView.start();
        }
        
        initAdData();
	}
	
	private void initAdData(){
		adLogic.requestAdInfosList(getActivity(), "SY", false,
				new NetCallBack<ArrayList<AdInfoEntity>>() {
					@Override
					public void onSuccess(ArrayList<AdInfoEntity> result) {
						// The banner is cancelled and restarted with a new adapter over the
						// refreshed resList, and then the cache is replaced. A null result leaves
						// the cached banner running.
						if (null != result) {
							resList.clear();
		        			resList.addAll(result);
		        			AdvertAdapter adapter = new AdvertAdapter(getActivity(),
		        					resList, advertWidth,advertHeight);
		        			advertView.setGalleryAdapter(adapter);
		        			advertView.cancel();
		        			advertView.start();
							
							adDeadList.clear();
							adDeadList.addAll(resList);
						}

					}

					@Override
					public void onFailed(int ret, String errMsg) {

					}
				});
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1280 is the one used when MyInfoActivity is opened to set the due date.
		// Passing true makes startCheckNotifyActivity show a tip instead of opening the info
		// screen again when the date is still missing.
		if (requestCode == 1280)
		{
			startCheckNotifyActivity(true);
		}
		else if(769==requestCode)
		{
			if(null==data){
				return;
			}
			// -1 is the default when no position came back, and such results are ignored.
			int pos=data.getIntExtra("CLASS_ARTICLE_POSITION", -1);
			if(pos==-1){
				return;
			}
			ClassEduArticleEntity entityTemp=(ClassEduArticleEntity) data.getSerializableExtra("CLASS_ARTICLE");
			// If the returned article still has the browse count the row already had, the row's
			// string count is parsed and incremented; for example, "12" becomes "13". Otherwise
			// the returned value is copied.
			if(entityTemp.getConBrowse().equals(newsList.get(pos).getConBrowse())){
				newsList.get(pos).setConBrowse(""+(Integer.parseInt(newsList.get(pos).getConBrowse())+1));
			}else{
				newsList.get(pos).setConBrowse(entityTemp.getConBrowse());
			}
			
			// The numeric views field follows the same rule: an equal value gets +1, and a
			// different value is copied from the returned entity.
			if(newsList.get(pos).getViews()==entityTemp.getViews()){
				newsList.get(pos).setViews(newsList.get(pos).getViews()+1);
			}else{
				newsList.get(pos).setViews(entityTemp.getViews());
			}
			
			// Redraws the rows so the new counts appear.
			adapter.notifyDataSetChanged();
			
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.main_home_check_reserve:// 产前检查预约
			reservePrenatalCare();
			break;
		case R.id.main_home_B_reserve:// B超预约
			reserveB();
			break;
		case R.id.main_home_hospital_introduce:// 医院门诊介绍
			hospitalIntroduce();
			break;
		case R.id.main_home_check_notify:// 检查通知
			startCheckNotifyActivity(false);
			break;
		case R.id.main_home_advisory:// 手机咨询
			startAdvisoryActivity();
			break;
		case R.id.main_home_bed_reserve:// 到院分娩$床位预约
			startBedReserveActivity();
			break;
		// Broadcasts a request to switch to page index 1, handled by whatever receives this
		// action; the fragment itself changes nothing here.
		case R.id.tv_main_more:
			Intent action = new Intent(
					"com.dalberen.qinzhou.ACTION_SETPAGE");
			action.putExtra("ACTION_PAGEINDEX", 1);
			getContext().sendBroadcast(action);
			break;
		default:
			break;
		}
	}

	/**
	 * 床位预约
	 */
	private void startBedReserveActivity(){
		Intent intent=new Intent(getActivity(),BedReserveBedInfoActivity.class);
		intent.putExtra("TITLE", "床位预约");
		getActivity().startActivity(intent);
	}
	
	/**
	 * 启动咨询
	 */
	private void startAdvisoryActivity(){
		Intent intent = new Intent(getActivity(), AdvisoryIndexActivity.class);
		getActivity().startActivity(intent);
	}
	
	/**
	 * 检查通知
	 * isRequestForResult表示之前是否进过设置页面
	 */
	private void startCheckNotifyActivity(boolean isRequestForResult){
		// With no predicted date, a call from onClick opens MyInfoActivity to set one. A call made
		// after returning from that screen shows a tip instead, so it does not loop.
		String date = MyInfoModel.getInstance().getUserPredictDate();
		if(TextUtils.isEmpty(date)){
			if(isRequestForResult){
				TipsUtil.showTips(getActivity(), "当前还没有设置预产期哦");
			}else{
				//跳转至设置预产期
				startInformationActivity();
			}
		}else{
			//直接进入检查通知页面
			String predictDate = MyInfoModel.getInstance().getUserPredictDate();
			String hospitalId = HospitalInfoKeeper.fetchDefaultHospitalId(getContext());
			// The week value derived from the predicted date is mapped by CheckNotifyUtil to a
			// times value, which is sent as a string together with the default hospital id.
			int week = DeerDateUtil.comparePredictedWeek(predictDate);
			int times = CheckNotifyUtil.predictedTime(week);

			CheckNotifyLogic.getInstance().reqCheckNotifyInfoNew(getContext(), hospitalId, times + "", predictDate, true, new NetCallBack<CheckNotifyEntity>()
			{
				@Override
				public void onSuccess(CheckNotifyEntity checkNotifyEntity)
				{
					// On success the fetched entity is passed under "notify_index_entity"; on
					// failure the same screen opens without it.
					Intent it = new Intent(getActivity(), CheckNotifyIndexActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("notify_index_entity", checkNotifyEntity);
					it.putExtras(bundle);
					getActivity().startActivity(it);
				}

				@Override
				public void onFailed(int ret, String errMsg)
				{
					Intent it = new Intent(getActivity(), CheckNotifyIndexActivity.class);
					getActivity().startActivity(it);
				}
			});
		}
	}
	
	/**
	 * 进入个人信息
	 */
	private void startInformationActivity()
	{
		Intent intent = new Intent(getActivity(), MyInfoActivity.class);
		// Started through the host activity with request code 1280, the code that onActivityResult
		// checks for.
		getActivity().startActivityForResult(intent, 1280);
	}

	/**
	 * 医院介绍
	 */
	private void hospitalIntroduce()
	{
		Intent intent = new Intent(getActivity(), HospitalIntroduceActivity.class);
		startActivity(intent);
	}

	/**
	 * 进入B超预约
	 */
	private void reserveB()
	{
		Intent intent = new Intent(getActivity(), BReserveActivity.class);
		intent.putExtra("TITLE", "B超预约");
		getActivity().startActivity(intent);
	}
	
	/**
	 * 产前复查预约
	 */
	private void reservePrenatalCare()
	{
		Intent intent = new Intent(getActivity(), PrenatalReserveIndexActivity.class);
		startActivity(intent);
	}

	@Override
	public void OnUpdateMsgUnreadCounts()
	{
		//新增未读消息统计
		int unreadCount = IMessageSqlManager.qureyAllSessionUnreadCount();
		//新增通知未读消息统计
		int notifyUnreadCount = IMessageSqlManager.getUnNotifyUnreadCount();
		// Notification unreads are subtracted only when they do not exceed the session total. For
		// example, 5 and 2 give 3, while 2 and 5 leave count at 2. The result is written to the
		// log.
		int count = unreadCount;
		if (unreadCount >= notifyUnreadCount)
		{
			count = unreadCount - notifyUnreadCount;
		}
		LogUtil.d(TAG, "unreadCount=" + unreadCount + ",notifyUnreadCount=" + notifyUnreadCount + ",count=" + count);
	}
}
