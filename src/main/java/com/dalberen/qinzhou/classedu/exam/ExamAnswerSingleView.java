/*
 * Shows a single-choice question as a title and one radio-button row per non-empty choice inside
 * an ExamRadioGroup, and reads the checked button back as an answer. setData clears the previous
 * question's ids, rebuilds the rows, checks the button whose letter appears in an earlier answer
 * and records each button id. getAnswerResult then finds those ids in the view and turns the
 * checked letters into an ExamAnswerEntity.
 */
package com.dalberen.qinzhou.classedu.exam;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ExamAnswerSingleView {
	private final String TAG = ExamAnswerSingleView.class.getSimpleName();
	private Context context = null;
	private View view = null;
	private TextView tvSingleTitle = null;
	private ExamRadioGroup rgSingle = null;
	private String [] resultTag = {"A","B","C","D","E","F","G","H","I"};
	/**
	 * Paired by position with the letters: row n gets resultTag[n] and button id resultIds[n], and
	 * getAnswerResult later looks up those ids.
	 */
	private int [] resultIds = {0x1001,0x1002,0x1003,0x1004,0x1005,0x1006,0x1007,0x1008,0x1009};
	private String lastResult = "";
	private ExamEntity examEntity = null;
	private List<Integer> currentResultIds = new ArrayList<>();//当前含有的id
	
	public ExamAnswerSingleView(Context context) {
		this.context = context;
		initView();
	}
	
	public View getView(){
		return view;
	}
	
	
	private void initView(){
		view = LayoutInflater.from(context).inflate(R.layout.view_exam_single_choice, null,false);
		tvSingleTitle = (TextView) view.findViewById(R.id.tv_exam_question_single_title);
		rgSingle = (ExamRadioGroup) view.findViewById(R.id.erg_exam_radiogroup);
	}
	
	public void setData(ExamEntity examEntity,ExamAnswerEntity  answerEntity){
		currentResultIds.clear();
		lastResult = "";
		this.examEntity = examEntity;
		// Rows from the previous question are removed before the new ones are added.
		rgSingle.removeAllViews();
		tvSingleTitle.setText(examEntity.getExamOrder()+"、"+examEntity.getExamContent()+"(单选)");
		List<String> resultList = new ArrayList<>();
		// Empty choices are skipped, so each letter follows the row's position in this list, not
		// the field the choice came from.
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
		setSingleRadioButtonView(resultList,answerEntity);
	}
	
	/**
	 * 设置单选结果
	 * @param resultList
	 */
	private void setSingleRadioButtonView(List<String> resultList,ExamAnswerEntity answerEntity){
		for(int index = 0 ; index < resultList.size() ; index++){
			View singleView = LayoutInflater.from(context).inflate(R.layout.item_exam_answer_single, null, false);
			if(singleView instanceof LinearLayout){
				int childCount = ((LinearLayout) singleView).getChildCount();
				for(int i = 0 ; i < childCount ; i++){
					View view = ((LinearLayout) singleView).getChildAt(i);
					// RadioButton is a subclass of TextView, so it must be tested first, or it
					// would receive the choice text.
					if(view instanceof RadioButton){
						String resultTagTemp = resultTag[index];
						boolean isCheck = false;
						if(answerEntity != null){
							List<String> answers = answerEntity.getExamResult();
							// A letter in the earlier answer checks its button: a stored "b"
							// becomes "B" through getExamResult and matches row B.
							if(answers != null && answers.size() > 0 && !TextUtils.isEmpty(resultTagTemp) && answers.contains(resultTagTemp)){
								isCheck = true;
							}
						}
						((RadioButton) view).setChecked(isCheck);
						((RadioButton) view).setId(resultIds[index]);
						((RadioButton) view).setText(resultTagTemp);
						currentResultIds.add(resultIds[index]);
						
					}else if(view instanceof TextView){
						((TextView) view).setText(resultList.get(index));
					}
				}
			}
			rgSingle.addView(singleView);
		}
	}
	
	/**
	 * @return ExamAnswerEntity
	 */
	public ExamAnswerEntity getAnswerResult() {
		List<String> temps = new ArrayList<>();
		// Every recorded button is inspected, so if more than one is checked, all their letters
		// are joined.
		for(Integer id : currentResultIds){
			View tempView = view.findViewById(id);
			if(tempView != null && tempView instanceof RadioButton){
				RadioButton checkBox = (RadioButton) tempView;
				if(checkBox.isChecked()){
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
				// Removes the trailing comma, so "B," becomes "B", which setAnswer stores as "b".
				answerTemps = answerTemps.substring(0, answerTemps.length() - 1);
			}
			entity.setAnswer(answerTemps);
			LogUtil.d(TAG, "buffer=" + buffer.toString());
		}
		LogUtil.d(TAG, "getAnswerResult lastResult="+lastResult);
		if (examEntity != null) {
			// If setData was never called, the question is unknown and the id keeps its empty
			// default.
			entity.setExamId(examEntity.getLessonExamId());
		}
		return entity;
	}
}
