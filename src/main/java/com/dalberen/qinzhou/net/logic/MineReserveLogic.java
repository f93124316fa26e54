/*
 * Loads the signed-in user's two kinds of paged appointment lists and delivers them to a
 * NetCallBack. Each public method first checks connectivity, then looks up the user id through
 * AccountLogic. Only when both pass does it build the query and start it with ObservableUtil. The
 * reply goes through doParse to one of two private parsers, which return null when their array key
 * is absent or JSON null. onSuccess and onError then translate the outcome for the caller.
 */
package com.dalberen.qinzhou.net.logic;

import android.content.Context;
import android.text.TextUtils;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.mine.reserve.MyBReserveEntity;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveOrderEntity;
import com.dalberen.qinzhou.util.GsonUtil;
import com.dalberen.qinzhou.util.JsonParseUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineReserveLogic {
    private final String MINE_RESERVE_B_URL = "/appXLdoctor/orderInfoForB";

    private final String MINE_RESERVE_PRENATAL_URL = "/appAppointment/getUserOrder";
    /**
     * Passed as the last argument to both startGetting calls in this class, fixed to false.
     */
    private final boolean isShowDialog = false;

    /**
     * Builds a fresh AccountLogic on each call and reads the id from its current account; both
     * callers treat an empty result as not logged in.
     */
    private String getUserId(Context context) {
        AccountLogic logic = new AccountLogic();
        String userId = logic.getAccount(context).getUserId();
        return userId;
    }

    /**
     * 我的二医预约列表
     * @param context
     * @param pageNum
     * @param pageSize
     * @param lastTime
     * @param callBack
     */
    public void mineReserveBList(final Context context, final int pageNum, final int pageSize, final String lastTime, final NetCallBack<List<MyBReserveEntity>> callBack) {
        // Connectivity is checked before the account, so a user who is offline and logged out gets
        // -1 with the network-error string, not -2.
        if (!NetUtil.isConnected(context)) {
            if (callBack != null) {
                callBack.onFailed(-1, context.getString(R.string.deer_net_err));
            }
        } else {

            String userId = getUserId(context);

            if (TextUtils.isEmpty(userId)) {
                if (callBack != null) {
                    callBack.onFailed(-2, "当前还没有登录");
                }
            } else {

                // pageNum and pageSize go to the server as they are; for example, userId u, page 2
                // and size 10 give userId=u&pageNum=2&pageSize=10.
                final String params = "userId=" + userId + "&pageNum=" + pageNum + "&pageSize=" + pageSize;

                new ObservableUtil<List<MyBReserveEntity>>(context,
                        new ObservableUtil.NetRequestCallback<List<MyBReserveEntity>>() {
                            @Override
                            public void onSuccess(List<MyBReserveEntity> response) {
                                if (callBack != null) {

                                    // parseReserveB returns null when orderInfo is absent or JSON
                                    // null, and that becomes failure -1 here; an empty array still
                                    // counts as success.
                                    if (response == null) {
                                        callBack.onFailed(-1, "当前获得数据出错了");
                                    } else {
                                        callBack.onSuccess(response);
                                    }
                                }
                            }

                            @Override
                            public void onError(int ret, JSONObject jsonObject) {
                                if (callBack != null) {
                                    callBack.onFailed(ret, "当前获得数据出错了");
                                }
                            }

                            @Override
                            public List<MyBReserveEntity> doParse(JSONObject jsonObject) throws JSONException {
                                return parseReserveB(jsonObject);
                            }
                        }).startGetting(MINE_RESERVE_B_URL, params, isShowDialog);
            }
        }
    }

    /**
     * 我的产检预约
     * @param context
     * @param begin
     * @param pageSize
     * @param callBack
     */
    public void mineReservePrenatalList(final Context context, final int begin, final int pageSize, final NetCallBack<List<PrenatalReserveOrderEntity>> callBack) {
        if (!NetUtil.isConnected(context)) {
            if (callBack != null) {
                callBack.onFailed(-1, context.getString(R.string.deer_net_err));
            }
        } else {

            String userId = getUserId(context);
            if (TextUtils.isEmpty(userId)) {
                if (callBack != null) {
                    callBack.onFailed(-2, "当前还没有登录");
                }
            } else {

                // This endpoint takes begin and size rather than pageNum and pageSize; for
                // example, begin 20 and size 10 give userId=u&begin=20&size=10.
                final String params = "userId=" + userId + "&begin=" + begin + "&size=" + pageSize;

                new ObservableUtil<List<PrenatalReserveOrderEntity>>(context,
                        new ObservableUtil.NetRequestCallback<List<PrenatalReserveOrderEntity>>() {
                            @Override
                            public void onSuccess(List<PrenatalReserveOrderEntity> response) {
                                if (callBack != null) {
                                    // There is no null check here: when parseReservePrenatal finds
                                    // no list, the caller's onSuccess receives null.
                                    callBack.onSuccess(response);
                                }
                            }

                            @Override
                            public void onError(int ret, JSONObject jsonObject) {
                                if (callBack != null) {
                                    try {
                                        // The failure message comes from the reply's errorMessage
                                        // field, whereas the B list always sends a fixed message.
                                        String messageError = JsonParseUtil.parseString(jsonObject, "errorMessage");
                                        callBack.onFailed(ret, messageError);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public List<PrenatalReserveOrderEntity> doParse(JSONObject jsonObject) throws JSONException {
                                return parseReservePrenatal(jsonObject);
                            }
                        }).startGetting(MINE_RESERVE_PRENATAL_URL, params, isShowDialog);
            }
        }
    }


    /**
     * mineReserveBList解析为这个Bean
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private ArrayList<MyBReserveEntity> parseReserveB(JSONObject jsonObject) throws JSONException {
        ArrayList<MyBReserveEntity> list = null;
        // has guards against a missing key and the NULL comparison guards against an explicit JSON
        // null, so getJSONArray is reached only when a value is present. A value there that is not
        // an array still throws JSONException.
        if (jsonObject.has("orderInfo") && !jsonObject.get("orderInfo").equals(JSONObject.NULL)) {
            list = (ArrayList<MyBReserveEntity>) GsonUtil.jsonToList(jsonObject.getJSONArray("orderInfo").toString(),
                    new TypeToken<ArrayList<MyBReserveEntity>>() {
                    }.getType());
        }
        return list;
    }

    /**
     * mineReservePrenatalList转成这个Bean
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private ArrayList<PrenatalReserveOrderEntity> parseReservePrenatal(JSONObject jsonObject) throws JSONException {
        ArrayList<PrenatalReserveOrderEntity> list = null;
        // Same guard as parseReserveB but on the list key, so a reply of {"list":null} yields null
        // rather than an exception.
        if (jsonObject.has("list") && !jsonObject.get("list").equals(JSONObject.NULL)) {
            list = (ArrayList<PrenatalReserveOrderEntity>) GsonUtil.jsonToList(jsonObject.getJSONArray("list").toString(),
                    new TypeToken<ArrayList<PrenatalReserveOrderEntity>>() {
                    }.getType());
        }
        return list;
    }

}
