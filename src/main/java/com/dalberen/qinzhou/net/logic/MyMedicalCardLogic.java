/*
 * Binds, lists, sets as default and removes the signed-in user's medical cards through four server
 * paths. Every request method reads the user id through AccountLogic, builds a query string and
 * starts an ObservableUtil request. Its NetRequestCallback forwards results to the caller's
 * NetCallBack. Only the card-list request parses its reply, via parseShowMyCards; the other three
 * return null from doParse and report success with a null Void. Callers reach the class through
 * the lazily created instance from getInstance, and every request passes isShowDialog, fixed to
 * true.
 */
package com.dalberen.qinzhou.net.logic;

import android.content.Context;

import com.dalberen.qinzhou.mine.card.MyMedicalCardEntity;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.util.GsonUtil;
import com.dalberen.qinzhou.util.JsonParseUtil;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMedicalCardLogic {

    /**
     * Created on the first getInstance call and reused afterwards; the private constructor keeps
     * callers on that path.
     */
    private static MyMedicalCardLogic logic = null;
    private final String TAG = MyMedicalCardLogic.class.getSimpleName();
    private final String my_medical_card_bind = "/appAppointment/bindUser";
    private final String my_medical_card_show = "/appAppointment/showCards";
    private final String my_medical_card_set_default = "/appAppointment/setDefault";
    private final String my_medical_card_delete = "/appAppointment/removeCard";
    private final boolean isShowDialog = true;

    private MyMedicalCardLogic() {
    }

    public static MyMedicalCardLogic getInstance() {
        if (logic == null) {
            logic = new MyMedicalCardLogic();
        }
        return logic;
    }

    /**
     * 用户id
     * @param context
     * @return
     */
    private String getUserId(final Context context) {
        AccountLogic logic = new AccountLogic();
        String userId = logic.getAccount(context).getUserId();
        return userId;
    }

    /**
     * URL-encodes one query value as UTF-8 so that a space or ampersand in user input cannot split
     * the query; for example, "a b&c" becomes a+b%26c. String.valueOf turns null into the text
     * null before encoding. If UTF-8 is reported unsupported, the raw value is returned.
     */
    private String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * 绑定就诊卡
     */
    public synchronized void requestBindMedicalCard(final Context context, String card, String phone, String name, int isDefault, final NetCallBack<Void> callback) {
        // Only card, phone and name pass through encodeParam; userId and isDefault are appended as
        // they are.
        final String params = "userId=" + getUserId(context) + "&card=" + encodeParam(card) + "&phone=" + encodeParam(phone) + "&name=" + encodeParam(name) + "&isDefault="+isDefault;
        new ObservableUtil<Void>(context,
                new ObservableUtil.NetRequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(int ret, JSONObject jsonObject) {
                        if (callback != null) {
                            // Only the return code is forwarded; the reply body is dropped and the
                            // message is empty.
                            callback.onFailed(ret, "");
                        }
                    }

                    @Override
                    public Void doParse(JSONObject jsonObject) throws JSONException {
                        // The bind reply carries no data for the caller, so success is signalled
                        // with a null Void.
                        return null;
                    }
                }).startGetting(my_medical_card_bind, params, isShowDialog);
    }

    /**
     * 我的所有就诊卡
     */
    public synchronized void requestShowMyCards(final Context context, final NetCallBack<List<MyMedicalCardEntity>> callback) {
        final String params = "userId=" + getUserId(context);
        // This request is started with startGetRequest, not startGetting as in the other three
        // card requests.
        new ObservableUtil<List<MyMedicalCardEntity>>(context,
                new ObservableUtil.NetRequestCallback<List<MyMedicalCardEntity>>() {
                    @Override
                    public void onSuccess(List<MyMedicalCardEntity> response) {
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
                    public List<MyMedicalCardEntity> doParse(JSONObject jsonObject) throws JSONException {
                        return parseShowMyCards(jsonObject);
                    }
                }).startGetRequest(my_medical_card_show, params, isShowDialog);
    }

    /**
     * 设置默认就诊卡
     */
    public void requestSetCardDefault(final Context context, String cardId, final NetCallBack<Void> callback) {
        // cardId is appended without encodeParam; for example, userId u and card id 7 give
        // userId=u&id=7.
        final String params = "userId=" + getUserId(context) + "&id=" + cardId;
        new ObservableUtil<Void>(context,
                new ObservableUtil.NetRequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(int ret, JSONObject jsonObject) {
                        if (callback != null) {
                            // errMsg stays empty when the reply is null or lacks errorMessage. On
                            // a JSONException it keeps whatever was read, so onFailed is called on
                            // both the normal path and the exception path.
                            String errMsg = "";
                            try {
                                if (jsonObject != null && jsonObject.has(
                                        "errorMessage")) {
                                    errMsg = JsonParseUtil.parseString(jsonObject, "errorMessage");
                                }
                                callback.onFailed(ret, errMsg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(ret,errMsg);
                            }
                        }
                    }

                    @Override
                    public Void doParse(JSONObject jsonObject) throws JSONException {
                        return null;
                    }
                }).startGetting(my_medical_card_set_default, params, isShowDialog);
    }

    /**
     * 删除就诊卡
     */
    public void requestDeleteCard(final Context context, String cardId, final NetCallBack<Void> callback) {
        // Uses the same query shape as requestSetCardDefault but a different path, and its onError
        // drops the server message.
        final String params = "userId=" + getUserId(context) + "&id=" + cardId;

        new ObservableUtil<Void>(context,
                new ObservableUtil.NetRequestCallback<Void>() {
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
                }).startGetting(my_medical_card_delete, params, isShowDialog);
    }



    /**返回的是所有就诊卡的列表信息
     *
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private List<MyMedicalCardEntity> parseShowMyCards(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws JSONException if list is missing or JSON null, since there is no
        // guard like those in MineReserveLogic. The cast to ArrayList also requires jsonToList to
        // return an ArrayList here, or a ClassCastException follows.
        ArrayList<MyMedicalCardEntity> list = (ArrayList<MyMedicalCardEntity>) GsonUtil.jsonToList(jsonObject.getJSONArray("list").toString(),
                new TypeToken<ArrayList<MyMedicalCardEntity>>() {
                }.getType());
        return list;
    }

}
