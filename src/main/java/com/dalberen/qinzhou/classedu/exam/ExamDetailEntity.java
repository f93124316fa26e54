/*
 * Carries the graded result of one exam, which is its integer score and the list of answered
 * questions, both read by the detail activity.
 */
package com.dalberen.qinzhou.classedu.exam;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 课堂视频-考试答案详情
 */

public class ExamDetailEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int score = 0;// 分数
	/**
	 * Null until set, and the activity then shows an empty list.
	 */
	private List<ExamDetailItemQuestion> userLessonExams = null;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<ExamDetailItemQuestion> getUserLessonExams() {
		return userLessonExams;
	}

	public void setUserLessonExams(List<ExamDetailItemQuestion> userLessonExams) {
		this.userLessonExams = userLessonExams;
	}

}
