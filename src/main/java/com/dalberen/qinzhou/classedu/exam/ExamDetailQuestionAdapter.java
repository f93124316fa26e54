/*
 * ListView adapter over the questions on an exam result page. When no recycled row is passed in,
 * getView creates an ExamDetailItemQuestionView, keeps it as the row's tag and reuses it when that
 * row is recycled. Every row is refilled through setDate. A null list counts as empty.
 */
package com.dalberen.qinzhou.classedu.exam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 考试结果页的题目列表，每行一个 ExamDetailItemQuestionView
 */
public class ExamDetailQuestionAdapter extends BaseAdapter {

	private Context context;
	private List<ExamDetailItemQuestion> data;

	public ExamDetailQuestionAdapter(Context context, List<ExamDetailItemQuestion> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView always carries the ExamDetailItemQuestionView that was set as its
		// tag when the row was first made below, so the cast holds.
		ExamDetailItemQuestionView itemView;
		if (convertView == null) {
			itemView = new ExamDetailItemQuestionView(context);
			convertView = itemView.getView();
			convertView.setTag(itemView);
		} else {
			itemView = (ExamDetailItemQuestionView) convertView.getTag();
		}
		itemView.setDate(data.get(position));
		return convertView;
	}
}
