/*
 * A paged list of health articles for one education topic. onCreateView reads the topic id and
 * label from the arguments, builds the list and loading view, then requests the first page through
 * ClassEduLogic. Results are added to mArticleList, which the adapter shares, and pageNum moves
 * forward only when a page actually brings items. Tapping an article opens ClassWebActivity for a
 * result. onActivityResult then updates that row's browse and view counts.
 */
package com.dalberen.qinzhou.classedu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.adpter.ClassArticleListAdapter;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.ClassEduLogic;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.dalberen.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * @description: 课堂健康文章列表
 */
public class ClassHealthyArticlesFragment extends Fragment {
	public static final String KEY_CLASS_EDU_ID = "CLASS_EDU_ID";
	public static final String KEY_CLASS_EDU_LABEL = "CLASS_EDU_LABEL";
	public static final String KEY_CLASS_ARTICLE = "CLASS_ARTICLE";
	public static final String KEY_CLASS_ARTICLE_POSITION = "CLASS_ARTICLE_POSITION";
	private final String TAG = ClassHealthyArticlesFragment.class
			.getSimpleName();
	private XRecyclerView mLvArticles;
	private ClassArticleListAdapter mAdapter;
	/**
	 * The three request modes. NORMAL drives the full-screen loading view, PULL_TO_REFRESH puts
	 * new items at the front, and LOAD_MORE appends the next page.
	 */
	private final int GET_DATA_TYPE_NORMAL = 0;
	private final int GET_DATA_TYPE_PULL_TO_REFRESH = 1;
	private final int GET_DATA_TYPE_LOAD_MORE = 2;
	private ArrayList<ClassEduArticleEntity> mArticleList = new ArrayList<ClassEduArticleEntity>();
	/**
	 * Set from the first non-empty NORMAL result's systemTime, and replaced on every non-empty
	 * refresh.
	 */
	private long mLastTime = -1; // 服务器返回的系统时间
	/**
	 * Starts at 0 and grows after each non-empty NORMAL or LOAD_MORE page. An empty page leaves it
	 * unchanged, so the next request asks for the same page again.
	 */
	private int pageNum = 0; // 页码
	private final int PAGESIZE = 10; // 页码大小
	private RelativeLayout loadingParentLayout = null;
	private LoadingView loadingView = null;
	private View view = null;
	private String eduId = "";//教育主题id
	private String keyWords = "";//关键字

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across calls, but initView and the first-page request still
		// run on every call.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_class_healthy_articles,
					container, false);
		}
		// The arguments must be read before the request, since keyWords and eduId go into it.
		initIntentData();
		initView();
		getArticleData(GET_DATA_TYPE_NORMAL);
		return view;
	}

	private void initView() {
		mLvArticles = (XRecyclerView) view
				.findViewById(R.id.list_healthy_articles);
		mAdapter = new ClassArticleListAdapter(getActivity(), mArticleList);
		mLvArticles.setAdapter(mAdapter);
		mLvArticles.setLayoutManager(new LinearLayoutManager(getActivity()));
		// 关闭下拉刷新
		mLvArticles.setPullRefreshEnabled(false);
		mLvArticles.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				getArticleData(GET_DATA_TYPE_PULL_TO_REFRESH);

			}

			@Override
			public void onLoadMore() {
				getArticleData(GET_DATA_TYPE_LOAD_MORE);
			}

		});
		mAdapter.setOnItemClickListener(new ClassArticleListAdapter.OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, int position,
					ClassEduArticleEntity data) {
				Intent intent = new Intent(getActivity(), ClassWebActivity.class);
				// If a ClassWebActivity is already in the task, the activities above it are
				// cleared rather than a new copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(KEY_CLASS_ARTICLE, data);
				intent.putExtra(KEY_CLASS_ARTICLE_POSITION,position);
				// The request code is 1. onActivityResult checks neither it nor the result code
				// and relies only on the extras that come back.
				startActivityForResult(intent, 1);
			}
		});
		initLoadingView();
		loadingParentLayout = (RelativeLayout) view
				.findViewById(R.id.class_article_loading);
		// The loading view must exist before this line, which is why initLoadingView runs first.
		loadingParentLayout.addView(loadingView.getView());
	}

	private void initLoadingView() {
		loadingView = new LoadingView(getActivity(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reload();
			}
		});
	}

	private void loading() {
		loadingView.onLoading();
	}

	private void reload() {
		getArticleData(GET_DATA_TYPE_NORMAL);
	}

	private void loadingSuccess() {
		loadingView.onLoadingSuccess(mArticleList);
	}

	/**
	 * When the device is offline, the network-error text replaces the default error text.
	 */
	private void loadingFail() {
		String tips = getResources().getString(R.string.deer_error_tip_default);
		if (!NetUtil.isConnected(getActivity())) {
			tips = getResources().getString(R.string.deer_net_err);
		}
		loadingView.onLoadingFailed(tips);
	}

	/**
	 * 初始化 Intent携带过来的数据
	 */
	private void initIntentData() {
		Bundle bundle = getArguments();
		if(bundle != null){
			eduId = bundle.getString(KEY_CLASS_EDU_ID, "");
			keyWords = bundle.getString(KEY_CLASS_EDU_LABEL, "");
		}
	}

	/**
	 * 获取文章列表数据
	 * 
	 * @param type
	 *            获取数据类型
	 */
	private void getArticleData(final int type) {
		// When offline, the load-more footer is stopped so it does not spin forever. The failure
		// view is then shown for every request mode.
		if (!NetUtil.isConnected(getActivity())) {
			if (type == GET_DATA_TYPE_LOAD_MORE) {
				mLvArticles.loadMoreComplete();
			}
			loadingFail();
		} else {
			if (type == GET_DATA_TYPE_NORMAL) {
				loading();
			}
			ClassEduLogic eduLogic = new ClassEduLogic();
			// The page size is always 10, and the page index comes from pageNum at the time of the
			// call.
			int pageSizeTemp = PAGESIZE;
			eduLogic.requestEduClassList(getActivity(), keyWords, eduId, pageNum,
					pageSizeTemp, false, new NetCallBack<ClassEduLogic.ClassEduArticleResult>() {

						@Override
						public void onSuccess(ClassEduLogic.ClassEduArticleResult articleResult) {
							ArrayList<ClassEduArticleEntity> result = articleResult.articleList;
							if (type == GET_DATA_TYPE_NORMAL) {
								// An empty first load still ends the loading state (with an empty
								// list) and returns before the adapter is notified.
								if (result == null || result.isEmpty()) {
									loadingSuccess();
									return;
								}
								if (mLastTime == -1) {
									mLastTime = articleResult.systemTime;
								}
								mArticleList.addAll(result);
								pageNum++;
								loadingSuccess();
							} else if (type == GET_DATA_TYPE_PULL_TO_REFRESH) {
								mLvArticles.refreshComplete();
								if (result == null || result.isEmpty()) {
									loadingSuccess();
									return;
								}
								mLastTime = articleResult.systemTime;
								// A refresh inserts at the front without clearing the list, and it
								// does not change pageNum.
								mArticleList.addAll(0, result);
								loadingSuccess();
							} else if (type == GET_DATA_TYPE_LOAD_MORE) {
								mLvArticles.loadMoreComplete();
								if (result == null || result.isEmpty()) {
									// An empty load-more means the list is exhausted. A tip is
									// shown and pageNum stays where it is.
									TipsUtil.showTips(getActivity(), "没有更多内容了~");
									return;
								}
								mArticleList.addAll(result);
								pageNum++;
							}
							// Reached only after a non-empty result in any of the three modes. The
							// empty cases return earlier.
							mAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFailed(int ret, String errMsg) {
							LogUtil.d(TAG, "errMsg=" + errMsg + ",type=" + type);
							if (type == GET_DATA_TYPE_PULL_TO_REFRESH) {
								mLvArticles.refreshComplete();
							} else if (type == GET_DATA_TYPE_LOAD_MORE) {
								mLvArticles.loadMoreComplete();
							}
							// Only a NORMAL request switches the loading view to its failed state.
							// Refresh and load-more failures just stop their indicators.
							if(type == GET_DATA_TYPE_NORMAL){
								 loadingFail();
							}
						}
					});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null && data.hasExtra(KEY_CLASS_ARTICLE_POSITION)){
			int pos = data.getIntExtra(KEY_CLASS_ARTICLE_POSITION, -1);
			// -1 is the fallback when the position extra is not an int. The position is then used
			// directly as an index into mArticleList.
			if(pos != -1 )
				if(data.hasExtra(KEY_CLASS_ARTICLE)){
					ClassEduArticleEntity entityTemp = (ClassEduArticleEntity) data.getSerializableExtra(KEY_CLASS_ARTICLE);
					ClassEduArticleEntity entity = mArticleList.get(pos);
					//浏览数加1操作
					if(entity.getConBrowse().equals(entityTemp.getConBrowse())){
						entity.setConBrowse((Integer.parseInt(entity.getConBrowse()) + 1) + "");
					}else{
						entity.setConBrowse(entityTemp.getConBrowse());
					}
					//查阅数加1操作
					if(entity.getViews() == entityTemp.getViews()){
						entity.setViews(entity.getViews() + 1);
					}else{
						entity.setViews(entityTemp.getViews());
					}
					mAdapter.notifyDataSetChanged();
				}
		}
	}
}
