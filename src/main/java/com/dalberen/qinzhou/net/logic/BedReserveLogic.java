/*
 * Runs the bed-booking requests: loading a department's rooms and a room's beds, checking whether
 * a bed is taken in a time span, and creating, listing and cancelling booking orders. A single
 * shared instance builds each query string and passes it, with an endpoint path, to a new
 * ObservableUtil. It supplies a NetRequestCallback whose doParse turns the response JSON into the
 * type the caller's NetCallBack receives. Methods that need the user read the id from the account
 * stored through AccountLogic and fail at once with code -1 when it is empty. The list parsers map
 * a lone null entry to an empty list.
 */
package com.dalberen.qinzhou.net.logic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.reserve.bed.BedInfoEntity;
import com.dalberen.qinzhou.reserve.bed.BedReserveCreateOrderEntity;
import com.dalberen.qinzhou.reserve.bed.BedReserveOrderEntity;
import com.dalberen.qinzhou.reserve.bed.RoomInfoEntity;
import com.dalberen.qinzhou.util.GsonUtil;
import com.dalberen.qinzhou.util.JsonParseUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BedReserveLogic {
    /**
     * Room and bed look-ups and the time check use this path; the order endpoints use the separate
     * "/appBedOrder" path.
     */
    private final String BED_RESERVE_SERVICE_NAME = "/approombed";
    private final String roomInfoUrl = BED_RESERVE_SERVICE_NAME + "/getRoomInfo.do";
    private final String bedInfoUrl = BED_RESERVE_SERVICE_NAME + "/getbedInfo.do";
    private final String createOrderUrl = "/appBedOrder/createOrder.do";
    private final String myOrderUrl = "/appBedOrder/getMyOrder.do";
    private final String myOrderCancelUrl = "/appBedOrder/cancelOrder.do";
    private final String checkBedTimeUsedUrl = BED_RESERVE_SERVICE_NAME + "/isUsedbed.do";

    /**
     * Always true; the room, bed and order-creation requests pass it, while the other requests
     * pass literal values instead.
     */
    private final boolean isShowDialog = true;

    private BedReserveLogic() {

    }

    /**
     * Set on the first getInstance call and kept in this static field afterwards.
     */
    private static BedReserveLogic bedReserveLogic = null;

    /**
     * The first call creates the instance and every later call returns that same object, so all
     * callers share it, and its synchronized methods all lock on it.
     */
    public static BedReserveLogic getInstance() {
        if (null == bedReserveLogic) {
            bedReserveLogic = new BedReserveLogic();
        }
        return bedReserveLogic;
    }

    /**
     * 获取用户的id
     *
     * @param context
     * @return
     */
    private String getUserId(Context context) {
        // A fresh AccountLogic works here because it holds only constant paths and reads the
        // stored account on each call. Callers treat a null or empty id as not logged in.
        AccountLogic accountLogic = new AccountLogic();
        return accountLogic.getAccount(context).getUserId();
    }

    /**
     * 获取当前科室楼栋和楼层信息
     *
     * @param context
     * @param officeId
     * @param hospitalId
     * @param callback
     */
    public synchronized void requestRoomInfo(final Context context, String officeId, String hospitalId,
                                             final NetCallBack<List<RoomInfoEntity>> callback) {
        StringBuilder sbParams = new StringBuilder();
        // The query is "officeId=O&hospitalId=H".
        sbParams.append("officeId=").append(officeId).append("&");
        sbParams.append("hospitalId=").append(hospitalId);

        String params = sbParams.toString();
        ObservableUtil<List<RoomInfoEntity>> observableUtil = new ObservableUtil<>(
                context, new ObservableUtil.NetRequestCallback<List<RoomInfoEntity>>() {
            @Override
            public void onSuccess(List<RoomInfoEntity> response) {
                if (null != callback) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                if (null != callback) {
                    // The server code is passed through with an empty message, leaving any
                    // user-facing text to the caller.
                    callback.onFailed(ret, "");
                }
            }

            @Override
            public List<RoomInfoEntity> doParse(JSONObject jsonObject) throws JSONException {
                return parseRoomInfo(jsonObject);
            }
        });

        observableUtil.startGetting(
                roomInfoUrl, params, isShowDialog);
    }

    /**
     * 获取房间里面的床信息
     *
     * @param context
     * @param roomId
     */
    public synchronized void requestBedInfo(final Context context, String roomId,
                                            final NetCallBack<List<BedInfoEntity>> callback) {
        StringBuilder sbParams = new StringBuilder();
        // The query is "roomId=R".
        sbParams.append("roomId=").append(roomId);

        String params = sbParams.toString();
        ObservableUtil<List<BedInfoEntity>> observableUtil = new ObservableUtil<>(
                context, new ObservableUtil.NetRequestCallback<List<BedInfoEntity>>() {
            @Override
            public void onSuccess(List<BedInfoEntity> response) {
                if (null != callback) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                if (null != callback) {
                    callback.onFailed(ret, "");
                }
            }

            @Override
            public List<BedInfoEntity> doParse(JSONObject jsonObject) throws JSONException {
                return parseBedInfo(jsonObject);
            }
        });

        observableUtil.startGetting(
                bedInfoUrl, params, isShowDialog);
    }

    /**
     * 创建床位预约订单
     *
     * @param context
     * @param orderEntity
     * @param callback
     */
    public synchronized void requestCreateOrder(final Context context, BedReserveCreateOrderEntity orderEntity,
                                                final NetCallBack<BedReserveOrderEntity> callback) {
        // Checked before any parameter is built: with no stored user id the caller gets
        // onFailed(-1, "") and no request is sent.
        String userId = getUserId(context);
        if (TextUtils.isEmpty(userId)) {
            if (null != callback) {
                callback.onFailed(-1, "");
            }
        } else {
            //开始创建请求参数
            StringBuilder sbParams = new StringBuilder();
            // Parameters are appended in a fixed order, each followed by "&" except the final
            // amount. Only userRealName and otherThings go through Uri.encode, so free text with
            // spaces, "&" or non-ASCII characters cannot split the query. All other values go in
            // as their plain string form.
            sbParams.append("hospitalId=").append(orderEntity.getHospitalId()).append("&");
            sbParams.append("userId=").append(userId).append("&");
            // 科室Id
            sbParams.append("officeId=").append(orderEntity.getOfficeId()).append("&");
            // 楼栋号
            sbParams.append("buildingNum=").append(orderEntity.getBuildingNum()).append("&");
            //楼层号或者房间号
            sbParams.append("roomNum=").append(orderEntity.getRoomNum()).append("&");
            //床位号
            sbParams.append("bedNum=").append(orderEntity.getBedNum()).append("&");
            //床位信息
            sbParams.append("bedId=").append(orderEntity.getBedId()).append("&");
            //用户姓名
            sbParams.append("userRealName=").append(Uri.encode(orderEntity.getUserRealName())).append("&");
            //用户性别
            sbParams.append("userSex=").append(orderEntity.getUserSex()).append("&");
            //用户年龄
            sbParams.append("userAge=").append(orderEntity.getUserAge()).append("&");
            //用户预产期
            sbParams.append("userDueDate=").append(orderEntity.getUserDueDate()).append("&");
            //手机号
            sbParams.append("userMobile=").append(orderEntity.getUserMobile()).append("&");
            //身份证
            sbParams.append("idCard=").append(orderEntity.getIdCard()).append("&");
            // orderType, and source below, are copied from the order entity unchanged.
            sbParams.append("orderType=").append(orderEntity.getOrderType()).append("&");
            //开始时间
            sbParams.append("startTime=").append(orderEntity.getStartTime()).append("&");
            //结束时间
            sbParams.append("endTime=").append(orderEntity.getEndTime()).append("&");
            //备注信息
            sbParams.append("otherThings=").append(Uri.encode(orderEntity.getOtherThings())).append("&");
            //产检报告
            sbParams.append("antenatalReport=").append(orderEntity.getAntenatalReport()).append("&");
            sbParams.append("source=").append(orderEntity.getSource()).append("&");
            //预约价格
            sbParams.append("amount=").append(orderEntity.getAmount());

            String params = sbParams.toString();
            ObservableUtil<BedReserveOrderEntity> observableUtil = new ObservableUtil<>(
                    context, new ObservableUtil.NetRequestCallback<BedReserveOrderEntity>() {
                @Override
                public void onSuccess(BedReserveOrderEntity response) {
                    if (null != callback) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onError(int ret, JSONObject jsonObject) {
                    if (null != callback) {
                        // A failed creation passes the server code with an empty message; the
                        // response body is not read.
                        callback.onFailed(ret, "");
                    }
                }

                @Override
                public BedReserveOrderEntity doParse(JSONObject jsonObject) throws JSONException {
                    // A successful creation must carry data.order, which parseBedReserveOrder maps
                    // to the returned order.
                    return parseBedReserveOrder(jsonObject);
                }
            });

            observableUtil.startGetting(
                    createOrderUrl, params, isShowDialog);
        }
    }

    /*
        用户的床位预约订单
     */
    public synchronized void requestMyBedReserveOrder(final Context context, int begin, int offset,
                                                      final NetCallBack<List<BedReserveOrderEntity>> callback) {
        // Same login check as order creation, but this failure carries a message for the user.
        String userId = getUserId(context);
        if (TextUtils.isEmpty(userId)) {
            if (null != callback) {
                callback.onFailed(-1, "当前还没有登录哦");
            }
        } else {
            StringBuilder sbParams = new StringBuilder();
            // Paging values go in unchanged, e.g. begin=0 and offset=10 give
            // "userId=U&begin=0&offset=10".
            sbParams.append("userId=").append(userId).append("&")
                    .append("begin=").append(begin).append("&")
                    .append("offset=").append(offset);

            String params = sbParams.toString();
            ObservableUtil<List<BedReserveOrderEntity>> observableUtil = new ObservableUtil<>(
                    context, new ObservableUtil.NetRequestCallback<List<BedReserveOrderEntity>>() {
                @Override
                public void onSuccess(List<BedReserveOrderEntity> response) {
                    if (null != callback) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onError(int ret, JSONObject jsonObject) {
                    if (null != callback) {
                        callback.onFailed(ret, "");
                    }
                }

                @Override
                public List<BedReserveOrderEntity> doParse(JSONObject jsonObject) throws JSONException {
                    return parseMyBedReserveOrder(jsonObject);
                }
            });

            // This request uses startGetRequest rather than startGetting, and passes false where
            // the other requests here pass true.
            observableUtil.startGetRequest(
                    myOrderUrl, params, false);
        }
    }

    /**
     * 取消预约的床位信息
     *
     * @param context
     */
    public synchronized void requestCancelOrder(final Context context, String orderId,
                                                final NetCallBack<BedReserveOrderEntity> callback) {
        StringBuilder sbParams = new StringBuilder();
        // The query is "orderId=O".
        sbParams.append("orderId=").append(orderId);

        String params = sbParams.toString();
        ObservableUtil<BedReserveOrderEntity> observableUtil = new ObservableUtil<>(
                context, new ObservableUtil.NetRequestCallback<BedReserveOrderEntity>() {
            @Override
            public void onSuccess(BedReserveOrderEntity response) {
                if (null != callback) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                if (null != callback) {
                    // 获取错误信息
                    String errorMessage = "";
                    try {
                        // The message comes from the response's "errorMessage" field. If reading
                        // it throws, the trace is printed and the caller still gets onFailed with
                        // an empty message.
                        errorMessage = JsonParseUtil.parseString(jsonObject, "errorMessage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFailed(ret, errorMessage);
                }
            }

            @Override
            public BedReserveOrderEntity doParse(JSONObject jsonObject) throws JSONException {
                // A successful cancel must carry data.order, the same shape as order creation.
                return parseBedReserveOrder(jsonObject);
            }
        });

        observableUtil.startGetting(
                myOrderCancelUrl, params, true);
    }


    /**
     * 检查床位当前时间是不是已经被预约
     *
     * @param context
     */
    public synchronized void requestBedTimeIsUsed(final Context context, String bedId, String confirmStartTime,
                                                  String confirmEndTime,
                                                  final NetCallBack<String> callback) {
        StringBuilder sbParams = new StringBuilder();
        // The query is "bedId=B&confirmStartTime=S&confirmEndTime=E"; the times are sent as given,
        // without encoding.
        sbParams.append("bedId=").append(bedId).append("&");
        sbParams.append("confirmStartTime=").append(confirmStartTime).append("&");
        sbParams.append("confirmEndTime=").append(confirmEndTime);

        String params = sbParams.toString();
        ObservableUtil<String> observableUtil = new ObservableUtil<>(
                context, new ObservableUtil.NetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (null != callback) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                if (null != callback) {
                    callback.onFailed(ret, "");
                }
            }

            @Override
            public String doParse(JSONObject jsonObject) throws JSONException {
                // The raw "isUsed" string goes to the caller, which decides what counts as taken.
                return JsonParseUtil.parseString(jsonObject, "isUsed");
            }
        });

        observableUtil.startGetting(
                checkBedTimeUsedUrl, params, true);
    }

    /**
     * 获取当前科室楼栋和楼层信息
     *
     * @param jsonObject
     * @return
     */
    private List<RoomInfoEntity> parseRoomInfo(JSONObject jsonObject) throws JSONException {
        List<RoomInfoEntity> roomInfoEntityList;
        // A JSONArray holding one null element prints as "[null]", and that case becomes an empty
        // list instead of a list with one null entry. An empty array "[]" still goes through Gson.
        // getJSONArray throws when "dataList" is missing.
        if (!"[null]".equalsIgnoreCase(jsonObject.getJSONArray("dataList").toString())) {
            // The array is serialized back to text and given to Gson with a TypeToken, so the
            // RoomInfoEntity element type survives erasure.
            roomInfoEntityList = GsonUtil.jsonToList(
                    jsonObject.getJSONArray("dataList").toString(),
                    new TypeToken<List<RoomInfoEntity>>() {
                    }.getType());
        } else {
            roomInfoEntityList = new ArrayList<>();
        }
        return roomInfoEntityList;
    }


    /**
     * 获取房间里面的床信息
     *
     * @param jsonObject
     * @return
     */
    private List<BedInfoEntity> parseBedInfo(JSONObject jsonObject) throws JSONException {
        List<BedInfoEntity> bedInfoEntityList;
        // Same "[null]" rule as parseRoomInfo, applied to the room's bed list.
        if (!"[null]".equalsIgnoreCase(jsonObject.getJSONArray("dataList").toString())) {
            bedInfoEntityList = GsonUtil.jsonToList(
                    jsonObject.getJSONArray("dataList").toString(),
                    new TypeToken<List<BedInfoEntity>>() {
                    }.getType());
        } else {
            bedInfoEntityList = new ArrayList<>();
        }
        return bedInfoEntityList;
    }

    /*
        用户的床位预约订单
     */
    private List<BedReserveOrderEntity> parseMyBedReserveOrder(JSONObject jsonObject) throws JSONException {
        List<BedReserveOrderEntity> bedReserveOrderEntityList;
        // Orders come under "list" rather than "dataList"; the same "[null]" rule gives an empty
        // list.
        if (!"[null]".equalsIgnoreCase(jsonObject.getJSONArray("list").toString())) {
            bedReserveOrderEntityList = GsonUtil.jsonToList(
                    jsonObject.getJSONArray("list").toString(),
                    new TypeToken<List<BedReserveOrderEntity>>() {
                    }.getType());

        } else {
            bedReserveOrderEntityList = new ArrayList<>();
        }

        return bedReserveOrderEntityList;
    }

    /**
     * 床位预约订单
     *
     * @param jsonObject
     * @return
     */
    private BedReserveOrderEntity parseBedReserveOrder(JSONObject jsonObject) throws JSONException {
        // Both "data" and its nested "order" object must exist, or getJSONObject throws
        // JSONException. The order object is mapped directly to BedReserveOrderEntity by Gson.
        BedReserveOrderEntity bedReserveOrderEntity = GsonUtil.jsonToBean(
                jsonObject.getJSONObject("data").getJSONObject("order").toString(), BedReserveOrderEntity.class);
        return bedReserveOrderEntity;
    }


}
