/*
 * Builds query strings for the consultation and call endpoints, sends them through ObservableUtil,
 * and turns the JSON replies into entity lists or a ResultMap. Each public method follows one
 * pattern: concatenate the parameters, create an ObservableUtil with an anonymous
 * NetRequestCallback whose doParse delegates to a private parse method, and forward onSuccess or
 * onError to the caller's NetCallBack when it is not null. Callers reach it through getInstance,
 * which lazily creates one shared instance. Most requests look up the user id at call time through
 * getUserId. Errors reach the caller with the server's JSON dropped and an empty message.
 */
package com.dalberen.qinzhou.mine.advisory;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dalberen.hospital.im.ui.group.GroupMemberEntity;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.advisory.AdvisoryCommentEntity;
import com.dalberen.qinzhou.advisory.AdvisoryDocEntity;
import com.dalberen.qinzhou.advisory.IMChattingReportEntity;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.net.ResultMap;
import com.dalberen.qinzhou.net.logic.AccountLogic;
import com.dalberen.qinzhou.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description:  问诊相关网络逻辑层
 * 
 */
public class AdvisoryLogic {

    /**
     * Single shared instance, null until the first getInstance call creates it.
     */
    private static AdvisoryLogic logic = null;

    /**
     * 在线问诊网络服务名称
     */
    private final String ADVISORY_SERVICE_NAME = "/appDialogue";

    /**
     * 音视频通话网络服务名称
     */
    private final String CALL_SERVICE_NAME = "/appCall";

    /**
     * 问诊接口——医生列表
     */
    private final String ADVISROY_DOC_LIST = ADVISORY_SERVICE_NAME + "/askDoctorList";

    /**
     * 问诊接口——医生评价列表
     */
    private final String ADVISORY_DOC_COMMENT_URL = ADVISORY_SERVICE_NAME + "/doctorEvaluateList";

    /**
     * 问诊接口——我的问诊列表
     */
    private final String ADVISORY_MY_LIST = ADVISORY_SERVICE_NAME + "/myAskList";

    /**
     * 问诊接口——问诊环节——提交问诊评价
     */
    private final String ADVISORY_SUBMIT = ADVISORY_SERVICE_NAME + "/updateAsk/evaluate";

    /**
     * 问诊接口——IM通信——消息发送
     */
    private final String ADVISORY_MESSAGE_SEND = ADVISORY_SERVICE_NAME
            + "/insertDialogueDetail";

    /**
     * 问诊接口——IM通信——群组删除
     */
    private final String ADVISORY_LOGOUT_GROUP = ADVISORY_SERVICE_NAME
            + "/crowdMember/remove";

    /**
     * 问诊接口——IM通信——群组添加
     */
    private final String ADVISORY_ADD_GROUP = ADVISORY_SERVICE_NAME
            + "/crowdMember/add";

    /**
     * 问诊接口——IM通信——群成员信息的获取
     */
    private final String ADVISORY_GET_GROUP_MEMBER = ADVISORY_SERVICE_NAME
            + "/userBaseData";

    /**
     * 问诊接口——IM通信——音视频通信id
     */
    private final String CALL_GET_CALLID = CALL_SERVICE_NAME
            + "/startCall";

    /**
     * Passed as the third argument of startGetting: submitAdvisory sends it as true, while
     * logoutGroup and addGroup send its negation, false; the other requests pass literals instead.
     */
    private final boolean isShowDialog = true;

    private AdvisoryLogic() {
    }

    /**
     * 获取问诊网络接口单例
     * 
     * @return
     */
    public static AdvisoryLogic getInstance() {
        // The first call builds the instance and every later call returns that same object.
        if (logic == null) {
            logic = new AdvisoryLogic();
        }
        return logic;
    }

    /**
     * Creates a fresh AccountLogic for each lookup and reads the user id from the account it
     * returns for this context, so each request carries the account current at the time of the
     * call.
     */
    private String getUserId(Context context){
        AccountLogic logic = new AccountLogic();
        return logic.getAccount(context).getUserId();
    }

    /**
     * 问诊接口——问诊环节——获取问诊医生列表
     * 
     * @param context
     * @param startIndex 其实位置
     * @param count 每页请求数量
     */
    public synchronized void advisoryDoctorList(Context context, int startIndex,
            int count, String hosptialId, final NetCallBack<List<AdvisoryDocEntity>> callback)  {
        // Parameters are appended unencoded, e.g. hospital H1, startIndex 0 and count 10 give
        // hospitalId=H1&begin=0&offset=10; begin carries the start position and offset the page
        // size.
        String parms = "hospitalId=" + hosptialId + "&begin=" + startIndex + "&offset=" + count;
        new ObservableUtil<List<AdvisoryDocEntity>>(context, new ObservableUtil.NetRequestCallback<List<AdvisoryDocEntity>>() {
            @Override
            public void onSuccess(List<AdvisoryDocEntity> response) {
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
            public List<AdvisoryDocEntity> doParse(JSONObject jsonObject) throws JSONException {
                // Replies go through parseDoctorInfo, which reads the list array of the response.
                return parseDoctorInfo(jsonObject);
            }
        }).startGetting(ADVISROY_DOC_LIST, parms, false);
    }

    /**
     * 问诊接口——问诊环节——获取问诊医生的评价列表
     * 
     * @param context
     * @param startIndex 其实位置
     * @param count 每页请求数量
     * @param doctorId 医生id
     */
    public synchronized void advisoryDoctorDetailComment(Context context, int startIndex,
            int count, String doctorId, final NetCallBack<List<AdvisoryCommentEntity>> callback)  {
        // Same paging query as the doctor list, keyed by doctorId instead of hospitalId; unlike
        // that request, this one passes true as startGetting's third argument.
        String parms = "doctorId=" + doctorId + "&begin=" + startIndex + "&offset=" + count;
        new ObservableUtil<List<AdvisoryCommentEntity>>(context, new ObservableUtil.NetRequestCallback<List<AdvisoryCommentEntity>>() {
            @Override
            public void onSuccess(List<AdvisoryCommentEntity> response) {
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
            public List<AdvisoryCommentEntity> doParse(JSONObject jsonObject) throws JSONException {
                return parseDoctorComment(jsonObject);
            }
        }).startGetting(ADVISORY_DOC_COMMENT_URL, parms, true);
    }

    /**
     * 问诊接口——问诊环节——获取我的问诊列表
     * 
     * @param context
     * @param startIndex 其实位置
     * @param count 每页请求数量
     */
    public synchronized void advisoryMyList(Context context, int startIndex, int count, final NetCallBack<List<MyAdivisoryEntity>> callback)  {
        // The user id is part of the query, so it is fetched first; an empty id ends the call with
        // code -1 and a login-expired message before any request is created, so the callback still
        // hears back.
        String userId = getUserId(context);
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailed(-1, "登录失效");
            } 
            return ;
        }
        // Example: user U7, startIndex 20 and count 10 give userId=U7&begin=20&offset=10.
        String params = "userId=" + userId + "&begin=" + startIndex + "&offset=" + count;
        new ObservableUtil<List<MyAdivisoryEntity>>(context, new ObservableUtil.NetRequestCallback<List<MyAdivisoryEntity>>() {

            @Override
            public void onSuccess(List<MyAdivisoryEntity> response) {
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
            public List<MyAdivisoryEntity> doParse(JSONObject jsonObject) throws JSONException {
                return parseMyAdvisory(jsonObject);
            }
        }).startGetting(ADVISORY_MY_LIST, params, false);
    }

    /**
     * 问诊接口——问诊环节——提交问诊评价
     * 
     * @param context
     * @param id 此次问诊的问诊记录id
     * @param score 分值
     * @param detail 评价内容
     */
    public synchronized void submitAdvisory(Context context, String id, int score, String detail,
            final NetCallBack<Void> callback)  {
        // Only the free-text detail goes through Uri.encode, so an & or = typed by the user stays
        // inside the detail value instead of splitting the query; the ids and the integer score
        // are appended as they are.
        String params = "userId=" + getUserId(context) + "&askId=" + id + "&evaluate=" + score + "&detail=" + Uri.encode(detail);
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
                   callback.onFailed(ret, "");
               }
            }

            @Override
            public Void doParse(JSONObject jsonObject) throws JSONException {
                // The reply carries nothing the caller uses, so parsing yields null and onSuccess
                // receives null.
                return null;
            }
            
        }).startGetting(ADVISORY_SUBMIT, params, isShowDialog);
    }

    /**
     * 问诊接口——IM通信——消息发送服务
     * 
     * @param entity 消息体
     */
    public synchronized void sendAdvisoryMessage(Context context, IMChattingReportEntity entity, final NetCallBack<Void> callback)  {
        // Appends sender, receiver, dialogueId, messageId, type, text and createTime in that order
        // from the entity; only text is encoded, so a text of a&b is sent as text=a%26b.
        StringBuffer param = new StringBuffer();
        param.append("sender=").append(entity.getSender()).append("&").append("receiver=").append(entity.getReceiver())
              .append("&").append("dialogueId=").append(entity.getDialogueId()).append("&").append("messageId=").append(entity.getMessageId())
              .append("&").append("type=").append(entity.getType()).append("&").append("text=").append(Uri.encode(entity.getText()))
              .append("&").append("createTime=").append(entity.getCreateTime());
        String params = param.toString();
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
                    callback.onFailed(ret, "");
                }
            }
            
            @Override
            public Void doParse(JSONObject jsonObject) throws JSONException {
                return null;
            }
            
        }).startGetting(ADVISORY_MESSAGE_SEND, params, false);
    }

    /**
     * 问诊接口——IM通信——群组删除
     * 
     * @param context 上下文
     */
    public synchronized void logoutGroup(Context context, String groupId, final NetCallBack<Void> callback)  {
        // Sends the current user as memberId of crowd groupId; addGroup builds the identical
        // query, so only the endpoint decides whether the member is removed or added.
        String params = "crowdId=" + groupId + "&memberId=" + getUserId(context);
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
                    callback.onFailed(ret, "");
                }
            }

            @Override
            public Void doParse(JSONObject jsonObject) throws JSONException {
                return null;
            }
        }).startGetting(ADVISORY_LOGOUT_GROUP, params, ! isShowDialog);
    }

    /**
     * 问诊接口——IM通信——群组添加
     * 
     * @param context 上下文
     * @param groupId 群组id
     * @param callback 回调
     */
    public synchronized void addGroup(Context context, String groupId, final NetCallBack<Void> callback)  {
        String params = "crowdId=" + groupId + "&memberId=" + getUserId(context);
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
                    callback.onFailed(ret, "");
                }
            }

            @Override
            public Void doParse(JSONObject jsonObject) throws JSONException {
                return null;
            }
        }).startGetting(ADVISORY_ADD_GROUP, params, ! isShowDialog);
    }

    /**
     * 问诊接口——IM通信——群成员信息的获取
     * 
     * @param context 上下文
     * @param memberIds 群成员id列表
     * @param callback 回调
     */
    public synchronized void getGroupMember(Context context, ArrayList<String> memberIds, 
            final NetCallBack<ArrayList<GroupMemberEntity>> callback)  {
    	
        // The id list becomes a JSON array string, e.g. ["a","b"], which is appended after ids=
        // without URL encoding.
        String ids = GsonUtil.objectToJson(memberIds);
        String params = "ids=" + ids;
        new ObservableUtil<ArrayList<GroupMemberEntity>>(context, new ObservableUtil.NetRequestCallback<ArrayList<GroupMemberEntity>>() {
			@Override
			public void onSuccess(ArrayList<GroupMemberEntity> response) {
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
			public ArrayList<GroupMemberEntity> doParse(JSONObject jsonObject)
					throws JSONException {
				// Parsed with the same list handling as the doctor list, but into an ArrayList
				// because this callback is typed that way.
				return parseGroupMember(jsonObject);
			}
        }).startGetting(ADVISORY_GET_GROUP_MEMBER, params, false);
    }

    /**
     * 问诊接口——IM通信——音视频通信id的获取
     * 
     * @param context 上下文
     * @param doctorId 医生id
     * @param callback 回调
     */
    public synchronized void getCallId(Context context, String doctorId, final NetCallBack<ResultMap> callback)  {
        StringBuffer sb = new StringBuffer();
        // This request reads the user id from AccountKeeper.fetchAccountEntity rather than
        // getUserId, and always sends type=1 alongside the doctor as answerId.
        sb.append("userId=").append(AccountKeeper.fetchAccountEntity(context).getUserId()).append("&")
                .append("answerId=").append(doctorId).append("&")
                .append("type=1");
        String params = sb.toString();
        new ObservableUtil<ResultMap>(context, new ObservableUtil.NetRequestCallback<ResultMap>() {

            @Override
            public void onSuccess(ResultMap response) {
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
            public ResultMap doParse(JSONObject jsonObject) throws JSONException {
                // Unlike the list requests, the whole reply becomes a ResultMap, and the request
                // is started with startGettingForResultMap instead of startGetting.
                return parseGetCallId(jsonObject);
            }
        }).startGettingForResultMap(CALL_GET_CALLID, params, false);
    }

    /**
     * 解析出医生列表
     * 
     * @param jsonObject 原始jsonObject
     * @return 解析出来的类型化信息
     * @throws JSONException json异常
     */
    private List<AdvisoryDocEntity> parseDoctorInfo(JSONObject jsonObject) throws JSONException {
        // Reads the list array, and org.json's getJSONArray throws JSONException when list is
        // missing or not an array. If the array's text is [null], a single null element, an empty
        // ArrayList is returned; any other array, including [], is handed to GsonUtil.jsonToList
        // with the element type captured by the TypeToken and cast to the list type.
        return !"[null]".equalsIgnoreCase(jsonObject
                .getJSONArray("list").toString())
                // 如果为空数据
                ? (List<AdvisoryDocEntity>) GsonUtil.jsonToList(
                        jsonObject.getJSONArray("list")
                                .toString(),
                        new TypeToken<List<AdvisoryDocEntity>>() {
                        }.getType())
                : new ArrayList<AdvisoryDocEntity>();
    }

    /**
     * 解析出医生问诊评价列表
     * 
     * @param jsonObject 原始jsonObject
     * @return 解析出来的类型化信息
     * @throws JSONException json异常
     */
    private List<AdvisoryCommentEntity> parseDoctorComment(JSONObject jsonObject)
            throws JSONException {
        // Same [null] check as parseDoctorInfo, giving an empty list in that case; otherwise Gson
        // maps each element to AdvisoryCommentEntity.
        return !"[null]".equalsIgnoreCase(jsonObject
                .getJSONArray("list").toString())
                // 如果为空数据
                ? (List<AdvisoryCommentEntity>) GsonUtil.jsonToList(
                        jsonObject.getJSONArray("list")
                                .toString(),
                        new TypeToken<List<AdvisoryCommentEntity>>() {
                        }.getType())
                : new ArrayList<AdvisoryCommentEntity>();
    }

    /**
     * 解析出我的问诊列表
     * 
     * @param jsonObject 原始jsonObject
     * @return 解析出来的类型化信息
     * @throws JSONException json异常
     */
    private List<MyAdivisoryEntity> parseMyAdvisory(JSONObject jsonObject)
            throws JSONException {
        // Same [null] check again; the elements become MyAdivisoryEntity records, the type later
        // passed to AdvisorySubmitActivity.
        return !"[null]".equalsIgnoreCase(jsonObject
                .getJSONArray("list").toString())
                // 如果为空数据
                ? (List<MyAdivisoryEntity>) GsonUtil.jsonToList(
                        jsonObject.getJSONArray("list")
                                .toString(),
                        new TypeToken<List<MyAdivisoryEntity>>() {
                        }.getType())
                : new ArrayList<MyAdivisoryEntity>();
    }

    /**
     * 解析出某个群组成员列表
     * 
     * @param jsonObject 原始jsonObject
     * @return 解析出来的类型化信息
     * @throws JSONException json异常
     */
    private ArrayList<GroupMemberEntity> parseGroupMember(JSONObject jsonObject)
            throws JSONException {
        // Same [null] check; the TypeToken names ArrayList so the cast to ArrayList matches the
        // type handed to GsonUtil.
        return !"[null]".equalsIgnoreCase(jsonObject
                .getJSONArray("list").toString())
                // 如果为空数据
                ? (ArrayList<GroupMemberEntity>) GsonUtil.jsonToList(
                        jsonObject.getJSONArray("list")
                                .toString(),
                        new TypeToken<ArrayList<GroupMemberEntity>>() {
                        }.getType())
                : new ArrayList<GroupMemberEntity>();
    }

    private ResultMap parseGetCallId(JSONObject jsonObject)
            throws JSONException {
        // Serializes the whole JSONObject back to text and lets GsonUtil.jsonToBean map it onto
        // ResultMap; unlike the other parsers, no list field is read or required.
        return (ResultMap) GsonUtil.jsonToBean(jsonObject.toString(), ResultMap.class);
    }
}
