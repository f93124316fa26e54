/*
 * Lists the user's followed doctors in a list with pull-to-refresh and load-more, showing locally
 * cached rows first and opening the detail screen on a tap. initView fills myDoctorList from a
 * DeadList cache before the adapter is set, so cached rows are visible while the first request
 * runs. getMyDoctorData serves three modes: a normal load and pull-to-refresh replace both the
 * list and the cache, while load-more appends. Each non-empty result is also added to the cache,
 * and pageNum tracks which page load-more asks for next.
 */
package com.dalberen.qinzhou.mine.mydoctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.MyDoctorLogic;
import com.dalberen.qinzhou.util.DeadList;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.dalberen.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyDoctorIndexActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Request modes that getMyDoctorData branches on for spinner, paging and list handling.
	 */
	private final int GET_DATA_TYPE_NORMAL = 0;
	private final int GET_DATA_TYPE_PULL_TO_REFRESH = 1;
	private final int GET_DATA_TYPE_LOAD_MORE = 2;
	
	/**
	 * Stays 0 until a normal load returns rows, then becomes 1; each non-empty load-more adds 1.
	 */
	private int pageNum = 0;
	
	/**
	 * Page size sent by a normal load and by load-more; pull-to-refresh sends -1 instead.
	 */
	private final int PAGESIZE = 10;
	
	private XRecyclerView recyclerView = null;
	
	private List<MyDoctorInfoEntity> myDoctorList = null;
	
	private MyDoctorIndexAdapter adapter = null;
	
	private MyDoctorLogic doctorLogic = null;
	
	private DeadList<MyDoctorInfoEntity> deadList = null;
	
	private RelativeLayout myDoctorLoadingLayout = null;

	private LoadingView loadingView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_doctor_index);
		doctorLogic = new MyDoctorLogic();
		// Must run before initView, which adds loadingView's view to myDoctorLoadingLayout.
		initLoadingView();
		initView();
		getMyDoctorData(GET_DATA_TYPE_NORMAL);
	}
	
	private void initView() {
		findViewById(R.id.deer_title_back).setOnClickListener(this);
		((TextView)findViewById(R.id.deer_title_text)).setText(R.string.mine_tab_doctor);
		recyclerView = (XRecyclerView) findViewById(R.id.my_doctor_list);
		myDoctorList = new ArrayList<MyDoctorInfoEntity>();
		// Needs myDoctorList created just above, and runs before the adapter so the cached rows
		// are part of the first display.
		initCacheList();
		adapter = new MyDoctorIndexAdapter(MyDoctorIndexActivity.this, myDoctorList);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// 设置一些刷新的东西
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				getMyDoctorData(GET_DATA_TYPE_PULL_TO_REFRESH);
			}

			@Override
			public void onLoadMore() {
				getMyDoctorData(GET_DATA_TYPE_LOAD_MORE);
			}
		});
		
		adapter.setOnItemClickListener(new MyDoctorIndexAdapter.OnRecyclerViewItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position, final MyDoctorInfoEntity data) {
				startDoctorDetail(data);
			}
		});

		myDoctorLoadingLayout = (RelativeLayout) findViewById(R.id.my_doctor_loading_layout);
		myDoctorLoadingLayout.addView(loadingView.getView());
	}

	private void initLoadingView() {
		loadingView = new LoadingView(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});
	}
	
	/**
	 * With rows present, whether cached or fetched, the list stays visible and no loading
	 * indicator is shown.
	 */
	private void loading() {
		if (myDoctorList != null && myDoctorList.size() > 0) {
			loadingView.hideSelf();
			recyclerView.setVisibility(View.VISIBLE);
		} else {
			loadingView.onLoading();
		}
	}
	
	private void reload() {
		getMyDoctorData(GET_DATA_TYPE_NORMAL);
	}
	
	private void loadingSuccess() {
		loadingView.onLoadingSuccess(myDoctorList);
		if (myDoctorList != null && myDoctorList.size() > 0) {
			loadingView.hideSelf();
			recyclerView.setVisibility(View.VISIBLE);
		} else {
			recyclerView.setVisibility(View.GONE);
		}
	}
	
	private void loadingFail() {
		String tips = getResources().getString(R.string.deer_error_tip_default);
		if (!NetUtil.isConnected(this)) {
			tips = getResources().getString(R.string.deer_net_err);
		}
		loadingView.onLoadingFailed(tips);
		if (myDoctorList != null && myDoctorList.size() > 0) {
			loadingView.hideSelf();
			recyclerView.setVisibility(View.VISIBLE);
		} else {
			recyclerView.setVisibility(View.GONE);
		}
	}

	private void startDoctorDetail(MyDoctorInfoEntity entity) {
		Intent intent = new Intent(this, MyDoctorDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(MyDoctorDetailActivity.KEY_MY_DOCTOR_ENTITY, entity);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 初始化缓存的记录
	 */
	private void initCacheList() {
		// Cache stored under the key my_doctor_cache_data; its entries are copied into the
		// displayed list.
		deadList = new DeadList<MyDoctorInfoEntity>(this, "my_doctor_cache_data", 50, null);
		List<MyDoctorInfoEntity> list = deadList.getLinkedList();
		myDoctorList.addAll(list);
	}
	
	/**
	 * 获取医生列表的数据
	 * @param type 获取数据的方式：普通、下拉刷新或加载更多
	 */
	private void getMyDoctorData(final int type) {
		// When offline, any running refresh or load-more indicator is stopped and the failure
		// state is shown, while rows already present stay visible.
		if (!NetUtil.isConnected(this)) {
			if(type == GET_DATA_TYPE_PULL_TO_REFRESH) {
				recyclerView.refreshComplete();
			}else if(type == GET_DATA_TYPE_LOAD_MORE) {
				recyclerView.loadMoreComplete();
			}
			loadingFail();
		} else {
			// Only a normal load drives the loading view; the other two modes rely on the list's
			// own indicators.
			if(type == GET_DATA_TYPE_NORMAL) {
				loading();
			}
			int pageSizeTemp = PAGESIZE;
			if(type == GET_DATA_TYPE_PULL_TO_REFRESH) {
				pageSizeTemp = -1;
			}
			// A normal load always asks for page 0; the other modes use pageNum. For example,
			// after a normal load pageNum is 1, so load-more requests page 1 of size 10, and on
			// success pageNum becomes 2.
			doctorLogic.myDoctorList(this, type == GET_DATA_TYPE_NORMAL ? 0 : pageNum, pageSizeTemp, new NetCallBack<List<MyDoctorInfoEntity>>() {

				@Override
				public void onSuccess(List<MyDoctorInfoEntity> result) {
					if(type == GET_DATA_TYPE_NORMAL) {
						// 无参数的顺便刷新recyclerView
						myDoctorList.clear();
						// The cache is emptied along with the list, so afterwards it holds only
						// this reply's rows.
						deadList.clear();
						if(null==result || result.isEmpty()){
							adapter.notifyDataSetChanged();
							loadingSuccess();
							// The early return skips the cache add and the final notify; the
							// adapter was already refreshed just above.
							return;
						}
						myDoctorList.addAll(result);
						pageNum = 1;
						loadingSuccess();
					}else if(type == GET_DATA_TYPE_PULL_TO_REFRESH) {
						// 下拉刷新的
						recyclerView.refreshComplete();
						myDoctorList.clear();
						deadList.clear();
						if(null==result || result.isEmpty()){
							adapter.notifyDataSetChanged();
							loadingSuccess();
							return;
						}
						myDoctorList.addAll(result);
						loadingSuccess();
					}else if(type == GET_DATA_TYPE_LOAD_MORE) {
						// 加载更多的
						recyclerView.loadMoreComplete();
						if(null==result || result.isEmpty()){
							// An empty page leaves pageNum unchanged, so the next load-more asks
							// for the same page.
							return;
						}
						myDoctorList.addAll(result);
						pageNum++;
					}
					if(null!=result && !result.isEmpty()){
						deadList.addAll(result);
					}
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailed(int ret, String errMsg) {
					// The error tip appears in every mode, but only a normal load switches the
					// loading view to its failure state.
					TipsUtil.showTips(MyDoctorIndexActivity.this, errMsg);
					if(type == GET_DATA_TYPE_PULL_TO_REFRESH) {
						recyclerView.refreshComplete();
					}else if(type == GET_DATA_TYPE_LOAD_MORE) {
						recyclerView.loadMoreComplete();
					}
					if(type == GET_DATA_TYPE_NORMAL) {
						loadingFail();
					}
				}
			});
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
	

}
