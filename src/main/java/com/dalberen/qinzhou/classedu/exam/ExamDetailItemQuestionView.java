/*
 * Builds one question row of the exam detail list. The constructor inflates the row and looks up
 * the title, the option container and the correct-answer hint. setDate fills these from an
 * ExamDetailItemQuestion, adding one disabled option row for each non-empty option from A to D. An
 * option is checked when the user's answer contains its letter, and gets a right or error
 * background depending on whether the correct answer contains it. setDate clears the option
 * container first, so one instance can be bound again and again.
 */
package com.dalberen.qinzhou.classedu.exam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 课堂视频-考试-答案行
 */
@SuppressLint("DefaultLocale")
public class ExamDetailItemQuestionView {

	private final String TAG = ExamDetailItemQuestionView.class.getSimpleName();

	/**
	 * Indexed by the position in the option list, and since at most four options are collected
	 * only A to D are read.
	 */
	private String[] resultTag = new String[] { "A", "B", "C", "D", "E", "F",
			"G", "H", "I" };

	private Context context = null;

	private View view = null;

	private TextView tvDetailTitle = null;// 详细题目
	private LinearLayout layoutResultContainer = null;

	private LinearLayout layoutRightTips = null;// 正确答案父布局
	private TextView tvRightTips = null;// 正确答案

	public ExamDetailItemQuestionView(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(
				R.layout.item_exam_detail_question, null);

		tvDetailTitle = (TextView) view
				.findViewById(R.id.tv_item_exam_detail_title);
		// 考试选项父布局
		layoutResultContainer = (LinearLayout) view
				.findViewById(R.id.layout_item_exam_detail_result_container);
		layoutRightTips = (LinearLayout) view
				.findViewById(R.id.layout_item_exam_detail_right);
		tvRightTips = (TextView) view
				.findViewById(R.id.tv_item_exam_detail_right_answer);

		// Hidden until setDate calls setRightTips.
		layoutRightTips.setVisibility(View.GONE);
	}

	public View getView() {
		return view;
	}

	/**
	 * 设置正确答案
	 * 
	 * @param isRight
	 * @param rightTips
	 */
	private void setRightTips(boolean isRight, String rightTips) {
		if (isRight || TextUtils.isEmpty(rightTips)) {// 为答错题目显示，如果提示文字为空隐藏
			layoutRightTips.setVisibility(View.GONE);
		} else {
			layoutRightTips.setVisibility(View.VISIBLE);
			tvRightTips.setText(rightTips);
		}
	}

	public void setDate(ExamDetailItemQuestion entity) {
		// Removes the previous option rows so that binding again does not add duplicates.
		layoutResultContainer.removeAllViews();

		// Any type other than 1 or 2 is labelled single choice. For example, order 3, content X
		// and type 2 give the title "3、X(多选)".
		String examType = "单选";
		if (entity.getExamType() == 1) {
			examType = "单选";
		} else if (entity.getExamType() == 2) {
			examType = "多选";
		}

		tvDetailTitle.setText(new StringBuilder(String.valueOf(entity
				.getExamOrder())).append("、").append(entity.getExamContent())
				.append("(").append(examType).append(")").toString());

		boolean isRight = entity.getIsRight() == 1;// 是否答对

		// Uppercasing lets lower-case answers match the upper-case tags, so "ac" becomes "AC" and
		// matches both A and C.
		String userAnswers = entity.getUserAnswer().toUpperCase();// 用户选择的答案

		String rightAnswer = entity.getAnswer().toUpperCase();// 获取正确答案

		setRightTips(isRight, rightAnswer);

		// Null or empty options are skipped, and the letter comes from the position in this list
		// rather than from the getter: if B is empty and C is set, C's text is shown as B.
		List<String> resultList = new ArrayList<String>();
		if (!TextUtils.isEmpty(entity.getAChoose())) {
			resultList.add(entity.getAChoose());
		}

		if (!TextUtils.isEmpty(entity.getBChoose())) {
			resultList.add(entity.getBChoose());
		}

		if (!TextUtils.isEmpty(entity.getCChoose())) {
			resultList.add(entity.getCChoose());
		}

		if (!TextUtils.isEmpty(entity.getDChoose())) {
			resultList.add(entity.getDChoose());
		}

		for (int i = 0; i < resultList.size(); i++) {
			View tempView = itemResultView();

			if (tempView instanceof LinearLayout) {

				int childCount = ((LinearLayout) tempView).getChildCount();

				for (int j = 0; j < childCount; j++) {
					View tempChildView = ((LinearLayout) tempView).getChildAt(j);

					if (tempChildView instanceof CheckBox) {
						String tempResultTag = resultTag[i];

						// contains tests for the letter anywhere in the answer string. For user
						// "AC" and correct "A", option A gets the right background, C gets the
						// error background and B stays unchecked with its letter.
						boolean tempIsSelected = userAnswers
								.contains(tempResultTag)
								&& !TextUtils.isEmpty(userAnswers);
						boolean tempIsRight = rightAnswer
								.contains(tempResultTag)
								&& !TextUtils.isEmpty(rightAnswer);

						// A selected option shows a coloured background in place of its letter. An
						// unselected option keeps its letter and gets no mark even when it is
						// correct, and that case is shown only through the correct-answer hint.
						if (tempIsSelected) {
							((CheckBox) tempChildView).setChecked(true);

							if (tempIsRight) {// 正确答案标记
								tempResultTag = "";
								tempChildView
										.setBackgroundResource(R.drawable.bg_exam_result_right_selector);
							} else {// 错误答案标记
								tempResultTag = "";
								tempChildView
										.setBackgroundResource(R.drawable.bg_exam_result_error_selector);
							}
						}// 选中结束

						((CheckBox) tempChildView).setText(tempResultTag);
					} else if (tempChildView instanceof TextView) {
						((TextView) tempChildView).setText(resultList.get(i));
					}
				}
			}

			layoutResultContainer.addView(tempView);
		}

	}

	/**
	 * 题目结果
	 * 
	 * @return
	 */
	private View itemResultView() {
		// Each call inflates a fresh option row, with no parent attached.
		View resultView = LayoutInflater.from(context).inflate(
				R.layout.item_exam_answer_multiple, null, false);

		if (resultView instanceof LinearLayout) {

			// The d20 dimension serves both as the row's top padding and as the checkbox's width
			// and height, which makes the box a square of that size.
			int padding = (int) context.getResources().getDimension(
					R.dimen.d20);

			resultView.setPadding(0, padding, 0, 0);

			int childCount = ((LinearLayout) resultView).getChildCount();

			for (int i = 0; i < childCount; i++) {
				View tempView = ((LinearLayout) resultView).getChildAt(i);
				// All children are disabled, so the shown result cannot be changed by tapping.
				tempView.setEnabled(false);

				if (tempView instanceof CheckBox) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							padding, padding);
					tempView.setLayoutParams(params);
					((CheckBox) tempView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				} else if (tempView instanceof TextView) {
					((TextView) tempView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				}
			}

		}

		return resultView;
	}
}
