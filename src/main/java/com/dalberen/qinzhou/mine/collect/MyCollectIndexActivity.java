/*
 * Shows the signed-in user's collected articles in a paged, pull-to-refresh list. onCreate builds
 * the loading view, then the list, then initData reads the user id and sends the first normal
 * request. getArticleData serves three request kinds. A normal load drives the LoadingView
 * overlay, pull-to-refresh replaces the list, and load-more appends to it. mArticleList is the
 * same object the adapter holds, so every change is followed by notifyDataSetChanged. Tapping an
 * item opens the article screen for a result, and the position it sends back lets onActivityResult
 * drop that item or update its counters.
 */
package com.dalberen.qinzhou.mine.collect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.adpter.MyCollectionArticleListAdapter;
import com.dalberen.qinzhou.classedu.ClassEduArticleEntity;
import com.dalberen.qinzhou.classedu.ClassWebActivity;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.CollectionLogic;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.xrecyclerview.XRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/***
 * 我的收藏入口
 *
 */
public class MyCollectIndexActivity extends BaseActivity implements View.OnClickListener{

	private final String TAG = MyCollectIndexActivity.class.getSimpleName();
	/** 收藏列表 */
	private XRecyclerView mLvCollection;
	/** 适配器 */
	private MyCollectionArticleListAdapter mAdapter;
	/** 用户ID */
	private String userId;
	/** 获取数据类型 */
	private final int GET_DATA_TYPE_NORMAL = 0 , GET_DATA_TYPE_PULL_TO_REFRESH = 1, GET_DATA_TYPE_LOAD_MORE = 2;
	/**
	 * Handed by reference to the adapter in initView and changed in place, so the adapter reads
	 * the same list.
	 */
	private ArrayList<ClassEduArticleEntity> mArticleList = new ArrayList<ClassEduArticleEntity>();
	/** 最后拉取时间 */
	private long mLastTime = -1;
	@SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** 查询页数  */
	private int pageNum = 0;
	/** 每页数量  */
	private final int PAGESIZE= 10;
	
	private RelativeLayout collectLoadingLayout = null;
	private LoadingView loadingView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect_index);
		// Must run before initView, because initView adds loadingView.getView() to the layout and
		// the first request calls loadingView methods.
		initLoadingView();
		initView();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		findViewById(R.id.deer_title_back).setOnClickListener(this); 
		((TextView)findViewById(R.id.deer_title_text)).setText(R.string.mine_tab_collect);  
		
		mLvCollection = (XRecyclerView) findViewById(R.id.list_my_collect_article);
		
		mAdapter = new MyCollectionArticleListAdapter(this, mArticleList);
        mLvCollection.setAdapter(mAdapter);
        mLvCollection.setLayoutManager(new LinearLayoutManager(this));
        mLvCollection.setLoadingListener(new XRecyclerView.LoadingListener() {
			
			@Override
			public void onRefresh() {
				getArticleData(GET_DATA_TYPE_PULL_TO_REFRESH);
			}
			
			@Override
			public void onLoadMore() {
				getArticleData(GET_DATA_TYPE_LOAD_MORE);
			}
		});
        //item的点击事件的监听
        mAdapter.setOnItemClickListener(new MyCollectionArticleListAdapter.OnRecyclerViewItemClickListener() {
            
            @Override
            public void onItemClick(View view, int position, ClassEduArticleEntity data) {
                // The article and its list position go to the article screen; the position comes
                // back in the result and is used to index mArticleList.
                Intent intent = new Intent(MyCollectIndexActivity.this,ClassWebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("CLASS_ARTICLE", data);
                intent.putExtra("CLASS_ARTICLE_POSITION", position);
                
                startActivityForResult(intent, 1);
            }
        });
        
        collectLoadingLayout = (RelativeLayout) findViewById(R.id.my_collect_loading_layout);
        // The overlay is placed in its own layout so it can cover the list area while the list is
        // hidden.
        collectLoadingLayout.addView(loadingView.getView());
        
		// Called last so the adapter, list and overlay all exist before the first request touches
		// them.
		initData();
	}
	
	/***
	 * 	初始化Loading View
	 */
	private void initLoadingView(){
		loadingView = new LoadingView(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A retry tap sends a normal request, which appends to mArticleList and advances
				// pageNum like the first load.
				reload();
				
			}
		});
	}
	
	/***
	 * 	LoadingView 加载中
	 */
	private void loading(){
		// When data is already shown, the list stays visible and the overlay is hidden instead of
		// covering it with a spinner.
		if(mArticleList != null && mArticleList.size() > 0){
			loadingView.hideSelf();
			mLvCollection.setVisibility(View.VISIBLE);
		}else{
			loadingView.onLoading();
		}
	}

	/***
	 * 	LoadingView 重新加载中
	 */
	private void reload(){
		getArticleData(GET_DATA_TYPE_NORMAL);
	}
	
	/***
	 * 	LoadingView 加载成功
	 */
	private void loadingSuccess(){
		//是否隐藏 LoadingView
		loadingView.onLoadingSuccess(mArticleList);
		// An empty list is hidden so the overlay's empty state, driven by mArticleList, is what
		// the user sees.
		if(mArticleList != null && mArticleList.size() > 0){
			mLvCollection.setVisibility(View.VISIBLE);
		}else{
			mLvCollection.setVisibility(View.GONE);
		}
	}
	
	/***
	 * 	LoadingView 加载错误
	 */
	private void loadingFail(){
		String tips = getResources().getString(R.string.deer_error_tip_default);
		// The network message replaces the default one only when the device is offline.
		if(!NetUtil.isConnected(this)){
			tips = getResources().getString(R.string.deer_net_err);
		}
		loadingView.onLoadingFailed(tips);
		if(mArticleList != null && mArticleList.size() > 0){
			mLvCollection.setVisibility(View.VISIBLE);
		}else{
			mLvCollection.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		// Assumes an account entity is stored; its user id goes with every request.
		userId = AccountKeeper.fetchAccountEntity(this).getUserId();
		
		getArticleData(GET_DATA_TYPE_NORMAL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deer_title_back:
			finish();
			break;
		}
	}
	
	/***
	 *  获取文章数据
	 */
	private void getArticleData(final int type){
		// When offline, any running header or footer indicator is ended first so the list does not
		// stay in a loading state.
		if(!NetUtil.isConnected(this)){
			if(type == GET_DATA_TYPE_PULL_TO_REFRESH){
				mLvCollection.refreshComplete();
			}else if(type == GET_DATA_TYPE_LOAD_MORE){
				mLvCollection.loadMoreComplete();
			}
			loadingFail();
			return;
		}
		// Refresh and load-more use the list's own indicators, so the overlay appears only for
		// normal loads.
		if(type == GET_DATA_TYPE_NORMAL){
			loading();
		}
		
		getIntent().getStringExtra("CLASS_EDU_ID");
		
        CollectionLogic collectionLogic = new CollectionLogic();
        String lastTime = null;
        System.out.println("mlastTime is "+mLastTime);
        int pageSizeTemp = PAGESIZE;
        
        // For normal and load-more requests lastTime stays null.
        if(type  == GET_DATA_TYPE_PULL_TO_REFRESH){
            lastTime = mSimpleDateFormat.format(new Date(mLastTime));
        }
        
        // "c" and a page size of 10 are sent every time. pageNum counts only pages that came back
        // non-empty; pull-to-refresh asks for the first page again and replaces the list.
        collectionLogic.requestCollectionList(this, userId, "c", type == GET_DATA_TYPE_PULL_TO_REFRESH ? 0 : pageNum, pageSizeTemp, lastTime, new NetCallBack<ArrayList<ClassEduArticleEntity>>() {
            
            @Override
            public void onSuccess(ArrayList<ClassEduArticleEntity> articleResult) {
                if(type == GET_DATA_TYPE_NORMAL){
                    // An empty first page still calls loadingSuccess so the overlay can show its
                    // empty state; pageNum is not advanced.
                    if(articleResult == null || articleResult.isEmpty()){
                        loadingSuccess();
                                
                        return;
                    }
                    mArticleList.addAll(articleResult);
                    pageNum ++ ;
                    loadingSuccess();
                }else if(type == GET_DATA_TYPE_PULL_TO_REFRESH){
                    mLvCollection.refreshComplete();
                    if(articleResult == null || articleResult.isEmpty()){
                        loadingSuccess();
                        return;
                    }
                    // The list is cleared only after a non-empty refresh result, so an empty
                    // response keeps the old items on screen.
                    mArticleList.clear();
                    mArticleList.addAll(articleResult);
                    // Page 0 was just reloaded, so the next load-more asks for page 1.
                    pageNum = 1;
                }else if(type == GET_DATA_TYPE_LOAD_MORE){
                    mLvCollection.loadMoreComplete();
                    // An empty page returns before notifying and leaves pageNum unchanged, so the
                    // next load-more asks for the same page again.
                    if(articleResult == null || articleResult.isEmpty()){
                        return;
                    }
                    mArticleList.addAll(articleResult);
                    pageNum ++ ;
                    
                }
                mAdapter.notifyDataSetChanged();
            }
            
            @Override
            public void onFailed(int ret, String errMsg) {
                if(type == GET_DATA_TYPE_PULL_TO_REFRESH){
                    mLvCollection.refreshComplete();
                }else if(type == GET_DATA_TYPE_LOAD_MORE){
                    mLvCollection.loadMoreComplete();
                    
                } 
  
                // A failed refresh or load-more leaves the list as it was and shows no error view;
                // only a normal load switches the overlay to its error state.
                if(type == GET_DATA_TYPE_NORMAL){
                    loadingFail();
                }
                
            }
        });
		
		
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// -1 is the default when the result carries no position, and then nothing changes.
		int position = data.getIntExtra("CLASS_ARTICLE_POSITION", -1);
		if(position == -1){
		    
		}else{
		    
		    boolean remove = data.getBooleanExtra("CLASS_ARTICLE_COLLECTION_REMOVE", false);
		    if(remove){
		        // Removes by the position sent out at launch, which assumes the list was not
		        // reordered meanwhile.
		        mArticleList.remove(position);
		        mAdapter.notifyDataSetChanged();
		    }else{
		        ClassEduArticleEntity entityTemp = (ClassEduArticleEntity) data.getSerializableExtra("CLASS_ARTICLE");
		        ClassEduArticleEntity entity = mArticleList.get(position);
		        // conBrowse is a numeric string. If the returned value equals the local one, the
		        // local count is raised by one, so "12" becomes "13". Otherwise the returned value
		        // is copied. Integer.parseInt throws on a non-numeric string.
		        if(entity.getConBrowse().equals(entityTemp.getConBrowse())){
		            //数量一样，表示没有数据更新，本地数量++
		            entity.setConBrowse((Integer.parseInt(entity.getConBrowse()) + 1) + "");
		        }else{
		            // 有更新，数量刷新
		            entity.setConBrowse(entityTemp.getConBrowse());
		        }
		        // Same scheme for the int view count: if both are equal, the local count is raised
		        // by one; otherwise the returned count is taken.
		        if(entity.getViews() == entityTemp.getViews()){
		            // 没有更新，浏览数量++
		            entity.setViews(entity.getViews() + 1);
		        }else{
		            entity.setViews(entityTemp.getViews());
		        }
		        mAdapter.notifyDataSetChanged();
		    }
		    
		}
		 
	}

}
