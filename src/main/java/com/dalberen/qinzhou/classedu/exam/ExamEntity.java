/*
 * Describes one exam question: its id, content, single or multiple choice type, display order and
 * up to four option texts. ExamDetailItemQuestion extends it with the answer data.
 */
package com.dalberen.qinzhou.classedu.exam;

import com.dalberen.qinzhou.util.StringUtil;

import java.io.Serializable;

/**
 * 
 * 课堂考试-考试实体类
 */

public class ExamEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The row view labels type 1 single choice and type 2 multiple choice, and labels any other
	 * value single choice.
	 */
	public static final int KEY_QUESTION_TYPE_1 = 1;// 单选
	public static final int KEY_QUESTION_TYPE_2 = 2;// 复选

	private String lessonExamId = null;
	private String examContent = null;
	/**
	 * Defaults to single choice when no type is set.
	 */
	private int examType = KEY_QUESTION_TYPE_1;
	private String aChoose = null;
	private String bChoose = null;
	private String cChoose = null;
	private String dChoose = null;

	/**
	 * Shown as the number in front of the question title.
	 */
	private int examOrder = 0;

	public int getExamOrder() {
		return examOrder;
	}

	public void setExamOrder(int examOrder) {
		this.examOrder = examOrder;
	}

	public int getExamType() {
		return examType;
	}

	public void setExamType(int examType) {
		this.examType = examType;
	}

	public String getExamContent() {
		// Content and id go through StringUtil.emptyJudge, while the four option getters return
		// the raw field, which may be null.
		return StringUtil.emptyJudge(examContent);
	}

	public void setExamContent(String examContent) {
		this.examContent = examContent;
	}

	public String getLessonExamId() {
		return StringUtil.emptyJudge(lessonExamId);
	}

	public void setLessonExamId(String lessonExamId) {
		this.lessonExamId = lessonExamId;
	}

	public String getAChoose() {
		// The row view skips an option whose text is null or empty.
		return aChoose;
	}

	public void setAChoose(String aChoose) {
		this.aChoose = aChoose;
	}

	public String getBChoose() {
		return bChoose;
	}

	public void setBChoose(String bChoose) {
		this.bChoose = bChoose;
	}

	public String getCChoose() {
		return cChoose;
	}

	public void setCChoose(String cChoose) {
		this.cChoose = cChoose;
	}

	public String getDChoose() {
		return dChoose;
	}

	public void setDChoose(String dChoose) {
		this.dChoose = dChoose;
	}
}
