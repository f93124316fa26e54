/*
 * Stand-in for the hospital backend's measurement uploads (weight, blood pressure and sugar,
 * temperature, fetal heart, wrist strap). Registered by Backend.
 */
package com.dalberen.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The backend stand-in's endpoints for the detect area: the measuring screens' uploads. Each
 * reading is kept per user, one flat JSON object per reading, in user.list(NAME):
 * "weight" (the fields of the uploaded weight JSON, userId, deviceTime), "bloodPress" (userId,
 * deviceId, dateTime, diastolic, systolic, heartrate, deviceTime, bloodmeter_id and doctorId once
 * asked), "bloodSugar" (userId, deviceId, checkType, cNumber, deviceTime), "temperature" (userId,
 * temperature, deviceId, deviceTime), "fetalHeart" (userId, deviceId, hDate, hDateTime, hTlenght,
 * hHeartRate, hFetalHeart, deviceTime) and "wristStrap" (one object per day of the uploaded info
 * list, deviceTime; a later upload for the same dataDate replaces it). Every entry also gets
 * "serverTime" (yyyy-MM-dd HH:mm:ss), when the stand-in stored it. Values are the strings sent;
 * token, hospitalId and fields sent as the text "null" (a value the app did not have) are left
 * out. Without a valid token an upload fails (status 0).
 */
final class DetectApi {
    private DetectApi() {
    }

    static void register(Backend backend) {
        backend.routes.put("/appXLdoctor/saveWeight.do", r -> save(r, "weight", "weight", "weight"));
        backend.routes.put("/appXLdoctor/saveTemperature.do", r -> save(r, "temperature", "temperature", null));
        backend.routes.put("/appBloodSugar/saveBloodSugar", r -> save(r, "bloodSugar", "cNumber", null));
        backend.routes.put("/appXLdoctor/saveHeartesting.do", r -> save(r, "fetalHeart", "hHeartRate", null));
        backend.routes.put("/appXLdoctor/saveBloodmeter.do", r -> {
            JsonObject reply = save(r, "bloodPress", "systolic", null);
            if (reply.get("status").getAsInt() == 1) {
                JsonArray list = r.user().list("bloodPress");
                JsonObject entry = list.get(list.size() - 1).getAsJsonObject();
                entry.addProperty("bloodmeter_id", backend.newId());
                reply.add("bloodmeter", entry);
            }
            return reply;
        });
        backend.routes.put("/appXLdoctor/saveBloodmeterAsk.do", r -> {
            if (r.user() == null) {
                return Backend.fail(0, "Bnum_error01");
            }
            for (JsonElement e : r.user().list("bloodPress")) {
                JsonObject entry = e.getAsJsonObject();
                if (entry.has("bloodmeter_id") && entry.get("bloodmeter_id").getAsString().equals(r.param("bloodmeterId"))) {
                    entry.addProperty("doctorId", r.param("doctorId", ""));
                    return Backend.ok("bloodmeter", entry);
                }
            }
            return Backend.fail(0, "Bnum_error02");
        });
        backend.routes.put("/appWristStrap/saveWristStrap.do", r -> {
            if (r.user() == null) {
                return Backend.fail(0, "Bnum_error01");
            }
            JsonElement info = parse(r.param("info", ""));
            if (info == null || !info.isJsonArray()) {
                return Backend.fail(0, "Bnum_error02");
            }
            JsonArray list = r.user().list("wristStrap");
            for (JsonElement day : info.getAsJsonArray()) {
                JsonObject entry = day.getAsJsonObject();
                entry.addProperty("deviceTime", r.param("deviceTime", ""));
                entry.addProperty("serverTime", now());
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).getAsJsonObject().get("dataDate").equals(entry.get("dataDate"))) {
                        list.remove(i);
                    }
                }
                list.add(entry);
            }
            return Backend.ok();
        });
    }

    /**
     * Stores the request's fields as one entry of the user's list; the field named json (if any)
     * holds a JSON object whose members are stored instead of it. The required field must be sent.
     */
    private static JsonObject save(Backend.Request r, String listName, String required, String json) {
        if (r.user() == null) {
            return Backend.fail(0, "Bnum_error01");
        }
        if (r.param(required, "").isEmpty()) {
            return Backend.fail(0, "Bnum_error02");
        }
        JsonObject entry = new JsonObject();
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            if (p.getKey().equals(json)) {
                JsonElement value = parse(p.getValue());
                if (value == null || !value.isJsonObject()) {
                    return Backend.fail(0, "Bnum_error02");
                }
                for (Map.Entry<String, JsonElement> m : value.getAsJsonObject().entrySet()) {
                    entry.add(m.getKey(), m.getValue());
                }
            } else if (!p.getKey().equals("token") && !p.getKey().equals("hospitalId") && !p.getValue().equals("null")) {
                entry.addProperty(p.getKey(), p.getValue());
            }
        }
        entry.addProperty("serverTime", now());
        r.user().list(listName).add(entry);
        return Backend.ok();
    }

    private static JsonElement parse(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
