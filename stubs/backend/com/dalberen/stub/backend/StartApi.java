/*
 * Stand-in for the hospital backend's account endpoints: check a phone, register, log in and
 * reset a password. Registered by Backend.
 */
package com.dalberen.stub.backend;

import com.google.gson.JsonObject;

import java.util.UUID;

/** The backend stand-in's account endpoints: check a phone, register, log in, reset a password. */
final class StartApi {
    private StartApi() {
    }

    static void register(Backend b) {
        b.routes.put("/appXLdoctor/validateUser.do", r ->
                Backend.ok("isExist", b.users.containsKey(r.param("userName", "")) ? "Y" : "N"));
        b.routes.put("/appXLdoctor/registerUser.do", r -> {
            String phone = r.param("userName", "");
            if (phone.isEmpty() || b.users.containsKey(phone)) {
                return Backend.fail(2, "already registered");
            }
            return userInfo(b.login(b.addUser(phone, r.param("password", ""))));
        });
        b.routes.put("/appXLdoctor/login.do", r -> {
            Backend.User user = b.users.get(r.param("userName", ""));
            if (user == null || !user.password.equals(r.param("password"))) {
                return Backend.fail(0, "wrong user name or password");
            }
            return userInfo(b.login(user));
        });
        // the SMS provider's stand-in: keeps each message it was asked to send
        b.routes.put("/sms/send", r -> {
            String phone = r.param("phone", "");
            if (!phone.matches("1\\d{10}")) {
                return sms("100006");
            }
            b.sms.add(phone + ":" + r.param("text", ""));
            JsonObject reply = sms("000000");
            reply.addProperty("smsId", b.newId());
            reply.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
            return reply;
        });
        b.routes.put("/appXLdoctor/upPs.do", r -> {
            Backend.User user = b.users.get(r.param("userName", ""));
            if (user == null || r.param("password", "").isEmpty()) {
                return Backend.fail(0, "no such user");
            }
            user.password = r.param("password");
            return Backend.ok("userId", user.userId);
        });
    }

    static JsonObject userInfo(Backend.User user) {
        JsonObject info = new JsonObject();
        info.addProperty("userId", user.userId);
        info.addProperty("phone", user.userName);
        info.addProperty("userName", user.userName);
        info.addProperty("name", user.data.has("name") ? user.data.get("name").getAsString() : "");
        info.addProperty("lastLogin", String.valueOf(System.currentTimeMillis()));
        info.addProperty("status", 1);
        info.addProperty("token", user.token);
        JsonObject reply = Backend.status(1);
        reply.add("userInfo", info);
        return reply;
    }

    private static JsonObject sms(String resCode) {
        JsonObject o = new JsonObject();
        o.addProperty("resCode", resCode);
        return o;
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
