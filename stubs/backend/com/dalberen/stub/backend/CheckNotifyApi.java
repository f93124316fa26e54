/*
 * Stand-in for the hospital backend's prenatal check reminders (appAntenatals): the visits,
 * their checklists, records and reports. Registered by Backend.
 */
package com.dalberen.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's endpoints for prenatal check reminders: the 13 visits of a user (the
 * current one computed from the due date), the visit's checklist (the hospital's items from
 * checknotify.json, with what the user finished), the user's visit records with their images,
 * and the reports seeded for a visit.
 */
final class CheckNotifyApi {
    private CheckNotifyApi() {
    }

    /** Last pregnancy week of visits 1..12; later weeks are visit 13. */
    private static final int[] VISIT_END_WEEK = {7, 13, 19, 23, 27, 29, 31, 33, 35, 36, 37, 38};
    private static final String[] RECORD_FIELDS = {"hospitalId", "officeId", "doctorId", "pregnancy", "weight",
        "waist", "heart", "systolic", "diastolic", "womb", "outpatientpDate"};

    static void register(Backend b) {
        b.routes.put("/appAntenatals/findOutpatientByUser", r -> {
            Backend.User user = r.user();
            if (user == null) {
                return Backend.fail(0, "not logged in");
            }
            int time = r.intParam("time", currentVisit(r.param("date", "")));
            JsonObject record = records(user).has("" + time) ? records(user).getAsJsonObject("" + time) : null;
            JsonObject data = new JsonObject();
            data.addProperty("time", time);
            data.addProperty("hasOutpatient", record == null ? 0 : 1);
            data.addProperty("hasPay", 0);
            data.add("outpatient", record == null ? JsonNull.INSTANCE : record);
            data.add("antenatalItems", items(user, time));
            JsonArray reports = new JsonArray();
            if (record != null) {
                for (JsonElement e : seed().getAsJsonArray("reports")) {
                    if (e.getAsJsonObject().get("visit").getAsInt() == time) {
                        JsonObject report = e.getAsJsonObject().deepCopy();
                        report.remove("reportDetails");
                        reports.add(report);
                    }
                }
            }
            data.add("reportList", reports);
            return Backend.ok("data", data);
        });
        b.routes.put("/appAntenatals/finishAntenatalUserItem", r -> {
            Backend.User user = r.user();
            int time = r.intParam("time", 0);
            String id = r.param("titleId", "");
            if (user == null || !itemIds(time).contains(id)) {
                return Backend.fail(0, "no such item");
            }
            JsonArray done = user.list("checkDone");
            JsonPrimitive key = new JsonPrimitive(time + ":" + id);
            if (!done.contains(key)) {
                done.add(key);
            }
            return Backend.ok();
        });
        b.routes.put("/appAntenatals/listAllItemHospitals", r -> Backend.ok("hlist", items(null, r.intParam("acount", 0))));
        b.routes.put("/appNewAntametal/doctorList.do", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement d : MineApi.doctors()) {
                String hospital = r.param("hospitalId", "");
                if (hospital.isEmpty() || d.getAsJsonObject().get("hospitalId").getAsString().equals(hospital)) {
                    list.add(d);
                }
            }
            return Backend.ok("list", list);
        });
        b.routes.put("/appAntenatals/getOutpatientReport", r -> {
            for (JsonElement e : seed().getAsJsonArray("reports")) {
                if (e.getAsJsonObject().get("reportId").getAsString().equals(r.param("reportId"))) {
                    JsonObject data = new JsonObject();
                    data.add("reportDetails", e.getAsJsonObject().get("reportDetails"));
                    return Backend.ok("data", data);
                }
            }
            return Backend.fail(0, "no such report");
        });
        b.routes.put("/appAntenatals/saveOutpatientc.do", r -> {
            Backend.User user = MineApi.byId(b, r.param("uid", ""));
            String check = r.param("check", "");
            if (user == null || check.isEmpty() || r.param("outpatientpDate", "").isEmpty()
                    || MineApi.doctor(r.param("doctorId", "")) == null) {
                return Backend.fail(0, "missing fields");
            }
            if (records(user).has(check)) {
                return Backend.fail(2, "this visit is already recorded");
            }
            JsonObject record = new JsonObject();
            record.addProperty("id", b.newId());
            record.addProperty("check", check);
            record.add("attachment", new JsonArray());
            fill(b, r, record);
            records(user).add(check, record);
            return Backend.ok("outPatient", record);
        });
        b.routes.put("/appAntenatals/updateOutpatientc.do", r -> {
            Backend.User user = MineApi.byId(b, r.param("uid", ""));
            JsonObject record = null;
            if (user != null) {
                for (Map.Entry<String, JsonElement> e : records(user).entrySet()) {
                    if (e.getValue().getAsJsonObject().get("id").getAsString().equals(r.param("oid"))) {
                        record = e.getValue().getAsJsonObject();
                    }
                }
            }
            if (record == null || MineApi.doctor(r.param("doctorId", "")) == null) {
                return Backend.fail(0, "no such record");
            }
            Set<String> deleted = new HashSet<>(Arrays.asList(r.param("delFiles", "").split(",")));
            JsonArray kept = new JsonArray();
            for (String path : r.param("allFiles", "").split(",")) {
                if (!path.isEmpty() && !deleted.contains(path)) {
                    kept.add(path);
                }
            }
            record.add("attachment", kept);
            fill(b, r, record);
            return Backend.ok("outPatient", record);
        });
    }

    /** Copies the sent readings into the record, names its doctor and stores uploaded images. */
    private static void fill(Backend b, Backend.Request r, JsonObject record) {
        for (String field : RECORD_FIELDS) {
            String v = r.param(field, "");
            record.addProperty(field, "null".equals(v) ? "" : v);
        }
        JsonObject doctor = MineApi.doctor(r.param("doctorId"));
        record.add("doctorName", doctor.get("doctorName"));
        record.add("hospitalName", doctor.get("hospitalName"));
        for (List<byte[]> images : r.files.values()) {
            for (byte[] image : images) {
                String name = "check_" + b.newId() + ".jpg";
                b.files.put(name, image);
                record.getAsJsonArray("attachment").add(name);
            }
        }
    }

    static int currentVisit(String dueDate) {
        try {
            long daysLeft = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(dueDate));
            int week = (int) ((280 - daysLeft) / 7);
            if (week < 0) {
                return VISIT_END_WEEK.length + 1;
            }
            int visit = 1;
            while (visit <= VISIT_END_WEEK.length && week > VISIT_END_WEEK[visit - 1]) {
                visit++;
            }
            return visit;
        } catch (RuntimeException e) {
            return 1;
        }
    }

    /** The hospital's items for a visit, marked done where the user (if any) finished them. */
    private static JsonArray items(Backend.User user, int time) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed().getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (item.getAsJsonArray("visits").contains(new JsonPrimitive(time))) {
                JsonObject copy = item.deepCopy();
                copy.remove("visits");
                boolean done = user != null && user.list("checkDone").contains(new JsonPrimitive(time + ":" + item.get("id").getAsString()));
                copy.addProperty("isDone", done ? "1" : "0");
                list.add(copy);
            }
        }
        return list;
    }

    private static Set<String> itemIds(int time) {
        Set<String> ids = new HashSet<>();
        for (JsonElement e : items(null, time)) {
            ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    private static JsonObject records(Backend.User user) {
        if (!user.data.has("outpatients")) {
            user.data.add("outpatients", new JsonObject());
        }
        return user.data.getAsJsonObject("outpatients");
    }


    private static JsonObject seed() {
        return Backend.seed("checknotify");
    }
}
