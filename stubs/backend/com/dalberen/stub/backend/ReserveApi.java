/*
 * Stand-in for the hospital backend's reservations (appAppointment, approombed): prenatal
 * checks, medical cards, B-ultrasound and bed orders. Registered by Backend.
 */
package com.dalberen.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The backend stand-in's reservation endpoints: prenatal check bookings (the doctors' weekly
 * sessions come from stubs/data/reserve.json, each time slot takes one booking), medical cards,
 * B-ultrasound bookings, bed orders and their deposit payment. Per-user data: "cards", "prenatalOrders",
 * "bOrders", "bedOrders" (an order waits for the hospital's review at status 10; reviewed, status 30 or
 * 40 asks for the deposit; 50 is paid).
 */
final class ReserveApi {
    private ReserveApi() {
    }

    static void register(Backend b) {
        JsonObject seed = Backend.seed("reserve");
        Map<String, String> taken = new HashMap<>(); // sourceId -> prenatal order id

        // ---- prenatal check bookings
        b.routes.put("/appAppointment/antenatal/getDaysWork", r -> {
            LocalDate day = date(r.param("date"));
            JsonArray list = new JsonArray();
            for (int i = 0; i < r.intParam("days", 8); i++, day = day.plusDays(1)) {
                int count = 0;
                for (JsonObject s : sessions(seed, day, null)) {
                    count += free(s, taken).size();
                }
                list.add(o("date", day.toString(), "count", count));
            }
            return Backend.ok("list", list);
        });
        b.routes.put("/appAppointment/antenatal/getWorkDoctors", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject s : sessions(seed, date(r.param("date")), null)) {
                list.add(doctorSession(seed, s, taken));
            }
            return Backend.ok("list", list);
        });
        b.routes.put("/appAppointment/antenatal/doctorWork", r -> {
            JsonArray list = new JsonArray();
            LocalDate day = date(r.param("date"));
            for (int i = 0; i < 8; i++, day = day.plusDays(1)) {
                for (JsonObject s : sessions(seed, day, r.param("doctorId"))) {
                    list.add(doctorSession(seed, s, taken));
                }
            }
            return Backend.ok("list", list);
        });
        b.routes.put("/appAppointment/antenatal/getDateWork", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject s : sessions(seed, date(r.param("date")), r.param("doctorId"))) {
                if (s.get("isAm").getAsInt() == r.intParam("isAm", -1)) {
                    list.addAll(free(s, taken));
                }
            }
            return Backend.ok("list", list);
        });
        b.routes.put("/appAppointment/antenatal/takeAppointment", r -> {
            Backend.User user = r.user();
            if (user == null) {
                return error("请先登录");
            }
            String sourceId = r.param("sourceId", "");
            for (JsonObject s : sessions(seed, date(r.param("date")), r.param("doctorId"))) {
                JsonArray times = s.getAsJsonArray("times");
                for (int i = 0; i < times.size(); i++) {
                    if (!sourceId.equals(slotId(s, times.get(i).getAsString()))) {
                        continue;
                    }
                    if (taken.containsKey(sourceId)) {
                        return error("该时间已被预约，请另选时间");
                    }
                    JsonObject card = defaultCard(user);
                    if (card == null) {
                        return error("请先绑定就诊卡");
                    }
                    JsonObject doctor = s.getAsJsonObject("doctor");
                    String id = b.newId();
                    JsonObject order = o("id", id, "orderNum", "Y" + id, "orderType", "1", "orderStatus", "1",
                            "deptName", doctor.get("officeName").getAsString(),
                            "hisDoctorName", doctor.get("doctorName").getAsString(),
                            "hisUserName", card.get("name").getAsString(), "cardNum", card.get("healthCard").getAsString(),
                            "date", s.get("date").getAsString(), "isAm", s.get("isAm").getAsInt(),
                            "time", times.get(i).getAsString(), "treatAddr", seed.get("treatAddr").getAsString(),
                            "serialRun", String.valueOf(i + 1), "createTime", System.currentTimeMillis(),
                            "sourceId", sourceId);
                    taken.put(sourceId, id);
                    user.list("prenatalOrders").add(order);
                    return Backend.ok("data", order);
                }
            }
            return error("号源不存在");
        });
        b.routes.put("/appAppointment/getUserOrder", r ->
                r.user() == null ? error("请先登录")
                        : Backend.ok("list", page(newestFirst(r.user().list("prenatalOrders")), r.intParam("begin", 0), r.intParam("size", 10))));
        b.routes.put("/appAppointment/cancelAppointment", r -> {
            JsonObject order = r.user() == null ? null : find(r.user().list("prenatalOrders"), "id", r.param("orderId"));
            if (order == null || !"1".equals(order.get("orderStatus").getAsString())) {
                return error("该预约不能退号");
            }
            order.addProperty("orderStatus", "-1");
            taken.remove(order.get("sourceId").getAsString());
            return Backend.status(1);
        });

        // ---- medical cards
        b.routes.put("/appAppointment/showCards", r ->
                r.user() == null ? error("请先登录") : Backend.ok("list", r.user().list("cards")));
        b.routes.put("/appAppointment/bindUser", r -> {
            if (r.user() == null || r.param("card", "").isEmpty()) {
                return error("绑定失败");
            }
            JsonArray cards = r.user().list("cards");
            JsonObject card = o("id", b.newId(), "name", r.param("name", ""), "healthCard", r.param("card"),
                    "phone", r.param("phone", ""), "isDefault", 0);
            cards.add(card);
            if (r.intParam("isDefault", 0) == 1) {
                makeDefault(cards, card);
            }
            return Backend.status(1);
        });
        b.routes.put("/appAppointment/setDefault", r -> {
            JsonObject card = r.user() == null ? null : find(r.user().list("cards"), "id", r.param("id"));
            if (card == null) {
                return error("就诊卡不存在");
            }
            makeDefault(r.user().list("cards"), card);
            return Backend.status(1);
        });
        b.routes.put("/appAppointment/removeCard", r -> {
            JsonObject card = r.user() == null ? null : find(r.user().list("cards"), "id", r.param("id"));
            if (card == null) {
                return error("就诊卡不存在");
            }
            r.user().list("cards").remove(card);
            return Backend.status(1);
        });

        // ---- B-ultrasound bookings (kept per user under "bOrders")
        b.routes.put("/appXLdoctor/orderInfoForB", r -> {
            if (r.user() == null) {
                return error("请先登录");
            }
            int size = r.intParam("pageSize", 10);
            JsonArray all = r.user().list("bOrders");
            return Backend.ok("orderInfo", size < 0 ? all : page(all, r.intParam("pageNum", 0) * size, size));
        });

        // ---- beds
        b.routes.put("/approombed/getRoomInfo.do", r -> {
            JsonArray list = new JsonArray();
            long now = System.currentTimeMillis();
            for (JsonElement e : seed.getAsJsonArray("rooms")) {
                JsonObject room = e.getAsJsonObject().deepCopy();
                if (!r.param("officeId", "").isEmpty() && !r.param("officeId").equals(room.get("officeId").getAsString())) {
                    continue;
                }
                JsonArray beds = room.remove("beds").getAsJsonArray();
                int used = 0;
                for (JsonElement bed : beds) {
                    used += bedTaken(b, bed.getAsJsonObject().get("bedId").getAsString(), now, now) ? 1 : 0;
                }
                room.addProperty("hospitalId", seed.get("hospitalId").getAsString());
                room.addProperty("hospitalName", seed.get("hospitalName").getAsString());
                room.addProperty("allCount", beds.size());
                room.addProperty("useCount", used);
                list.add(room);
            }
            return Backend.ok("dataList", list);
        });
        b.routes.put("/approombed/getbedInfo.do", r -> {
            JsonObject room = find(seed.getAsJsonArray("rooms"), "roomId", r.param("roomId"));
            return Backend.ok("dataList", room == null ? new JsonArray() : room.getAsJsonArray("beds"));
        });
        b.routes.put("/approombed/isUsedbed.do", r -> {
            long start = millis(r.param("confirmStartTime"), "yyyy-MM-dd HH:mm");
            long end = millis(r.param("confirmEndTime"), "yyyy-MM-dd HH:mm");
            return Backend.ok("isUsed", bedTaken(b, r.param("bedId", ""), start, end) ? "1" : "0");
        });
        b.routes.put("/appImage/upload.do", r -> {
            // the bed order's check reports: stored, then shown under /appImage/show/<id>
            if (!r.files.containsKey("file")) {
                return error("上传失败");
            }
            String id = b.newId();
            b.files.put(id, r.files.get("file").get(0));
            return Backend.ok("success", "true", "data", o("id", id));
        });
        b.routes.put("/appBedOrder/createOrder.do", r -> {
            Backend.User user = r.user();
            JsonObject room = null;
            for (JsonElement e : seed.getAsJsonArray("rooms")) {
                if (find(e.getAsJsonObject().getAsJsonArray("beds"), "bedId", r.param("bedId")) != null) {
                    room = e.getAsJsonObject();
                }
            }
            if (user == null || room == null) {
                return error("床位不存在");
            }
            String iso = "yyyy-MM-dd'T'HH:mm:ssZ";
            long start = millis(r.param("startTime"), iso);
            long end = millis(r.param("endTime"), iso);
            if (start <= 0 || end <= start || bedTaken(b, r.param("bedId"), start, end)) {
                return error("该床位此时间段已被预约");
            }
            JsonObject order = new JsonObject();
            for (String k : new String[] {"hospitalId", "officeId", "buildingNum", "roomNum", "bedNum", "bedId", "userRealName",
                    "userSex", "userAge", "userMobile", "idCard", "otherThings", "antenatalReport", "source", "amount"}) {
                order.addProperty(k, r.param(k, ""));
            }
            String id = b.newId();
            order.addProperty("id", id);
            order.addProperty("orderId", "B" + id);
            order.addProperty("orderType", r.intParam("orderType", 0));
            order.addProperty("status", 10);
            order.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            order.addProperty("startTime", String.valueOf(start));
            order.addProperty("endTime", String.valueOf(end));
            order.addProperty("userDueDate", String.valueOf(millis(r.param("userDueDate"), iso)));
            order.addProperty("hospitalName", seed.get("hospitalName").getAsString());
            order.addProperty("officeName", room.get("officeName").getAsString());
            order.addProperty("isVip", room.get("isVip").getAsString());
            user.list("bedOrders").add(order);
            return orderReply(order);
        });
        b.routes.put("/appBedOrder/getMyOrder.do", r -> {
            if (r.user() == null) {
                return error("请先登录");
            }
            return Backend.ok("list", page(newestFirst(r.user().list("bedOrders")), r.intParam("begin", 0), r.intParam("offset", 10)));
        });
        b.routes.put("/appBedOrder/cancelOrder.do", r -> {
            JsonObject order = myBedOrder(r);
            if (order == null || order.get("status").getAsInt() >= 60) {
                return error("该订单不能取消");
            }
            order.addProperty("status", 90);
            return orderReply(order);
        });
        b.routes.put("/appBedOrder/payUrl", r -> {
            JsonObject order = myBedOrder(r);
            if (order == null || !payable(order)) {
                return error("该订单当前不需要支付");
            }
            return Backend.ok("data", o("url", "out_trade_no=" + order.get("orderId").getAsString()
                    + "&total_amount=" + order.get("amount").getAsString() + "&subject=床位定金"));
        });
        b.routes.put("/appAlipay/syncBack", r -> {
            // The Alipay answer is trusted only when it says paid (9000) for a payable order of this user.
            Map<String, String> result = new HashMap<>();
            for (String pair : r.param("result", "").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            r.params.put("orderId", result.get("out_trade_no"));
            JsonObject order = myBedOrder(r);
            boolean paid = "9000".equals(r.param("resultStatus")) && order != null && payable(order)
                    && order.get("amount").getAsString().equals(result.get("total_amount"));
            if (paid) {
                order.addProperty("status", 50);
                order.addProperty("paymentTime", String.valueOf(System.currentTimeMillis()));
                order.addProperty("paymentMethod", "支付宝");
            }
            return Backend.ok("success", paid);
        });
    }

    /** A JSON object of the given keys and values. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], Backend.GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** A failure as the app reads it: status 0 and errorMessage. */
    static JsonObject error(String message) {
        JsonObject o = Backend.status(0);
        o.addProperty("errorMessage", message);
        return o;
    }

    static LocalDate date(String text) {
        try {
            return LocalDate.parse(text);
        } catch (RuntimeException e) {
            return LocalDate.now();
        }
    }

    /** The doctors' sessions (one doctor, half a day) on day; doctorId null for all doctors. */
    static List<JsonObject> sessions(JsonObject seed, LocalDate day, String doctorId) {
        int weekday = day.getDayOfWeek().getValue() % 7 + 1; // as java.util.Calendar: Sunday 1 .. Saturday 7
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement d : seed.getAsJsonArray("doctors")) {
            JsonObject doctor = d.getAsJsonObject();
            if (doctorId != null && !doctorId.equals(doctor.get("doctorId").getAsString())) {
                continue;
            }
            for (JsonElement w : doctor.getAsJsonArray("work")) {
                JsonObject work = w.getAsJsonObject();
                for (JsonElement wd : work.getAsJsonArray("weekdays")) {
                    if (wd.getAsInt() == weekday) {
                        list.add(o("doctor", doctor, "date", day.toString(), "isAm", work.get("isAm"), "times", work.get("times")));
                    }
                }
            }
        }
        return list;
    }

    static String slotId(JsonObject session, String time) {
        return session.getAsJsonObject("doctor").get("doctorId").getAsString() + "_" + session.get("date").getAsString()
                + "_" + session.get("isAm").getAsInt() + "_" + time.replace(":", "");
    }

    /** The session's time slots that are not booked. */
    static JsonArray free(JsonObject session, Map<String, String> taken) {
        JsonArray list = new JsonArray();
        for (JsonElement t : session.getAsJsonArray("times")) {
            String id = slotId(session, t.getAsString());
            if (!taken.containsKey(id)) {
                list.add(o("id", id, "time", t.getAsString()));
            }
        }
        return list;
    }

    static JsonObject doctorSession(JsonObject seed, JsonObject session, Map<String, String> taken) {
        JsonObject doctor = session.getAsJsonObject("doctor").deepCopy();
        doctor.remove("work");
        doctor.add("date", session.get("date"));
        doctor.add("isAm", session.get("isAm"));
        doctor.addProperty("count", free(session, taken).size());
        doctor.add("hospitalId", seed.get("hospitalId"));
        return doctor;
    }

    static JsonObject defaultCard(Backend.User user) {
        JsonArray cards = user.list("cards");
        JsonObject card = find(cards, "isDefault", "1");
        return card != null || cards.size() == 0 ? card : cards.get(0).getAsJsonObject();
    }

    static void makeDefault(JsonArray cards, JsonObject card) {
        for (JsonElement e : cards) {
            e.getAsJsonObject().addProperty("isDefault", e == card ? 1 : 0);
        }
    }

    /** The first object in list whose key holds value. */
    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    static JsonArray newestFirst(JsonArray list) {
        JsonArray copy = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            copy.add(list.get(i));
        }
        return copy;
    }

    static JsonArray page(JsonArray list, int begin, int size) {
        JsonArray part = new JsonArray();
        for (int i = Math.max(begin, 0); i < list.size() && i < begin + size; i++) {
            part.add(list.get(i));
        }
        return part;
    }

    static long millis(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException | RuntimeException e) {
            return -1;
        }
    }

    /** Whether an order that holds the bed (waiting for review, for the deposit, or paid) overlaps start..end. */
    static boolean bedTaken(Backend b, String bedId, long start, long end) {
        JsonArray orders = new JsonArray();
        for (Backend.User user : b.users.values()) {
            orders.addAll(user.list("bedOrders"));
        }
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            int status = o.get("status").getAsInt();
            if (bedId.equals(o.get("bedId").getAsString()) && status != 20 && status < 60
                    && Long.parseLong(o.get("startTime").getAsString()) <= end && start <= Long.parseLong(o.get("endTime").getAsString())) {
                return true;
            }
        }
        return false;
    }

    static JsonObject myBedOrder(Backend.Request r) {
        return r.user() == null ? null : find(r.user().list("bedOrders"), "orderId", r.param("orderId"));
    }

    /** Reviewed and waiting for the deposit. */
    static boolean payable(JsonObject order) {
        int status = order.get("status").getAsInt();
        return status == 30 || status == 40;
    }

    static JsonObject orderReply(JsonObject order) {
        return Backend.ok("data", o("order", order));
    }
}
