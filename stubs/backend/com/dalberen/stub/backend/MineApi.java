package com.dalberen.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's endpoints for the mine tab: the profile (kept per user, merged on save),
 * the avatar upload, followed doctors and the app's version history (seeded from mine.json).
 */
final class MineApi {
    private MineApi() {
    }

    static void register(Backend b) {
        b.routes.put("/appXLdoctor/myUserInfo", r -> {
            Backend.User user = r.user();
            if (user == null || !user.userId.equals(r.param("userId"))) {
                return Backend.fail(0, "not logged in");
            }
            JsonObject profile = profile(user);
            if ("e".equalsIgnoreCase(r.param("type"))) {
                JsonObject changes;
                try {
                    changes = JsonParser.parseString(r.param("userInfo", "")).getAsJsonObject();
                } catch (RuntimeException e) {
                    return Backend.fail(0, "bad userInfo");
                }
                if (changes.size() == 0) {
                    return Backend.fail(0, "nothing to save");
                }
                for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                    profile.add(e.getKey(), e.getValue());
                }
                if (changes.has("userNameZS")) {
                    user.data.add("name", changes.get("userNameZS"));
                }
            }
            return Backend.ok("userInfo", profile);
        });
        b.routes.put("/appXLdoctor/saveImgs.do", r -> {
            Backend.User user = r.user();
            if (user == null || r.files.isEmpty()) {
                return Backend.fail(0, "no user or no image");
            }
            String name = "head_" + user.userId + "_" + b.newId() + ".jpg";
            b.files.put(name, r.files.values().iterator().next());
            profile(user).addProperty("uPhoto", name);
            return Backend.ok("paths", List.of(name));
        });
        b.routes.put("/appHospital/getMyDoctorInfo.do", r -> {
            Backend.User user = r.user();
            if (user == null) {
                return Backend.fail(0, "not logged in");
            }
            List<JsonElement> followed = new ArrayList<>();
            for (JsonElement id : user.list("followedDoctors")) {
                followed.add(doctor(id.getAsString()));
            }
            int size = r.intParam("pageSize", 10);
            int from = size <= 0 ? 0 : Math.min(followed.size(), r.intParam("pageNum", 0) * size);
            int to = size <= 0 ? followed.size() : Math.min(followed.size(), from + size);
            return Backend.ok("doctorInfo", followed.subList(from, to));
        });
        b.routes.put("/appHospital/saveCollection.do", r -> {
            Backend.User user = r.user();
            String id = r.param("doctorId", "");
            if (user == null || doctor(id) == null) {
                return Backend.fail(0, "no such doctor");
            }
            JsonArray list = user.list("followedDoctors");
            if (!contains(list, id)) {
                list.add(id);
            }
            return Backend.ok();
        });
        b.routes.put("/appXLdoctor/cancelCollection", r -> {
            Backend.User user = r.user();
            if (user == null || !contains(user.list("followedDoctors"), r.param("refId", ""))) {
                return Backend.fail(0, "not followed");
            }
            user.list("followedDoctors").remove(new JsonPrimitive(r.param("refId")));
            return Backend.ok();
        });
        b.routes.put("/appXLdoctor/isCollect.do", r -> {
            Backend.User user = r.user();
            if (user == null) {
                return Backend.fail(0, "not logged in");
            }
            return Backend.ok("isCollect", contains(user.list("followedDoctors"), r.param("doctorId", "")) ? 1 : 0);
        });
        b.routes.put("/appversions/findVersionHi.do", r -> {
            List<JsonObject> versions = new ArrayList<>();
            for (JsonElement v : Backend.seed("mine").getAsJsonArray("versions")) {
                if (v.getAsJsonObject().get("appId").getAsString().equals(r.param("appId", "1"))) {
                    versions.add(v.getAsJsonObject());
                }
            }
            // newest first: the app marks the first row when it is newer than the installed one
            versions.sort((x, y) -> y.get("createTime").getAsString().compareTo(x.get("createTime").getAsString()));
            return Backend.ok("versionsList", versions);
        });
    }

    /** The user's stored profile, created with the phone that the account was registered with. */
    static JsonObject profile(Backend.User user) {
        if (!user.data.has("profile")) {
            JsonObject p = new JsonObject();
            p.addProperty("phone", user.userName);
            user.data.add("profile", p);
        }
        return user.data.getAsJsonObject("profile");
    }

    /** The seeded doctor with this id, or null. */
    static JsonObject doctor(String id) {
        for (JsonElement d : Backend.seed("mine").getAsJsonArray("doctors")) {
            if (d.getAsJsonObject().get("doctorId").getAsString().equals(id)) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray doctors() {
        return Backend.seed("mine").getAsJsonArray("doctors");
    }

    private static boolean contains(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
