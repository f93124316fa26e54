/*
 * Shows the detail article of one advertisement in a WebView. onCreate reads the AdInfoEntity
 * passed in the Intent, builds a server URL from its picture id and loads it, and links clicked
 * inside the page open in the same WebView. JavaScript is enabled and a DeerJs object is exposed
 * to the page as "deer", through which the page can push a browse count into mBrowseCount. The
 * title bar's back button finishes the activity.
 */
package com.dalberen.qinzhou.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.util.LogUtil;

/**
 * <p>广告详情</p> 
 */
@SuppressLint("SetJavaScriptEnabled") 
public class AdInfoWebActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = AdInfoWebActivity.class.getSimpleName();
    
    /**
     * Server root; the article path and the apId query are appended to it in initView.
     */
    private final String BASE_URL = DeerConfig.SERVER_HOST;
    
    private ImageView mIvBack;
    private TextView mTvTitle;
    private WebView mWebView;
    /**
     * Last count the page reported through DeerJs; it stays 0 until the page calls in.
     */
    private int mBrowseCount;
    private AdInfoEntity mAdInfoEntity;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_info_web);
        
        // initData must run first, because initView reads mAdInfoEntity to build the URL.
        initData();
        initView();
    }
    
    class DeerJs {
        /**
         * 对应html页面中的:
         * window.deer.getBrowseCount()
         */
        @JavascriptInterface
        public void getBrowseCount (int browseCount) {
            // WebView calls interface methods on its own background thread, not the UI thread, so
            // this only stores the value and logs it.
            mBrowseCount = browseCount;
            LogUtil.d(TAG, mBrowseCount + " !!");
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
    
    private void initData () {
        Intent data = getIntent();
        // The launching Intent must carry an AdInfoEntity under "AD_INFO", as AdvertAdapter
        // supplies; initView uses it without a null check.
        mAdInfoEntity = (AdInfoEntity)data.getSerializableExtra("AD_INFO");
        // Returns the same Intent to the caller with RESULT_OK as soon as the page opens.
        setResult(RESULT_OK, data);
    }
    
    private void initView () {
        mIvBack = (ImageView)findViewById(R.id.deer_title_back);
        mIvBack.setOnClickListener(this);
        
        mTvTitle = (TextView)findViewById(R.id.deer_title_text);
        mTvTitle.setText("详情");
        
        mWebView = (WebView)findViewById(R.id.wv);
        // For example, apId 12 loads SERVER_HOST + "/appAdInfo/getAdSubInfoArticle?apId=12".
        mWebView.loadUrl(BASE_URL + "/appAdInfo/getAdSubInfoArticle?apId=" + mAdInfoEntity.getApId());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);// 载入网页
                return true;// 返回true代表在当前WebView加载
            }
        });
        
        mWebView.getSettings().setJavaScriptEnabled(true);// 设置WebView可以使用js脚本
        mWebView.addJavascriptInterface(new DeerJs(), "deer");// 将后台实体暴露给js脚本，js中deer.xxx()可以调用到后台实体方法
    }
}
