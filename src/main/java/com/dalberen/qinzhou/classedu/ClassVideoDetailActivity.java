/*
 * Shows one class video with its title, teacher, upload date and introduction, and plays it in an
 * embedded GSY player. The ClassEntity arrives as a serializable intent extra. initIntent derives
 * the play address and upload date from the first entry of its url list, then updateViews fills
 * the text views and setUpVideo configures the player. OrientationUtils starts disabled and is
 * enabled only once playback is prepared. From then on, mIsPlay and mIsPause decide whether
 * rotating the device enters or leaves fullscreen. Back presses first undo fullscreen before the
 * activity closes, and onDestroy releases every video and the orientation listener.
 */
package com.dalberen.qinzhou.classedu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.hospital.im.common.utils.ToastUtil;
import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class ClassVideoDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Extra key shared by newIntent, which writes the entity, and initIntent, which reads it back;
     * both must use the same key.
     */
    private static final String VIDEO_CLASS = "com.dalberen.qinzhou.classedu.video_class";

    TextView mLessonTitleTv;
    TextView mLessonTeacherTv;
    TextView mLessonUploadTimeTv;
    TextView mLessonIntroduceTv;

    StandardGSYVideoPlayer mDetailPlayer;

    private ClassEntity mVideo;

    OrientationUtils mOrientationUtils;
    private static final String TAG = ClassVideoDetailActivity.class.getSimpleName();

    /**
     * Set true only in onPrepared and never cleared here, so rotation is ignored until the first
     * video has been prepared.
     */
    boolean mIsPlay;
    /**
     * Toggled by onPause and onResume so that configuration changes arriving while the activity is
     * paused do not toggle fullscreen.
     */
    boolean mIsPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_video_detail);
        initIntent();
        // When the extra is missing, initIntent has already called onBackPressed. Returning here
        // keeps initView and updateViews from dereferencing a null mVideo.
        if (mVideo == null) {
            return;
        }

        initView();
        updateViews();
    }

    private void initView() {
        findViewById(R.id.deer_title_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.deer_title_text)).setText(R.string.class_introduce);
        mLessonTitleTv = (TextView) findViewById(R.id.lesson_title);
        mLessonTeacherTv = (TextView) findViewById(R.id.lesson_teacher);
        mLessonUploadTimeTv = (TextView) findViewById(R.id.lesson_upload_time);
        mLessonIntroduceTv = (TextView) findViewById(R.id.lesson_introduce);
        mDetailPlayer = (StandardGSYVideoPlayer) findViewById(R.id.detail_player);

    }

    private void initIntent() {
        mVideo = (ClassEntity) getIntent().getSerializableExtra(VIDEO_CLASS);
        if(mVideo == null){
            onBackPressed();
            return;
        }

        // Only the first url entry is used. With a null or empty list, the lesson address and date
        // keep whatever values the entity already held, and a toast reports the bad resource.
        if(mVideo.getUrlList()!=null&&!mVideo.getUrlList().isEmpty()){
            // The play address is the configured base URL concatenated with the entry's relative
            // url.
            mVideo.setLessonAddress(DeerConfig.GET_VIDEO_URL+mVideo.getUrlList().get(0).getUrl());
            mVideo.setLessonDate(DeerDateUtil.getDate(mVideo.getUrlList().get(0).getCreateTime()));
        }else{
            ToastUtil.showMessage("网络视频资源有误");
        }
    }

    private void updateViews() {
        mLessonTitleTv.setText(mVideo.getLessonName());
        checkAndSetText(mLessonTeacherTv,R.string.class_teacher,mVideo.getName());
        // The date may still be unset when the url list was empty; checkAndSetText then fills the
        // label with an empty value.
        checkAndSetText(mLessonUploadTimeTv,R.string.class_upload_time,mVideo.getLessonDate());
        mLessonIntroduceTv.setText(mVideo.getLessonIntro());

        setUpVideo();
    }

    /**
     * 视频初始化
     */
    private void setUpVideo() {

        //seettings cover image
        ImageView coverImage = new ImageView(this);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover view is created in code rather than the layout. Its image URL is the
        // attachment base URL followed by the entity's image name.
        ImageLoaderUtil.getUrlImage((DeerConfig.GET_ATTACH_URL + mVideo.getImag()), coverImage);

        //增加title
        resolveNormalVideoUI();

        // Must exist before the callbacks and the fullscreen button below use it. It stays
        // disabled so rotation has no effect before playback is prepared.
        mOrientationUtils = new OrientationUtils(this, mDetailPlayer);
        //初始化不支持旋转
        mOrientationUtils.setEnable(false);

        //外部辅助的旋转，帮助全屏
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Each setting is stored on the builder and only applied to mDetailPlayer by the final
        // build call.
        gsyVideoOption.setThumbImageView(coverImage)//设置封面图片框
                .setIsTouchWiget(true)//设置是否可以滑动调整
                .setRotateViewAuto(false)//设置是否自动旋转
                .setLockLand(false)//在全屏播放按返回键时是否要对应到横屏
                .setShowFullAnimation(false)//设置全屏的动画
                .setNeedLockFull(true)//设置是否需要全屏锁定屏幕功能
                .setSeekRatio(1)//设置滑动时的比例
                .setUrl(mVideo.getLessonAddress())//设置资源地址
                .setVideoTitle(mVideo.getLessonName())//设置标题
                .setNeedShowWifiTip(true)//是否使用wifi提示
                .setStandardVideoAllCallBack(new SimpleVideoAllCallBack() {//设置播放回调
                    @Override
                    public void onClickStartIcon(String url, Object... objects) {
                        // Hides the activity's own lesson title once the user taps the start icon.
                        mLessonTitleTv.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        // The callbacks read objects[0] and objects[1], described as the title and
                        // the current player.
                        Log.d(TAG, "***** onPrepared **** " + objects[0]);//title
                        Log.d(TAG, "***** onPrepared **** " + objects[1]);//当前非全屏player
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        mOrientationUtils.setEnable(true);
                        // Together with the enabled orientation, this lets onConfigurationChanged
                        // react to later rotations.
                        mIsPlay = true;
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        Log.d(TAG, "***** onEnterFullscreen **** " + objects[0]);//title
                        Log.d(TAG, "***** onEnterFullscreen **** " + objects[1]);//当前全屏player

                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Log.d(TAG, "***** onQuitFullscreen **** " + objects[0]);//title
                        Log.d(TAG, "***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        if (mOrientationUtils != null) {
                            // Returns the screen to portrait when the player leaves fullscreen.
                            mOrientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {
                        Log.d(TAG, "objects[0]: " + objects[0]);//title
                        Log.d(TAG, "objects[1]: " + objects[1]);//当前非全屏player
                        // Unlike the other callbacks, this one does not call super; it only logs
                        // and shows an error toast.
                        ToastUtil.showMessage(R.string.err_video_play);
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        // Locking disables orientation, so a rotation while locked does not
                        // trigger the fullscreen change in onConfigurationChanged; unlocking
                        // re-enables it.
                        if (mOrientationUtils != null) {
                            //配合下方的onConfigurationChanged
                            mOrientationUtils.setEnable(!lock);
                        }
                    }
                }).build(mDetailPlayer);

        // The fullscreen button rotates to landscape first, then opens the fullscreen window
        // hiding only the action bar. Automatic rotation in onConfigurationChanged hides the
        // status bar as well.
        mDetailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                mOrientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                mDetailPlayer.startWindowFullscreen(ClassVideoDetailActivity.this, true, false);


            }
        });

    }



    @Override
    public void onClick(View v) {
        // Only the title bar's back view is handled; any other id falls through to the empty
        // default.
        switch (v.getId()){
            case R.id.deer_title_back:
                onBackPressed();
                break;
            default:
                break;

        }
    }

    @Override
    public void onBackPressed() {

        //先返回正常状态
        if (mOrientationUtils != null) {
            // Portrait is restored first. If a fullscreen window was open, backFromWindowFull
            // closes it and returns true, so the activity stays. Otherwise the normal back
            // handling finishes it.
            mOrientationUtils.backToProtVideo();
        }
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        mIsPause = true;
        // mIsPause is set before the shared manager pauses playback, so rotations during the pause
        // are ignored.
        GSYVideoManager.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every player known to GSYVideoPlayer. The orientation listener is released only if
        // setUpVideo ran, which it does not when the entity was missing.
        GSYVideoPlayer.releaseAllVideos();
        if (mOrientationUtils != null) {
            mOrientationUtils.releaseListener();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (mIsPlay && !mIsPause) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!mDetailPlayer.isIfCurrentIsFullscreen()) {
                    //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                    mDetailPlayer.startWindowFullscreen(this, true, true);
                }
            } else {
                if (mDetailPlayer.isIfCurrentIsFullscreen()) {
                    StandardGSYVideoPlayer.backFromWindowFull(this);
                }

                if (mOrientationUtils != null) {
                    // Re-enabled here because the lock listener may have turned orientation off.
                    mOrientationUtils.setEnable(true);
                }
            }
        }
    }

    private void resolveNormalVideoUI() {
        //增加title
        mDetailPlayer.getTitleTextView().setVisibility(View.GONE);
        mDetailPlayer.getTitleTextView().setText(mVideo.getLessonName());
        mDetailPlayer.getBackButton().setVisibility(View.GONE);
    }

    /**
     * The format resource takes one argument. A null or empty text is replaced by "" so the label
     * shows no value instead of the word null.
     */
    private void checkAndSetText(TextView tv,int formatResId,String text){
        if(TextUtils.isEmpty(text))
            tv.setText(getString(formatResId,""));
        else
            tv.setText(getString(formatResId,text));
    }

    /**
     * Builds the launch intent for this activity. The entity is stored as a Serializable extra
     * under VIDEO_CLASS.
     */
    public static Intent newIntent(Context context, ClassEntity data){
        Intent intent = new Intent(context,ClassVideoDetailActivity.class);
        intent.putExtra(VIDEO_CLASS, data);
        return intent;
    }

}
