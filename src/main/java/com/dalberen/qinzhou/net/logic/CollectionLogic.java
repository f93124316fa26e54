/*
 * Sends collection requests as query strings built from key=value pairs, each pair followed by an
 * ampersand, and turns the JSON reply into the type each NetCallBack expects. Save and cancel
 * parse nothing and report success with null. The list request converts the collections array into
 * ClassEduArticleEntity objects with Gson, and the has-collection request reads a boolean flag.
 * All four methods follow the same flow: build the params, wrap the callback in an ObservableUtil
 * request, then start it.
 */
package com.dalberen.qinzhou.net.logic;

import android.content.Context;
import android.text.TextUtils;

import com.dalberen.qinzhou.classedu.ClassEduArticleEntity;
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
 * Save, cancel, list and check collections through the /appXLdoctor service. Every error handler
 * reads "msg" and calls onFailed, with a message for the codes it matches and an empty one for
 * any other value or an unreadable body.
 */
public class CollectionLogic {

    private final String TAG = CollectionLogic.class.getSimpleName();

    /**
     * Every endpoint path is built on this service prefix, e.g. /appXLdoctor/saveCollection.
     */
    private final String EDU_SERVICE_NAME = "/appXLdoctor";
    private final String SAVE_COLLECTION_OF_EDU_ARTICLE_URL = EDU_SERVICE_NAME + "/saveCollection";
    private final String CANCEL_COLLECTION_URL = EDU_SERVICE_NAME + "/cancelCollection";
    private final String GET_COLLECTION_URL = EDU_SERVICE_NAME + "/getArticleCollection";
    private final String GET_HAS_COLLECTION_URL = EDU_SERVICE_NAME + "/getHasCollection";

    /**
     * contentId is sent as refId. With userId 7, contentId 12, cType a, remark r, title t and
     * image i, the query becomes userId=7&refId=12&cType=a&remark=r&title=t&image=i& with the
     * trailing ampersand.
     */
    public synchronized void saveCollection(Context context, String userId, String contentId
            , String cType, String remark, String title, String image
            , final NetCallBack<Void> callback) {
        StringBuffer sbParams = new StringBuffer();
        sbParams.append("userId=").append(userId).append("&");
        sbParams.append("refId=").append(contentId).append("&");
        sbParams.append("cType=").append(cType).append("&");
        sbParams.append("remark=").append(remark).append("&");
        sbParams.append("title=").append(title).append("&");
        sbParams.append("image=").append(image).append("&");

        String params = sbParams.toString();

        ObservableUtil<Void> util = new ObservableUtil<>(context, new ObservableUtil.NetRequestCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    // doParse returns null for this request, so success is reported with null.
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(int code, JSONObject data) {
                if (callback != null) {
                    try {
                        // onFailed always gets code 0 here, whatever code the request layer passed
                        // in, so callers can tell failures apart only by message.
                        String errorMsg = JsonParseUtil.parseString(data, "msg");
                        if (errorMsg.equals("Bnum_error01")) {
                            callback.onFailed(0, "");
                        } else if (errorMsg.equals("Bnum_error02")) {
                            callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
                        } else {
                            callback.onFailed(0, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailed(0, "");
                    }
                }
            }

            @Override
            public Void doParse(JSONObject data) throws JSONException {
                return null;
            }
        });

        // Save and cancel pass true as the third startGetting argument, while the list and
        // has-collection queries pass false.
        util.startGetting(SAVE_COLLECTION_OF_EDU_ARTICLE_URL, params, true);

    }

    public synchronized void cancelCollection(Context context, String id, String userId
            , String refId, String cType, final NetCallBack<Void> callback) {
        StringBuffer sbParams = new StringBuffer();
        // id is sent only when non-empty; otherwise the query carries only userId, refId and
        // cType, e.g. userId=7&refId=12&cType=a&.
        if (!TextUtils.isEmpty(id)) {
            sbParams.append("id=").append(id).append("&");
        }
        sbParams.append("userId=").append(userId).append("&");
        sbParams.append("refId=").append(refId).append("&");
        sbParams.append("cType=").append(cType).append("&");

        String params = sbParams.toString();

        ObservableUtil<Void> util = new ObservableUtil<>(context, new ObservableUtil.NetRequestCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(int code, JSONObject data) {
                if (callback != null) {
                    try {
                        String errorMsg = JsonParseUtil.parseString(data, "msg");
                        if (errorMsg.equals("Bnum_error01")) {
                            callback.onFailed(0, "");
                        } else if (errorMsg.equals("Bnum_error02")) {
                            callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
                        } else {
                            callback.onFailed(0, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailed(0, "");
                    }
                }
            }

            @Override
            public Void doParse(JSONObject data) throws JSONException {
                return null;
            }
        });

        util.startGetting(CANCEL_COLLECTION_URL, params, true);
    }

    /**
     * Requests one page of collected articles of type cType; the page numbers are appended in
     * decimal, e.g. page 2 of size 10 gives pageNum=2&pageSize=10&.
     */
    public synchronized void requestCollectionList(Context context, String userId
            , String cType, int pageNum, int pageSize, String lastTime
            , final NetCallBack<ArrayList<ClassEduArticleEntity>> callback) {
        StringBuffer sbParams = new StringBuffer();
        sbParams.append("userId=").append(userId).append("&");
        sbParams.append("cType=").append(cType).append("&");
        sbParams.append("pageNum=").append(pageNum).append("&");
        sbParams.append("pageSize=").append(pageSize).append("&");

        String params = sbParams.toString();

        ObservableUtil<ArrayList<ClassEduArticleEntity>> util = new ObservableUtil<>(context, new ObservableUtil.NetRequestCallback<ArrayList<ClassEduArticleEntity>>() {
            @Override
            public void onSuccess(ArrayList<ClassEduArticleEntity> data) {
                // The parsed list is logged before the callback null check.
                LogUtil.d(TAG, data.toString());
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int code, JSONObject data) {
                if (callback != null) {
                    try {
                        String errorMsg = JsonParseUtil.parseString(data, "msg");
                        if (errorMsg.equals("Bnum_error01")) {
                            callback.onFailed(0, "");
                        } else if (errorMsg.equals("Bnum_error02")) {
                            callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
                        } else {
                            callback.onFailed(0, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailed(0, "");
                    }
                }
            }

            @Override
            public ArrayList<ClassEduArticleEntity> doParse(JSONObject data) throws JSONException {
                return doParseCollectionList(data);
            }
        });

        util.startGetting(GET_COLLECTION_URL, params, false);
    }

    /**
     * Asks whether userId has collected refId of type cType; unlike the other three request
     * methods, it is not synchronized.
     */
    public void requestHasCollection(Context context, String userId, String refId,
                                     String cType, final NetCallBack<Boolean> callback) {
        StringBuffer sbParams = new StringBuffer();
        sbParams.append("userId=").append(userId).append("&");
        sbParams.append("refId=").append(refId).append("&");
        sbParams.append("cType=").append(cType).append("&");

        String params = sbParams.toString();

        ObservableUtil<Boolean> util = new ObservableUtil<>(context, new ObservableUtil.NetRequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                LogUtil.d(TAG, data.toString());
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int code, JSONObject data) {
                if (callback != null) {
                    try {
                        String errorMsg = JsonParseUtil.parseString(data, "msg");
                        if (errorMsg.equals("Bnum_error01")) {
                            callback.onFailed(0, "");
                        } else if (errorMsg.equals("Bnum_error02")) {
                            callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
                        } else {
                            callback.onFailed(0, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailed(0, "");
                    }
                }
            }

            @Override
            public Boolean doParse(JSONObject data) throws JSONException {
                // Delegates to doParseHasCollection, which catches its own JSONException, so a
                // reply without the flag yields false instead of a thrown exception.
                return doParseHasCollection(data);
            }
        });

        util.startGetting(GET_HAS_COLLECTION_URL, params, false);
    }

    /**
     * Reads the collections array, turns it back into JSON text and lets GsonUtil build the list;
     * the TypeToken carries the element type so the entries become ClassEduArticleEntity objects.
     * A missing collections key makes getJSONArray throw JSONException.
     */
    private ArrayList<ClassEduArticleEntity> doParseCollectionList(JSONObject jsonObject) throws JSONException {
        ArrayList<ClassEduArticleEntity> articleList = (ArrayList<ClassEduArticleEntity>) GsonUtil.jsonToList(jsonObject.getJSONArray("collections").toString(),
                new TypeToken<ArrayList<ClassEduArticleEntity>>() {
                }.getType());
        return articleList;
    }

    /**
     * Returns false when hasCollection is missing or is not a boolean; the JSONException is
     * printed and swallowed.
     */
    private boolean doParseHasCollection(JSONObject jsonObject) {
        boolean hasCollection = false;
        try {
            hasCollection = jsonObject.getBoolean("hasCollection");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hasCollection;
    }


}
