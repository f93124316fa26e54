/*
 * Runs a paged exam screen. The intent extras pick the exam type, the plan and the lesson. The
 * plan id loads the question list through ExamLogic, and the questions are then shown one at a
 * time in a single-choice or a multiple-choice view. currentQuestIndex, examList and answerList
 * are the shared state, and entry i of answerList holds the answer to question i. On the last
 * question the next button submits every stored answer; a successful save opens the exam detail
 * screen with the same type and lesson ids and finishes this screen with RESULT_OK.
 */
package com.dalberen.qinzhou.classedu.exam;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.DeerAlertDialog;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目简介
 * 
 */
public class ExamIndexActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys read in initIntent; the exam type and both lesson keys are also written again
     * when the detail screen is started.
     */
    public static final String KEY_EXAM_TYPE = "exam_type";
    public static final String KEY_EXAM_PLAN_ID = "plan_id";

    public static final String KEY_EXAM_LESSON_ID = "exam_lesson_id";
    public static final String KEY_EXAM_LESSON_TIME_ID = "exam_lesson_time_id";

    /**
     * Values for KEY_EXAM_TYPE: 1 titles the screen as the pre-study exam and any other value as
     * the post-study exam, and the type is also sent as lessonType when saving.
     */
    public static final int VALUE_EXAM_1 = 1;
    public static final int VALUE_EXAM_2 = 2;

    private final String TAG = ExamIndexActivity.class.getSimpleName();
    
    private TextView tvExamCount = null;
    private LinearLayout layoutExamContainer = null;
    private TextView tvPrevious = null;
    private TextView tvNext = null;
    private ExamAnswerSingleView singleView = null;

    private ExamAnswerMultipleView multipleView = null;
    private int examType = ExamIndexActivity.VALUE_EXAM_1;
    private List<ExamEntity> examList = new ArrayList<ExamEntity>();

    /**
     * Zero-based position in examList of the question on screen; the counter shows it plus one.
     */
    private int currentQuestIndex = 0;
    /**
     * Recomputed in setExamData; while true, the next button saves the answers instead of
     * advancing.
     */
    private boolean isLastQuest = false;
    /**
     * Entries are inserted and removed only at currentQuestIndex, so the answer to question i
     * stays at index i.
     */
    private List<ExamAnswerEntity> answerList = new ArrayList<ExamAnswerEntity>();
    private ExamLogic examLogic = new ExamLogic();
    private String planId = "";

    
    private String lessonId = "";
    private String lessonTimeId = "";
    private RelativeLayout layoutIndexLoading = null;
    private LoadingView loadingView = null;
    
    /**
     * Set when loading fails and cleared when a load succeeds; while it is set, backing out
     * finishes at once without the confirm dialog.
     */
    private boolean isError = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_index);



        // Order matters: initView adds loadingView's view to the layout, so initLoadingView must
        // run first, and initData needs the planId and views set by the calls before it.
        initIntent();
        initLoadingView();

        initView();
        
        initData();
        
    }
    
    private void initIntent() {
      Intent intent = getIntent();
      Bundle bundle = intent.getExtras();
      if(bundle != null){
        // Missing extras fall back to exam type 1 and empty ids.
        examType = bundle.getInt(KEY_EXAM_TYPE, ExamIndexActivity.VALUE_EXAM_1);
        planId = bundle.getString(KEY_EXAM_PLAN_ID, "");
        lessonId = bundle.getString(KEY_EXAM_LESSON_ID, "");
        lessonTimeId = bundle.getString(KEY_EXAM_LESSON_TIME_ID, "");
        
      }
      
    }
    
    private void initView() {
    	
    	findViewById(R.id.deer_title_back).setOnClickListener(this);
      String title = (examType == ExamIndexActivity.VALUE_EXAM_1) ? "学前考试" : "学后考试";
      
      ((TextView) findViewById(R.id.deer_title_text)).setText(title);

        tvExamCount = (TextView) findViewById(R.id.tv_exam_question_count);
        layoutExamContainer = (LinearLayout) findViewById(R.id.layout_exam_question_result);

        tvPrevious = (TextView) findViewById(R.id.tv_exam_previous);
        tvNext = (TextView) findViewById(R.id.tv_exam_next);
        
        tvPrevious.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        
        layoutIndexLoading = (RelativeLayout) findViewById(R.id.layout_exam_index_loading);
        layoutIndexLoading.addView(loadingView.getView());
        
    	
      // One instance of each answer view is reused for every question; setExamData swaps it into
      // the container and refills it.
      singleView = new ExamAnswerSingleView(this);
      multipleView = new ExamAnswerMultipleView(this);

    }

    /**
     * With no questions both buttons hide, and on the first question only next shows. On a middle
     * question both show with the next label; on the last question only the label changes to
     * submit, and visibility stays as set earlier.
     */
    private void nextAndPreVisible() {
        if (examList.size() <= 0) {
            tvPrevious.setVisibility(View.GONE);
            tvNext.setVisibility(View.GONE);
        } else if (currentQuestIndex <= 0) {
            tvPrevious.setVisibility(View.GONE);
            tvNext.setVisibility(View.VISIBLE);
        } else if (isLastQuest) {
            tvNext.setText(R.string.deer_submit);
        } else {
            tvPrevious.setVisibility(View.VISIBLE);
            tvNext.setVisibility(View.VISIBLE);
            tvNext.setText(R.string.exam_next_question);
        }
    }

    private void initData() {

    // Without a connection no request is sent and the failure state is shown with the network tip.
    if (!NetUtil.isConnected(this)) {
      loadingFail();
    } else {
      loading();

          examLogic.requestGetLessionExam(this, planId, new NetCallBack<List<ExamEntity>>() {

            @Override
            public void onSuccess(List<ExamEntity> result) {

              isError = false;
              
              // parseLessionExam returns null when lessonExam is absent or JSON null; that is
              // treated as an exam with no questions, so nothing is drawn.
              if (result == null) {
                examList.clear();
                loadingSuccess();
              } else {
                // The results are appended to examList and rendered from the current index.
                examList.addAll(result);
                setExamData();
                loadingSuccess();
              }
            }

            @Override
            public void onFailed(int ret, String errMsg) {
              loadingFail();
            }
          });
        }
      
    }
    
  private void initLoadingView() {
    // The listener handed to LoadingView re-runs initData, which sends the request again.
    loadingView = new LoadingView(this, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        initData();
      }
    });
  }
  

  private void loading() {
    loadingView.onLoading();
  }
  
  private void loadingSuccess() {
    loadingView.onLoadingSuccess(examList);
  }

  private void loadingFail() {

    isError = true;
    
    // The network tip replaces the default tip only when the device is offline at the moment of
    // failure.
    String tips = getResources().getString(R.string.deer_error_tip_default);
    if (!NetUtil.isConnected(this)) {
      tips = getResources().getString(R.string.deer_net_err);
    }
    loadingView.onLoadingFailed(tips);
  }
    
    private void setCurrentQuestionTag() {

        if (examList.size() == 0) {
            tvExamCount.setVisibility(View.GONE);
        } else {
            // Example: index 2 of 10 questions renders 3 in pink followed by /10 in grey.
            String questCount = "<font color='#fe73a7'>" + String.valueOf((currentQuestIndex + 1)) + "</font><font color='#8f8f8f'>/" + examList.size() + "</font>";
            tvExamCount.setVisibility(View.VISIBLE);
            tvExamCount.setText(Html.fromHtml(questCount));
        }

    }

    private void setExamData() {
        // Example: with 5 questions, index 4 gives 4 + 1 == 5, so it is the last question.
        if ((currentQuestIndex + 1) == examList.size()) {
            isLastQuest = true;
        } else {
            isLastQuest = false;
        }

        nextAndPreVisible();

        if (examList.size() > currentQuestIndex) {
            setCurrentQuestionTag();
            layoutExamContainer.removeAllViews();

            ExamEntity entity = examList.get(currentQuestIndex);
            // Type 1 uses the single-choice view and type 2 the multiple-choice view; any other
            // type leaves the container empty.
            if (entity.getExamType() == 1) {

                layoutExamContainer.addView(singleView.getView());
                ExamAnswerEntity answerEntity = null;
                // A stored answer exists here only when the user has come back to this question,
                // and it is passed so the view can show it; otherwise the view gets null.
                if (answerList.size() > currentQuestIndex) {
                    answerEntity = answerList.get(currentQuestIndex);
                }
                singleView.setData(entity, answerEntity);

            } else if (entity.getExamType() == 2) {

                layoutExamContainer.addView(multipleView.getView());

                ExamAnswerEntity answerEntity = null;
                if (answerList.size() > currentQuestIndex) {
                    answerEntity = answerList.get(currentQuestIndex);
                }
                multipleView.setData(entity, answerEntity);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.tv_exam_previous:
                // The answer slot at the current index is dropped before stepping back, so the
                // answer stored for the question now shown is handed to its view.
                if (currentQuestIndex > 0) {
                    removeAnswerData();
                    currentQuestIndex--;
                    setExamData();
                }
                break;
                
            case R.id.tv_exam_next:
                // The current answer is stored first; without a non-empty answer the screen
                // neither advances nor submits.
                boolean isAnwser = addAnswerData();
                if (!isAnwser) {
                    TipsUtil.showTips(this, "请选择了答案，才能下一题哦");
                } else {
                    if (isLastQuest) {
                        // addAnswerData has already stored the last answer, so the full list is
                        // sent.
                        saveQuestionAnswer();
                    } else {
                        currentQuestIndex++;
                        setExamData();
                    }
                }
                break;

            case R.id.deer_title_back:
            	showExitDialog();
        		break;
            default: 
            	break;
        }
    }

    
    private void startExamDetail() {
        Intent intent = new Intent(this, ExamDetailActvity.class);
        
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_EXAM_TYPE, examType);
        bundle.putString(KEY_EXAM_LESSON_ID, lessonId);
        bundle.putString(KEY_EXAM_LESSON_TIME_ID, lessonTimeId);
        intent.putExtras(bundle);
        
        
        // The detail screen is started, RESULT_OK is reported to the caller, and this screen
        // closes, so back does not return to the finished exam.
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }
    
    
    /**
     * Reads the answer from the view on screen and stores it at currentQuestIndex, replacing any
     * earlier answer there. It returns false when there is no question, when the view returns
     * null, or when the answer's result list is null or empty. Entries are removed only at the
     * current index before stepping back, so answerList never holds fewer entries than
     * currentQuestIndex, and the insert stays in range.
     */
    private boolean addAnswerData() {
        boolean result = false;
        ExamEntity entity = null;
        if (examList.size() > currentQuestIndex) {
            entity = examList.get(currentQuestIndex);
        }

        if (entity != null) {
            ExamAnswerEntity answerEntity = null;
            if (entity.getExamType() == 1) {
                answerEntity = singleView.getAnswerResult();
            }

            if (entity.getExamType() == 2) {
                answerEntity = multipleView.getAnswerResult();
            }

            if (answerEntity != null) {
                List<String> answers = answerEntity.getExamResult();
                if (answers != null && answers.size() != 0) {
                    if(answerList.size() > currentQuestIndex){
                        answerList.remove(currentQuestIndex);
                    }
                    answerList.add(currentQuestIndex, answerEntity);
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * The slot is dropped only when the view returns a non-null answer entity and a stored entry
     * exists at the current index.
     */
    private void removeAnswerData() {
        ExamEntity entity = null;
        if (examList.size() > currentQuestIndex) {
            entity = examList.get(currentQuestIndex);
        }

        if (entity != null) {
            ExamAnswerEntity answerEntity = null;

            if (entity.getExamType() == 1) {
                answerEntity = singleView.getAnswerResult();
            }
            if (entity.getExamType() == 2) {
                answerEntity = multipleView.getAnswerResult();
            }

            if (answerEntity != null) {
                if (answerList.size() > currentQuestIndex) {
                    answerList.remove(currentQuestIndex);
                }
            }
        }
    }

    /**
     * 上传考试答案
     */
    private void saveQuestionAnswer() {
        // Sends answerList with both lesson ids and examType as the lesson type; the callback
        // either opens the detail screen or shows an error tip.
        examLogic.saveLessionExam(this, lessonId, lessonTimeId, answerList, examType, new NetCallBack<Void>() {

            @Override
            public void onSuccess(Void result) {
                saveSuccess();
            }

            @Override
            public void onFailed(int ret, String errMsg) {
                saveFail(errMsg);
            }

        });
    }

    private void saveSuccess() {
        TipsUtil.showTips(this, "保存成功");
        startExamDetail();
    }

    private void saveFail(String errMsg) {
        // A null or empty message, such as the empty one ExamLogic sends when reading msg throws,
        // falls back to the generic failure text.
        TipsUtil.showTips(this, ((errMsg == null) || (TextUtils.isEmpty(errMsg))) ? "保存失败了" : errMsg);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is routed to the exit dialog, and super.onKeyDown is not called for it, so the
    	// key's default handling does not run from here.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		showExitDialog();
    		return false;
    	}else{
    		return super.onKeyDown(keyCode, event);
    	}
    }
    
    private void showExitDialog() {
    	// After a load failure the screen closes without asking; otherwise the user must confirm,
    	// and cancelling keeps the exam open.
    	if(isError){
    		finish();
    	}else{
      DeerAlertDialog dialog = new DeerAlertDialog(this, "确定要退出这次考试吗？", "确定", "取消", new DeerAlertDialog.Callback() {
            @Override
            public boolean onOk() {
                finish();
                return false;
            }
            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    	}
    }
    
}
