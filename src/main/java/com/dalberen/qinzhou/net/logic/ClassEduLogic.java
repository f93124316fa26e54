/*
 * Sends the lesson, article and education-wiki requests to the server and turns each JSON reply
 * into one of three inner result holders. Each public method builds a "key=value&key=value"
 * parameter string and wraps the caller's NetCallBack in an ObservableUtil.NetRequestCallback. It
 * then calls startGetting with one of the endpoint constants. The adapter's doParse hands the
 * reply to a private parser, onSuccess forwards the parsed value, and onError maps the status code
 * and the reply's "msg" field to onFailed. The only shared state is the constant path strings, and
 * the public methods are synchronized on the ClassEduLogic instance.
 */
package com.dalberen.qinzhou.net.logic;

import android.content.Context;
import android.text.TextUtils;

import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.classedu.ClassEduArticleEntity;
import com.dalberen.qinzhou.classedu.ClassEntity;
import com.dalberen.qinzhou.classedu.ReserveTimeEntity;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.util.GsonUtil;
import com.dalberen.qinzhou.util.JsonParseUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求应用课堂模块数据
 * 钦州云   应用课堂
 */

public class ClassEduLogic {

    /**
     * Public path segment for uploaded image files; it begins and ends with a slash, so a file
     * name can be appended directly.
     */
    public static final String GET_EDU_ATTACH_URL = "/uploadFiles/uploadImgs/";

    /**
     * Tag for the LogUtil.i calls in the error handlers of requestClassListByType,
     * saveClassTimeReserve and cancelClassTimeReserve.
     */
    private final String TAG = ClassEduLogic.class.getSimpleName();

    /**
     * Service prefixes; each endpoint constant is a prefix plus an action path, so
     * EDU_SERVICE_NAME and "/getArticles.do" give "/appedu/getArticles.do".
     */
    private final String EDU_SERVICE_NAME = "/appedu";
    private final String LESSON_SERVICE_NAME = "/appLesson";

    /**
     * The search-engine prefix serves both the title and titleOrderby endpoints, while the
     * other-request prefix is used only for the wiki link.
     */
    private final String EDU_WIKI_SERVICE_NAME = "/appsearchengine";
    private final String EDU_WIKI_URL_SERVICE_NAME = "/appotherrequest";

    /** 获取应用课堂文章列表 */
    private final String GET_EDU_ARTICLE_LIST_URL = EDU_SERVICE_NAME + "/getArticles.do";

    /** 获取应用课堂课程列表（我的课程、可预约课程、不可预约课程）*/
    private final String GET_LESSON_CLASS_LIST_URL = LESSON_SERVICE_NAME + "/getAllLesson.do";

    /** 根据课程类型获取课程列表 */
    private final String GET_LESSON_CLASS_TYPE_LIST_URL = LESSON_SERVICE_NAME + "/getTypeLesson.do";

    /** 获取课程信息及对应课程时间 */
    private final String GET_LESSON_CLASS_TIME_LIST_URL = LESSON_SERVICE_NAME + "/getLessonTime.do";

    /** 保存课程预约记录 */
    private final String SAVE_LESSON_CLASS_TIME_URL = LESSON_SERVICE_NAME + "/saveUserLesson.do";

    /** 取消课程预约记录 */
    private final String CANCEL_LESSON_CLASS_TIME_URL = LESSON_SERVICE_NAME + "/cancelUserLesson.do";

    /*----------------------------------------------教育百科 API------------------------------------------------------------*/

    /** 获取教育百科、应用课堂文章列表*/
    private final String GET_EDU_ARTICLE_LIST_WITH_WIKI_URL = EDU_WIKI_SERVICE_NAME + "/title.do";

    /**获取教育百科链接*/
    private final String GET_EDU_WIKI_URL = EDU_WIKI_URL_SERVICE_NAME + "/yituquanke.do";

    /** 获取应用课堂课程列表 */
    private final String GET_EDU_CLASS_URL = EDU_WIKI_SERVICE_NAME + "/titleOrderby.do";

    /**
     * 请求应用课堂文章列表【最新】
     * @param context
     * @param pageNum
     * @param pageSize
     */
    public synchronized void requestEduArticleList(final Context context,String eduId  ,int pageNum, int pageSize, String lastTime, boolean showDialog,final NetCallBack<ClassEduArticleResult> callback){

        // Values are appended exactly as given, with no encoding, so the string is only as
        // well-formed as the values passed in.
        StringBuffer sbParams = new StringBuffer();

        // Optional pairs go first and each ends in "&", and pageSize comes last with no trailing
        // "&". For example, eduId "5", an empty lastTime, pageNum 1 and pageSize 10 give
        // "id=5&pageNum=1&pageSize=10".
        if (!TextUtils.isEmpty(eduId)) {
            sbParams.append("id").append("=").append(eduId).append("&");
        }
        if (!TextUtils.isEmpty(lastTime)) {
            sbParams.append("lastTime").append("=").append(lastTime).append("&");
        }
        sbParams.append("pageNum").append("=").append(pageNum).append("&");
        sbParams.append("pageSize").append("=").append(pageSize);

        final String params = sbParams.toString();

        // The adapter links ObservableUtil to the caller: doParse builds the result, then
        // onSuccess or onError reports back through the NetCallBack.
        ObservableUtil<ClassEduArticleResult> netUtil = new ObservableUtil<>(context, new ObservableUtil.NetRequestCallback<ClassEduArticleResult>() {
            @Override
            public void onSuccess(ClassEduArticleResult response) {
                // With a null callback the parsed result is dropped, and nothing else happens.
                if(callback != null){
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                // The whole error mapping, including the showErrorTip call, runs only when a
                // callback was given.
                if(callback != null){
                    // Codes -1003 and -1004 reach the caller unchanged only when showErrorTip
                    // returns true. Otherwise, and for every other code, the handling falls
                    // through to the "msg" check below.
                    if(ObservableUtil.showErrorTip(ret, context)){
                        if(ret == -1003) {
                            callback.onFailed(-1003, "");
                            return;
                        } else if (ret == -1004) {
                            callback.onFailed(-1004, "");
                            return;
                        }
                    }

                    // Any exception while reading or comparing "msg" is printed and ignored, so
                    // the request ends in the generic failure at the end of the handler.
                    try {
                        String errorMsg = JsonParseUtil.parseString(jsonObject,"msg");
                        // "Bnum_error01" fails with code 0 and an empty message. "Bnum_error02"
                        // fails with code 0 and a fixed user-facing text.
                        if(errorMsg.equals("Bnum_error01")){
                            callback.onFailed(0, "");
                            return;

                        } else if(errorMsg.equals("Bnum_error02")) {
                            callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
                            return;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Every other error ends here with code 0 and an empty message, so the
                    // original status code does not reach the caller.
                    callback.onFailed(0, "");
                }
            }

            @Override
            public ClassEduArticleResult doParse(JSONObject jsonObject) throws JSONException {
                // doParseEduList reads a required "articleList" array. A JSONException thrown
                // there leaves this method and is handled by ObservableUtil.
                return doParseEduList(jsonObject);
            }
        });

        // Sends the request as a GET with the built parameter string and passes the caller's
        // showDialog flag through.
        netUtil.startGetting(GET_EDU_ARTICLE_LIST_URL, params, showDialog);
    }

    /**
     * 请求用户账号的全部课程列表
     * @param context
     * @param userId
     * @param showDialog
     * @param callback
     */
    public synchronized void requestLessonAllClassList(final Context context, String userId, boolean showDialog, final NetCallBack<ClassResult> callback){

        // userId is optional. When it is empty the parameter string is "" and the request goes out
        // with no parameters.
        StringBuffer sbParams = new StringBuffer();
        if (!TextUtils.isEmpty(userId)) {
            // This is the only pair, so no "&" follows it.
            sbParams.append("userId").append("=").append(userId);
        }

        final String params = sbParams.toString();

        ObservableUtil<ClassResult> netUtil = new ObservableUtil<>(context, new ObservableUtil.NetRequestCallback<ClassResult>() {
            @Override
            public void onSuccess(ClassResult response) {
                if(callback != null){
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {

                if(callback != null){
                    if(ObservableUtil.showErrorTip(ret, context)){
                        if(ret == -1003) {
                            callback.onFailed(-1003, "");
                            return;
                        } else if (ret == -1004) {
                            callback.onFailed(-1004, "");
                            return;
                        }
                    }

                    try {
                        String errorMsg = JsonParseUtil.parseString(jsonObject,"msg");
                        if(errorMsg.equals("Bnum_error01")){
                            callback.onFailed(0, "");
                            return;

                        } else if(errorMsg.equals("Bnum_error02")) {
                            callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
                            return;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onFailed(0, "");
                }
            }

            @Override
            public ClassResult doParse(JSONObject jsonObject) throws JSONException {
                // Needs the "my", "will" and "un" arrays in the reply; see doParseClassList.
                return doParseClassList(jsonObject);
            }
        });

        // Reads every lesson group for the user in one GET.
        netUtil.startGetting(GET_LESSON_CLASS_LIST_URL, params, showDialog);
    }

    /**
     * 请求对应类型的课程列表
     * @param context
     * @param lessonType
     * @param pageNum
     * @param pageSize
     * @param showDialog
     * @param callback
     */
    public synchronized void requestClassListByType(final Context context, int lessonType, int pageNum, int pageSize, boolean showDialog, final NetCallBack<ClassResult> callback){
        // The user id comes from the stored account, not from an argument. The object returned by
        // fetchAccountEntity is dereferenced directly.
        String userId = AccountKeeper.fetchAccountEntity(context).getUserId();

        StringBuffer sbParams = new StringBuffer();
        if (!TextUtils.isEmpty(userId)) {
            sbParams.append("userId").append("=").append(userId).append("&");
        }
        // userId "u1", lessonType 2, pageNum 1 and pageSize 20 give
        // "userId=u1&lessonType=2&pageNum=1&pageSize=20".
        sbParams.append("lessonType").append("=").append(lessonType).append("&");
        sbParams.append("pageNum").append("=").append(pageNum).append("&");
        sbParams.append("pageSize").append("=").append(pageSize);

        final String params = sbParams.toString();

        ObservableUtil<ClassResult> netUtil = new ObservableUtil<ClassResult>(context, new ObservableUtil.NetRequestCallback<ClassResult>() {
            @Override
            public void onSuccess(ClassResult response) {

                if(callback != null){
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {

                // Logs the raw status code before it is mapped, so the log keeps codes that the
                // generic fallback turns into 0.
                LogUtil.i(TAG , "status =" + ret);

                if(callback != null){
                    if(ObservableUtil.showErrorTip(ret, context)){
                        if(ret == -1003) {
                            callback.onFailed(-1003, "");
                            return;
                        } else if (ret == -1004) {
                            callback.onFailed(-1004, "");
                            return;
                        }
                    }

                    try {
                        String errorMsg = JsonParseUtil.parseString(jsonObject,"msg");
                        if(errorMsg.equals("Bnum_error01")){
                            callback.onFailed(0, "");
                            return;

                        } else if(errorMsg.equals("Bnum_error02")) {
                            callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
                            return;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onFailed(0, "");
                }
            }

            @Override
            public ClassResult doParse(JSONObject jsonObject) throws JSONException {
                // Fills only typeClassList and systemTime of the ClassResult.
                return doParseClassListByType(jsonObject);
            }
        });

        netUtil.startGetting(GET_LESSON_CLASS_TYPE_LIST_URL, params, showDialog);
    }

    /**
     * 获取课程信息及对应课程时间
     * @param context
     * @param lessonId
     * @param showDialog
     * @param callback
     */
    public synchronized void requestClassTimeList(final Context context, String lessonId, boolean showDialog, final NetCallBack<ReserveTimeResult> callback){
        // The user id comes from the stored account, as in requestClassListByType.
        String userId = AccountKeeper.fetchAccountEntity(context).getUserId();

        StringBuffer sbParams = new StringBuffer();
        if (!TextUtils.isEmpty(userId)) {
            sbParams.append("userId").append("=").append(userId).append("&");
        }
        // lessonId is appended without a check, so a null value becomes the text "lessonId=null".
        sbParams.append("lessonId").append("=").append(lessonId);

        final String params = sbParams.toString();

        ObservableUtil<ReserveTimeResult> netUtil = new ObservableUtil<>(context, new ObservableUtil.NetRequestCallback<ReserveTimeResult>() {
            @Override
            public void onSuccess(ReserveTimeResult response) {
                if(callback != null){
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                if(callback != null){
                    if(ObservableUtil.showErrorTip(ret, context)){
                        if(ret == -1003) {
                            callback.onFailed(-1003, "");
                            return;
                        } else if (ret == -1004) {
                            callback.onFailed(-1004, "");
                            return;
                        }
                    }

                    try {
                        String errorMsg = JsonParseUtil.parseString(jsonObject,"msg");
                        if(errorMsg.equals("Bnum_error01")){
                            callback.onFailed(0, "");
                            return;

                        } else if(errorMsg.equals("Bnum_error02")) {
                            callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
                            return;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onFailed(0, "");
                }
            }

            @Override
            public ReserveTimeResult doParse(JSONObject jsonObject) throws JSONException {
                // Marks each returned time slot that the user has already reserved; see
                // doParseClassTimeList.
                return doParseClassTimeList(jsonObject);
            }
        });

        netUtil.startGetting(GET_LESSON_CLASS_TIME_LIST_URL, params, showDialog);
    }

    /**
     * 保存课程预约记录
     * @param context
     * @param lessonTimeId
     * @param showDialog
     * @param callback
     */
    public synchronized void saveClassTimeReserve(final Context context, String lessonTimeId, boolean showDialog, final NetCallBack<Void> callback){

        // The reservation is made for the account stored on the device.
        String userId = AccountKeeper.fetchAccountEntity(context).getUserId();

        StringBuffer sbParams = new StringBuffer();
        if (!TextUtils.isEmpty(userId)) {
            sbParams.append("userId").append("=").append(userId).append("&");
        }
        // A null lessonTimeId is sent as the text "null", because StringBuffer.append writes null
        // that way.
        sbParams.append("lessonTimeId").append("=").append(lessonTimeId);

        final String params = sbParams.toString();

        ObservableUtil<Void> netUtil = new ObservableUtil<Void>(context, new ObservableUtil.NetRequestCallback<Void>() {
            @Override
            public void onSuccess(Void response) {

                if(callback != null){
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                // Logs the status before mapping, as in the other booking calls.
                LogUtil.i(TAG , "status =" + ret);

                if(callback != null){
                    if(ObservableUtil.showErrorTip(ret, context)){
                        if(ret == -1003) {
                            callback.onFailed(-1003, "");
                            return;
                        } else if (ret == -1004) {
                            callback.onFailed(-1004, "");
                            return;
                        }
                    }

                    try {
                        String errorMsg = JsonParseUtil.parseString(jsonObject,"msg");
                        if(errorMsg.equals("Bnum_error01")){
                            callback.onFailed(0, "");
                            return;

                        } else if(errorMsg.equals("Bnum_error02")) {
                            callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
                            return;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Unlike the list requests, the generic fallback here passes the original
                    // status code to the caller instead of 0.
                    callback.onFailed(ret, "");
                }
            }

            @Override
            public Void doParse(JSONObject jsonObject) throws JSONException {
                // The reply carries nothing the caller needs, so onSuccess always receives null.
                return null;
            }
        });

        // The save is sent with startGetting like every other request in this class.
        netUtil.startGetting(SAVE_LESSON_CLASS_TIME_URL, params, showDialog);
    }

    /**
     * 取消课程预约记录
     * @param context
     * @param lessonId
     * @param lessonTimeId
     * @param showDialog
     * @param callback
     */
    public synchronized void cancelClassTimeReserve(final Context context, String lessonId, String lessonTimeId, boolean showDialog, final NetCallBack<Void> callback){

        // Cancelling needs the lesson id and the time id together with the stored user id.
        String userId = AccountKeeper.fetchAccountEntity(context).getUserId();

        StringBuffer sbParams = new StringBuffer();
        if (!TextUtils.isEmpty(userId)) {
            sbParams.append("userId").append("=").append(userId).append("&");
        }
        // userId "u1", lessonId "8" and lessonTimeId "12" give
        // "userId=u1&lessonId=8&lessonTimeId=12".
        sbParams.append("lessonId").append("=").append(lessonId).append("&");
        sbParams.append("lessonTimeId").append("=").append(lessonTimeId);

        final String params = sbParams.toString();

        ObservableUtil<Void> netUtil = new ObservableUtil<Void>(context, new ObservableUtil.NetRequestCallback<Void>() {
            @Override
            public void onSuccess(Void response) {

                if(callback != null){
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                LogUtil.i(TAG , "status =" + ret);

                if(callback != null){
                    if(ObservableUtil.showErrorTip(ret, context)){
                        if(ret == -1003) {
                            callback.onFailed(-1003, "");
                            return;
                        } else if (ret == -1004) {
                            callback.onFailed(-1004, "");
                            return;
                        }
                    }

                    // Any "msg" other than the two known ones is passed to the caller as the
                    // message together with the original status. Because of that, the fallback
                    // after this block is reached only when reading "msg" throws.
                    try {
                        String errorMsg = JsonParseUtil.parseString(jsonObject,"msg");
                        if(errorMsg.equals("Bnum_error01")){
                            callback.onFailed(0, "");
                            return;
                        } else if(errorMsg.equals("Bnum_error02")) {
                            callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
                            return;
                        } else {
                            callback.onFailed(ret, errorMsg);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This line is reached only after an exception, and it keeps the original
                    // status code.
                    callback.onFailed(ret, "");
                }
            }

            @Override
            public Void doParse(JSONObject jsonObject) throws JSONException {
                // Success carries no data, so the callback gets null.
                return null;
            }
        });

        // Ends a reservation made through saveClassTimeReserve.
        netUtil.startGetting(CANCEL_LESSON_CLASS_TIME_URL, params, showDialog);
    }

    /** 解析预约课程时间列表 */
    private ClassEduLogic.ReserveTimeResult doParseClassTimeList(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws JSONException when "lessonTime" is missing or is not an array, and
        // that fails the whole parse.
        ArrayList<ReserveTimeEntity> list = (ArrayList<ReserveTimeEntity>) GsonUtil.jsonToList(jsonObject.getJSONArray("lessonTime").toString(), new TypeToken<ArrayList<ReserveTimeEntity>>(){}.getType());

        // "userLessonTime" holds the numeric ids of the time slots this user has reserved.
        ArrayList<Integer> reserved = (ArrayList<Integer>) GsonUtil.jsonToList(jsonObject.getJSONArray("userLessonTime").toString(), new TypeToken<ArrayList<Integer>>(){}.getType());

        long systemTime = System.currentTimeMillis();
        // For each reserved id the loop scans the whole list and compares it with the entry's id
        // parsed as an int. A non-numeric lessonTimeId throws NumberFormatException. For example,
        // reserved [3, 7] and entries "3", "5", "7" flag entries 3 and 7, and entry 5 keeps
        // whatever value Gson gave it.
        if (reserved != null) {
            for (Integer integer : reserved) {
                for (ReserveTimeEntity timeEntity : list) {
                    int currentId = Integer.parseInt(timeEntity.getLessonTimeId());
                    if (integer == currentId) {
                        timeEntity.setRreserved(true);
                    }
                }
            }
        }

        // Only the list is returned, and no time value goes into this result.
        ReserveTimeResult result = new ReserveTimeResult();
        result.mList = list;
        return result;
    }


    /**
     * 请求教育文章列表（教育百科、应用课堂）
     * @param context
     * @param keyword
     * @param xlSearch
     * @param eduId
     * @param pageNum
     * @param pageSize
     * @param lastTime
     * @param showDialog
     * @param callback
     */
    public synchronized void requestEduArticleListWithWiki(final Context context,
                                                           String keyword, int xlSearch, String eduId, int pageNum, int pageSize, String lastTime,
                                                           boolean showDialog,final NetCallBack<ClassEduArticleResult> callback){

        // keyword is always sent, so a null keyword is sent as "keyword=null".
        StringBuffer sbParams = new StringBuffer();
        sbParams.append("keyword").append("=").append(keyword).append("&");
        // The query key is the lowercase "xlsearch", not the Java parameter name.
        sbParams.append("xlsearch").append("=").append(xlSearch).append("&");

        // Only a non-empty eduId adds an "id" pair.
        if (!TextUtils.isEmpty(eduId)) {
            sbParams.append("id").append("=").append(eduId).append("&");
        }
        sbParams.append("pageNum").append("=").append(pageNum).append("&");
        sbParams.append("pageSize").append("=").append(pageSize);
        // lastTime comes after pageSize, so it brings its own leading "&". keyword "math",
        // xlSearch 1, empty eduId, pageNum 2, pageSize 10 and lastTime "t" give
        // "keyword=math&xlsearch=1&pageNum=2&pageSize=10&lastTime=t".
        if (!TextUtils.isEmpty(lastTime)) {
            sbParams.append("&").append("lastTime").append("=").append(lastTime);
        }
        final String params = sbParams.toString();

        ObservableUtil<ClassEduArticleResult> netUtil = new ObservableUtil<>(context, new ObservableUtil.NetRequestCallback<ClassEduArticleResult>() {
            @Override
            public void onSuccess(ClassEduArticleResult response) {
                if(callback != null){
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                if(callback != null){
                    if(ObservableUtil.showErrorTip(ret, context)){
                        if(ret == -1003) {
                            callback.onFailed(-1003, "");
                            return;
                        } else if (ret == -1004) {
                            callback.onFailed(-1004, "");
                            return;
                        }
                    }

                    try {
                        String errorMsg = JsonParseUtil.parseString(jsonObject,"msg");
                        if(errorMsg.equals("Bnum_error01")){
                            callback.onFailed(0, "");
                            return;

                        } else if(errorMsg.equals("Bnum_error02")) {
                            callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
                            return;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    callback.onFailed(0, "");
                }
            }

            @Override
            public ClassEduArticleResult doParse(JSONObject jsonObject) throws JSONException {
                // Joins the classroom and wiki arrays into one list; see doParseEduListWithWiki.
                return doParseEduListWithWiki(jsonObject);
            }
        });

        // Same request path as the other list calls, aimed at the search-engine title endpoint.
        netUtil.startGetting(GET_EDU_ARTICLE_LIST_WITH_WIKI_URL, params, showDialog);
    }

    /** 获取教育百科链接 */
    public synchronized void getWikiUrl(final Context context, final NetCallBack<String> callback){

        // No parameters are sent, and the call always passes false for showDialog.
        ObservableUtil<String> netUtil = new ObservableUtil<>(context, new ObservableUtil.NetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if(callback != null){
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                if(callback != null){
                    if(ObservableUtil.showErrorTip(ret, context)){
                        if(ret == -1003) {
                            callback.onFailed(-1003, "");
                            return;
                        } else if (ret == -1004) {
                            callback.onFailed(-1004, "");
                            return;
                        }
                    }

                    try {
                        String errorMsg = JsonParseUtil.parseString(jsonObject,"msg");
                        if(errorMsg.equals("Bnum_error01")){
                            callback.onFailed(0, "");
                            return;

                        } else if(errorMsg.equals("Bnum_error02")) {
                            callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
                            return;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onFailed(0, "");
                }
            }

            @Override
            public String doParse(JSONObject jsonObject) throws JSONException {

                // A reply without "url" counts as success with an empty string, so callers must
                // treat "" as no link.
                String wikiUrl = "";
                if(jsonObject.has("url")){
                    wikiUrl = jsonObject.getString("url");
                }
                return wikiUrl;
            }
        });

        // An empty parameter string and a fixed false dialog flag.
        netUtil.startGetting(GET_EDU_WIKI_URL, "", false);
    }

    /**
     * 请求应用课堂课程列表
     * @param context
     * @param keyword
     * @param eduId
     * @param pageNum
     * @param pageSize
     * @param showDialog
     * @param callback
     */
    public synchronized void requestEduClassList(final Context context,
                                                 String keyword, String eduId, int pageNum, int pageSize,
                                                 boolean showDialog,final NetCallBack<ClassEduArticleResult> callback){

        // Same layout as requestEduArticleListWithWiki but without the xlsearch and lastTime
        // pairs. keyword is always sent.
        StringBuffer sbParams = new StringBuffer();
        sbParams.append("keyword").append("=").append(keyword).append("&");

        if (!TextUtils.isEmpty(eduId)) {
            sbParams.append("id").append("=").append(eduId).append("&");
        }
        sbParams.append("pageNum").append("=").append(pageNum).append("&");
        sbParams.append("pageSize").append("=").append(pageSize);
        final String params = sbParams.toString();

        ObservableUtil<ClassEduArticleResult> netUtil = new ObservableUtil<>(context, new ObservableUtil.NetRequestCallback<ClassEduArticleResult>() {
            @Override
            public void onSuccess(ClassEduArticleResult response) {
                if(callback != null){
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                if(callback != null){
                    if(ObservableUtil.showErrorTip(ret, context)){
                        if(ret == -1003) {
                            callback.onFailed(-1003, "");
                            return;
                        } else if (ret == -1004) {
                            callback.onFailed(-1004, "");
                            return;
                        }
                    }

                    try {
                        String errorMsg = JsonParseUtil.parseString(jsonObject,"msg");
                        if(errorMsg.equals("Bnum_error01")){
                            callback.onFailed(0, "");
                            return;

                        } else if(errorMsg.equals("Bnum_error02")) {
                            callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
                            return;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    callback.onFailed(0, "");
                }
            }

            @Override
            public ClassEduArticleResult doParse(JSONObject jsonObject) throws JSONException {
                // Reads only the "eduinfo" array and leaves systemTime unset.
                return doParseEduClassList(jsonObject);
            }
        });

        // Uses the titleOrderby endpoint of the search-engine service.
        netUtil.startGetting(GET_EDU_CLASS_URL, params, showDialog);
    }

    /***********************************数据解析类****************************************/

    /**
     * 获取的应用课堂 列表
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private ClassEduArticleResult doParseEduList(JSONObject jsonObject) throws JSONException {

        // "articleList" is required. systemTime is the device clock at parse time, not a value
        // from the server.
        ArrayList<ClassEduArticleEntity> articleList = (ArrayList<ClassEduArticleEntity>) GsonUtil.jsonToList(jsonObject.getJSONArray("articleList").toString(), new TypeToken<ArrayList<ClassEduArticleEntity>>(){}.getType());
        long systemTime = System.currentTimeMillis();
        ClassEduArticleResult result = new ClassEduArticleResult();
        result.articleList = articleList;
        result.systemTime = systemTime;
        return result;
    }

    /**
     * 获取课程列表
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private ClassResult doParseClassList(JSONObject jsonObject) throws JSONException {

        // All three arrays "my", "will" and "un" are required, and any one missing fails the whole
        // parse. typeClassList stays null in this result.
        ArrayList<ClassEntity> myList = (ArrayList<ClassEntity>) GsonUtil.jsonToList(jsonObject.getJSONArray("my").toString(), new TypeToken<ArrayList<ClassEntity>>(){}.getType());
        long systemTime = System.currentTimeMillis();
        ArrayList<ClassEntity> willList = (ArrayList<ClassEntity>) GsonUtil.jsonToList(jsonObject.getJSONArray("will").toString(), new TypeToken<ArrayList<ClassEntity>>(){}.getType());
        ArrayList<ClassEntity> unllList = (ArrayList<ClassEntity>) GsonUtil.jsonToList(jsonObject.getJSONArray("un").toString(), new TypeToken<ArrayList<ClassEntity>>(){}.getType());

        ClassResult result = new ClassResult();
        result.myClassList = myList;
        result.willClassList = willList;
        result.unClassList = unllList;
        result.systemTime = systemTime;

        return result;
    }

    /**
     * 获取课程列表
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private ClassResult doParseClassListByType(JSONObject jsonObject) throws JSONException {

        // "lessons" is required. The server's "systemTime" replaces the device clock whenever the
        // key is present and not JSON null, because isNull is true for both missing and null keys.
        ArrayList<ClassEntity> typeList = (ArrayList<ClassEntity>) GsonUtil.jsonToList(jsonObject.getJSONArray("lessons").toString(), new TypeToken<ArrayList<ClassEntity>>(){}.getType());
        long systemTime = System.currentTimeMillis();
        if (!jsonObject.isNull("systemTime")) {
            systemTime =  jsonObject.getLong("systemTime");
        }

        ClassResult result = new ClassResult();
        result.typeClassList = typeList;
        result.systemTime = systemTime;

        return result;
    }



    /**
     * 获取的应用课堂+教育百科 列表
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private ClassEduArticleResult doParseEduListWithWiki(JSONObject jsonObject) throws JSONException {

        // Starts from an empty list, so the result is never null even when both arrays are absent
        // or empty.
        ArrayList<ClassEduArticleEntity> articleList = new ArrayList<>();

        // 课程文章（应用课堂）
        if (jsonObject.has("xlinfo")) {
            // A key that is present but JSON null is skipped. A key that is present but not an
            // array still makes getJSONArray throw.
            if (!jsonObject.get("xlinfo").equals(JSONObject.NULL)) {
                ArrayList<ClassEduArticleEntity> temp  =  (ArrayList<ClassEduArticleEntity>) GsonUtil.jsonToList(jsonObject.getJSONArray("xlinfo").toString(), new TypeToken<ArrayList<ClassEduArticleEntity>>(){}.getType());
                if (temp != null && ! temp.isEmpty()) {
                    articleList.addAll(temp);
                }
            }
        }

        // 教育文章（教育百科）
        if (jsonObject.has("yituinfo")) {
            if (!jsonObject.get("yituinfo").equals(JSONObject.NULL)) {
                // Wiki entries are appended after the classroom entries, so the classroom entries
                // always come first in the list.
                ArrayList<ClassEduArticleEntity> temp  =  (ArrayList<ClassEduArticleEntity>) GsonUtil.jsonToList(jsonObject.getJSONArray("yituinfo").toString(), new TypeToken<ArrayList<ClassEduArticleEntity>>(){}.getType());
                if (temp != null && ! temp.isEmpty()) {
                    articleList.addAll(temp);
                }
            }
        }

        // The time stamp is the device clock, as in doParseEduList.
        long systemTime = System.currentTimeMillis();
        ClassEduArticleResult result = new ClassEduArticleResult();
        result.articleList = articleList;
        result.systemTime = systemTime;
        return result;
    }

    /**
     * 获取教育课程列表
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private ClassEduArticleResult doParseEduClassList(JSONObject jsonObject) throws JSONException {

        // A missing or null "eduinfo" gives an empty list instead of an error.
        ArrayList<ClassEduArticleEntity> articleList = new ArrayList<>();
        if (jsonObject.has("eduinfo")) {
            if (!jsonObject.get("eduinfo").equals(JSONObject.NULL)) {
                ArrayList<ClassEduArticleEntity> temp  =  (ArrayList<ClassEduArticleEntity>) GsonUtil.jsonToList(jsonObject.getJSONArray("eduinfo").toString(), new TypeToken<ArrayList<ClassEduArticleEntity>>(){}.getType());
                if (temp != null && ! temp.isEmpty()) {
                    articleList.addAll(temp);
                }
            }
        }
        // systemTime is never set here, so it stays at its default 0.
        ClassEduArticleResult result = new ClassEduArticleResult();
        result.articleList = articleList;
        return result;
    }

    /**
     * 返回的解析结果
     */
    public class ClassEduArticleResult{
        /**
         * The device time from doParseEduList or doParseEduListWithWiki, or 0 when the result
         * comes from doParseEduClassList. Holders are created with new inside an enclosing
         * ClassEduLogic instance, because the class is not static.
         */
        public long systemTime;
        public ArrayList<ClassEduArticleEntity> articleList;
    }

    /**
     * Which lists are filled depends on the parser: doParseClassList sets the three status lists
     * and doParseClassListByType sets typeClassList. The rest stay null.
     */
    public class ClassResult{
        public ArrayList<ClassEntity> myClassList; // 我的课程
        public ArrayList<ClassEntity> willClassList; // 可预约课程
        public ArrayList<ClassEntity> unClassList; // 不可预约课程
        public ArrayList<ClassEntity> typeClassList; // 分类课程
        public long systemTime;
    }

    /**
     * Holds the time slots of one lesson, each flagged as reserved when the user's reservation ids
     * contain it.
     */
    public class ReserveTimeResult{
        public ArrayList<ReserveTimeEntity> mList;
    }

}
