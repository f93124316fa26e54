/*
 * Stand-in for the hospital backend's ask-a-doctor part (appDialogue, appCall): doctors,
 * consultations and their messages, group members and video call time. Registered by Backend.
 */
package com.dalberen.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * The backend stand-in's endpoints for asking a doctor: the doctors open to consultation and
 * their comments, the user's consultations (one per doctor and channel, opened by the first
 * message or call and closed by the user's rating), the IM messages reported, group members, and
 * the check before a video call (each call uses minutes of the user's call time).
 * Seed: stubs/data/advice.json.
 */
final class AdviceApi {
    private AdviceApi() {
    }

    static void register(Backend b) {
        JsonObject seed = Backend.seed("advice");
        JsonArray doctors = seed.has("doctors") ? seed.getAsJsonArray("doctors") : new JsonArray();
        JsonArray comments = seed.has("comments") ? seed.getAsJsonArray("comments") : new JsonArray();
        int callMinutes = seed.has("callMinutes") ? seed.get("callMinutes").getAsInt() : 0;
        int minutesPerCall = seed.has("minutesPerCall") ? seed.get("minutesPerCall").getAsInt() : 1;
        JsonObject crowds = new JsonObject();

        b.routes.put("/appDialogue/askDoctorList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement d : doctors) {
                if (d.getAsJsonObject().get("hospitalId").getAsString().equals(r.param("hospitalId"))) {
                    list.add(d);
                }
            }
            return Backend.ok("list", page(list, r));
        });
        b.routes.put("/appDialogue/doctorEvaluateList", r -> {
            if (doctor(doctors, r.param("doctorId")) == null) {
                return Backend.fail(0, "no such doctor");
            }
            JsonArray list = new JsonArray();
            for (int i = comments.size() - 1; i >= 0; i--) {
                if (comments.get(i).getAsJsonObject().get("doctorId").getAsString().equals(r.param("doctorId"))) {
                    list.add(comments.get(i));
                }
            }
            return Backend.ok("list", page(list, r));
        });
        b.routes.put("/appDialogue/myAskList", r -> {
            Backend.User user = r.user();
            if (user == null || !user.userId.equals(r.param("userId"))) {
                return Backend.fail(0, "not logged in");
            }
            JsonArray list = new JsonArray();
            JsonArray asks = user.list("asks");
            for (int i = asks.size() - 1; i >= 0; i--) {
                list.add(asks.get(i));
            }
            return Backend.ok("list", page(list, r));
        });
        b.routes.put("/appDialogue/updateAsk/evaluate", r -> {
            Backend.User user = r.user();
            if (user == null) {
                return Backend.fail(0, "not logged in");
            }
            JsonObject ask = null;
            for (JsonElement a : user.list("asks")) {
                if (a.getAsJsonObject().get("id").getAsString().equals(r.param("askId"))) {
                    ask = a.getAsJsonObject();
                }
            }
            int score = r.intParam("evaluate", 0);
            if (ask == null || score < 1 || score > 5 || r.param("detail", "").isEmpty()) {
                return Backend.fail(0, "no such consultation or no rating");
            }
            if (ask.get("hasEvaluate").getAsInt() == 1) {
                return Backend.fail(2, "already rated");
            }
            ask.addProperty("hasEvaluate", 1);
            ask.addProperty("endDate", System.currentTimeMillis());
            JsonObject comment = new JsonObject();
            comment.addProperty("doctorId", ask.get("doctorId").getAsString());
            comment.addProperty("id", b.newId());
            comment.addProperty("userNameZS", user.data.has("name") ? user.data.get("name").getAsString() : "");
            comment.addProperty("phone", user.userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            comment.addProperty("evaluate", String.valueOf(score));
            comment.addProperty("detail", r.param("detail"));
            comment.addProperty("photo", "");
            comment.addProperty("type", ask.get("type").getAsString());
            comment.addProperty("createDate", System.currentTimeMillis());
            comments.add(comment);
            return Backend.ok();
        });
        b.routes.put("/appDialogue/insertDialogueDetail", r -> {
            Backend.User user = r.user();
            if (user == null || !user.userId.equals(r.param("sender"))) {
                return Backend.fail(0, "not logged in");
            }
            JsonObject msg = new JsonObject();
            for (String key : new String[] {"sender", "receiver", "dialogueId", "messageId", "type", "text", "createTime"}) {
                String v = r.param(key, "null");
                msg.addProperty(key, "null".equals(v) ? "" : v);
            }
            user.list("dialogue").add(msg);
            JsonObject doctor = doctor(doctors, r.param("receiver"));
            if (doctor != null) {
                long time = Long.parseLong(r.param("createTime", String.valueOf(System.currentTimeMillis())));
                ask(b, user, doctor, msg.get("type").getAsString(), time);
            }
            return Backend.ok();
        });
        b.routes.put("/appDialogue/crowdMember/add", r -> {
            if (r.user() == null || r.param("crowdId", "").isEmpty()) {
                return Backend.fail(0, "not logged in");
            }
            if (!crowds.has(r.param("crowdId"))) {
                crowds.add(r.param("crowdId"), new JsonArray());
            }
            JsonArray members = crowds.getAsJsonArray(r.param("crowdId"));
            if (!members.contains(new JsonPrimitive(r.param("memberId", "")))) {
                members.add(r.param("memberId", ""));
            }
            return Backend.ok("members", members);
        });
        b.routes.put("/appDialogue/crowdMember/remove", r -> {
            JsonArray members = crowds.getAsJsonArray(r.param("crowdId", ""));
            if (r.user() == null || members == null
                    || !members.remove(new JsonPrimitive(r.param("memberId", "")))) {
                return Backend.fail(0, "not a member");
            }
            return Backend.ok("members", members);
        });
        b.routes.put("/appDialogue/userBaseData", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement id : JsonParser.parseString(r.param("ids", "[]")).getAsJsonArray()) {
                JsonObject info = new JsonObject();
                info.addProperty("id", id.getAsString());
                JsonObject doctor = doctor(doctors, id.getAsString());
                if (doctor != null) {
                    info.addProperty("name", doctor.get("doctorName").getAsString());
                    info.addProperty("phone", "");
                    info.addProperty("photo", doctor.get("doctorPhoto").getAsString());
                } else {
                    Backend.User user = null;
                    for (Backend.User u : b.users.values()) {
                        if (u.userId.equals(id.getAsString())) {
                            user = u;
                        }
                    }
                    if (user == null) {
                        continue;
                    }
                    info.addProperty("name", user.data.has("name") ? user.data.get("name").getAsString() : "");
                    info.addProperty("phone", user.userName);
                    info.addProperty("photo", user.data.has("uPhoto") ? user.data.get("uPhoto").getAsString() : "");
                }
                list.add(info);
            }
            return Backend.ok("list", list);
        });
        b.routes.put("/appCall/startCall", r -> {
            Backend.User user = r.user();
            JsonObject doctor = doctor(doctors, r.param("answerId"));
            JsonObject reply = new JsonObject();
            boolean known = user != null && user.userId.equals(r.param("userId")) && doctor != null
                    && doctor.get("bVideo").getAsBoolean();
            reply.addProperty("success", known);
            if (known && !user.data.has("callMinutes")) {
                user.data.addProperty("callMinutes", callMinutes);
            }
            if (known && user.data.get("callMinutes").getAsInt() >= minutesPerCall) {
                user.data.addProperty("callMinutes", user.data.get("callMinutes").getAsInt() - minutesPerCall);
                ask(b, user, doctor, "v", System.currentTimeMillis());
                reply.addProperty("status", 1);
            } else {
                reply.addProperty("status", 0);
                reply.addProperty("msg", known ? "not enough call time" : "no such user or doctor");
            }
            return reply;
        });
    }

    private static JsonObject doctor(JsonArray doctors, String id) {
        for (JsonElement d : doctors) {
            if (d.getAsJsonObject().get("doctorId").getAsString().equals(id)) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's open consultation with doctor on this channel, opened now if there is none. */
    private static void ask(Backend b, Backend.User user, JsonObject doctor, String type, long time) {
        for (JsonElement a : user.list("asks")) {
            JsonObject ask = a.getAsJsonObject();
            if (ask.get("doctorId").equals(doctor.get("doctorId")) && ask.get("type").getAsString().equals(type)
                    && ask.get("hasEvaluate").getAsInt() == 0) {
                ask.addProperty("endDate", time);
                return;
            }
        }
        JsonObject ask = doctor.deepCopy();
        ask.addProperty("id", b.newId());
        ask.addProperty("dialogueId", b.newId());
        ask.addProperty("type", type);
        ask.addProperty("startDate", time);
        ask.addProperty("endDate", time);
        ask.addProperty("hasEvaluate", 0);
        user.list("asks").add(ask);
        doctor.addProperty("doctorTreats", doctor.get("doctorTreats").getAsInt() + 1);
    }

    /** The rows begin..begin+offset of list. */
    private static JsonArray page(JsonArray list, Backend.Request r) {
        int begin = r.intParam("begin", 0);
        int offset = r.intParam("offset", 10);
        JsonArray out = new JsonArray();
        for (int i = begin; i < list.size() && i < begin + offset; i++) {
            out.add(list.get(i));
        }
        return out;
    }
}
