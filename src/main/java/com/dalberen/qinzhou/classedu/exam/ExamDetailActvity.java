/*
 * Shows the graded result of one lesson exam: the total score and each question with the user's
 * choices marked. The exam type and the two ids are read from the intent extras and sent through
 * ExamLogic, and the result fills a list and a score view. onCreate runs initIntent,
 * initLoadingView, initView and initData in that order, because initView adds the loading view's
 * view and initData needs the adapter. The activity owns userLessonExams and shares it with the
 * adapter, so results are copied into that same list. The loading view's retry click runs initData
 * again.
 */
package com.dalberen.qinzhou.classedu.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.ui.ScrollInsideListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 课堂视频-考试答案详情页面
 */

public class ExamDetailActvity extends BaseActivity implements View.OnClickListener {

	public static final String KEY_EXAM_TYPE = "exam_type";// 考试类型 1学前，2学后
	public static final String KEY_EXAM_LESSON_ID = "exam_lesson_id";
	public static final String KEY_EXAM_LESSON_TIME_ID = "exam_lesson_time_id";

	/**
	 * VALUE_EXAM_1 selects the pre-exam title, and any other value, including VALUE_EXAM_2,
	 * selects the post-exam title.
	 */
	public static final int VALUE_EXAM_1 = 1;
	public static final int VALUE_EXAM_2 = 2;

	/**
	 * Stays 1 when the extras are missing or lack the key.
	 */
	private int examType = VALUE_EXAM_1;

	private TextView tvResultScore = null;
	private ScrollInsideListView questionListView = null;
	private ExamDetailQuestionAdapter questionAdapter = null;

	/**
	 * The adapter gets this same instance in initView, so it is only cleared and refilled, never
	 * reassigned; a new list would leave the adapter showing the old one.
	 */
	private List<ExamDetailItemQuestion> userLessonExams = new ArrayList<ExamDetailItemQuestion>();

	private ExamLogic examLogic = new ExamLogic();

	private String lessonId = "";// 课程id
	private String lessonTimeId = "";// 课程考试时长id

	// 加载相关
	private RelativeLayout layoutDetailLoading = null;
	private LoadingView loadingView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_detail);

		initIntent();
		// Must run before initView, which calls loadingView.getView() and would otherwise hit a
		// null loadingView.
		initLoadingView();
		initView();
		initData();

	}

	private void initIntent() {
		Intent _Intent = this.getIntent();
		Bundle _Bundle = _Intent.getExtras();

		// Without extras the request goes out with type 1 and empty lesson and lesson-time ids.
		if (_Bundle != null) {
			examType = _Bundle.getInt(KEY_EXAM_TYPE, VALUE_EXAM_1);
			lessonId = _Bundle.getString(KEY_EXAM_LESSON_ID, "");
			lessonTimeId = _Bundle.getString(KEY_EXAM_LESSON_TIME_ID, "");
		}
	}

	private void initView() {
		findViewById(R.id.deer_title_back).setOnClickListener(this);

		String strTitle = examType == VALUE_EXAM_1 ? "学前考试" : "学后考试";

		((TextView) findViewById(R.id.deer_title_text)).setText(strTitle);

		tvResultScore = (TextView) findViewById(R.id.tv_exam_detail_result);

		questionListView = (ScrollInsideListView) findViewById(R.id.list_exam_detail_question);

		questionAdapter = new ExamDetailQuestionAdapter(this, userLessonExams);
		questionListView.setAdapter(questionAdapter);

		layoutDetailLoading = (RelativeLayout) findViewById(R.id.layout_exam_detail_loading);// 加载控件
		layoutDetailLoading.addView(loadingView.getView());
	}

	/**
	 * 设置数据
	 * 
	 * @param entity
	 */
	private void setData(ExamDetailEntity entity) {
		// A null result leaves the previous questions and score on screen.
		if (entity != null) {
			userLessonExams.clear();
			// A result with a null question list empties the displayed list while still showing
			// its score.
			if (entity.getUserLessonExams() != null) {
				userLessonExams.addAll(entity.getUserLessonExams());
			}

			questionAdapter.notifyDataSetChanged();

			// 设置分数
			tvResultScore.setText(new StringBuilder(String.valueOf(entity
					.getScore())).toString());
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// When offline no request is made, and the failure view shows the network error tip at
		// once.
		if (!NetUtil.isConnected(this)) {// 没有联网
			loadingFail();
			return;
		}

		loading();
		examLogic.reqUserLessionExam(this, lessonId, lessonTimeId, examType,
				new NetCallBack<ExamDetailEntity>() {

					@Override
					public void onSuccess(ExamDetailEntity result) {
						setData(result);
						// The list is filled before the loading view is told of success, and the
						// loading view gets the result's question list, or null when the result
						// itself is null.
						loadingSuccess(result);
					}

					@Override
					public void onFailed(int ret, String errMsg) {
						loadingFail();
					}
				});
	}

	/*************************************************** 加载相关 ***********************************************/

	/**
	 * 初始化加载控件
	 */
	private void initLoadingView() {
		loadingView = new LoadingView(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry repeats the connectivity check as well as the request.
				initData();
			}
		});
	}

	private void loading() {
		loadingView.onLoading();
	}

	private void loadingSuccess(ExamDetailEntity result) {
		if (result != null) {
			loadingView.onLoadingSuccess(result.getUserLessonExams());
		} else {
			loadingView.onLoadingSuccess(null);
		}
	}

	private void loadingFail() {
		// Connectivity is checked again here, so a server failure while online shows the default
		// tip and a failure while offline shows the network tip.
		String tips = getResources().getString(R.string.deer_error_tip_default);
		if (!NetUtil.isConnected(this)) {// 没有联网
			tips = getResources().getString(R.string.deer_net_err);
		}
		loadingView.onLoadingFailed(tips);
	}

	/*************************************************** 事件处理 ***********************************************/

	@Override
	public void onClick(View v) {
		// Only the title back button is handled, and it closes the page.
		switch (v.getId()) {
		case R.id.deer_title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
