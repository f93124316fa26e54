/*
 * Shows a past consultation's doctor, hospital and consultation type, then collects a star rating
 * and up to 200 characters of text and submits them through AdvisoryLogic.submitAdvisory. onCreate
 * reads the MyAdivisoryEntity from the intent, lays out the views, and fills them only when the
 * entity exists. A successful submission sets RESULT_OK and closes the screen, while a failure
 * leaves it open with a retry tip.
 */
package com.dalberen.qinzhou.mine.advisory;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.util.DeviceInfo;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.dalberen.qinzhou.util.TipsUtil;

/**
 * <pre>
 * @description:问诊评价提交界面
 * </pre>
 */
public class AdvisorySubmitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller puts the Serializable MyAdivisoryEntity to be rated.
     */
    public static final String MY_ADVISORY_KEY = "MY_ADVISORY_ENTITIY";

    private EditText etAdvisoryComment = null;

    private RatingBar rgScore = null;

    private ImageView imDocAvatar = null;

    private TextView tvDocName = null;
    private TextView tvDocJob = null;
    private TextView tvHospitalName = null;
    private TextView tvAdvisoryType = null;

    /**
     * Record being rated; it stays null when the extra is absent, and its id is sent as askId on
     * submit.
     */
    private MyAdivisoryEntity entity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisory_submit);
        // initIntnet must run before initSetData because the entity it reads decides whether data
        // is filled; initView still runs when the entity is missing.
        initIntnet();
        initView();
        // 数据不存在时界面已关闭，不再填充
        if (entity != null) {
            initSetData();
        }
    }

    /**
     * 初始化数据
     */
    private void initIntnet() {
        entity = (MyAdivisoryEntity) getIntent().getSerializableExtra(MY_ADVISORY_KEY);
        if (entity == null) {
            TipsUtil.showTips(this, "当前数据已经不存在哦");
            // finish() only schedules closing and control returns to onCreate, which is why
            // onCreate checks entity again.
            finish();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        findViewById(R.id.deer_title_back).setOnClickListener(this);
        findViewById(R.id.advisory_submit_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.deer_title_text)).setText(R.string.im_advisory_comment);
        
        etAdvisoryComment = ((EditText) findViewById(R.id.et_advisory_comment));
        rgScore = ((RatingBar) findViewById(R.id.rb_advisory_score));
        
        imDocAvatar = (ImageView) findViewById(R.id.iv_my_advisory_avatar);
        tvDocName = (TextView) findViewById(R.id.tv_my_advisory_name);
        tvDocJob = (TextView) findViewById(R.id.tv_my_advisory_job);
        tvHospitalName = (TextView) findViewById(R.id.tv_my_advisory_hospital);
        tvAdvisoryType = (TextView) findViewById(R.id.tv_my_advisory_type);
        
        // 输入框高度为屏幕尺寸比例
        int advertWidth = DeviceInfo.getScreenWidth(this);
        // The comment box height is the screen width divided by this ratio and truncated, e.g. a
        // width of 768 gives about 211.2, so 211 pixels; the cast below requires the box's parent
        // to be a LinearLayout.
        float size = 3.6363637f;
        int height = (int) (advertWidth / size);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) etAdvisoryComment 
                .getLayoutParams();
        layoutParams.height = height;
        etAdvisoryComment.setLayoutParams(layoutParams);
    }

    /**
     * 初始化字段
     */
    private void initSetData() {
        // 设置头像
        String imageAvatarUrl = entity.getDoctorPhoto();
        // With no photo path the default circle icon is set directly; otherwise the path is
        // prefixed with DeerConfig.GET_ATTACH_URL and loaded with that same icon passed for both
        // custom option drawables.
        if (TextUtils.isEmpty(imageAvatarUrl)) {
            imDocAvatar.setImageResource(R.drawable.icon_doc_default_circle);
        } else {
            imageAvatarUrl = new StringBuilder(String.valueOf(DeerConfig.GET_ATTACH_URL)).append(imageAvatarUrl).toString();
            ImageLoaderUtil.getUrlImageWithOption(imageAvatarUrl, imDocAvatar,
                    ImageLoaderUtil.getCustomOptions(R.drawable.icon_doc_default_circle, R.drawable.icon_doc_default_circle));
        }

        tvDocJob.setText(entity.getDoctorPosition());
        tvDocName.setText(entity.getDoctorName());
        tvHospitalName.setText(entity.getHospitalName());

        // 设置问诊类型
        String typeValue = "";
        // typeRes stays 0 for a null or unrecognised type code, which hides the type label.
        // Matching ignores case, so T also counts as text; voice and video show the per-minute
        // price, text and image the free label.
        int typeRes = 0;
        String type = entity.getType();
        if (MyAdivisoryEntity.TYPE_VOICE.equalsIgnoreCase(type)) {
            typeRes = R.drawable.im_icon_small_call_light;
            typeValue = "2元/分钟";
        } else if (MyAdivisoryEntity.TYPE_TEXT.equalsIgnoreCase(type)
                || MyAdivisoryEntity.TYPE_IMAGE.equalsIgnoreCase(type)) {
            typeRes = R.drawable.im_icon_small_text_light;
            typeValue = "免费咨询";
        } else if (MyAdivisoryEntity.TYPE_VIDEO.equalsIgnoreCase(type)) {
            typeRes = R.drawable.im_icon_small_video_light;
            typeValue = "2元/分钟";
        }
        if (typeRes == 0) {
            tvAdvisoryType.setVisibility(View.GONE);
        } else {
            tvAdvisoryType.setText(typeValue);
            Drawable drawable = getResources().getDrawable(typeRes);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first or the icon has no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvAdvisoryType.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 评价上传
     */
    private void submit() {
        // The rating is truncated to an int, so 3.5 stars is sent as 3 and a half-star rating
        // counts as no score.
        int score = (int) rgScore.getRating();
        String detail = etAdvisoryComment.getText().toString().trim();
        // Checks run in the order score, empty text, then more than 200 characters of trimmed
        // text; only the first failing check shows a tip, and no request is made until all pass.
        if (score == 0) {
            TipsUtil.showTips(this, "你还没有评分");
        } else if (TextUtils.isEmpty(detail)) {
            TipsUtil.showTips(this, "还没有输入内容哦");
        } else if (detail.length() > 200) {
            TipsUtil.showTips(this, "超出输入的最大范围");
        } else {
            AdvisoryLogic.getInstance().submitAdvisory(this, entity.getId(), score, detail, 
                    new NetCallBack<Void>() {

                @Override
                public void onSuccess(Void result) {
                    setSubmitResult();
                }

                @Override
                public void onFailed(int ret, String errMsg) {
                    submitFail();
                }
            });
        }
    }

    /**
     * 提交失败
     */
    private void submitFail() {
        TipsUtil.showTips(this, "提交失败 ，请重新尝试");
    }

    /**
     * 提交成功
     */
    private void setSubmitResult() {
        TipsUtil.showTips(this, "感谢您的配合");
        // RESULT_OK is set before finish so the screen that started this one receives it; the back
        // button closes without setting any result.
        this.setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.deer_title_back:
            finish();
            break;
        case R.id.advisory_submit_btn:
            submit();
            break;
        }
    }

}
