/*
 * Shows a multiple-choice question as a title plus one checkbox row per non-empty choice, and
 * reads the checked rows back as an answer. setData must run before getAnswerResult. It resets the
 * per-question state, builds the rows, pre-checks the letters found in an earlier answer and
 * records each checkbox id in currentResultIds. getAnswerResult then looks those ids up in the
 * inflated view and joins the checked letters into an ExamAnswerEntity for the current question.
 */
package com.dalberen.qinzhou.classedu.exam;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ExamAnswerMultipleView {
	private final String TAG = ExamAnswerMultipleView.class.getSimpleName();
	private Context context = null;
	private View view = null;
	private TextView tvMultipleTitle = null;
	private LinearLayout layoutMultipleContainer = null;
	/**
	 * Letters and view ids are paired by position: the row at index n shows resultTag[n] and its
	 * checkbox gets resultIds[n], so both arrays must be at least as long as the option list.
	 */
	private String [] resultTag = {"A","B","C","D","E","F","G","H","I"};
	private int [] resultIds = {0x1001,0x1002,0x1003,0x1004,0x1005,0x1006,0x1007,0x1008,0x1009};
	private ExamEntity examEntity = null;//保存当前的考试题
	private List<String> result = new ArrayList<>();
	/**
	 * Holds the ids of the checkboxes built by the last setData, and getAnswerResult reads only
	 * these.
	 */
	private List<Integer> currentResultIds = new ArrayList<>();
	
	public ExamAnswerMultipleView(Context context) {
		this.context = context;
		initView();
	}
	public View getView(){
		return view;
	}
	private void initView(){
		view = LayoutInflater.from(context).inflate(R.layout.view_exam_multiple_choice, null, false);
		tvMultipleTitle = (TextView) view.findViewById(R.id.tv_exam_question_multiple_title);
		layoutMultipleContainer = (LinearLayout) view.findViewById(R.id.layout_exam_question_multiple);
	}
	
	public void setData(ExamEntity examEntity,ExamAnswerEntity answerEntity){
		// Cleared before rebuilding so that ids and rows from the previous question do not carry
		// over.
		result.clear();
		currentResultIds.clear();
		this.examEntity = examEntity;
		layoutMultipleContainer.removeAllViews();
		tvMultipleTitle.setText(examEntity.getExamOrder()+"、"+examEntity.getExamContent()+"(多选)");
		// Choices A to D are added in order and empty ones are skipped, so a row's letter comes
		// from its position in this list, not from the field it was read from.
		List<String> resultList = new ArrayList<>();
		if(!TextUtils.isEmpty(examEntity.getAChoose())){
			resultList.add(examEntity.getAChoose()) ;
		}
		if(!TextUtils.isEmpty(examEntity.getBChoose())){
			resultList.add(examEntity.getBChoose()) ;
		}
		if(!TextUtils.isEmpty(examEntity.getCChoose())){
			resultList.add(examEntity.getCChoose()) ;
		}
		if(!TextUtils.isEmpty(examEntity.getDChoose())){
			resultList.add(examEntity.getDChoose()) ;
		}
		setMultipleCheckBoxView(resultList,answerEntity);
	}
	
	/**设置多选结果
	 * @param resultList
	 */
	private void setMultipleCheckBoxView(List<String> resultList, ExamAnswerEntity answerEntity){
		for(int index = 0 ; index < resultList.size() ; index++){
			View multipleView = multipleView();
			if(multipleView instanceof LinearLayout){
				int childCount = ((LinearLayout) multipleView).getChildCount();
				for(int i = 0 ; i < childCount ; i++){
					View view = ((LinearLayout) multipleView).getChildAt(i);
					// CheckBox is itself a TextView, so this test must come before the TextView
					// branch, or the checkbox would get the choice text instead of its letter.
					if(view instanceof CheckBox){
						String resultTagTemp = resultTag[index];
						boolean isCheck = false;
						if(answerEntity != null){
							// getExamResult upper-cases the stored answer, so a stored "a,c"
							// checks rows A and C.
							List<String> answers = answerEntity.getExamResult();
							if(answers != null && answers.size() > 0 && !TextUtils.isEmpty(resultTagTemp) && answers.contains(resultTagTemp)){
								isCheck = true;
							}
						}
						((CheckBox) view).setChecked(isCheck);
						((CheckBox) view).setId(resultIds[index]);
						((CheckBox) view).setText(resultTagTemp);
						currentResultIds.add(resultIds[index]);
					}else if(view instanceof TextView){
						((TextView) view).setText(resultList.get(index));
					}
				}
			}
			layoutMultipleContainer.addView(multipleView);
		}
	}
	
	/**
	 * 点击选项文字时切换其前面的复选框
	 * @return
	 */
	private View multipleView(){
		View view = LayoutInflater.from(context).inflate(R.layout.item_exam_answer_multiple, null, false);
		if(view instanceof LinearLayout){
			CheckBox tempCheckBox = null;
			int childCount = ((LinearLayout) view).getChildCount();
			for(int i = 0 ; i < childCount ; i++){
				View tempView = ((LinearLayout) view).getChildAt(i);
				if(tempView instanceof CheckBox){
					tempCheckBox = (CheckBox)tempView;
				}else if(tempView instanceof TextView){
					// Captures the nearest checkbox before this text view, so clicking the text
					// toggles it. A text view with no checkbox before it gets a listener that does
					// nothing.
					final CheckBox lastCheckBox = tempCheckBox;
					tempView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(lastCheckBox != null){
								lastCheckBox.setChecked(!lastCheckBox.isChecked());
							}
						}
					});
				}
			}
		}
		return view;
	}
	
	/**
	 * @return ExamAnswerEntity
	 */
	public ExamAnswerEntity getAnswerResult(){
		List<String> temps = new ArrayList<>();
		for(Integer id : currentResultIds){
			View tempView = view.findViewById(id);
			if(tempView != null && tempView instanceof CheckBox){
				CheckBox checkBox = (CheckBox) tempView;
				if(checkBox.isChecked()){
					// The checkbox text is the option letter set in setMultipleCheckBoxView.
					String tag = (String) checkBox.getText();
					temps.add(tag);
				}
			}
		}
		ExamAnswerEntity entity = new ExamAnswerEntity();
		if (temps != null && temps.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (String temp : temps) {
				buffer.append(temp);
				buffer.append(",");
			}
			String answerTemps = buffer.toString();
			if (answerTemps.length() > 0) {
				// Drops the trailing comma: with A and C checked, "A,C," becomes "A,C", which
				// setAnswer stores as "a,c". With nothing checked, this block is skipped and the
				// answer stays empty.
				answerTemps = answerTemps.substring(0, answerTemps.length() - 1);
			}
			entity.setAnswer(answerTemps);
			LogUtil.d(TAG, "answerTemps=" + answerTemps);
		}
		if (examEntity != null) {
			entity.setExamId(examEntity.getLessonExamId());
		}
		return entity;
	}
}
