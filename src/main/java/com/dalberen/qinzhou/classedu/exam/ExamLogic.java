/*
 * Wraps three exam requests. Each builds a form-style parameter string and passes it with an
 * endpoint path to ObservableUtil.startGetting. doParse converts the JSON reply, and the result or
 * failure goes to the caller's NetCallBack, which may be null. The save and user-result requests
 * add the current account's user id. Error codes are passed through, but only the save request
 * forwards the server's msg text.
 */
package com.dalberen.qinzhou.classedu.exam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import com.dalberen.qinzhou.account.AccountEntity;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.net.logic.AccountLogic;
import com.dalberen.qinzhou.util.GsonUtil;
import com.dalberen.qinzhou.util.JsonParseUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamLogic {
    
    private final String getLessionExamUrl = "/appLesson/getLessonExam.do";
    private final String saveLessionExamUrl = "/appLesson/saveLessonExamAnswer.do";
    private final String getUserLessionExam = "/appLesson/getUserLessonExam.do";
    
    /**
     * Returns an empty string when no account is stored, so the request still goes out with an
     * empty userId.
     */
    private String getUserId(Context context) {
        AccountLogic logic = new AccountLogic();
        AccountEntity entity = logic.getAccount(context);
        return entity == null ? "" : entity.getUserId();
    }
    
    
    
    @SuppressLint("DefaultLocale")
    public void saveLessionExam(Context context, String lessonId, String lessonTimeId,
            List<ExamAnswerEntity> answerList, int lessonType,final  NetCallBack<Void> callback) {
        // The answer list is serialized to JSON and URI-encoded so its quotes, commas and brackets
        // survive inside the parameter string; the other values are concatenated as given.
        String params = "userId=" + getUserId(context) + "&lessonId=" + lessonId + "&lessonTimeId=" + lessonTimeId + "&lessonType="
                + lessonType + "&answers=" + Uri.encode(GsonUtil.objectToJson(answerList));

        new ObservableUtil<Void>(context, new ObservableUtil.NetRequestCallback<Void>() {

            @Override
            public void onSuccess(Void response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                if (callback != null) {
                    String msg = "";
                    try {
                        // If reading msg throws, the trace is printed and an empty message is
                        // forwarded.
                        msg = JsonParseUtil.parseString(jsonObject, "msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFailed(ret, msg);
                }
            }

            @Override
            public Void doParse(JSONObject jsonObject) throws JSONException {
                // The save reply carries no data the caller uses, so parsing yields null.
                return null;
            }
        }).startGetting(saveLessionExamUrl, params, true);
    }
    
    
    public void requestGetLessionExam(Context context, String planId, final  NetCallBack<List<ExamEntity>> callback) {
        String params = "planId=" + planId;

        new ObservableUtil<List<ExamEntity>>(context, new ObservableUtil.NetRequestCallback<List<ExamEntity>>() {

            @Override
            public void onSuccess(List<ExamEntity> response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                if (callback != null) {
                    // The server's message is not read here, so this failure reaches the caller
                    // with an empty message.
                    callback.onFailed(ret, "");
                }
            }

            @Override
            public List<ExamEntity> doParse(JSONObject jsonObject) throws JSONException {
                return parseLessionExam(jsonObject);
            }
        }).startGetting(getLessionExamUrl, params, false);
    }
    
    public void reqUserLessionExam(Context context, String lessonId, String lessonTimeId, int lessonType, final NetCallBack<ExamDetailEntity > callback) {
      String params = "userId=" + getUserId(context) + "&lessonId=" + lessonId + "&lessonTimeId=" + lessonTimeId + "&lessonType="
          + lessonType;

      new ObservableUtil<ExamDetailEntity>(context, new ObservableUtil.NetRequestCallback<ExamDetailEntity>() {

        @Override
        public void onSuccess(ExamDetailEntity  response) {
          if (callback != null) {
            callback.onSuccess(response);
          }
        }

        @Override
        public void onError(int ret, JSONObject jsonObject) {
          if (callback != null) {
            callback.onFailed(ret, "");
          }
        }

        @Override
        public ExamDetailEntity doParse(JSONObject jsonObject) throws JSONException {
          return parseUserLessionExam(jsonObject);
        }
      }).startGetting(getUserLessionExam, params, false);
    }

    /**
     * Maps the whole reply object onto ExamDetailEntity through Gson.
     */
    private ExamDetailEntity parseUserLessionExam(JSONObject jsonObject) throws JSONException {
      ExamDetailEntity  result = new ExamDetailEntity ();
      result = (ExamDetailEntity) GsonUtil.jsonToBean(jsonObject.toString(), ExamDetailEntity .class);
      return result;
    }



    /**
     * Returns null, not an empty list, when lessonExam is missing or JSON null. Otherwise the
     * array is read into ExamEntity objects through Gson, with a TypeToken carrying the element
     * type.
     */
    private List<ExamEntity> parseLessionExam(JSONObject jsonObject) throws JSONException {
      List<ExamEntity> result = null;
      if(jsonObject.has("lessonExam") && !jsonObject.get("lessonExam").equals(JSONObject.NULL)){
        result = (List<ExamEntity>) GsonUtil.jsonToList(jsonObject.getJSONArray("lessonExam").toString(),
            new TypeToken<ArrayList<ExamEntity>>() {}.getType());
      }

      return result;
    }
}
