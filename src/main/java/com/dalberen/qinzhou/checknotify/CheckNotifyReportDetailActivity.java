/*
 * Shows the detail items of one report in a list whose pull-to-refresh and load-more are both
 * turned off. onCreate must run initIntent, initLoadingView, initView and then getReportDetail in
 * that order. initView adds the loading view's view to its container, so the LoadingView must
 * already exist, and the request needs the report read from the intent. Fetched items replace the
 * contents of reportDetailList, the same list the adapter holds, and the loading helpers switch
 * between the LoadingView and the list depending on whether that list is empty. Tapping the
 * LoadingView retries the request.
 */
package com.dalberen.qinzhou.checknotify;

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
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CheckNotifyReportDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Extras key under which the caller puts a Serializable CheckNotifyReportEntity; its report id
	 * and hospital id are sent with the detail request.
	 */
	public static final String KEY_REPORT_ENTITY = "report_entity";

	private XRecyclerView rvReportDetail = null;
	/**
	 * Created once and shared with the adapter, so it is only cleared and refilled, never
	 * reassigned.
	 */
	private List<CheckNotifyReportDetailEntity> reportDetailList = new ArrayList<CheckNotifyReportDetailEntity>();
	private CheckNotifyReportDetailAdapter adapter = null;

	private RelativeLayout loadingViewContainer = null;
	private LoadingView loadingView = null;
	private CheckNotifyReportEntity reportEntity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_notify_report_detail);
		initIntent();
		initLoadingView();
		initView();
		getReportDetail();
	}

	private void initIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Stays null when there are no extras or no entity under KEY_REPORT_ENTITY.
			reportEntity = (CheckNotifyReportEntity) bundle
					.getSerializable(KEY_REPORT_ENTITY);
			if (reportEntity == null) {
				;
			}
		}
	}

	private void initView() {
		this.findViewById(R.id.deer_title_back).setOnClickListener(this);
		((TextView) this.findViewById(R.id.deer_title_text))
				.setText(R.string.checknotify_report_title);

		rvReportDetail = (XRecyclerView) this
				.findViewById(R.id.list_check_notify_detail);
		loadingViewContainer = (RelativeLayout) this
				.findViewById(R.id.check_notify_detail_loading_layout);
		rvReportDetail.setLayoutManager(new LinearLayoutManager(this));
		rvReportDetail.setPullRefreshEnabled(false);
		rvReportDetail.setLoadingMoreEnabled(false);
		adapter = new CheckNotifyReportDetailAdapter(this, reportDetailList);
		rvReportDetail.setAdapter(adapter);

		loadingViewContainer.addView(loadingView.getView());
	}

	private void initLoadingView() {
		// The click callback runs getReportDetail again, which gives the loading view its retry
		// action.
		loadingView = new LoadingView(this, new View.OnClickListener() {
			public void onClick(View v) {
				getReportDetail();
			}
		});
	}

	/**
	 * If items are already loaded, the list stays visible and the loading view hides; the loading
	 * state shows only while the list is empty.
	 */
	private void loading() {
		if (reportDetailList != null && reportDetailList.size() > 0) {
			loadingView.hideSelf();
			rvReportDetail.setVisibility(View.VISIBLE);
		} else {
			loadingView.onLoading();
		}

	}

	private void loadingSuccess() {
		loadingView.onLoadingSuccess(reportDetailList);
		if (reportDetailList != null && reportDetailList.size() > 0) {
			rvReportDetail.setVisibility(View.VISIBLE);
		} else {
			rvReportDetail.setVisibility(View.GONE);
		}
	}

	private void loadingFail() {
		// Uses the network-error text when NetUtil.isConnected reports no connection, and the
		// default error text otherwise.
		String tips = getResources().getString(R.string.deer_error_tip_default);
		if (!NetUtil.isConnected(this)) {
			tips = getResources().getString(R.string.deer_net_err);
		}
		loadingView.onLoadingFailed(tips);
		// After a failed reload, items already loaded stay on screen; the list is hidden only if
		// nothing has loaded yet.
		if (reportDetailList != null && reportDetailList.size() > 0) {
			rvReportDetail.setVisibility(View.VISIBLE);
		} else {
			rvReportDetail.setVisibility(View.GONE);
		}
	}

	private void getReportDetail() {
		// With no connection it goes straight to the failure state and sends no request.
		if (!NetUtil.isConnected(this)) {
			loadingFail();
		} else {
			loading();
			String reportId = reportEntity.getReportId();
			String hospitalId = reportEntity.getHospitalId();
			CheckNotifyLogic.getInstance().reqReportDetail(this, reportId,
					hospitalId,
					new NetCallBack<List<CheckNotifyReportDetailEntity>>() {

						@Override
						public void onSuccess(
								List<CheckNotifyReportDetailEntity> result) {
							// A null result counts as an empty list, so the screen shows the empty
							// state rather than keeping the old items.
							List<CheckNotifyReportDetailEntity> list = result == null ? new ArrayList<CheckNotifyReportDetailEntity>()
									: result;
							reportDetailList.clear();
							reportDetailList.addAll(list);
							// The adapter is notified before loadingSuccess changes visibility, so
							// the new rows are in place when the list is shown.
							adapter.notifyDataSetChanged();
							loadingSuccess();
						}

						@Override
						public void onFailed(int ret, String errMsg) {
							loadingFail();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title back button is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.deer_title_back:
			finish();
			break;

		default:
			break;
		}

	}

}
