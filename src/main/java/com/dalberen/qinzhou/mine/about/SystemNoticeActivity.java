/*
 * Lists upgrade notices, showing any cached copy at once and then replacing it with the server
 * list. Cached entries from DeadList seed mNoticeList, which the adapter shares by reference, so
 * every change to that list is followed by notifyDataSetChanged. getArticleData drives the flow:
 * it fails fast when offline, otherwise it shows the loading state and asks SystemNoticeLogic for
 * the list. A successful response rewrites both the list and the cache. Tapping the first row
 * starts an upgrade check for that entry.
 */
package com.dalberen.qinzhou.mine.about;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.download.UpgradeParam;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.download.DeerUpgradeCallback;
import com.dalberen.qinzhou.download.DownloadMainManager;
import com.dalberen.qinzhou.download.UpgradeCfg;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.util.ActivityUtil;
import com.dalberen.qinzhou.util.DeadList;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.dalberen.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SystemNoticeActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = SystemNoticeActivity.class.getSimpleName();

    private XRecyclerView noticeRecyclerView = null;
    private ArrayList<UpgradeCfg> mNoticeList = new ArrayList<UpgradeCfg>();
    private SystemNoticeAdapter mAdapter;
    /**
     * Created in onCreate before initView, because initView ends by starting the first request
     * through it.
     */
    private SystemNoticeLogic noticeLogic = null;
    private LoadingView loadingView = null;
    /**
     * Persistent cache of the last server list; it is cleared and refilled together with
     * mNoticeList on each successful load.
     */
    private DeadList<UpgradeCfg> mDeadList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notice_list);
        noticeLogic = new SystemNoticeLogic();
        initView();
    }

    private void initView() {
        findViewById(R.id.deer_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.deer_title_text)).setText(R.string.about_system);
        noticeRecyclerView = (XRecyclerView) findViewById(R.id.system_notice_list);
        noticeRecyclerView.setPullRefreshEnabled(false);
        mDeadList = new DeadList<UpgradeCfg>(this, "system_notice_cache_data", 300, null);
        if (mDeadList != null && mDeadList.getLinkedList() != null && !mDeadList.getLinkedList().isEmpty()) {
            // Cached entries are shown before any network call, so the list is not blank while
            // loading or when offline.
            mNoticeList.addAll(mDeadList.getLinkedList());
        }
        //初始化RecyclerView
        mAdapter = new SystemNoticeAdapter(SystemNoticeActivity.this, mNoticeList);
        mAdapter.setOnItemClickListener(new SystemNoticeAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, UpgradeCfg data) {
            	LogUtil.d(TAG, "detail="+data.getDetail()+",lowest="+data.getLowest()+",highest="+data.getHighest());
            	// Only the top row starts an upgrade check; the adapter marks that same row when
            	// the installed version is behind.
            	if(position == 0){
                    showUpGrade(data);
            	}
            }
        });

        noticeRecyclerView.setAdapter(mAdapter);
        noticeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        noticeRecyclerView.setPullRefreshEnabled(false);
        initLoadingView();
        getArticleData();
    }

    private void initLoadingView() {

        loadingView = new LoadingView(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reload();
            }
        });

        RelativeLayout loading = (RelativeLayout)findViewById(R.id.system_notice_loading_layout);
        loading.addView(loadingView.getView());
    }
    public void showUpGrade(UpgradeCfg upgradeCfg){
    	String lowest = upgradeCfg.getLowest();
    	String highest = upgradeCfg.getHighest();
    	String detail = upgradeCfg.getDetail();
    	String apkUrl = upgradeCfg.getApkUrl();
    	LogUtil.d(TAG, "lowest="+lowest+",highest="+highest+"detail="+detail+",apkurl="+apkUrl);
    	// The installed version name goes first, followed by the tapped notice's version range,
    	// download URL and detail text; DownloadMainManager.check then works from this parameter.
    	UpgradeParam param = new UpgradeParam(ActivityUtil.getCurrentVersionName(this), lowest, highest, apkUrl, detail);
		DownloadMainManager downloadMainManager = new DownloadMainManager(this, param, new DeerUpgradeCallback(this));
		downloadMainManager.check();
    }

    private void loading() {
        // With cached rows present, the spinner is hidden and the list stays visible during the
        // request; only an empty list shows the loading view.
        if (mNoticeList != null && mNoticeList.size() > 0) {
            loadingView.hideSelf();
            noticeRecyclerView.setVisibility(View.VISIBLE);
        } else {
            loadingView.onLoading();
        }

    }

    /**
     * 重新加载
     */
    private void reload() {
        getArticleData();
    }

    private void loadingSuccess() {
        loadingView.onLoadingSuccess(mNoticeList);
        if (mNoticeList != null && mNoticeList.size() > 0) {
            noticeRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noticeRecyclerView.setVisibility(View.GONE);
        }
    }

    private void loadingFail() {
        String tips = getResources().getString(R.string.deer_error_tip_default);
        // The network error text replaces the default tip only when no connection is detected.
        if (!NetUtil.isConnected(this)) {
            tips = getResources().getString(R.string.deer_net_err);
        }
        loadingView.onLoadingFailed(tips);
        // After a failure, the list stays visible if it has rows and is hidden only when it is
        // empty.
        if (mNoticeList != null && mNoticeList.size() > 0) {
            noticeRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noticeRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取系统公告列表数据
     */
    private void getArticleData() {
        // When offline, no request is made and the failure path runs at once; reload from the
        // loading view retries through here.
        if (!NetUtil.isConnected(this)) {
            loadingFail();
        } else {
            loading();
            noticeLogic.requestNoticeList(this, new NetCallBack<List<UpgradeCfg>>() {
                @Override
                public void onSuccess(List<UpgradeCfg> result) {
                    mNoticeList.clear();
                    // An empty or null result also wipes the cache, so the next visit opens empty
                    // until a load succeeds.
                    mDeadList.clear();
                    if (result != null && !result.isEmpty()) {
                        mNoticeList.addAll(result);
                        mDeadList.addAll(result);
                        mAdapter.notifyDataSetChanged();
                        loadingSuccess();
                    } else {
                        loadingSuccess();
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailed(int ret, String errMsg) {
                    // Failure shows a tip as well as the failure state in the loading view; the
                    // current list and cache are left unchanged.
                    TipsUtil.showTips(SystemNoticeActivity.this, "当前加载数据失败");
                    loadingFail();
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
        }
    }
}
