/*
 * Shows a paged, pull-to-refresh list of MyBReserveEntity reservations, starting from a locally
 * cached copy and then replacing or extending it with results from MineReserveLogic. onCreate
 * builds the cache list, the loading view and the RecyclerView in that order, then requests the
 * first page. Pull-to-refresh and load-more from XRecyclerView reuse getReserveBData with a type
 * flag. Each result updates the shared reserveBList that the adapter reads, as well as the
 * DeadList cache and pageNum. The loading view and the list's visibility follow whether
 * reserveBList has entries.
 */
package com.dalberen.qinzhou.mine.reserve;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.MineReserveLogic;
import com.dalberen.qinzhou.util.DeadList;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.xrecyclerview.XRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的B端预约操作
 * 
 */
public class MyBReserveActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request kinds: normal is the first page or a retry and uses the full loading view; the other
	 * two end by stopping the list's own refresh or load-more indicator.
	 */
	private final int GET_DATA_TYPE_NORMAL = 0;
	private final int GET_DATA_TYPE_PULL_TO_REFRESH = 1;
	private final int GET_DATA_TYPE_LOAD_MORE = 2;

	/**
	 * Starts at creation time and moves to the current time only after a refresh returns entries;
	 * refresh requests send it as lastTime, formatted with the pattern below.
	 */
	private long mLastTime = System.currentTimeMillis();
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * This counts successful pages. Non-empty initial loads set it to one and non-empty load-more
	 * results increment it; refresh does not change it.
	 */
	private int pageNum = 0;
	private final int PAGESIZE = 10;// 单页条数
	private XRecyclerView recyclerView = null;
	private List<MyBReserveEntity> reserveBList = null;
	private MineReserveLogic mineReserveLogic = null;
	private MyBReserveAdapter adapter = null;
	/**
	 * Persistent cache of the most recently loaded entries, read back into the list when the
	 * screen starts.
	 */
	private DeadList<MyBReserveEntity> deadList = null;
	private RelativeLayout reserveLoadingLayout = null;
	private LoadingView loadingView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_reserve_list);

		mineReserveLogic = new MineReserveLogic();
		reserveBList = new ArrayList<MyBReserveEntity>();

		// Must run before initView, because the adapter is built over reserveBList and the cached
		// entries should already be in it when the first request starts.
		initCacheList();

		// Must run before initView, which adds loadingView's view to the layout.
		initLoadingView();

		initView();

		getReserveBData(GET_DATA_TYPE_NORMAL);
	}

	/**
	 * 初始化缓存对象
	 */
	private void initCacheList() {
		deadList = new DeadList<MyBReserveEntity>(this, "reserve_b_cache_data", 100, null);
		final List<MyBReserveEntity> list = deadList.getLinkedList();
		// Cached entries show at once, so loading() hides the loading view because the list is
		// already non-empty.
		reserveBList.addAll(list);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		findViewById(R.id.deer_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.deer_title_text)).setText(R.string.my_b_reserve);

		recyclerView = (XRecyclerView) findViewById(R.id.my_reserve_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new MyBReserveAdapter(this, reserveBList);
		recyclerView.setAdapter(adapter);
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				getReserveBData(GET_DATA_TYPE_PULL_TO_REFRESH);
			}

			@Override
			public void onLoadMore() {
				getReserveBData(GET_DATA_TYPE_LOAD_MORE);
			}
		});

		reserveLoadingLayout = (RelativeLayout) findViewById(R.id.my_reserve_loading_layout);
		reserveLoadingLayout.addView(loadingView.getView());
	}

	/**
	 * 初始化加载布局
	 */
	private void initLoadingView() {
		loadingView = new LoadingView(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry from the loading view starts again with a normal first-page request.
				reload();
			}
		});
	}

	/**
	 * 加载中
	 */
	private void loading() {
		// When entries are already shown, for example from the cache, the list stays visible
		// instead of being covered by the loading indicator.
		if (reserveBList != null && reserveBList.size() > 0) {
			loadingView.hideSelf();
			recyclerView.setVisibility(View.VISIBLE);
		} else {
			loadingView.onLoading();
		}
	}

	/**
	 * 重新加载
	 */
	private void reload() {
		getReserveBData(GET_DATA_TYPE_NORMAL);
	}

	/**
	 * 加载完成
	 */
	private void loadingSuccess() {
		loadingView.onLoadingSuccess(reserveBList);
		if (reserveBList != null && reserveBList.size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
		} else {
			recyclerView.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载失败
	 */
	private void loadingFail() {
		String tips = getResources().getString(R.string.deer_error_tip_default);
		// Offline gets a network-specific message, and any other failure gets the default tip.
		if (!NetUtil.isConnected(this)) {
			tips = getResources().getString(R.string.deer_net_err);
		}
		loadingView.onLoadingFailed(tips);
		if (reserveBList != null && reserveBList.size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
		} else {
			recyclerView.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取我的B端预约数据
	 */
	private void getReserveBData(final int type) {
		// Offline, no request is sent: a running refresh or load-more indicator is stopped and the
		// failure state is shown, while existing entries stay visible.
		if (!NetUtil.isConnected(this)) {
			if (type == GET_DATA_TYPE_PULL_TO_REFRESH) {
				recyclerView.refreshComplete();
			} else if (type == GET_DATA_TYPE_LOAD_MORE) {
				recyclerView.loadMoreComplete();
			}
			loadingFail();
		} else {
			if (type == GET_DATA_TYPE_NORMAL) {
				loading();
			}

			String lastTime = null;
			if (type == GET_DATA_TYPE_PULL_TO_REFRESH) {
				lastTime = mSimpleDateFormat.format(new Date(mLastTime));
			}

			// Refresh sends page size -1 along with lastTime. Normal and load-more requests send
			// PAGESIZE and a null lastTime, normal with the first page and load-more with pageNum.
			final int pageSizeTemp = type == GET_DATA_TYPE_PULL_TO_REFRESH ? -1 : PAGESIZE;
			mineReserveLogic.mineReserveBList(this, type == GET_DATA_TYPE_NORMAL ? 0 : pageNum, pageSizeTemp, lastTime,
					new NetCallBack<List<MyBReserveEntity>>() {

						@Override
						public void onSuccess(List<MyBReserveEntity> result) {
							if (type == GET_DATA_TYPE_NORMAL) {
								// An empty first page keeps whatever is already listed, including
								// cached entries, and only updates the loading state.
								if (result == null || result.isEmpty()) {
									loadingSuccess();
									return;
								}
								reserveBList.clear();
								reserveBList.addAll(result);
								pageNum = 1;
								// The cache is emptied here and refilled with this result below,
								// so it matches what has been loaded from the first page on.
								deadList.clear();
								loadingSuccess();
							} else if (type == GET_DATA_TYPE_PULL_TO_REFRESH) {
								recyclerView.refreshComplete();
								if (result == null || result.isEmpty()) {
									loadingSuccess();
									return;
								}
								// A refresh replaces the whole list but leaves pageNum unchanged,
								// so the next load-more continues from the earlier page count.
								mLastTime = System.currentTimeMillis();
								reserveBList.clear();
								reserveBList.addAll(result);
								deadList.clear();
								loadingSuccess();
							} else if (type == GET_DATA_TYPE_LOAD_MORE) {
								recyclerView.loadMoreComplete();
								if (result == null || result.isEmpty()) {
									// No more entries: the indicator is stopped and nothing else
									// changes.
									return;
								}
								reserveBList.addAll(result);
								pageNum++;
							}
							// Reached only with a non-null, non-empty result, because each empty
							// case returned above; the new entries are appended to the cache in
							// list order.
							if (!result.isEmpty()) {
								deadList.addAll(result);
							}
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onFailed(int ret, String errMsg) {
							if (type == GET_DATA_TYPE_PULL_TO_REFRESH) {
								recyclerView.refreshComplete();
							} else if (type == GET_DATA_TYPE_LOAD_MORE) {
								recyclerView.loadMoreComplete();
							}
							// Refresh and load-more failures only stop their indicators and keep
							// the current list; only a normal request switches the loading view to
							// its failure state.
							if (type == GET_DATA_TYPE_NORMAL) {
								loadingFail();
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title back button closes the screen.
		case R.id.deer_title_back:
			finish();
			break;

		default:
			break;
		}
	}
}
