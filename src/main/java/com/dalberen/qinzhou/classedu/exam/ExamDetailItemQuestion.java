/*
 * Holds one answered exam question. It adds a correctness flag, the lesson-time id, the user's
 * answer and the correct answer to the question fields it inherits.
 */
package com.dalberen.qinzhou.classedu.exam;

import com.dalberen.qinzhou.util.StringUtil;

import java.io.Serializable;

/**
 * 
 * 课堂考试-题目
 */

public class ExamDetailItemQuestion extends ExamEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The row view treats only 1 as answered correctly, and every other value as wrong.
	 */
	private int isRight = 0;
	private String lessonTimeId = null;// 时长id
	private String userAnswer = null;
	private String answer = null;

	public int getIsRight() {
		return isRight;
	}

	public void setIsRight(int isRight) {
		this.isRight = isRight;
	}

	public String getLessonTimeId() {
		return lessonTimeId;
	}

	public void setLessonTimeId(String lessonTimeId) {
		this.lessonTimeId = lessonTimeId;
	}

	public String getUserAnswer() {
		// Both answer getters return StringUtil.emptyJudge of the field, and the row view calls
		// toUpperCase on that result with no null check.
		return StringUtil.emptyJudge(userAnswer);
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getAnswer() {
		return StringUtil.emptyJudge(answer);
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
