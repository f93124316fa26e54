/*
 * Shows the user's advisory records in a paged pull-to-refresh list and opens a comment screen for
 * an entry. getMyAdvisoryData is the single loader. The initial load and reload start at offset 0
 * and drive the LoadingView, pull-to-refresh replaces the list, and load-more appends the next
 * page of pageNum items starting at beginSize. The adapter shares myAdvisoryList, so list changes
 * are followed by notifyDataSetChanged. Tapping comment records operatePosition and starts
 * AdvisorySubmitActivity for a result; on RESULT_OK that entry is marked evaluated, so its row
 * switches to the completed marker.
 */
package com.dalberen.qinzhou.mine.advisory;

import android.content.Context;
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
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyAdvisoryIndexActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = MyAdvisoryIndexActivity.class.getSimpleName();
	private final int REQUEST_SUMIT_CODE = 1;
	private final int GET_DATA_TYPE_NORMAL = 0;
	private final int GET_DATA_TYPE_PULL_TO_REFRESH = 1;
	private final int GET_DATA_TYPE_LOAD_MORE = 2;
	private Context context;
	private XRecyclerView mLvMyAdvisory = null;
	/**
	 * This is the same instance handed to the adapter. The shown code only mutates it and never
	 * reassigns it, so the adapter keeps seeing the current contents.
	 */
	private List<MyAdivisoryEntity> myAdvisoryList = new ArrayList<MyAdivisoryEntity>();
	private MyAdvisoryAdapter adapter = null;
	private RelativeLayout advisoryLoadingLayout = null;
	private LoadingView loadingView = null;
	/**
	 * Offset of the next page to request: reset to 0 for the initial load and refresh, and
	 * advanced by pageNum after a page is applied.
	 */
	private int beginSize = 0;
	private final int pageNum = 10;
	/**
	 * Stays -1 until a comment screen is opened; then holds the index of that entry, which
	 * onActivityResult reads back.
	 */
	private int operatePosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_my_advisory);
		initLoadingView();
		initView();
		getMyAdvisoryData(GET_DATA_TYPE_NORMAL);
	}

	private void initLoadingView() {
		// The loading view's retry click reruns the initial load.
		loadingView = new LoadingView(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});
	}

	private void initView() {
		findViewById(R.id.deer_title_back).setOnClickListener(this);
		TextView mTitleText = (TextView) findViewById(R.id.deer_title_text);
		mTitleText.setText(R.string.my_tab_advsory);
		mLvMyAdvisory = (XRecyclerView) findViewById(R.id.list_my_advisory);
		mLvMyAdvisory.setLayoutManager(new LinearLayoutManager(this));
		mLvMyAdvisory.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				getMyAdvisoryData(GET_DATA_TYPE_PULL_TO_REFRESH);
			}

			@Override
			public void onLoadMore() {
				getMyAdvisoryData(GET_DATA_TYPE_LOAD_MORE);
			}
		});
		adapter = new MyAdvisoryAdapter(this, myAdvisoryList);
		adapter.setOnItemClick(itemClick);
		mLvMyAdvisory.setAdapter(adapter);
		advisoryLoadingLayout = (RelativeLayout) findViewById(R.id.my_advisory_loading_layout);
		// The loading view must already exist here, so initLoadingView has to run before initView
		// in onCreate.
		advisoryLoadingLayout.addView(loadingView.getView());
	}

	private void loading() {
		// When rows are already shown the loading view is hidden; only an empty list shows the
		// full loading state.
		if (myAdvisoryList != null && myAdvisoryList.size() > 0) {
			loadingView.hideSelf();
			mLvMyAdvisory.setVisibility(View.VISIBLE);
		} else {
			loadingView.onLoading();
		}
	}

	private void reload() {
		getMyAdvisoryData(GET_DATA_TYPE_NORMAL);
	}

	private void loadingSuccess() {
		loadingView.onLoadingSuccess(myAdvisoryList);
		if (myAdvisoryList != null && myAdvisoryList.size() > 0) {
			mLvMyAdvisory.setVisibility(View.VISIBLE);
		} else {
			mLvMyAdvisory.setVisibility(View.GONE);
		}
	}

	private void loadingFail() {
		String tips = getResources().getString(R.string.deer_error_tip_default);
		// When offline the network error text is used, otherwise the generic error text; the list
		// stays visible if it already has rows.
		if (!NetUtil.isConnected(this)) {
			tips = getResources().getString(R.string.deer_net_err);
		}
		loadingView.onLoadingFailed(tips);
		if (myAdvisoryList != null && myAdvisoryList.size() > 0) {
			mLvMyAdvisory.setVisibility(View.VISIBLE);
		} else {
			mLvMyAdvisory.setVisibility(View.GONE);
		}
	}

	private void getMyAdvisoryData(final int type) {
		// When offline no request is made: any refresh or load-more indicator is stopped so it
		// does not keep spinning, and the failure state is shown.
		if (!NetUtil.isConnected(this)) {
			if (type == GET_DATA_TYPE_PULL_TO_REFRESH) {
				mLvMyAdvisory.refreshComplete();
			} else if (type == GET_DATA_TYPE_LOAD_MORE) {
				mLvMyAdvisory.loadMoreComplete();
			}
			loadingFail();
		} else {
			if (type == GET_DATA_TYPE_NORMAL) {
				loading();
			}
			// Load-more keeps beginSize, so it requests the page after the last one applied.
			if (type == GET_DATA_TYPE_PULL_TO_REFRESH || type == GET_DATA_TYPE_NORMAL) {
				beginSize = 0;
			}
			AdvisoryLogic.getInstance().advisoryMyList(context, beginSize, pageNum, new NetCallBack<List<MyAdivisoryEntity>>() {
				@Override
				public void onSuccess(List<MyAdivisoryEntity> result) {
					// On the initial load, an empty result shows the empty state and returns
					// before beginSize moves.
					if (type == GET_DATA_TYPE_NORMAL) {
						if (result == null || result.isEmpty()) {
							loadingSuccess();
							return;
						}
						myAdvisoryList.addAll(result);
						loadingSuccess();
					} else if (type == GET_DATA_TYPE_PULL_TO_REFRESH) {
						// The list is cleared first, so the new first page replaces the old rows
						// even when the result is empty.
						myAdvisoryList.clear();
						if (result != null && !result.isEmpty()) {
							myAdvisoryList.addAll(result);
						}
						loadingSuccess();
						mLvMyAdvisory.refreshComplete();
					} else if (type == GET_DATA_TYPE_LOAD_MORE) {
						mLvMyAdvisory.loadMoreComplete();
						// An empty page returns here, so beginSize does not advance and the next
						// load-more asks for the same offset again.
						if (result == null || result.isEmpty()) {
							return;
						}
						myAdvisoryList.addAll(result);
					}
					// For example, a refresh sets beginSize to 0, and after it succeeds beginSize
					// is 10, so the next load-more requests items from offset 10.
					beginSize += pageNum;
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailed(int ret, String errMsg) {
					if (type == GET_DATA_TYPE_PULL_TO_REFRESH) {
						mLvMyAdvisory.refreshComplete();
					} else if (type == GET_DATA_TYPE_LOAD_MORE) {
						mLvMyAdvisory.loadMoreComplete();
					}
					// Only the initial load shows the failure state; a failed refresh or load-more
					// just stops its indicator and keeps the current rows.
					if (type == GET_DATA_TYPE_NORMAL) {
						loadingFail();
					}
				}
			});
		}
	}

	private MyAdvisoryAdapter.OnMyAdvisoryItemClick itemClick = new MyAdvisoryAdapter.OnMyAdvisoryItemClick() {
		@Override
		public void onItemClick(int position) {
			LogUtil.d(TAG, "当前点击" + position);

		}

		@Override
		public void onCompleted(int position) {
			LogUtil.d(TAG, "完成了评价");
		}

		@Override
		public void onCommented(int position) {
			operatePosition = position;
			// The position comes from the bound holder, so it indexes myAdvisoryList as it stood
			// at the last notify.
			MyAdivisoryEntity entity = myAdvisoryList.get(position);
			startAdvisoryCommentSumitActivity(entity);
		}

	};

	/**
	 * 打开评论页面
	 * 
	 * @param entity
	 */
	private void startAdvisoryCommentSumitActivity(MyAdivisoryEntity entity) {
		Intent intent = new Intent(this, AdvisorySubmitActivity.class);
		intent.putExtra("MY_ADVISORY_ENTITIY", entity);
		startActivityForResult(intent, REQUEST_SUMIT_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
            // A RESULT_OK from the comment screen marks the recorded entry evaluated, and the
            // adapter is notified so that row swaps its comment button for the completed marker.
            if (requestCode == REQUEST_SUMIT_CODE && operatePosition >= 0) {
                MyAdivisoryEntity entity = myAdvisoryList.get(operatePosition);
                entity.setHasEvaluate(1);
                myAdvisoryList.set(operatePosition, entity);
                adapter.notifyDataSetChanged();
            }
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's back button closes the screen.
		case R.id.deer_title_back:
			finish();
			break;
		default:
			break;
		}
	}

}
