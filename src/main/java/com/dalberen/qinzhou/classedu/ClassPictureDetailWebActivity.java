/*
 * Displays a server page in a WebView under a loading overlay that turns into a retry screen on
 * error. The Intent must carry a path under KEY_URLSTR, which is appended to
 * DeerConfig.SERVER_HOST and loaded. The web client sets isError when a load fails, and the chrome
 * client checks that flag once progress reaches 100, then either hides the overlay or shows a
 * failure message. Retrying from the overlay clears the flag and reloads the page.
 */
package com.dalberen.qinzhou.classedu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;

public class ClassPictureDetailWebActivity extends BaseActivity implements
		OnClickListener {

	private ImageView mIvBack;
	private TextView mTvTitle;
	private Intent data;
	private WebView mWebView;
	private String mUrl;
	private final String BASE_URL = DeerConfig.SERVER_HOST;
	private RelativeLayout classWebLoadingView = null;
	private LoadingView loadingView = null;
	/**
	 * Set by onReceivedError and read only at 100% progress; reload() clears it so that a
	 * successful retry hides the overlay.
	 */
	private boolean isError = false;
	public static final String KEY_URLSTR="key_urlstr";
	private String urlStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_web);

		this.getWindow()
		.setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
		WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// initLoadingView has to run before initView, which adds the loading view into its
		// container, and loadingData needs the WebView that initView finds.
		initData();
		initLoadingView();
		initView();
		loadingData();
	}

	private void initLoadingView() {
		loadingView = new LoadingView(this, new OnClickListener() {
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
		isError = false;
		mWebView.reload();
		loadingView.onLoading();
	}

	// 加载完成后隐藏加载视图
	private void loadingSuccess() {
		loadingView.hideSelf();
	}

	// 加载失败时显示错误提示
	private void loadingFail() {
		// Default message, replaced by the network-error string when NetUtil reports no
		// connection.
		String tips = "当前加载页面出错了，请重新加载~~~~(>_<)~~~~";
		if (!NetUtil.isConnected(this)) {
			tips = getResources().getString(R.string.deer_net_err);
		}
		loadingView.onLoadingFailed(tips);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deer_title_back:
			// The title back button steps back through web history first and closes the activity
			// only when there is none.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else
				finish();
			break;
		}
	}

	private void initData() {
		data = getIntent();
		// A missing or empty path shows a tip and finishes the activity.
		urlStr = data.getExtras().getString(KEY_URLSTR,"");
		if (TextUtils.isEmpty(urlStr)) {
			TipsUtil.showTips(this, "当前还没有");
			this.finish();
		}
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.deer_title_back);
		mIvBack.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.deer_title_text);
		mWebView = (WebView) findViewById(R.id.wv);
		classWebLoadingView = (RelativeLayout) findViewById(R.id.class_web_loading);
		classWebLoadingView.addView(loadingView.getView());
		// The container is stretched to match its parent, so the overlay covers the whole page
		// area.
		ViewGroup.LayoutParams params = classWebLoadingView.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		classWebLoadingView.setLayoutParams(params);
		mTvTitle.setText(R.string.class_detail);
		findViewById(R.id.linear_buttom).setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void loadingData() {
		loading();
		// No separator is added: a path of /x.html loads SERVER_HOST directly followed by /x.html.
		mUrl = BASE_URL + urlStr;
		mWebView.loadUrl(mUrl);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// 支持javascript
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Only the final progress event decides between the success and failure overlays.
				if (newProgress == 100) {
					if (isError) {
						loadingFail();
					} else {
						loadingSuccess();
					}
				}
			}
		});
		// 如果不设置WebViewClient，请求会跳转系统浏览器
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				isError = true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
}
