/*
 * Stand-in for the hospital backend's mine tab: profile, avatar upload, followed doctors and
 * version history. Registered by Backend.
 */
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
 * the avatar upload, followed doctors and the app's version history (versions from home.json, doctors from reserve.json).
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
            Backend.User user = byId(b, r.param("userId", "")); // the upload carries no token
            if (user == null || r.files.isEmpty()) {
                return Backend.fail(0, "no user or no image");
            }
            String name = "head_" + user.userId + "_" + b.newId() + ".jpg";
            b.files.put(name, r.files.values().iterator().next().get(0));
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
            // the app's version history (home.json), newest first
            List<JsonObject> versions = new ArrayList<>();
            for (JsonElement v : Backend.seed("home").getAsJsonArray("versions")) {
                JsonObject row = v.getAsJsonObject().deepCopy();
                row.add("versionCode", row.get("title"));
                versions.add(row);
            }
            versions.sort((x, y) -> y.get("createTime").getAsString().compareTo(x.get("createTime").getAsString()));
            return Backend.ok("versionsList", versions);
        });
    }

    static Backend.User byId(Backend b, String userId) {
        for (Backend.User u : b.users.values()) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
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

    /** The seeded doctor with this id (as the app's doctor entity reads it), or null. */
    static JsonObject doctor(String id) {
        for (JsonElement d : doctors()) {
            if (d.getAsJsonObject().get("doctorId").getAsString().equals(id)) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /** The hospital's doctors (reserve.json), in the shape of the app's doctor entity. */
    static JsonArray doctors() {
        JsonObject hospital = Backend.seed("home").getAsJsonObject("hospital");
        JsonArray list = new JsonArray();
        for (JsonElement e : Backend.seed("reserve").getAsJsonArray("doctors")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject doctor = new JsonObject();
            for (String key : new String[] {"doctorId", "doctorName", "officeId", "officeName"}) {
                doctor.add(key, d.get(key));
            }
            doctor.add("doctorPosition", d.get("doctorTitle"));
            doctor.add("hospitalId", hospital.get("id"));
            doctor.add("hospitalName", hospital.get("hospitalName"));
            list.add(doctor);
        }
        return list;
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
