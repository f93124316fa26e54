/*
 * Shows a paged list of class-education articles filtered by the id and label carried in the
 * launching Intent, and keeps each item's counts in step after the article is opened. onCreate
 * builds the loading overlay before the views, because initView adds the overlay's view to the
 * layout, and then asks for the first page. getArticleData handles the first load, retry and
 * load-more; its type argument decides whether the overlay spins, which list indicator to stop,
 * and whether results are appended, prepended or counted as a new page. pageNum and mArticleList
 * are shared by all of these calls, and onActivityResult edits items in mArticleList by the
 * position the article screen hands back.
 */
package com.dalberen.qinzhou.classedu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.adpter.ClassArticleListAdapter;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.ClassEduLogic;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.dalberen.xrecyclerview.XRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ClassArticleListActivity extends BaseActivity
		implements View.OnClickListener {

	/**
	 * Log tag for request results and errors.
	 */
	private final String TAG = ClassArticleListActivity.class.getSimpleName();

	/**
	 * Request kinds passed to getArticleData: NORMAL drives the full-screen loading overlay and
	 * its failure view, while the other two only stop the list's own refresh or load-more
	 * indicator.
	 */
	private final int GET_DATA_TYPE_NORMAL = 0;

	/**
	 * Pull refresh is switched off in initView, so in practice only NORMAL and LOAD_MORE requests
	 * are made.
	 */
	private final int GET_DATA_TYPE_PULL_TO_REFRESH = 1;

	private final int GET_DATA_TYPE_LOAD_MORE = 2;

	/**
	 * 文章列表
	 */
	private ArrayList<ClassEduArticleEntity> mArticleList = new ArrayList<ClassEduArticleEntity>();
	
	private XRecyclerView mLvArticles;
	
	private ClassArticleListAdapter mAdapter;
	
	/**
	 * -1 means no server time has been seen yet. It is set from the first non-empty normal load
	 * and replaced on every non-empty refresh, but the request itself does not carry it.
	 */
	private long mLastTime = -1;
	
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Zero-based page index. It grows by one only after a non-empty normal or load-more result, so
	 * an empty or failed page is asked for again next time. Example: after a first page of 10
	 * items pageNum is 1, and the next load-more asks for page 1.
	 */
	private int pageNum = 0;
	
	private final int PAGESIZE = 10;
	
	private RelativeLayout loadingParentLayout = null;
	
	private LoadingView loadingView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_article_list);
		initLoadingView();
		initView();
		getArticleData(GET_DATA_TYPE_NORMAL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 文章列表标题栏-返回
		case R.id.deer_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化加载 控件
	 */
	private void initLoadingView() {
		// The overlay's retry click reruns a normal load.
		loadingView = new LoadingView(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClassArticleListActivity.this.reload();
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loading() {
		loadingView.onLoading();
	}

	/**
	 * 重新加载数据
	 */
	private void reload() {
		getArticleData(GET_DATA_TYPE_NORMAL);
	}

	/**
	 * 加载数据成功
	 */
	private void loadingSuccess() {
		// The overlay gets the whole list, so it can tell an empty result from a filled one.
		loadingView.onLoadingSuccess(mArticleList);
	}

	/**
	 * 加载数据失败
	 */
	private void loadingFail() {
		// Starts with the generic error text and swaps in the network error text if there is no
		// connection when the failure is shown.
		String tips = this.getResources().getString(R.string.deer_error_tip_default);
		if (!NetUtil.isConnected(this)) {
			tips = this.getResources().getString(R.string.deer_net_err);
		}
		loadingView.onLoadingFailed(tips);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 1.文章列表
		mLvArticles = (XRecyclerView) findViewById(R.id.list_article);
		
		// The adapter holds this same list instance, so every change made to mArticleList must be
		// followed by notifyDataSetChanged.
		mAdapter = new ClassArticleListAdapter(this, mArticleList);
		mLvArticles.setAdapter(mAdapter);
		mLvArticles.setLayoutManager(new LinearLayoutManager(this));
		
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
			public void onItemClick(View view,int position, ClassEduArticleEntity article) {
				Intent intent = new Intent(ClassArticleListActivity.this, ClassWebActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// 传递文章对象
				intent.putExtra("CLASS_ARTICLE", article);
				// 传递文章在列表中的位置
				intent.putExtra("CLASS_ARTICLE_POSITION", position);
				// Request code 1; onActivityResult does not check it and relies on the extras
				// instead.
				ClassArticleListActivity.this.startActivityForResult(intent, 1);
			}
		});

		// 2.文章列表标题栏
		((TextView) findViewById(R.id.deer_title_text)).setText("文章列表");
		findViewById(R.id.deer_title_back).setOnClickListener(this);
		
		// The overlay view goes into this container, which is why loadingView has to exist before
		// initView runs.
		loadingParentLayout = (RelativeLayout) findViewById(R.id.class_article_loading);
		loadingParentLayout.addView(this.loadingView.getView());
	}
	
	/**
	 * 获取文章 列表数据
	 */
	private void getArticleData(final int type) {
		// When offline, the load-more footer is still stopped so it can fire again, and the
		// failure overlay is shown for every request type.
		if (!NetUtil.isConnected(this)) {
			if (type == GET_DATA_TYPE_LOAD_MORE) {
				mLvArticles.loadMoreComplete();
			}
			loadingFail();
		} else {
			// Only a normal load shows the spinner; refresh and load-more already have list
			// indicators.
			if (type == GET_DATA_TYPE_NORMAL) {
				loading();
			}
			// 1.获取String型乡村教育id
			String eduId = getIntent().getStringExtra("CLASS_EDU_ID");
			// 2.获取标识
			String keyWords = getIntent().getStringExtra("CLASS_EDU_LABEL");

			ClassEduLogic eduLogic = new ClassEduLogic();
			System.out.println("mlastTime is "+mLastTime);
			int pageSizeTemp = PAGESIZE;
			// The id and label are read from the Intent on every call, so every page uses the same
			// filter.
			eduLogic.requestEduClassList(ClassArticleListActivity.this, // 上下文
					keyWords,  // 模糊查询关键字
					eduId,  // 查询的公益或者乡村id
					pageNum,  // 页数
					pageSizeTemp,  // 个数
					false,
					new NetCallBack<ClassEduLogic.ClassEduArticleResult>() {

						@Override
						public void onSuccess(ClassEduLogic.ClassEduArticleResult result) {
							LogUtil.d(TAG, "articleResult=" + result);
							ArrayList<ClassEduArticleEntity> articleList = result.articleList;
							//正常加载时
							if(type== GET_DATA_TYPE_NORMAL){
								// An empty first page hands the empty list to the overlay and
								// leaves pageNum unchanged.
								if(articleList == null || articleList.isEmpty()){
									loadingSuccess();
									return;
								}
								if(mLastTime == -1){
									mLastTime = result.systemTime;
								}
								// Normal results are appended after any items already in the list.
								mArticleList.addAll(articleList);
								//请求成功，页数加1
								pageNum++;
								loadingSuccess();
							}else if(type == GET_DATA_TYPE_PULL_TO_REFRESH){
								mLvArticles.refreshComplete();
								if(articleList == null || articleList.isEmpty()){
									loadingSuccess();
									return;
								}
								mLastTime = result.systemTime;
								mArticleList.addAll(0,articleList);
								loadingSuccess();
							}else if(type == GET_DATA_TYPE_LOAD_MORE){
								mLvArticles.loadMoreComplete();
								if(articleList == null || articleList.isEmpty()){
									// An empty load-more shows a tip and returns before
									// notifyDataSetChanged, leaving the list untouched.
									TipsUtil.showTips(ClassArticleListActivity.this,"没有更多内容了~");
									return;
								}
								mArticleList.addAll(articleList);
								pageNum++;
							}
							// Reached only by the non-empty normal, refresh and load-more
							// branches.
							mAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFailed(int ret, String errMsg) {
							LogUtil.d(TAG, "errMsg=" + errMsg + ",type=" + type);
							// On failure the matching list indicator is stopped. Only a normal
							// load switches to the failure overlay, so a failed load-more keeps
							// the list already on screen.
							if(type == GET_DATA_TYPE_PULL_TO_REFRESH) {
								mLvArticles.refreshComplete();
							}else if(type == GET_DATA_TYPE_LOAD_MORE) {
								mLvArticles.loadMoreComplete();
							}
							if(type == GET_DATA_TYPE_NORMAL) {
								loadingFail();
							}
						}
					});
		}
	}

	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data)  
	{  
	    super.onActivityResult(requestCode, resultCode, data); 
	    // Results without data or without a position extra are ignored.
	    if(data == null||!data.hasExtra("CLASS_ARTICLE_POSITION")){
	    	return;
	    }
		int pos = data.getIntExtra("CLASS_ARTICLE_POSITION", -1);
		if(pos == -1){
			return;
		}
		
		if(!data.hasExtra("CLASS_ARTICLE")){
	    	return;
	    }
	    ClassEduArticleEntity entityTemp = (ClassEduArticleEntity) data.getSerializableExtra("CLASS_ARTICLE");
	    // pos indexes mArticleList as it stood when the item was tapped.
	    ClassEduArticleEntity entity = mArticleList.get(pos);
	    
	    // If the returned browse count equals the local one, the local count is raised by one;
	    // otherwise the returned value is taken. Example: local "5" and returned "5" gives "6";
	    // returned "7" gives "7". parseInt needs a numeric string, and getConBrowse gives "0" for
	    // an empty value.
	    if(entity.getConBrowse().equals(entityTemp.getConBrowse())){
	    	entity.setConBrowse((Integer.parseInt(entity.getConBrowse()) + 1)+"");
	    }else{
	    	entity.setConBrowse(entityTemp.getConBrowse());
	    }
	    
	    // Views follows the same rule as an int: an equal value is bumped by one, a different one
	    // is copied over.
	    if(entity.getViews() == entityTemp.getViews()){
			entity.setViews(entity.getViews() + 1 );
		}else{
			entity.setViews(entityTemp.getViews());
		}
	   
	    mAdapter.notifyDataSetChanged();
	}

}
