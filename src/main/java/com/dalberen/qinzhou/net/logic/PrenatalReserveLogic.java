/*
 * Wraps the prenatal appointment endpoints: available days for a hospital, doctors working on a
 * date, a doctor's bookable times, booking, cancelling, and one doctor's work on a day. Each
 * public method builds a query string, creates an ObservableUtil with an anonymous callback, and
 * starts the request. The callback's doParse hands the response JSON to one of the private
 * parsers, and its onSuccess and onError relay the result or error code to the caller's
 * NetCallBack when that callback is non-null. No call order is enforced between the methods.
 * Booking and cancelling also add the current user's id, read through AccountLogic at call time.
 */
package com.dalberen.qinzhou.net.logic;

import android.content.Context;

import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveDayEntity;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveDoctorEntity;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveDoctorTimeEntity;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveOrderEntity;
import com.dalberen.qinzhou.util.GsonUtil;
import com.dalberen.qinzhou.util.JsonParseUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产前预约Logic
 */
public class PrenatalReserveLogic {

    /**
     * These are paths rather than full URLs, each passed as the first argument to an
     * ObservableUtil start method below; the doctor list and doctor work paths both feed
     * parseReserveDoctor, so they are read as the same entity shape.
     */
    private final String prenatal_reserve_doctor_list_url = "/appAppointment/antenatal/getWorkDoctors";
    private final String prenatal_reserve_day_list_url = "/appAppointment/antenatal/getDaysWork";
    private final String prenatal_reserve_date_url = "/appAppointment/antenatal/getDateWork";
    private final String prenatal_reserve_confirm_appointment = "/appAppointment/antenatal/takeAppointment";
    private final String prenatal_reserve_cancel_appointment = "/appAppointment/cancelAppointment";
    private final String prenatal_reserve_doctor_work_list = "/appAppointment/antenatal/doctorWork";//获取某医院某天医生出诊信息

    private final boolean isShowDialog = true;

    private static PrenatalReserveLogic logic = null;

    /**
     * Creates the instance lazily on the first call and returns that same instance on every later
     * call, so all callers share one object and its lock.
     */
    public static PrenatalReserveLogic getInstance() {
        if (logic == null) {
            logic = new PrenatalReserveLogic();
        }
        return logic;
    }

    private PrenatalReserveLogic() {
    }


    /**
     * 获取当前用户的Id
     *
     * @param context 上下文
     * @return 用户Id
     */
    private String getUserId(Context context) {
        // A new AccountLogic is built on each lookup, so the id reflects whatever account
        // getAccount returns at the moment a booking or cancel request is made.
        AccountLogic logic = new AccountLogic();
        return logic.getAccount(context).getUserId();
    }

    //-------------------------------------------接口方法统一提取-----------------------------------------------


    /**
     * 获得某个医院的预约日期
     *
     * @param context  上下文
     * @param date     预约日期
     * @param days     需要返回的天数
     * @param callBack 回调接口
     */
    public synchronized void requestPrenatalReserveDayList(final Context context,
                                                           final String hospitalId, final String date,
                                                           final int days,
                                                           final NetCallBack<List<PrenatalReserveDayEntity>> callBack) {
        // Values are joined in as given; for example hospitalId "7", days 5 and a date D give
        // "date=D&hospitalId=7&days=5".
        String param = "date=" + date + "&hospitalId=" + hospitalId + "&days=" + days;
        ObservableUtil<List<PrenatalReserveDayEntity>> getNetRequest = new ObservableUtil<>(context,
                new ObservableUtil.NetRequestCallback<List<PrenatalReserveDayEntity>>() {
                    @Override
                    public void onSuccess(List<PrenatalReserveDayEntity> response) {
                        // Only this request turns a null parse result into a failure:
                        // parseReserveDays returns null when "list" is absent or JSON null, so the
                        // caller gets onFailed(-1, message) instead of a null list.
                        if (null != callBack) {
                            if (response == null) {
                                callBack.onFailed(-1, "当前获得数据出错了");
                            } else {
                                callBack.onSuccess(response);
                            }
                        }
                    }

                    @Override
                    public void onError(int ret, JSONObject json) {
                        if (callBack != null) {
                            // The failure message is the whole error JSON as text, or an empty
                            // string when the error carries no JSON.
                            callBack.onFailed(ret, null == json ? "" : json.toString());
                        }
                    }

                    @Override
                    public List<PrenatalReserveDayEntity> doParse(JSONObject json) throws JSONException {
                        return parseReserveDays(json);
                    }
                });

        // Passes false as the third argument, while the doctor list request passes true for its
        // call to the same method.
        getNetRequest.startGetRequest(prenatal_reserve_day_list_url, param, false);
    }

    /**
     * 获得某个医院日期的医生列表
     *
     * @param context  上下文
     * @param date     预约日期
     * @param callBack 回调接口
     */
    public synchronized void requestPrenatalReserveDoctorList(final Context context,
                                                              final String hospitalId, final String date,
                                                              final NetCallBack<List<PrenatalReserveDoctorEntity>> callBack) {
        String param = "date=" + date + "&hospitalId=" + hospitalId;
        ObservableUtil<List<PrenatalReserveDoctorEntity>> getNetRequest = new ObservableUtil<>(context,
                new ObservableUtil.NetRequestCallback<List<PrenatalReserveDoctorEntity>>() {
                    @Override
                    public void onSuccess(List<PrenatalReserveDoctorEntity> response) {
                        if (null != callBack) {
                            // Unlike the day list, a null list from parseReserveDoctor reaches the
                            // caller's onSuccess unchanged, so callers must handle null.
                            callBack.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(int ret, JSONObject json) {
                        if (callBack != null) {
                            callBack.onFailed(ret, null == json ? "" : json.toString());
                        }
                    }

                    @Override
                    public List<PrenatalReserveDoctorEntity> doParse(JSONObject json) throws JSONException {
                        return parseReserveDoctor(json);
                    }
                });

        getNetRequest.startGetRequest(prenatal_reserve_doctor_list_url, param, true);
    }

    /**
     * 获得某个具体医生的具体可预约时间
     *
     * @param context  上下文
     * @param hospitalId 医院Id
     * @param date     预约日期
     * @param isAm     是否是上午
     * @param doctorId 医生Id
     * @param callBack 回调接口
     */
    public synchronized void requestPrenatalReserveTimeList(final Context context,
                                                            final String hospitalId,
                                                            final String date,
                                                            final int isAm,
                                                            final String doctorId,
                                                            final NetCallBack<List<PrenatalReserveDoctorTimeEntity>> callBack) {
        // isAm is an int, so it is sent as a number such as "isAm=1" rather than as a boolean
        // word.
        String param = "date=" + date + "&hospitalId=" + hospitalId + "&isAm=" + isAm + "&doctorId=" + doctorId;
        ObservableUtil<List<PrenatalReserveDoctorTimeEntity>> getNetRequest = new ObservableUtil<>(context,
                new ObservableUtil.NetRequestCallback<List<PrenatalReserveDoctorTimeEntity>>() {
                    @Override
                    public void onSuccess(List<PrenatalReserveDoctorTimeEntity> response) {
                        if (null != callBack) {
                            // A null list from parseReserveDoctorDate is passed through to
                            // onSuccess rather than reported as a failure.
                            callBack.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(int ret, JSONObject json) {
                        if (callBack != null) {
                            callBack.onFailed(ret, null == json ? "" : json.toString());
                        }
                    }

                    @Override
                    public List<PrenatalReserveDoctorTimeEntity> doParse(JSONObject json) throws JSONException {
                        return parseReserveDoctorDate(json);
                    }
                });

        getNetRequest.startGetRequest(prenatal_reserve_date_url, param, false);
    }

    /**
     * 确认某个医生的具体可预约时间
     *
     * @param context  上下文
     * @param doctorId 医生Id
     * @param date     预约日期
     * @param time     预约时间
     * @param isAm     是否是上午
     * @param sourceId 放号ID
     * @param hospitalId 医院Id
     * @param callBack 回调接口
     */
    public synchronized void requestConfirmAppointment(final Context context, final String doctorId,
                                                       final String date, final String time,
                                                       final int isAm, final String sourceId,
                                                       final String hospitalId,
                                                       final NetCallBack<PrenatalReserveOrderEntity> callBack) {
        // getUserId runs here, before the request starts, so a change of account afterwards does
        // not affect this booking.
        String param = "userId=" + getUserId(context) + "&doctorId=" + doctorId
                + "&date=" + date + "&time=" + time + "&isAm=" + isAm + "&sourceId=" + sourceId + "&hospitalId=" + hospitalId;
        ObservableUtil<PrenatalReserveOrderEntity> getNetRequest = new ObservableUtil<>(context,
                new ObservableUtil.NetRequestCallback<PrenatalReserveOrderEntity>() {
                    @Override
                    public void onSuccess(PrenatalReserveOrderEntity response) {
                        if (null != callBack) {
                            callBack.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(int ret, JSONObject json) {
                        if (callBack != null) {
                            String msg = "";
                            if (null != json) {
                                try {
                                    // Only the "errorMessage" field is passed on, not the whole
                                    // JSON as the list requests do.
                                    msg = JsonParseUtil.parseString(json, "errorMessage");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // msg stays empty when there is no error JSON or when reading
                            // errorMessage throws, so the caller still gets the error code.
                            callBack.onFailed(ret, msg);
                        }
                    }

                    @Override
                    public PrenatalReserveOrderEntity doParse(JSONObject json) throws JSONException {
                        return parseReserveOrderEntity(json);
                    }
                });

        // Booking and cancelling use startGetting, whereas the three list requests and the doctor
        // work request use startGetRequest.
        getNetRequest.startGetting(prenatal_reserve_confirm_appointment, param, true);
    }

    /**
     * 取消预约
     *
     * @param context  上下文
     * @param orderId  订单Id
     * @param callBack 回调接口
     */
    public synchronized void requestCancelAppointment(final Context context,
                                                      final String orderId,
                                                      final NetCallBack<Void> callBack) {
        String param = "userId=" + getUserId(context) + "&orderId=" + orderId;
        ObservableUtil<Void> getNetRequest = new ObservableUtil<>(context,
                new ObservableUtil.NetRequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        if (null != callBack) {
                            callBack.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(int ret, JSONObject json) {
                        if (callBack != null) {
                            // The server's error code is kept but the message is always empty; the
                            // error JSON is not read.
                            callBack.onFailed(ret, "");
                        }
                    }

                    @Override
                    public Void doParse(JSONObject json) throws JSONException {
                        // The response body is not parsed; success carries no data and only
                        // signals that the cancel call succeeded.
                        return null;
                    }
                });

        getNetRequest.startGetting(prenatal_reserve_cancel_appointment, param, true);
    }

    /**
     * 获取某天某个医生的出诊信息
     *
     * @param context  上下文
     * @param hospitalId 医院Id
     * @param doctorId 医生Id
     * @param date     预约日期
     * @param callBack 回调接口
     */
    public synchronized void requestDoctorWorkList(final Context context,
                                                   final String hospitalId,
                                                   final String doctorId,
                                                   final String date,
                                                   final NetCallBack<List<PrenatalReserveDoctorEntity>> callBack) {
        String param = "date=" + date + "&hospitalId=" + hospitalId + "&doctorId=" + doctorId;
        ObservableUtil<List<PrenatalReserveDoctorEntity>> getNetRequest = new ObservableUtil<>(context,
                new ObservableUtil.NetRequestCallback<List<PrenatalReserveDoctorEntity>>() {
                    @Override
                    public void onSuccess(List<PrenatalReserveDoctorEntity> response) {
                        if (null != callBack) {
                            callBack.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(int ret, JSONObject json) {
                        if (callBack != null) {
                            callBack.onFailed(ret, null == json ? "" : json.toString());
                        }
                    }

                    @Override
                    public List<PrenatalReserveDoctorEntity> doParse(JSONObject json) throws JSONException {
                        // Reuses the doctor list parser, so the result is the same
                        // PrenatalReserveDoctorEntity list and is null when "list" is missing.
                        return parseReserveDoctor(json);
                    }
                });
        getNetRequest.startGetRequest(prenatal_reserve_doctor_work_list, param, false);
    }


    //-------------------------------------------解析方法统一提取-----------------------------------------------


    /**
     * 解析预约日期列表
     *
     * @param json 返回的json
     * @return 预约日期列表
     * @throws JSONException
     */
    private List<PrenatalReserveDayEntity> parseReserveDays(JSONObject json) throws JSONException {
        List<PrenatalReserveDayEntity> booking_reserve_list = null;
        // Guards both an absent key and an explicit JSON null; either leaves the result null
        // rather than throwing.
        if (json.has("list") && !json.get("list").equals(JSONObject.NULL)) {
            // getJSONArray throws JSONException if "list" holds something other than an array; the
            // array is turned back into text so Gson can map it with the element type from the
            // TypeToken.
            booking_reserve_list = (ArrayList<PrenatalReserveDayEntity>) GsonUtil.jsonToList(
                    json.getJSONArray("list").toString(), new TypeToken<ArrayList<PrenatalReserveDayEntity>>() {
                    }.getType());
        }
        return booking_reserve_list;
    }

    /**
     * 解析预约医生列表
     *
     * @param json 返回的json
     * @return 预约医生列表
     * @throws JSONException
     */
    private List<PrenatalReserveDoctorEntity> parseReserveDoctor(JSONObject json) throws JSONException {
        List<PrenatalReserveDoctorEntity> bookPersonList = null;
        // Same null rules as the day parser: no "list" key or a JSON null gives null, a non-array
        // value throws.
        if (json.has("list") && !json.get("list").equals(JSONObject.NULL)) {
            bookPersonList = (ArrayList<PrenatalReserveDoctorEntity>) GsonUtil.jsonToList(
                    json.getJSONArray("list").toString(), new TypeToken<ArrayList<PrenatalReserveDoctorEntity>>() {
                    }.getType());
        }
        return bookPersonList;
    }

    /**
     * 解析医生可预约时间列表
     *
     * @param json 返回的json
     * @return 医生可预约时间列表
     * @throws JSONException
     */
    private List<PrenatalReserveDoctorTimeEntity> parseReserveDoctorDate(JSONObject json) throws JSONException {
        List<PrenatalReserveDoctorTimeEntity> bookDateList = null;
        // Same null rules as the other list parsers, applied to the doctor's time slots.
        if (json.has("list") && !json.get("list").equals(JSONObject.NULL)) {
            bookDateList = (ArrayList<PrenatalReserveDoctorTimeEntity>) GsonUtil.jsonToList(
                    json.getJSONArray("list").toString(), new TypeToken<ArrayList<PrenatalReserveDoctorTimeEntity>>() {
                    }.getType());
        }
        return bookDateList;
    }

    /**
     * 解析产前预约实体
     *
     * @param json 返回的json
     * @return 产前预约实体
     * @throws JSONException
     */
    private PrenatalReserveOrderEntity parseReserveOrderEntity(JSONObject json) throws JSONException {
        // Unlike the list parsers, this reads a "data" field; getString throws JSONException when
        // the key is missing, and otherwise the value's text is mapped to the entity by Gson.
        return (PrenatalReserveOrderEntity) GsonUtil.jsonToBean(json.getString("data"), PrenatalReserveOrderEntity.class);
    }
}
