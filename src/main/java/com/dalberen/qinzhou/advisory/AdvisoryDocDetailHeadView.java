/*
 * Builds and drives the header shown above a doctor's comment list: getView inflates the layout,
 * caches its child views in fields, colours the text, video and call service entries from the
 * entity's flags, fills the expertise text and builds the animations. setCommentSize,
 * loadingSuccess, loadingFail and every click handler use those cached fields, which stay null
 * until getView has run, so getView must be called first. A text-entry click opens a chat through
 * CCPAppManager, a video click first asks AdvisoryLogic whether a call is allowed, and the "more"
 * row toggles the expertise text between a two-line limit and no limit with a scale animation.
 */
package com.dalberen.qinzhou.advisory;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.hospital.im.common.CCPAppManager;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.mine.advisory.AdvisoryLogic;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ResultMap;
import com.dalberen.qinzhou.util.TipsUtil;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

public class AdvisoryDocDetailHeadView implements View.OnClickListener {

	private Context context;
	/**
	 * Line limit for the expertise text while collapsed; expandInfoEnd lifts it to
	 * Integer.MAX_VALUE and collapseInfoEnd restores it.
	 */
	private final int DETAIL_CONTENT_MAX_LINE = 2;

	private TextView docGoodAt = null, tvCommentSize = null,
			tvDetailImText = null, tvDetailImVideo = null, tvDetailImCall = null,
			tvDetailMore = null, tvCommentTips = null;
	private ImageView ivDetailImText = null, ivDetailImVideo = null,
			ivDetailImCall = null, ivDetailUpDownArrow = null;
	private AdvisoryDocEntity entity = null;
	/**
	 * When non-null, a text-entry click starts the chat through startChattingActiondefault with
	 * defaultStr, and this listener is stored in CCPAppManager's static field.
	 */
	private View.OnClickListener onClickListener = null;//传递过来的点击事件
	private String defaultStr;//默认语句
	// 动画
	private Animation mAnimationExpand, mAnimationCollapse;
	private RotateAnimation mAnimationUp, mAnimationDwon;

	/**
	 * Flipped when an animation starts rather than when it ends, so a second tap during an
	 * animation already reverses direction.
	 */
	private boolean isExpanded = false;

	/**
	 * Callers can only use the public constructors, so a Context and an entity are always passed
	 * in.
	 */
	private AdvisoryDocDetailHeadView() {

	}

	/**
	 * With this constructor onClickListener and defaultStr stay null, so a text-entry click uses
	 * the plain startChattingAction path.
	 */
	public AdvisoryDocDetailHeadView(Context context, AdvisoryDocEntity entity) {
		this.context = context;
		this.entity = entity;
	}
	public AdvisoryDocDetailHeadView(Context context, AdvisoryDocEntity entity,String defaultstr,View.OnClickListener lin) {
		this.context = context;
		this.entity = entity;
		this.onClickListener = lin;
		this.defaultStr = defaultstr;
	}

	public TextView getTvCommentSize() {
		return tvCommentSize;
	}

	public TextView getTvCommentTips() {
		return tvCommentTips;
	}
	
	/**
	 * A count of zero or less hides the label; for example, size 3 shows the comment label with
	 * "(3)" appended.
	 */
	public void setCommentSize(int size){
		if(size <=0 ){
			tvCommentSize.setVisibility(View.GONE);
		}else{
			tvCommentSize.setText("评论("+size+")");
			tvCommentSize.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets both the count label and the tips line from one result: size 0 hides the count and
	 * shows the empty-list message, while size 5 shows the count and hides the tips.
	 */
	public void loadingSuccess(int size){
		setCommentSize(size);
		if(size <=0 ){
			tvCommentTips.setVisibility(View.VISIBLE);
			tvCommentTips.setText("当前暂没有评论");
		}else{
			tvCommentTips.setVisibility(View.GONE);
		}
	}

	/**
	 * errMsg is written whatever the size, but when comments are already listed (size > 0) the
	 * tips view is hidden and the message is not seen.
	 */
	public void loadingFail(int size,String errMsg){
		if(size <=0 ){
			tvCommentTips.setVisibility(View.VISIBLE);
		}else{
			tvCommentTips.setVisibility(View.GONE);
		}
		tvCommentTips.setText(errMsg);
	}
	
	/**
	 * Each call inflates a new layout and overwrites every cached view field, so later setters and
	 * toggles act only on the most recently returned view.
	 */
	public View getView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.include_advisory_doc_detail, null, false);
		docGoodAt = (TextView) view
				.findViewById(R.id.advisory_doctor_detail_good_at);
		// All four rows send their clicks to this object's onClick, which branches on the view id.
		view.findViewById(R.id.layout_text_im).setOnClickListener(this);
		view.findViewById(R.id.layout_video_im).setOnClickListener(this);
		view.findViewById(R.id.layout_call_im).setOnClickListener(this);
		view.findViewById(R.id.advisory_doctor_more_layout).setOnClickListener(
				this);

		tvDetailImCall = (TextView) view.findViewById(R.id.tv_detail_im_call);
		tvDetailImVideo = (TextView) view
				.findViewById(R.id.tv_detail_im_video);
		tvDetailImText = (TextView) view.findViewById(R.id.tv_detail_im_text);
		tvCommentSize = (TextView) view.findViewById(R.id.tv_comment_size);
		tvDetailMore = (TextView) view.findViewById(R.id.tv_advisory_doctor_more);
		tvCommentTips = (TextView) view.findViewById(R.id.list_advisory_comment_tips);
		ivDetailImText = (ImageView) view.findViewById(R.id.iv_detail_im_text);
		ivDetailImVideo = (ImageView) view.findViewById(R.id.iv_detail_im_video);
		ivDetailImCall = (ImageView) view.findViewById(R.id.iv_detail_im_call);
		ivDetailUpDownArrow = (ImageView) view.findViewById(R.id.iv_advisory_up_down_arrow);

		// With a null entity the icons keep the layout's own drawables and the expertise text is
		// left unset.
		if (entity != null) {
			setTextImgRes(entity.isbDialogue());
			setVideoImgRes(entity.isbVideo());
			setPhoneImgRes(entity.isbPhone());
			docGoodAt.setText(entity.getDoctorExpert());
		}
		// Animations are created here, so expandInfo and collapseInfo depend on getView having run
		// before any tap.
		initAnimation();
		return view;
	}

	/**
	 * An open service gets the light icon and the main text colour, and a closed one gets the gray
	 * icon and gray text; the video and call methods below follow the same rule.
	 */
	private void setTextImgRes(boolean isOpen) {
		int color = context.getResources().getColor(R.color.main_text_color_1);
		int resouceId = 0;
		if (isOpen) {
			resouceId = R.drawable.im_icon_big_text_light;
			color = context.getResources().getColor(R.color.main_text_color_1);
		} else {
			resouceId = R.drawable.im_icon_big_text_gray;
			color = context.getResources().getColor(R.color.text_gray);
		}
		ivDetailImText.setImageResource(resouceId);
		tvDetailImText.setTextColor(color);
	}

	private void setVideoImgRes(boolean isOpen) {
		int color = context.getResources().getColor(R.color.main_text_color_1);
		int resouceId = 0;
		if (isOpen) {
			resouceId = R.drawable.im_icon_big_video_light;
			color = context.getResources().getColor(R.color.main_text_color_1);
		} else {
			resouceId = R.drawable.im_icon_big_video_gray;
			color = context.getResources().getColor(R.color.text_gray);
		}
		ivDetailImVideo.setImageResource(resouceId);
		tvDetailImVideo.setTextColor(color);
	}

	private void setPhoneImgRes(boolean isOpen) {
		int color = context.getResources().getColor(R.color.main_text_color_1);
		int resouceId = 0;
		if (isOpen) {
			resouceId = R.drawable.im_icon_big_call_light;
			color = context.getResources().getColor(R.color.main_text_color_1);
		} else {
			resouceId = R.drawable.im_icon_big_call_gray;
			color = context.getResources().getColor(R.color.text_gray);
		}
		ivDetailImCall.setImageResource(resouceId);
		tvDetailImCall.setTextColor(color);
	}

	/**
	 * The line limit is lifted only in expandInfoEnd, so during the 120 ms the still-clamped text
	 * grows from zero height and then unfolds to its full length.
	 */
	private void expandInfo() {
		isExpanded = true;
		docGoodAt.clearAnimation();
		docGoodAt.startAnimation(mAnimationExpand);
	}

	/**
	 * The full text shrinks to zero height over 200 ms, and collapseInfoEnd then clamps it back to
	 * two lines.
	 */
	private void collapseInfo() {
		isExpanded = false;
		docGoodAt.clearAnimation();
		docGoodAt.startAnimation(mAnimationCollapse);
	}

	private void expandInfoEnd() {
		docGoodAt.setMaxLines(Integer.MAX_VALUE);
		// requestLayout makes the parent re-measure, so the header's height follows the new line
		// limit.
		docGoodAt.requestLayout();
		ivDetailUpDownArrow.setImageResource(R.drawable.im_icon_arrow_up);
		tvDetailMore.setText("收起");
	}

	private void collapseInfoEnd() {
		docGoodAt.setMaxLines(DETAIL_CONTENT_MAX_LINE);
		docGoodAt.requestLayout();
		ivDetailUpDownArrow.setImageResource(R.drawable.im_icon_arrow_down);
		tvDetailMore.setText("展开");
	}

	private void initAnimation() {
		// X scale stays at 1 and Y goes from 0 to 1; these pivot arguments are absolute pixels, so
		// a pivot Y of 0 anchors the growth at the view's top edge.
		mAnimationExpand = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				0.5f, 0.0f);
		mAnimationExpand.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				expandInfoEnd();
			}
		});
		mAnimationExpand.setDuration(120L);
		mAnimationCollapse = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f,
				0.5f, 0.0f);
		mAnimationCollapse.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				collapseInfoEnd();
			}
		});
		mAnimationCollapse.setDuration(200L);

		// Arrow rotations from 0 to 180 degrees and back around the image's centre; setFillAfter
		// keeps the final angle after the animation ends.
		mAnimationUp = new RotateAnimation(0.0f, 180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mAnimationUp.setDuration(200L);
		mAnimationUp.setFillAfter(true);// 设置图片停留到最后的位置
		mAnimationDwon = new RotateAnimation(180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mAnimationDwon.setDuration(200L);
		mAnimationDwon.setFillAfter(true);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_text_im: 
			// A chat opens only when an entity exists and its dialogue service is open; otherwise
			// the click does nothing.
			if (entity != null && (entity == null || entity.isbDialogue())) {
				String img = entity.getDoctorPhoto();
				// The photo path is relative, so the attachment base URL is added only when a path
				// exists, and an empty path stays empty.
				if(!TextUtils.isEmpty(img)){
					img = DeerConfig.GET_ATTACH_URL + img;
				}
				if(onClickListener!=null){
					// The static listener is set or cleared on every chat start, so a listener
					// left by an earlier header does not reach this chat.
					CCPAppManager.onClickListener = onClickListener;
					CCPAppManager.startChattingActiondefault(context, this.entity.getDoctorId(), entity.getDoctorName(), img,defaultStr);	
				}else{
					CCPAppManager.onClickListener = null;
					CCPAppManager.startChattingAction(context, this.entity.getDoctorId(), entity.getDoctorName(), img);	
				}			
			} 

			break;

		case R.id.layout_video_im:
				if (entity != null && (entity == null || entity.isbVideo())) {
					// The video call is placed only after the server answers: status 1 means there
					// is enough call time and starts the call, any other status shows a tip, and
					// an unsuccessful or failed request shows nothing.
					AdvisoryLogic.getInstance().getCallId(context,this.entity.getDoctorId(),new NetCallBack<ResultMap>(){//从后台得到能否拨打视频电话
						@Override
						public void onSuccess(ResultMap result) {
							if (result != null && result.isSuccess()) {
								if(result.getStatus()==1){//时间充足，不足的话就不能打电话了
									CCPAppManager.callVoIPAction(context,
											ECVoIPCallManager.CallType.VIDEO, entity.getDoctorName(),
											entity.getDoctorId(),false);		
								}else{
									TipsUtil.showTips(context, "您的通话时间不足!");
								}
							}
						}
						@Override
						public void onFailed(int ret, String errMsg) {
						}
					});
				}

			break;

		case R.id.advisory_doctor_more_layout:
			// isExpanded decides the direction, so repeated taps alternate between expanding and
			// collapsing.
			if (isExpanded) {
				collapseInfo();
			} else {
				expandInfo();
			}

			break;
		}
	}

}
