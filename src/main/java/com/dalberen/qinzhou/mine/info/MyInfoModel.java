/*
 * Keeps the user's profile fields in memory, mirrors them to local storage through
 * MyInfoDataKeeper, and fetches or updates them through the profile endpoint. One lazily created
 * instance is shared, and init must be called with a Context first, because both local sync
 * methods pass that stored context to MyInfoDataKeeper. mineInfoData sends a view request (type
 * v), parses the nested userInfo JSON into a MyInfoEntity and merges it with setUserInfo.
 * mineInfoUpdate sends an edit request (type e) with hand-built JSON of the non-empty fields, and
 * on success merges the entity it sent. A merge keeps old values for empty fields and then writes
 * all nine keys back to local storage.
 */
package com.dalberen.qinzhou.mine.info;

import android.content.Context;
import android.text.TextUtils;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.net.logic.AccountLogic;
import com.dalberen.qinzhou.util.JsonParseUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.NetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心数据Model层
 */
public class MyInfoModel {
    private final String TAG = MyInfoModel.class.getSimpleName();


    /**
     * Keys shared by local storage and by the server JSON that parseInfo reads; infoEditParams
     * repeats the same names as literals, so a key change must be made in both places.
     */
    private final String KV_USER_NAME = "userNameZS"; //姓名
    private final String KV_USER_PAGER_NUM = "uPaperNum"; //证件号码
    private final String KV_USER_BIRTHDAY = "uBirthday"; //出生日期
    private final String KV_USER_HEIGHT = "uHeight"; //身高
    private final String KV_USER_DUE_DATE = "uDuedate"; //预产期
    private final String KV_USER_PHONE = "phone"; //电话
    public static final String KV_USER_PHOTO_URL = "uPhoto"; //头像链接地址
    private final String KV_USER_PAGER_TYPE = "uPaperType"; //证件类型
    private final String KV_USER_SEX = "uSex"; //性别
    /**
     * In-memory copy of the profile; the fields start as empty strings but can become null after
     * syncInfoFromLocal if the stored map lacks a key, and the getters turn null back into empty
     * strings.
     */
    private String photoUrl = "";
    private String userName = "";//姓名
    private String userID = "";//证件号
    private String userBirthday = "";//出生日期
    private String userHeight = "";//身高
    private String userPredictDate = "";//预产期
    private String userPhone = ""; //电话号码
    private String userPagerType = "";//证件类型
    private String userSex = "";//性别

    /**
     * A single endpoint serves both reading and editing; the type parameter picks the action.
     */
    private final String MINE_INFO_URL = "/appXLdoctor/myUserInfo";

    /**
     * Values for the request's type parameter: e is the update request sent with userInfo, v is
     * the fetch.
     */
    public static final String MINE_REQ_TYPE_E = "e";
    public static final String MINE_REQ_TYPE_V = "v";
    /**
     * Update requests pass this value, true, to startGetting, and the fetch in mineInfoData passes
     * its negation.
     */
    private final boolean isShowDialog = true;

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static MyInfoModel infoModel = null;

    /**
     * Null until init; the local sync methods pass it to MyInfoDataKeeper.
     */
    private Context context = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private MyInfoModel() {
    }

    /**
     * 获取实例
     *
     * @return
     */
    public static MyInfoModel getInstance() {
        if (infoModel == null) {
            infoModel = new MyInfoModel();
        }
        return infoModel;
    }


    /**
     * 初始化
     *
     * @param context
     */
    public synchronized void init(Context context) {
        // Stores the context and at once loads saved values, which overwrite the in-memory fields
        // whenever anything is stored.
        this.context = context;

        syncInfoFromLocal();
    }


    //---全局更新个人信息的重载函数---
    public void setUserInfo(MyInfoEntity entity) {
        // Paper type, photo URL and sex are updated only in this overload, because the
        // six-argument one does not take them; empty values keep the old ones.
        if(!TextUtils.isEmpty(entity.getPaperType())) {
            userPagerType = entity.getPaperType();
        }

        if(!TextUtils.isEmpty(entity.getImgUrl())) {
            photoUrl = entity.getImgUrl();
        }
        if(!TextUtils.isEmpty(entity.getSex())){
            userSex = entity.getSex();
        }
        // The delegate also writes every field to local storage, including the three just set
        // above.
        setUserInfo(entity.getUserName(), entity.getPaperID(), entity.getBirthday(),
                entity.getHeight(), entity.getPhoneNumber(), entity.getDueDate());
    }

    /**
     * 更新个人信息
     *
     * @param name        姓名
     * @param ID          身份证
     * @param birthday    生日/年龄
     * @param height      身高
     * @param phone       电话号码
     * @param predictDate 预产期
     */
    public void setUserInfo(String name, String ID, String birthday,
                            String height, String phone, String predictDate) {

        LogUtil.d(TAG, "name=" + name + ",ID=" + ID +
                ",birthday" + birthday + ",height=" + height +
                ",phone=" + phone + ",predictDate" + predictDate);

        // Each field changes only when the new value is non-empty, so a partial entity such as one
        // holding only a due date leaves every other field as it was.
        if (!TextUtils.isEmpty(name)) {
            userName = name;
        }

        if (!TextUtils.isEmpty(ID)) {
            userID = ID;
        }

        if (!TextUtils.isEmpty(height)) {
            userHeight = height;
        }


        if (!TextUtils.isEmpty(birthday)) {
            userBirthday = birthday;
        }

        if (!TextUtils.isEmpty(predictDate)) {
            userPredictDate = predictDate;
        }

        if (!TextUtils.isEmpty(phone)) {
            userPhone = phone;
        }

        // Persists the whole merged set after every call, even when no field changed.
        syncInfoToLocal();
    }

    /**
     * 同步至本地
     */
    private synchronized void syncInfoToLocal() {

        LogUtil.d(TAG, "syncInfoToLocal 同步到本地：userName=" + userName +
                ",userBirthday=" + userBirthday +
                ",userID=" + userID +
                ",userHeight=" + userHeight +
                ",userPredictDate=" + userPredictDate +
                ",userPhone=" + userPhone +
                ",photoUrl=" + photoUrl +
                ",userPagerType=" + userPagerType);


        // All nine keys are written together in one set call, matching the keys getDataFromLocal
        // reads.
        List<MyInfoMetaData> metaDatas = new ArrayList<>();
        metaDatas.add(new MyInfoMetaData(KV_USER_NAME, userName));
        metaDatas.add(new MyInfoMetaData(KV_USER_BIRTHDAY, userBirthday));
        metaDatas.add(new MyInfoMetaData(KV_USER_PAGER_NUM, userID));
        metaDatas.add(new MyInfoMetaData(KV_USER_HEIGHT, userHeight));
        metaDatas.add(new MyInfoMetaData(KV_USER_DUE_DATE, userPredictDate));
        metaDatas.add(new MyInfoMetaData(KV_USER_PHONE, userPhone));
        metaDatas.add(new MyInfoMetaData(KV_USER_PHOTO_URL, photoUrl));
        metaDatas.add(new MyInfoMetaData(KV_USER_PAGER_TYPE, userPagerType));
        metaDatas.add(new MyInfoMetaData(KV_USER_SEX, userSex));

        MyInfoDataKeeper.getInstance().set(context, metaDatas);
    }

    /**
     * 同步单项个人资料到本地
     */
    public synchronized void syncInfoToLocal(String key, String value) {
        // Writes one key without touching the in-memory fields, so the getters keep returning the
        // old value until the next load from local storage.
        MyInfoDataKeeper.getInstance().set(context, new MyInfoMetaData(key, value));
    }


    /**
     * 从本地读取数据
     */
    private synchronized void syncInfoFromLocal() {
        Map<String, String> datas = getDataFromLocal();
        LogUtil.d(TAG, "syncInfoFromLocal datas.toString=" + datas.toString());
        // When nothing is stored, the in-memory fields keep their current values; otherwise each
        // field takes the stored value for its key.
        if (datas == null || datas.size() == 0) {
            LogUtil.d(TAG, "mine info data is null ....");
        } else {
            userName = datas.get(KV_USER_NAME);
            userID = datas.get(KV_USER_PAGER_NUM);
            userBirthday = datas.get(KV_USER_BIRTHDAY);
            userHeight = datas.get(KV_USER_HEIGHT);
            userPredictDate = datas.get(KV_USER_DUE_DATE);
            userPhone = datas.get(KV_USER_PHONE);
            photoUrl = datas.get(KV_USER_PHOTO_URL);
            userPagerType = datas.get(KV_USER_PAGER_TYPE);
            userSex = datas.get(KV_USER_SEX);
        }
    }

    /**
     * 获取本地保存的数据
     *
     * @return
     */
    private Map<String, String> getDataFromLocal() {
        // Asks MyInfoDataKeeper for exactly the nine keys that syncInfoToLocal writes.
        Map<String, String> datas = null;
        List<String> keyList = new ArrayList<>();
        keyList.add(KV_USER_NAME);
        keyList.add(KV_USER_PAGER_NUM);
        keyList.add(KV_USER_BIRTHDAY);
        keyList.add(KV_USER_HEIGHT);
        keyList.add(KV_USER_DUE_DATE);
        keyList.add(KV_USER_PHONE);
        keyList.add(KV_USER_PHOTO_URL);
        keyList.add(KV_USER_PAGER_TYPE);
        keyList.add(KV_USER_SEX);
        datas = MyInfoDataKeeper.getInstance().get(context, keyList
                .toArray(new String[keyList.size()]));
        return datas;
    }

    /**
     * 获取用户id
     *
     * @param context
     * @return
     */
    private String getUserId(Context context) {
        // Reads the user id of the logged-in account through AccountLogic; callers treat an empty
        // id as not logged in.
        AccountLogic logic = new AccountLogic();
        return logic.getAccount(context).getUserId();
    }

    /**
     * 更新或者获取个人信息
     *
     * @param context
     * @param type    请求类型 e=更新 v=获取
     * @param entity  实体类
     */
    public synchronized void mineInfoUpdate(Context context, String type,
                                            final MyInfoEntity entity,
                                            final MineInfoGetCallback callback) {

        if (entity != null) {
            LogUtil.d(TAG, "age=" + entity.toString());
        }


        // Without a network, the callback gets the deer_net_err string resource and no request is
        // made.
        if (!NetUtil.isConnected(context)) {
            if (callback != null) {
                callback.onFailed(context.getString(R.string.deer_net_err));
            }
            return;
        }


        String userId = getUserId(context);
        // A user id is needed for the request; with an empty id, the callback is given a no-login
        // message and the method returns.
        if (TextUtils.isEmpty(userId) && callback != null) {
            callback.onFailed("当前无有效登录态");
            return;
        }

        // Builds the query string, for example userId=123&type=e, to which an edit appends
        // &userInfo= followed by the JSON from infoEditParams.
        String params = new StringBuilder().append("userId=").append(userId)
                .append("&type=").append(type).toString();


        if (MINE_REQ_TYPE_E.equalsIgnoreCase(type)) {
            params = new StringBuilder(params)
                    .append("&userInfo=").append(infoEditParams(entity)).toString();
        }


        LogUtil.d(TAG, params);
        ObservableUtil<MyInfoEntity> requester = new ObservableUtil<>
                (context, new ObservableUtil.NetRequestCallback<MyInfoEntity>() {

                    @Override
                    public void onSuccess(MyInfoEntity response) {
                        // This request's doParse returns null, so the response is not used; on
                        // success the entity that was sent is merged and handed to the callback.
                        if (entity != null) {
                            setUserInfo(entity);

                            if (callback != null) {
                                callback.onSuccess(entity);
                            }
                        }


                    }

                    @Override
                    public void onError(int ret, JSONObject jsonObject) {
                        if (callback != null) {
                            // Errors pass an empty message to onFailed; ret and the JSON body are
                            // not used.
                            callback.onFailed("");
                        }
                    }

                    @Override
                    public MyInfoEntity doParse(JSONObject jsonObject) throws JSONException {
                        return null;
                    }
                });
        // Passes isShowDialog, which is true, while the fetch in mineInfoData passes false.
        requester.startGetting(MINE_INFO_URL, params, isShowDialog);
    }

    /**
     * 获取个人资料
     *
     * @param context
     * @param callback
     */
    public synchronized void mineInfoData(Context context,
                                          final MineInfoGetCallback callback) {
        // Runs the same network and login checks as mineInfoUpdate, then sends a view request of
        // type v with no userInfo.
        if (!NetUtil.isConnected(context)) {
            if (callback != null) {
                callback.onFailed(context.getString(R.string.deer_net_err));
            }
            return;
        }


        String userId = getUserId(context);
        if (TextUtils.isEmpty(userId) && callback != null) {
            callback.onFailed("当前无有效登录态");
            return;
        }

        String params = new StringBuilder().append("userId=").append(userId)
                .append("&type=").append(MINE_REQ_TYPE_V).toString();


        LogUtil.d(TAG, params);
        ObservableUtil<MyInfoEntity> requester = new ObservableUtil<>
                (context, new ObservableUtil.NetRequestCallback<MyInfoEntity>() {

                    @Override
                    public void onSuccess(MyInfoEntity entity) {

                        // The parsed profile is merged into memory and local storage before the
                        // callback sees it; a null entity reaches neither.
                        if (entity != null) {
                            setUserInfo(entity);

                           if(callback != null) {
                               callback.onSuccess(entity);
                           }
                        }

                    }

                    @Override
                    public void onError(int ret, JSONObject jsonObject) {
                        if(callback != null){
                            callback.onFailed("");
                        }
                    }

                    @Override
                    public MyInfoEntity doParse(JSONObject jsonObject) throws JSONException {
                        // Parsing runs inside ObservableUtil's callback; getJSONObject throws
                        // JSONException when userInfo is missing, and that exception goes back to
                        // ObservableUtil.
                        return parseInfo(jsonObject);
                    }
                });
        requester.startGetting(MINE_INFO_URL, params, !isShowDialog);
    }

    /**
     * 个人资料提交时的参数封装
     *
     * @param entity
     * @return
     */
    private String infoEditParams(MyInfoEntity entity) {
        // Returns an empty string for null; otherwise builds a JSON object holding only the
        // non-empty fields.
        if (entity == null) {
            return "";
        }

        // Each value passes through JSONObject.quote, which adds the surrounding quotes and
        // escapes characters such as quotes and backslashes, so every field goes out as a JSON
        // string.
        StringBuffer params = new StringBuffer("{"); //手工拼接Json体
        if (!TextUtils.isEmpty(entity.getUserName())) {
            params.append("\"userNameZS\":" + JSONObject.quote(entity.getUserName()));
            params.append(",");
        }

        if (!TextUtils.isEmpty(entity.getBirthday())) {
            params.append("\"uBirthday\":" + JSONObject.quote(entity.getBirthday()));
            params.append(",");
        }

        if (!TextUtils.isEmpty(entity.getDueDate())) {
            params.append("\"uDuedate\":" + JSONObject.quote(entity.getDueDate()));
            params.append(",");
        }

        if (!TextUtils.isEmpty(entity.getHeight())) {
            params.append("\"uHeight\":" + JSONObject.quote(entity.getHeight()));
            params.append(",");
        }

        if (!TextUtils.isEmpty(entity.getPhoneNumber())) {
            params.append("\"phone\":" + JSONObject.quote(entity.getPhoneNumber()));
            params.append(",");
        }

        if (!TextUtils.isEmpty(entity.getPaperID())) {
            params.append("\"uPaperNum\":" + JSONObject.quote(entity.getPaperID()));
            params.append(",");
        }

        if(!TextUtils.isEmpty(entity.getPaperType())) {
            params.append("\"uPaperType\":" + JSONObject.quote(entity.getPaperType()));
            params.append(",");
        }

        if(!TextUtils.isEmpty(entity.getSex())){
            params.append("\"uSex\":" + JSONObject.quote(entity.getSex()));
            params.append(",");
        }

        // Every appended field ends with a comma, so when any field was added the last character
        // is a comma and is cut off. With only a birthday X the body is {"uBirthday":"X"}; with no
        // fields lastIndex is -1 and the body is {}.
        int lastIndex = params.lastIndexOf(",");
        if (lastIndex > 0) {
            params = new StringBuffer(params.subSequence(0, (params.length() - 1)));
        }

        params.append("}");

        return params.toString();
    }


    /**
     * 解析
     *
     * @param jsonObject
     */
    private MyInfoEntity parseInfo(JSONObject jsonObject) throws JSONException {

        MyInfoEntity entity = new MyInfoEntity();

        // Fields sit under a nested userInfo object, and each is read with
        // JsonParseUtil.parseString under the same key that local storage uses.
        JSONObject jsonInfo = jsonObject.getJSONObject("userInfo");

        String photo = JsonParseUtil.parseString(jsonInfo, KV_USER_PHOTO_URL);
        String userName = JsonParseUtil.parseString(jsonInfo, KV_USER_NAME);
        //证件类型
        String paperType = JsonParseUtil.parseString(jsonInfo, KV_USER_PAGER_TYPE);
        String paperNumber = JsonParseUtil.parseString(jsonInfo, KV_USER_PAGER_NUM);
        String height = JsonParseUtil.parseString(jsonInfo, KV_USER_HEIGHT);
        String dueDate = JsonParseUtil.parseString(jsonInfo, KV_USER_DUE_DATE);
        String birthday = JsonParseUtil.parseString(jsonInfo, KV_USER_BIRTHDAY);
        String phoneNumber = JsonParseUtil.parseString(jsonInfo, KV_USER_PHONE);

        String sex = JsonParseUtil.parseString(jsonInfo, KV_USER_SEX);
        entity.setSex(sex);

        entity.setImgUrl(photo);
        entity.setUserName(userName);
        entity.setHeight(height);
        entity.setPaperType(paperType);
        entity.setPaperID(paperNumber);
        entity.setBirthday(birthday);
        entity.setDueDate(dueDate);
        entity.setPhoneNumber(phoneNumber);

        return entity;
    }


    //获取姓名
    public String getUserName() {
        // Each getter passes its value through emptyJudge, so callers get an empty string in place
        // of null.
        return emptyJudge(userName);
    }

    //获取证件号码
    public String getUserID() {
        return emptyJudge(userID);
    }

    //获取出生日期
    public String getUserBirthday() {
        return emptyJudge(userBirthday);
    }

    //获取身高
    public String getUserHeight() {
        return emptyJudge(userHeight);
    }

    //预产期
    public String getUserPredictDate() {
        return emptyJudge(userPredictDate);
    }

    //手机号码
    public String getUserPhone() {
        return emptyJudge(userPhone);
    }

    //证件类型
    public String getUserPagerType() {
        return emptyJudge(userPagerType);
    }

    //获取头像链接地址
    public String getPhotoUrl() {
        return emptyJudge(photoUrl);
    }

    //获取性别
    public String getUserSex() {
        return emptyJudge(userSex);
    }

    /**
     * 空判断
     *
     * @param value
     * @return
     */
    public String emptyJudge(String value) {
        // Null and empty both map to an empty string; any other value is returned unchanged.
        return value == null || TextUtils.isEmpty(value) ? "" : value;
    }

    /********
     * 获取个人资料后或提交个人资料的回调
     ********/
    public interface MineInfoGetCallback {
        /**
         * For a fetch, onSuccess receives the parsed profile; for an update, it receives the
         * entity that was submitted.
         */
        void onSuccess(MyInfoEntity entity);

        void onFailed(String errMsg);
    }

}
