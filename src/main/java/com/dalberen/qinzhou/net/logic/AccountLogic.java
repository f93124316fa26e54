/*
 * Sends the app's account requests (login, registration, phone-number checks and password reset)
 * and keeps the logged-in account on the device through AccountKeeper. Each request method builds
 * a "key=value&key=value" string and hands it, with an endpoint path, to a new ObservableUtil. It
 * also supplies a NetRequestCallback whose doParse turns the response JSON into the value that its
 * onSuccess receives. onSuccess and onError then translate that into calls on the caller's
 * Callback or AccountCallback. Login and registration store the parsed account before notifying
 * the caller, so getAccount and isLogon read the new account from then on.
 */
package com.dalberen.qinzhou.net.logic;

import android.content.Context;
import android.text.TextUtils;

import com.dalberen.qinzhou.account.AccountEntity;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.util.JsonParseUtil;
import com.dalberen.qinzhou.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录和注册的逻辑实现
 */
public class AccountLogic {

    /**
     * Tag passed to LogUtil; only the login success path logs with it.
     */
    private final String LOG_TAG = AccountLogic.class.getSimpleName();

    private final String LOGIN_URL = "/appXLdoctor/login.do";
    private final String REGISTER_URL = "/appXLdoctor/registerUser.do";
    /**
     * Same path as CHECK_FORGET_PWD_RESET_URL: both check methods ask the same endpoint and differ
     * only in which answer they treat as success.
     */
    private final String CHECK_REGISTER_URL = "/appXLdoctor/validateUser.do";
    private final String RESET_PWD_URL = "/appXLdoctor/upPs.do";
    private final String CHECK_FORGET_PWD_RESET_URL = "/appXLdoctor/validateUser.do";

    /**
     * 获取用户的登录状态
     *
     * @param context
     * @return true 已经登录成功....
     */
    public boolean isLogon(Context context) {
        // Reads the stored account on every call rather than caching it, so the result reflects
        // the latest save made by login, register or logout.
        return AccountKeeper.fetchAccountEntity(context).isLogon();
    }

    /**
     * 获取账号信息
     *
     * @param context
     * @return
     */
    public AccountEntity getAccount(Context context) {
        return AccountKeeper.fetchAccountEntity(context);
    }

    /**
     * 退出登录
     *
     * @param context
     */
    public void logout(Context context) {
        // Logging out overwrites the stored account with blank fields and status 0 instead of
        // removing it; no token is set on this entity.
        AccountKeeper.saveAccount(context, new AccountEntity("", "", "", "", "", 0));
    }

    /**
     * 判断手机号是不是已经注册，用于注册
     *
     * @param context
     * @param phoneNumber 手机号码
     * @param callback    回调
     */
    public synchronized void checkPhoneRegisted(final Context context, final String phoneNumber,
                                                final Callback callback) {
        //组织参数
        StringBuilder sbParam = new StringBuilder();
        // The phone number is appended as given, without encoding, so the query is "userName="
        // followed directly by it.
        sbParam.append("userName=").append(phoneNumber);
        String params = sbParam.toString();

        //开始请求
        ObservableUtil<String> observableUtil = new ObservableUtil<>(
                context, new ObservableUtil.NetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // An empty answer, or any value other than "Y" or "N", ends here without any
                // callback, so the caller does not always hear back.
                if (!response.isEmpty() && null != callback) {
                    // For registration, "Y" (the number already exists) is the failure case and is
                    // reported with code -2001. "N" means the number is free.
                    if (response.equals("Y"))
                        callback.onFailed(-2001, "已经存在");
                    if (response.equals("N"))
                        callback.onSuccess();
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                if (null != callback) {
                    // The server's ret code is forwarded but the JSON body is not, so callers see
                    // only this fixed message.
                    callback.onFailed(ret, "当前注册请求失败");
                }
            }

            @Override
            public String doParse(JSONObject jsonObject) throws JSONException {
                // The whole answer is the "isExist" field of the response, which onSuccess
                // compares against "Y" and "N".
                return JsonParseUtil.parseString(jsonObject, "isExist");
            }
        });

        observableUtil.startGetting(
                CHECK_REGISTER_URL, params, true);
    }

    /**
     * 判断手机号是不是已经注册，用于找回密码
     *
     * @param context
     * @param phoneNumber
     * @param callback
     */
    public synchronized void checkPhoneforgetPwdRegisted(final Context context, final String phoneNumber,
                                                         final Callback callback) {

        //组织参数
        StringBuilder sbParam = new StringBuilder();
        sbParam.append("userName=").append(phoneNumber);
        String params = sbParam.toString();

        //开始请求
        ObservableUtil<String> observableUtil = new ObservableUtil<>(
                context, new ObservableUtil.NetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (!response.isEmpty() && null != callback) {
                    // The meanings are reversed compared with checkPhoneRegisted. For password
                    // recovery the number must already exist, so "N" fails with code -2002 and "Y"
                    // succeeds.
                    if (response.equals("N"))
                        callback.onFailed(-2002, "该手机号还没有注册");
                    if (response.equals("Y"))
                        callback.onSuccess();
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                if (null != callback) {
                    callback.onFailed(ret, "当前请求失败，请重新尝试");
                }
            }

            @Override
            public String doParse(JSONObject jsonObject) throws JSONException {
                return JsonParseUtil.parseString(jsonObject, "isExist");
            }
        });

        observableUtil.startGetting(
                CHECK_FORGET_PWD_RESET_URL, params, true);
    }


    /**
     * 用户注册
     *
     * @param context
     * @param phoneNumber 手机号码
     * @param passwd      密码
     * @param callback    回调
     */
    public synchronized void register(final Context context, final String phoneNumber, String passwd,
                                      final AccountCallback callback) {
        //组织参数
        StringBuilder sbParam = new StringBuilder();
        // Produces "userName=P&password=W" for phone P and password W; unlike login, no source
        // parameter is sent.
        sbParam.append("userName=").append(phoneNumber)
                .append("&").append("password=").append(passwd);
        String params = sbParam.toString();

        //开始请求
        ObservableUtil<AccountEntity> observableUtil = new ObservableUtil<>(
                context, new ObservableUtil.NetRequestCallback<AccountEntity>() {
            @Override
            public void onSuccess(AccountEntity response) {
                // A null parsed account produces no callback at all. The account is saved before
                // callback.onSuccess, so code run from the callback already sees it through
                // getAccount.
                if (null != response && null != callback) {
                    //保存账号信息,保存在本地
                    AccountKeeper.saveAccount(context, response);
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                if (null != callback) {
                    callback.onFailed(ret, "注册失败");
                }
            }

            @Override
            public AccountEntity doParse(JSONObject jsonObject) throws JSONException {
                return parseAccount(jsonObject);
            }
        });
        observableUtil.startGetting(REGISTER_URL, params, true);
    }

    /**
     * 登录
     *
     * @param context
     * @param phoneNumber
     * @param passwd
     * @param callback
     */
    public synchronized void login(final Context context, final String phoneNumber, String passwd,
                                   final AccountCallback callback) {
        //组织参数
        StringBuilder sbParam = new StringBuilder();
        sbParam.append("userName=").append(phoneNumber)
                .append("&").append("password=").append(passwd).append("&source=1");
        String params = sbParam.toString();

        //开始请求
        ObservableUtil<AccountEntity> observableUtil = new ObservableUtil<>(
                context, new ObservableUtil.NetRequestCallback<AccountEntity>() {
            @Override
            public void onSuccess(AccountEntity response) {
                if (null != response && null != callback) {
                    //保存账号信息,保存在本地
                    AccountKeeper.saveAccount(context, response);
                    LogUtil.d(LOG_TAG, "登录成功。。。。");
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                if (null != callback) {
                    callback.onFailed(ret, "登录失败，请正确输入登录信息");
                }
            }

            @Override
            public AccountEntity doParse(JSONObject jsonObject) throws JSONException {
                return parseAccount(jsonObject);
            }
        });
        observableUtil.startGetting(LOGIN_URL, params, true);
    }

    /**
     * 重置密码
     *
     * @param context
     * @param phoneNumber 手机号码
     * @param newPwd      新密码
     * @param callback
     */
    public synchronized void resetPwd(Context context, String phoneNumber, String newPwd, final Callback callback) {
        //组织参数
        StringBuilder sbParam = new StringBuilder();
        sbParam.append("userName=").append(phoneNumber)
                .append("&").append("password=").append(newPwd);
        String params = sbParam.toString();
        ObservableUtil<String> observableUtil = new ObservableUtil<>(
                context, new ObservableUtil.NetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Success is judged only by the response carrying a non-empty userId; an empty one
                // gives the caller no callback.
                if (null != callback && !TextUtils.isEmpty(response)) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                if (null != callback) {
                    callback.onFailed(ret, "重置密码失败");
                }
            }

            @Override
            public String doParse(JSONObject jsonObject) throws JSONException {
                return JsonParseUtil.parseString(jsonObject, "userId");
            }
        });
        observableUtil.startGetting(RESET_PWD_URL, params, true);
    }

    /**
     * 将jsonObject object 封装成AccountEntity
     *
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private AccountEntity parseAccount(JSONObject jsonObject) throws JSONException {
        // getJSONObject throws JSONException when "userInfo" is missing, so such a response fails
        // in doParse instead of yielding an empty account.
        JSONObject userInfoObject = jsonObject.getJSONObject("userInfo");
        String userId = JsonParseUtil.parseString(userInfoObject, "userId");
        String phone = JsonParseUtil.parseString(userInfoObject, "phone");
        String userName = JsonParseUtil.parseString(userInfoObject, "userName");
        String name = JsonParseUtil.parseString(userInfoObject, "name");
        String lastLogin = JsonParseUtil.parseString(userInfoObject, "lastLogin");
        int status = JsonParseUtil.parseInt(userInfoObject, "status");

        // The token sits in the same userInfo object but is not a constructor argument, so it is
        // applied with setToken after construction.
        String token = JsonParseUtil.parseString(userInfoObject, "token");

        //最终的账号对象
        AccountEntity accountEntity = new AccountEntity(userId, phone,
                userName, name, lastLogin, status);
        accountEntity.setToken(token);
        return accountEntity;
    }

    /**
     * Result of requests that return no data: onSuccess for the expected answer, or onFailed with
     * either the server's ret code or a local code such as -2001 or -2002.
     */
    public interface Callback {
        void onSuccess();

        void onFailed(int code, String errorMsg);
    }

    /**
     * Result of login and registration; onSuccess receives the account that has already been saved
     * to local storage.
     */
    public interface AccountCallback {
        void onSuccess(AccountEntity account);

        void onFailed(int code, String errorMsg);

    }
}
