/*
 * Holds a user's answer to one exam question, keyed by question id, as a comma-separated string
 * stored in lower case. getExamResult turns it back into an upper-case list, so "A,C" written by a
 * view comes back as ["A","C"] and can be matched against option letters.
 */
package com.dalberen.qinzhou.classedu.exam;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.dalberen.qinzhou.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class ExamAnswerEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String examId = "";// 考试题id
	private String answer = "";// 用户答案:多个答案用英文豆号分割

	public void setAnswer(String answer) {
		answer = answer == null ? "" : answer ;
		this.answer = answer.toLowerCase();
	}

	public String getAnswer() {
		return StringUtil.emptyJudge(answer);
	}

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	/**
	 * 将答案按逗号拆分为大写的选项列表
	 * 
	 * @return List<String>
	 */
	public List<String> getExamResult() {
		answer = answer == null ? "" : answer ;
		List<String> examResult = new ArrayList<>();
		// An empty answer gives an empty list, and "a,c" splits into ["A","C"].
		if (!TextUtils.isEmpty(answer)) {
			String[] strs = answer.split(",");
			for (String str : strs) {
				examResult.add(str.toUpperCase());
			}
			return examResult;
		} else {
			return examResult;
		}
	}
}
