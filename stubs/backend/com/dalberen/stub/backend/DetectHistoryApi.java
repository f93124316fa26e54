/*
 * Stand-in for the hospital backend's measurement history: the week's and month's readings
 * that DetectApi stored. Registered by Backend.
 */
package com.dalberen.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The backend stand-in's endpoints for the measurement history screens. They read what the
 * measuring screens uploaded (DetectApi keeps it per user in user.list("weight"), "bloodPress",
 * "bloodSugar", "temperature", "fetalHeart", "wristStrap") and answer the readings of the asked
 * period, oldest first: a week is today and the six days before, a month is this calendar month up
 * to today. A reading's day is the first of dateTime, hDateTime, dataDate, deviceTime and
 * serverTime that it has. Without a valid token the reply is status 0, "Bnum_error01".
 */
final class DetectHistoryApi {
    private DetectHistoryApi() {
    }

    static void register(Backend backend) {
        String d = "/appXLdoctor/";
        list(backend, d + "getWeightWeekData.do", d + "getWeightMonthData.do", "weight", "weights");
        list(backend, d + "getTemperatureWeekData.do", d + "getTemperatureMonthData.do", "temperature", "temperatures");
        list(backend, d + "getBloodMeterWeekData.do", d + "getBloodMeterMonthData.do", "bloodPress", "bloodMeters");
        list(backend, d + "getHeartWeekData.do", d + "getHeartMonthData.do", "fetalHeart", "hearts");
        list(backend, "/appWristStrap/getWeekWristStrap.do", "/appWristStrap/getMonthWristStrap.do", "wristStrap", "infoList");
        // Blood sugar, by day "yyyy-MM-dd": every reading of the day, for the charts.
        backend.routes.put("/appBloodSugar/findBloodSugarChart", r -> {
            if (r.user() == null) {
                return Backend.fail(0, "Bnum_error01");
            }
            JsonObject data = new JsonObject();
            for (JsonObject e : readings(r.user().list("bloodSugar"), "month".equals(r.param("timeType")))) {
                String day = day(e).toString();
                if (!data.has(day)) {
                    data.add(day, new JsonArray());
                }
                data.getAsJsonArray(day).add(sugar(e));
            }
            return Backend.ok("data", data);
        });
        // Blood sugar, by day of month "dd": the day's latest reading of each check type, for the table.
        backend.routes.put("/appBloodSugar/findBloodSugarList", r -> {
            if (r.user() == null) {
                return Backend.fail(0, "Bnum_error01");
            }
            Map<String, JsonObject> days = new TreeMap<>();
            for (JsonObject e : readings(r.user().list("bloodSugar"), "month".equals(r.param("timeType")))) {
                String day = String.format("%02d", day(e).getDayOfMonth());
                days.computeIfAbsent(day, k -> new JsonObject()).add(String.valueOf(sugar(e).get("checkType")), sugar(e));
            }
            JsonObject data = new JsonObject();
            days.forEach(data::add);
            return Backend.ok("data", data);
        });
    }

    /** A week and a month endpoint answering the user's readings of that period under key. */
    private static void list(Backend backend, String week, String month, String listName, String key) {
        for (String path : new String[] {week, month}) {
            backend.routes.put(path, r -> {
                if (r.user() == null) {
                    return Backend.fail(0, "Bnum_error01");
                }
                JsonArray out = new JsonArray();
                for (JsonObject e : readings(r.user().list(listName), path.equals(month))) {
                    JsonObject item = e.deepCopy();
                    if (!item.has("dateTime")) {
                        item.addProperty("dateTime", text(e, "hDateTime", "deviceTime", "serverTime"));
                    }
                    out.add(item);
                }
                JsonObject reply = Backend.status(1);
                reply.add(key, out);
                return reply;
            });
        }
    }

    /** The readings of this week or this month, oldest first. */
    private static List<JsonObject> readings(JsonArray list, boolean month) {
        LocalDate today = LocalDate.now();
        LocalDate from = month ? today.withDayOfMonth(1) : today.minusDays(6);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) {
            LocalDate day = day(e.getAsJsonObject());
            if (day != null && !day.isBefore(from) && !day.isAfter(today)) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort(Comparator.comparing(e -> text(e, "dateTime", "hDateTime", "dataDate", "deviceTime", "serverTime")));
        return out;
    }

    private static LocalDate day(JsonObject e) {
        String t = text(e, "dateTime", "hDateTime", "dataDate", "deviceTime", "serverTime");
        try {
            return LocalDate.parse(t.substring(0, 10));
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** The first of the named members that is set, as text, or "". */
    private static String text(JsonObject e, String... names) {
        for (String n : names) {
            if (e.has(n) && e.get(n).isJsonPrimitive() && !e.get(n).getAsString().isEmpty()) {
                return e.get(n).getAsString();
            }
        }
        return "";
    }

    /** A blood sugar reading as the app's BloodGluEntity reads it. */
    private static JsonObject sugar(JsonObject e) {
        LocalDate day = day(e);
        JsonObject o = new JsonObject();
        o.addProperty("checkType", Integer.parseInt(text(e, "checkType")));
        o.addProperty("cNumber", Double.parseDouble(text(e, "cNumber")));
        o.addProperty("createDate", day.getDayOfMonth());
        o.addProperty("createMonth", day.getMonthValue() + "/" + day.getDayOfMonth());
        o.addProperty("createTime", text(e, "deviceTime", "serverTime"));
        return o;
    }
}
