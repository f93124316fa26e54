/*
 * Shows the user's prenatal reservations as a paged list, filling it first from a local cache and
 * then from the server. onCreate builds the shared list, loads the cache into it, builds the
 * loading view and the list view, then requests the first page. Each server reply either replaces
 * the list (initial load) or appends to it (load more), and stores the newest page in the cache.
 * The adapter holds the same list object, so each change is followed by notifyDataSetChanged.
 * Tapping a row opens the order detail, and if that screen returns RESULT_OK this screen closes
 * too.
 */
package com.dalberen.qinzhou.mine.reserve;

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
import com.dalberen.qinzhou.net.logic.MineReserveLogic;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveOrderDetailActivity;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveOrderEntity;
import com.dalberen.qinzhou.util.DeadList;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.dalberen.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的产前预约
 */
public class MyPrenatalReserveActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Load type codes passed to getReservePrenatalData; the reply handler uses them to choose
     * between replacing the list, appending to it, or only ending the list's loading indicator.
     */
    private final int GET_DATA_TYPE_NORMAL = 0;// 初始加载预约信息
    private final int GET_DATA_TYPE_PULL_TO_REFRESH = 1;// 刷新预约信息
    private final int GET_DATA_TYPE_LOAD_MORE = 2;// 加载更多预约信息

    /**
     * Count of pages already loaded. A successful initial load sets it to 1 and each non-empty
     * load-more adds 1, so the next offset is pageNum * PAGESIZE.
     */
    private int pageNum = 0;
    private final int PAGESIZE = 10;
    private XRecyclerView recyclerView = null;
    private MyPrenatalReserveAdapter adapter = null;
    /**
     * One list instance shared with the adapter, so it is only cleared and refilled, never
     * reassigned after onCreate.
     */
    private List<PrenatalReserveOrderEntity> prenatalList = null;

    private MineReserveLogic mineReserveLogic = null;
    /**
     * Disk cache of the most recent page the server returned, used to fill the list before any
     * network reply arrives.
     */
    private DeadList<PrenatalReserveOrderEntity> deadList = null;
    private RelativeLayout reserveLoadingLayout = null;
    private LoadingView loadingView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reserve_list);
        mineReserveLogic = new MineReserveLogic();
        prenatalList = new ArrayList<PrenatalReserveOrderEntity>();

        // Must run before initView so the adapter is created over a list that already holds the
        // cached entries.
        initCacheList();

        // Must come before initView, which adds loadingView.getView() to the layout and would get
        // a null loadingView otherwise.
        initLoadingView();
        initView();

        // 调用网络数据
        getReservePrenatalData(GET_DATA_TYPE_NORMAL);
    }

    // 初始化缓存
    private void initCacheList() {
        // The cache is stored under the key "reserve_prenatal_cache_data"; its entries are copied
        // into prenatalList so cached reservations appear before the first reply.
        deadList = new DeadList<PrenatalReserveOrderEntity>(this, "reserve_prenatal_cache_data", 100, null);
        List<PrenatalReserveOrderEntity> list = deadList.getLinkedList();
        prenatalList.addAll(list);
    }

    private void initView() {
        findViewById(R.id.deer_title_back).setOnClickListener(this);
        TextView tvTopTitle = (TextView) findViewById(R.id.deer_title_text);
        tvTopTitle.setText(R.string.my_prenatal_reserve);

        recyclerView = (XRecyclerView) findViewById(R.id.my_reserve_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyPrenatalReserveAdapter(this, prenatalList);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is turned off, so only load-more reaches the listener below and
        // onRefresh is left empty.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getReservePrenatalData(GET_DATA_TYPE_LOAD_MORE);
            }
        });
        adapter.setOnRecyClerViewListener(new MyPrenatalReserveAdapter.OnRecyClerViewListener() {
            @Override
            public void onItemClick(int position) {
                onPrenatalReserveItemClick(position);
            }
        });

        reserveLoadingLayout = (RelativeLayout) findViewById(R.id.my_reserve_loading_layout);
        reserveLoadingLayout.addView(loadingView.getView());
    }

    private void onPrenatalReserveItemClick(int position) {
        // position comes from the adapter's holder and indexes the same prenatalList the adapter
        // displays.
        PrenatalReserveOrderEntity entity = prenatalList.get(position);

        Intent intent = new Intent(this, PrenatalReserveOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("reserve_order_entity", entity);
        intent.putExtras(bundle);
        // Request code 3002 is checked again in onActivityResult to tell that the detail screen is
        // returning.
        startActivityForResult(intent, 3002);
    }

    private void initLoadingView() {
        loadingView = new LoadingView(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retry button on the loading view runs the initial load again from offset 0.
                reload();
            }
        });
    }

    /**
     * 页面加载与重新加载
     */
    private void loading() {
        // When cached entries are already shown, the spinner is hidden and the list stays visible
        // during the request; it is shown only when there is nothing to display.
        if (prenatalList != null && prenatalList.size() > 0) {
            loadingView.hideSelf();
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            loadingView.onLoading();
        }
    }

    // 加载失败重新加载
    private void reload() {
        getReservePrenatalData(GET_DATA_TYPE_NORMAL);
    }

    /**
     * 加载成功
     */
    private void loadingSuccess() {
        // The list is passed so the loading view can decide between its empty state and hiding
        // itself; the list view is then shown or hidden to match.
        loadingView.onLoadingSuccess(prenatalList);

        if (prenatalList != null && prenatalList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载失败
     *
     * @param errMsg 错误信息
     */
    private void loadingFail(String errMsg) {
        // The loading view shows a fixed message: the network error text when offline, the default
        // error text otherwise. errMsg from the server is shown only as a separate tip, and only
        // when it is non-empty.
        String tips = getResources().getString(R.string.deer_error_tip_default);
        if (!NetUtil.isConnected(this)) {
            tips = getResources().getString(R.string.deer_net_err);
        }

        if (errMsg != null && errMsg.length() > 0) {
            TipsUtil.showTips(this, errMsg);
        }
        loadingView.onLoadingFailed(tips);

        // On failure the list stays visible if it holds cached or earlier data, so a failed
        // request does not clear what is already shown.
        if (prenatalList != null && prenatalList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 从服务器获取数据
     *
     * @param type 加载类型
     */
    private void getReservePrenatalData(final int type) {
        // When offline no request is sent. A pending load-more indicator is closed, and
        // loadingFail gets "" so only the loading view's network message appears.
        if (!NetUtil.isConnected(this)) {
            if (type == GET_DATA_TYPE_LOAD_MORE) {
                recyclerView.loadMoreComplete();
            }
            loadingFail("");
            return;
        }

        if (type == GET_DATA_TYPE_NORMAL) {
            loading();
        }

        // Offset of the first record to fetch. For example, after the initial load pageNum is 1,
        // so the first load-more asks for begin 10 with size 10, and the next asks for begin 20.
        int begin = type == GET_DATA_TYPE_NORMAL ? 0 : pageNum * PAGESIZE;
        mineReserveLogic.mineReservePrenatalList(this, begin, PAGESIZE,
                new NetCallBack<List<PrenatalReserveOrderEntity>>() {

                    @Override
                    public void onSuccess(List<PrenatalReserveOrderEntity> result) {
                        if (type == GET_DATA_TYPE_NORMAL) {
                            // An empty first page leaves existing cached entries in place and lets
                            // loadingSuccess show the empty state only if the list is also empty.
                            if (result == null || result.isEmpty()) {
                                loadingSuccess();
                                return;
                            }
                            prenatalList.clear();
                            prenatalList.addAll(result);
                            // Resets paging so the next load-more continues right after the 10
                            // records just loaded, whatever pages were loaded before.
                            pageNum = 1;
                            loadingSuccess();
                        } else if (type == GET_DATA_TYPE_LOAD_MORE) {
                            // The load-more indicator is closed before the empty check so the list
                            // leaves its loading state even when no more records come back.
                            recyclerView.loadMoreComplete();
                            if (result == null || result.isEmpty()) {
                                return;
                            }
                            prenatalList.addAll(result);
                            pageNum++;
                        }

                        if (!result.isEmpty()) {
                            // The cache keeps only the latest non-empty page received, whether it
                            // came from the initial load or from load-more.
                            deadList.clear();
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

                        // Only the initial load changes the loading view on failure; a failed
                        // load-more only closes its indicator and keeps the current list.
                        if (type == GET_DATA_TYPE_NORMAL) {
                            loadingFail(errMsg);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 从预约详情返回
        if (requestCode == 3002) {
            // RESULT_OK from the detail screen closes this list too, returning to the screen that
            // opened it.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deer_title_back:    //返回
                finish();
                break;
            default:
                break;
        }
    }
}
