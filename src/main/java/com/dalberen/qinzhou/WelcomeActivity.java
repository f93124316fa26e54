/*
 * Splash screen that decides where the app starts. After a fixed 1500 ms delay it opens the login
 * screen if no account is logged on, otherwise the main screen, and finishes itself either way.
 * Meanwhile it shows a splash image: the cached one while its start/end window contains the
 * current time, otherwise the bundled default. In parallel it asks the server for splash data. It
 * downloads and caches the first entry when its image id differs from the cached one, and clears
 * the cache when the server returns nothing.
 */
package com.dalberen.qinzhou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.qinzhou.account.login.LoginIndexActivity;
import com.dalberen.qinzhou.common.download.Downloader;
import com.dalberen.qinzhou.common.download.OtherFileDownloader;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.AccountLogic;
import com.dalberen.qinzhou.net.logic.SplashLogic;
import com.dalberen.qinzhou.splash.GuidePageActivity;
import com.dalberen.qinzhou.splash.SplashEntity;
import com.dalberen.qinzhou.splash.SplashKeeper;
import com.dalberen.qinzhou.util.DeviceInfo;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.dalberen.qinzhou.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class WelcomeActivity extends Activity {

    private ImageView mIvSplash;

    /**
     * Pattern for the start and end times stored on the splash entity; a time in any other format
     * fails to parse.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");;
    /**
     * Delay in milliseconds before initData chooses the next screen.
     */
    private final long SLEEP_TIME = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Logging is switched on or off before any other setup runs.
        LogUtil.setPrintLog(DeerConfig.isDebug);
        
        initView();
        initTextTips();
        // Only schedules the jump; onCreate returns at once while the splash stays visible.
        jumpDelay();
        
    }

    private void initView() {
        mIvSplash = (ImageView) findViewById(R.id.iv_splash);
        
        initSplash();
    }

    private void initData() {
        // isLogon picks the branch, and both branches finish this activity, so Back does not
        // return to the splash.
        AccountLogic logic = new AccountLogic();

        // 未登录则进入登录页面
        if (!logic.isLogon(this)) {
            Intent intent = new Intent(this, LoginIndexActivity.class);
            startActivity(intent);
            finish();
        } else {
            startMainActivity();
        }
    }

    private void initTextTips() {
        TextView tips = (TextView) findViewById(R.id.welcome_tips);
        String txt = "";

        // 标明当前所用的环境
        switch (11) {
            case 0:   // 不显示环境标识
                tips.setVisibility(View.GONE);
                return;
            case 1:
            case 10:
                txt = "DEV 环境";
                break;
            case 2:
                txt = "ALPHA 环境";
                break;
            case 3:
                txt = "BETA 环境";
                break;
            case 5:
                txt = "GAMMA 环境";
                break;
            case 8:
                txt = "DELTA 环境";
                break;
            default:
                break;
        }
        // The switch value is the constant 11, which no case lists, so default runs. txt is still
        // empty, and the tip view is made visible with empty text.
        tips.setVisibility(View.VISIBLE);
        tips.setText(txt);
    }

    private void jumpDelay() {
        // The no-argument Handler binds to the looper of the calling thread, here the main thread
        // from onCreate, so initData runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, SLEEP_TIME); // 毫秒
    }
    

    /**
     * 启动主界面
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void initSplash() {
        // The request only updates the cache. This launch displays whatever fetchSplash returns a
        // few lines below, and a newly downloaded image is read by a later fetchSplash.
        SplashLogic.getInstance().requestSplashImage(this, new NetCallBack<List<SplashEntity>>() {

            @Override
            public void onSuccess(List<SplashEntity> result) {
                // 有数据，则检查更新
                if (result != null && !result.isEmpty()) {
                    // Only the first server entry is considered.
                    SplashEntity entity = result.get(0); // 只取第一个
                    SplashEntity entityLocal = SplashKeeper.fetchSplash(WelcomeActivity.this);
                    // A download happens when nothing is cached or the image ids differ; a
                    // matching id leaves the cache alone.
                    if (entityLocal == null) {
                        // 走更新
                        downloadSplash(entity);
                    } else if (!entityLocal.getImageId().equals(entity.getImageId())){
                        // 走更新
                        downloadSplash(entity);
                    }
                } else {    // 清空缓存
                    // A null or empty result clears the cached splash, so later launches fall back
                    // to the default image.
                    SplashKeeper.clearSplash(WelcomeActivity.this);
                }
            }

            @Override
            public void onFailed(int ret, String errMsg) {
            }
        });

        final SplashEntity entity = SplashKeeper.fetchSplash(this);
        if (entity == null) {           // 无缓存加载默认展示图
            mIvSplash.setImageResource(R.drawable.guide_page);
        } else if (isSplashInvalid(entity)) {
            String uri = "file://" + entity.getLocalPath();
            ImageLoaderUtil.getUrlImage(uri, mIvSplash);
        } else {
            // 不在时间段内则也加载默认展示图
            mIvSplash.setImageResource(R.drawable.guide_page);
        }
    }

    // 无用
    private boolean isGuidePage() {
        // Opens the guide and finishes when the stored version is empty or differs from the
        // current version code, returning true; a matching version returns false.
        String versionPre = SplashKeeper.fetchGuidePage(this);
        String version = String.valueOf(DeviceInfo.getVersionCode(this));
        if (TextUtils.isEmpty(versionPre)) {
            Intent intent = new Intent(this, GuidePageActivity.class);
            startActivity(intent);
            finish();
        } else if (!version.equals(versionPre)) {
            Intent intent = new Intent(this, GuidePageActivity.class);
            startActivity(intent);
            finish();
        } else {
            return false;
        }

        return true;
    }

    /**
     * 判断一个 SplashEntity是否在一定时间段内
     */
    private boolean isSplashInvalid(SplashEntity entity) {
        try {
            // Both bounds are exclusive: a current time equal to the start or the end counts as
            // outside. An unparsable time is caught and also yields false.
            long dayBegin = mSdf.parse(entity.getStartTime()).getTime();
            long dayEnd = mSdf.parse(entity.getEndTime()).getTime();
            long dayNow = System.currentTimeMillis();
            if (dayNow > dayBegin && dayNow < dayEnd) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取图片，然后更新对象持久化，返回的 String是图片的存放路径
     */
    private void downloadSplash(final SplashEntity entity) {
        // 这个会耗时
        new OtherFileDownloader(this, DeerConfig.GET_ATTACH_URL + entity.getDataUrl(), "splash", null,
                new Downloader.IDownloadListener() {
                    @Override
                    public void onSuccess(String downloadFile) {
                        // The entity is saved only after the file arrives, with its local path
                        // filled in, so a failed download keeps the previous cache.
                        entity.setLocalPath(downloadFile);
                        SplashKeeper.saveSplash(WelcomeActivity.this, entity);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long downloaded, long total) {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onError(int errCode) {

                    }
                }, true, true).run();
    }

}
