/*
 * Stand-in for the hospital backend's class tab (appLesson, appsearchengine): lessons and
 * their slots and exams, articles, search and collections. Registered by Backend.
 */
package com.dalberen.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.TreeSet;

/**
 * The backend stand-in's class-tab endpoints: lessons (mine / reservable / others), offline
 * lessons' time slots, reserving and cancelling a slot, lesson exams and their scores, articles
 * by stage, search, the medical wiki and article collections. The catalogue is stubs/data/class.json;
 * what a user reserved, answered and collected is kept in the user's data.
 */
final class ClassApi {
    private ClassApi() {
    }

    static void register(Backend b) {
        JsonObject seed = Backend.seed("class");
        JsonArray lessons = arr(seed, "lessons");
        JsonObject exams = seed.has("exams") ? seed.getAsJsonObject("exams") : new JsonObject();
        JsonArray articles = arr(seed, "articles");
        JsonArray wiki = arr(seed, "wiki");

        b.routes.put("/appLesson/getAllLesson.do", r -> {
            Backend.User u = r.user();
            if (u == null) {
                return Backend.fail(0, "not logged in");
            }
            return Backend.ok("my", category(b, lessons, u, 1), "will", category(b, lessons, u, 2),
                    "un", category(b, lessons, u, 3));
        });
        b.routes.put("/appLesson/getTypeLesson.do", r -> {
            Backend.User u = r.user();
            if (u == null) {
                return Backend.fail(0, "not logged in");
            }
            JsonArray all = category(b, lessons, u, r.intParam("lessonType", 0));
            return Backend.ok("lessons", page(all, r.intParam("pageNum", 0), r.intParam("pageSize", 10)),
                    "systemTime", System.currentTimeMillis());
        });
        b.routes.put("/appLesson/getLessonTime.do", r -> {
            Backend.User u = r.user();
            JsonObject lesson = find(lessons, "lessonId", r.param("lessonId"));
            if (u == null || lesson == null) {
                return Backend.fail(0, "no such lesson");
            }
            JsonArray times = new JsonArray();
            JsonArray mine = new JsonArray();
            for (JsonElement e : arr(lesson, "times")) {
                JsonObject slot = e.getAsJsonObject();
                times.add(slot(b, slot));
                if (reservation(u, str(slot, "lessonTimeId")) != null) {
                    mine.add(Integer.parseInt(str(slot, "lessonTimeId")));
                }
            }
            return Backend.ok("lessonTime", times, "userLessonTime", mine);
        });
        b.routes.put("/appLesson/saveUserLesson.do", r -> {
            Backend.User u = r.user();
            String timeId = r.param("lessonTimeId", "");
            JsonObject lesson = lessonOfSlot(lessons, timeId);
            if (u == null || lesson == null) {
                return Backend.fail(0, "no such lesson time");
            }
            JsonObject slot = find(arr(lesson, "times"), "lessonTimeId", timeId);
            if (remaining(b, slot) == 0) {
                return Backend.fail(2, "full");
            }
            for (JsonElement e : u.list("lessons")) {
                if (str(e.getAsJsonObject(), "lessonId").equals(str(lesson, "lessonId"))) {
                    return Backend.fail(3, "already reserved");
                }
            }
            JsonObject reservation = new JsonObject();
            reservation.addProperty("lessonId", str(lesson, "lessonId"));
            reservation.addProperty("lessonTimeId", timeId);
            u.list("lessons").add(reservation);
            return Backend.ok();
        });
        b.routes.put("/appLesson/cancelUserLesson.do", r -> {
            Backend.User u = r.user();
            if (u == null) {
                return Backend.fail(0, "not logged in");
            }
            JsonObject reservation = reservation(u, r.param("lessonTimeId", ""));
            if (reservation == null || !str(reservation, "lessonId").equals(r.param("lessonId"))) {
                return Backend.fail(2, "not reserved");
            }
            u.list("lessons").remove(reservation);
            return Backend.ok();
        });

        b.routes.put("/appLesson/getLessonExam.do", r -> {
            JsonArray questions = new JsonArray();
            if (exams.has(r.param("planId", ""))) {
                for (JsonElement e : exams.getAsJsonArray(r.param("planId"))) {
                    JsonObject q = e.getAsJsonObject().deepCopy();
                    q.remove("answer");
                    questions.add(q);
                }
            }
            return Backend.ok("lessonExam", questions);
        });
        b.routes.put("/appLesson/saveLessonExamAnswer.do", r -> {
            Backend.User u = r.user();
            JsonObject lesson = find(lessons, "lessonId", r.param("lessonId"));
            if (u == null || lesson == null || !exams.has(str(lesson, "lessonPlanId"))) {
                return Backend.fail(0, "no such exam");
            }
            JsonArray given = JsonParser.parseString(r.param("answers", "[]")).getAsJsonArray();
            JsonArray result = new JsonArray();
            int right = 0;
            JsonArray questions = exams.getAsJsonArray(str(lesson, "lessonPlanId"));
            for (JsonElement e : questions) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                JsonObject a = find(given, "examId", str(q, "lessonExamId"));
                String answer = a == null ? "" : str(a, "answer");
                boolean ok = choices(answer).equals(choices(str(q, "answer")));
                right += ok ? 1 : 0;
                q.addProperty("userAnswer", answer);
                q.addProperty("isRight", ok ? 1 : 0);
                q.addProperty("lessonTimeId", r.param("lessonTimeId", ""));
                result.add(q);
            }
            JsonObject exam = exam(u, r);
            if (exam != null) {
                u.list("exams").remove(exam);
            }
            exam = new JsonObject();
            exam.addProperty("lessonId", r.param("lessonId"));
            exam.addProperty("lessonTimeId", r.param("lessonTimeId", ""));
            exam.addProperty("lessonType", r.param("lessonType", ""));
            exam.addProperty("score", questions.size() == 0 ? 0 : right * 100 / questions.size());
            exam.add("userLessonExams", result);
            u.list("exams").add(exam);
            return Backend.ok();
        });
        b.routes.put("/appLesson/getUserLessonExam.do", r -> {
            Backend.User u = r.user();
            JsonObject exam = u == null ? null : exam(u, r);
            if (exam == null) {
                return Backend.fail(2, "no exam taken");
            }
            JsonObject reply = exam.deepCopy();
            reply.addProperty("status", 1);
            return reply;
        });

        b.routes.put("/appsearchengine/titleOrderby.do", r -> {
            String eduId = r.param("id", "");
            String keyword = r.param("keyword", "");
            JsonArray found = new JsonArray();
            for (JsonElement e : articles) {
                JsonObject a = e.getAsJsonObject();
                if (eduId.isEmpty() ? str(a, "conTitle").contains(keyword) : str(a, "eduId").equals(eduId)) {
                    found.add(article(a));
                }
            }
            return Backend.ok("eduinfo", page(found, r.intParam("pageNum", 0), r.intParam("pageSize", 10)));
        });
        b.routes.put("/appsearchengine/title.do", r -> {
            String keyword = r.param("keyword", "");
            JsonArray xl = new JsonArray();
            JsonArray yitu = new JsonArray();
            for (JsonElement e : articles) {
                if (!keyword.isEmpty() && str(e.getAsJsonObject(), "conTitle").contains(keyword)) {
                    xl.add(article(e.getAsJsonObject()));
                }
            }
            for (JsonElement e : wiki) {
                if (!keyword.isEmpty() && str(e.getAsJsonObject(), "Title").contains(keyword)) {
                    yitu.add(article(e.getAsJsonObject()));
                }
            }
            // pageNum counts from 1 here, as the search screen sends it.
            int pageNum = Math.max(r.intParam("pageNum", 1), 1) - 1;
            int pageSize = r.intParam("pageSize", 10);
            return Backend.ok("xlinfo", page(xl, pageNum, pageSize), "yituinfo", page(yitu, pageNum, pageSize));
        });
        b.routes.put("/appotherrequest/yituquanke.do", r ->
                Backend.ok("url", "http://" + r.host + "/appsearchengine/content.do"));
        b.routes.put("/appsearchengine/content.do", r -> {
            JsonObject a = r.param("lessonId") != null ? find(lessons, "lessonId", r.param("lessonId"))
                    : r.param("eduId") != null ? find(articles, "contentId", r.param("eduId"))
                    : r.param("id") != null ? find(wiki, "contentId", r.param("id")) : null;
            if (a == null) {
                StringBuilder index = new StringBuilder("<html><body>");
                for (JsonElement e : wiki) {
                    JsonObject w = e.getAsJsonObject();
                    index.append("<p><a href=\"content.do?id=").append(str(w, "contentId")).append("\">")
                            .append(str(w, "Title")).append("</a></p>");
                }
                return index.append("</body></html>").toString();
            }
            if (a.has("conBrowse")) {
                a.addProperty("conBrowse", String.valueOf(Integer.parseInt(str(a, "conBrowse")) + 1));
            } else if (a.has("Views")) {
                a.addProperty("Views", a.get("Views").getAsInt() + 1);
            }
            String title = a.has("conTitle") ? str(a, "conTitle") : a.has("Title") ? str(a, "Title") : str(a, "lessonName");
            String text = a.has("lessonContext") ? str(a, "lessonContext") : str(a, "conFullInfo");
            // the article page tells the app its read count through the "deer" script interface
            String count = a.has("conBrowse") ? "<script>if (window.deer) deer.getBrowseCount("
                    + str(a, "conBrowse") + ");</script>" : "";
            return "<html><body><h3>" + title + "</h3><p>" + text + "</p>" + count + "</body></html>";
        });

        b.routes.put("/appXLdoctor/saveCollection", r -> {
            Backend.User u = r.user();
            if (u == null) {
                return Backend.fail(0, "not logged in");
            }
            if (collection(u, r) == null) {
                JsonObject c = new JsonObject();
                c.addProperty("refId", r.param("refId", ""));
                c.addProperty("cType", r.param("cType", ""));
                c.addProperty("title", r.param("title", ""));
                c.addProperty("image", r.param("image", ""));
                u.list("collections").add(c);
            }
            return Backend.ok();
        });
        // the same path unfollows a doctor (cType d), answered where those are kept
        Backend.Handler doctors = b.routes.get("/appXLdoctor/cancelCollection");
        b.routes.put("/appXLdoctor/cancelCollection", r -> {
            if ("d".equals(r.param("cType")) && doctors != null) {
                return doctors.handle(r);
            }
            Backend.User u = r.user();
            JsonObject c = u == null ? null : collection(u, r);
            if (c == null) {
                return Backend.fail(2, "not collected");
            }
            u.list("collections").remove(c);
            return Backend.ok();
        });
        b.routes.put("/appXLdoctor/getHasCollection", r -> {
            Backend.User u = r.user();
            if (u == null) {
                return Backend.fail(0, "not logged in");
            }
            return Backend.ok("hasCollection", collection(u, r) != null);
        });
        b.routes.put("/appXLdoctor/getArticleCollection", r -> {
            Backend.User u = r.user();
            if (u == null) {
                return Backend.fail(0, "not logged in");
            }
            JsonArray found = new JsonArray();
            JsonArray collections = u.list("collections");
            for (int i = collections.size() - 1; i >= 0; i--) {
                JsonObject c = collections.get(i).getAsJsonObject();
                if (!str(c, "cType").equals(r.param("cType", str(c, "cType")))) {
                    continue;
                }
                JsonObject a = find("c".equals(str(c, "cType")) ? articles : wiki, "contentId", str(c, "refId"));
                if (a != null) {
                    found.add(article(a));
                }
            }
            return Backend.ok("collections", page(found, r.intParam("pageNum", 0), r.intParam("pageSize", 10)));
        });
    }

    /** Category 1: the user's reserved lessons, 2: offline lessons not reserved, 3: the rest. */
    private static JsonArray category(Backend b, JsonArray lessons, Backend.User u, int category) {
        JsonArray list = new JsonArray();
        for (JsonElement e : lessons) {
            JsonObject lesson = e.getAsJsonObject();
            boolean offline = lesson.get("lessonType").getAsInt() == 4;
            JsonObject reserved = null;
            for (JsonElement m : u.list("lessons")) {
                if (str(m.getAsJsonObject(), "lessonId").equals(str(lesson, "lessonId"))) {
                    reserved = m.getAsJsonObject();
                }
            }
            int is = reserved != null ? 1 : offline ? 2 : 3;
            if (is != category) {
                continue;
            }
            JsonObject c = lesson.deepCopy();
            c.remove("times");
            if (reserved != null) {
                JsonObject slot = slot(b, find(arr(lesson, "times"), "lessonTimeId", str(reserved, "lessonTimeId")));
                c.addProperty("isReserved", true);
                c.addProperty("lessonTimeId", str(slot, "lessonTimeId"));
                c.addProperty("lessonDate", str(slot, "lessonDate"));
                c.addProperty("startTime", str(slot, "startTime"));
                c.addProperty("endTime", str(slot, "endTime"));
                for (JsonElement x : u.list("exams")) {
                    JsonObject exam = x.getAsJsonObject();
                    if (str(exam, "lessonId").equals(str(lesson, "lessonId"))
                            && str(exam, "lessonTimeId").equals(str(slot, "lessonTimeId"))) {
                        c.addProperty("1".equals(str(exam, "lessonType")) ? "beforeExamStatus" : "afterExamStatus", 1);
                    }
                }
            }
            list.add(c);
        }
        return list;
    }

    /** A slot as the app reads it: its date, whether it takes more users and how many. */
    private static JsonObject slot(Backend b, JsonObject seedSlot) {
        JsonObject s = new JsonObject();
        int left = remaining(b, seedSlot);
        s.addProperty("lessonTimeId", str(seedSlot, "lessonTimeId"));
        s.addProperty("lessonDate", LocalDate.now().plusDays(seedSlot.get("days").getAsInt()).toString());
        s.addProperty("startTime", str(seedSlot, "startTime"));
        s.addProperty("endTime", str(seedSlot, "endTime"));
        s.addProperty("status", left == 0 ? 0 : 1);
        s.addProperty("limitUser", left);
        return s;
    }

    /** Places left in a slot: its limit less every user's reservations of it; -1 for no limit. */
    private static int remaining(Backend b, JsonObject seedSlot) {
        int limit = seedSlot.get("limit").getAsInt();
        if (limit < 0) {
            return -1;
        }
        int taken = 0;
        for (Backend.User other : b.users.values()) {
            if (reservation(other, str(seedSlot, "lessonTimeId")) != null) {
                taken++;
            }
        }
        return Math.max(limit - taken, 0);
    }

    private static JsonObject reservation(Backend.User u, String lessonTimeId) {
        return find(u.list("lessons"), "lessonTimeId", lessonTimeId);
    }

    private static JsonObject lessonOfSlot(JsonArray lessons, String lessonTimeId) {
        for (JsonElement e : lessons) {
            if (find(arr(e.getAsJsonObject(), "times"), "lessonTimeId", lessonTimeId) != null) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject exam(Backend.User u, Backend.Request r) {
        for (JsonElement e : u.list("exams")) {
            JsonObject exam = e.getAsJsonObject();
            if (str(exam, "lessonId").equals(r.param("lessonId"))
                    && str(exam, "lessonTimeId").equals(r.param("lessonTimeId", ""))
                    && str(exam, "lessonType").equals(r.param("lessonType", ""))) {
                return exam;
            }
        }
        return null;
    }

    private static JsonObject collection(Backend.User u, Backend.Request r) {
        for (JsonElement e : u.list("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "refId").equals(r.param("refId")) && str(c, "cType").equals(r.param("cType"))) {
                return c;
            }
        }
        return null;
    }

    /** An article as the list screens read it, without its full text. */
    private static JsonObject article(JsonObject a) {
        JsonObject copy = a.deepCopy();
        copy.remove("conFullInfo");
        return copy;
    }

    /** The answer letters as a set, so "a,c", "C,A" and "ac" are the same answer. */
    private static TreeSet<String> choices(String answer) {
        TreeSet<String> set = new TreeSet<>();
        for (String s : answer.toUpperCase().replace(",", "").split("")) {
            if (!s.trim().isEmpty()) {
                set.add(s);
            }
        }
        return set;
    }

    private static JsonArray page(JsonArray all, int pageNum, int pageSize) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(pageNum, 0) * pageSize; i < all.size() && page.size() < pageSize; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
