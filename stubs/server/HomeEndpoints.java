package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's server: the study tab's home dashboard (HM-2..HM-8): the header counts of the
 * account, the class-sync textbook and unit chosen (data/textbooks.json; the choice is kept on the account), the
 * exam zone, the novice tasks with their rewards, and whether a race runs. Data: data/home.json.
 */
final class HomeEndpoints {
    private HomeEndpoints() {
    }

    static void register(Routes routes, Store store) {
        // the header: the account's own counts (data/home.json "index" by uid) and its grade
        routes.add("/student/Index/getindextop", ex -> Reply.ok(indexTop(store, ex.user())));
        routes.add("/student/Index/getbasicindextop", ex -> Reply.ok(indexTop(store, ex.user())));
        // the textbook and unit the account works in (the first book of its grade until it chooses one)
        routes.add("/student/Index/getcollegespokenbook", ex -> {
            JsonObject account = ex.user();
            return Reply.ok(unitInfo(store, string(account, "book_id", null), string(account, "unit_id", null),
                    account.get("grade").getAsString()));
        });
        routes.add("/student/Index/setcollegespokenbook", ex -> {
            JsonObject account = ex.user();
            JsonObject info = unitInfo(store, ex.param("book_id"), ex.param("unit_id"), null);
            if (info == null) {
                return Reply.fail(1, "没有这本教材");
            }
            account.add("book_id", info.get("book_id"));
            account.add("unit_id", info.get("unit_id"));
            return Reply.ok(info);
        });
        // the class-sync items of a unit, with the account's progress in each
        routes.add("/student/Index/gettextbook", ex -> {
            JsonObject account = ex.user();
            JsonObject info = unitInfo(store, ex.param("book_id"), ex.param("unit_id"), account.get("grade").getAsString());
            JsonArray items = new JsonArray();
            if (info != null) {
                JsonObject progress = account.has("sync_progress") ? account.getAsJsonObject("sync_progress")
                        : new JsonObject();
                for (JsonElement e : store.object("textbooks").getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    String key = info.get("unit_id").getAsString() + "/" + item.get("type").getAsString();
                    item.addProperty("progress", progress.has(key) ? progress.get(key).getAsString() : "0");
                    items.add(item);
                }
            }
            return Reply.ok(items);
        });
        routes.add("/student/exam/getgoodpaperhomeinfo", ex -> {
            ex.user();
            return Reply.ok(store.object("home").get("exam_zone"));
        });
        routes.add("/student/brush/getbrushtypelist", ex -> {
            JsonObject account = ex.user();
            JsonObject areas = store.object("home").getAsJsonObject("exam_areas");
            String period = account.get("school_period").getAsString();
            return Reply.ok(areas.has(period) ? areas.get(period) : new JsonArray());
        });
        routes.add("/student/race/hasrace", ex -> {
            JsonObject data = new JsonObject();
            data.addProperty("is_have", ex.user().get("show_race").getAsBoolean());
            return Reply.ok(data);
        });
        // the novice tasks: "0" to do, "1" done and its reward not yet claimed, "2" claimed (kept on the account)
        routes.add("/student/user/gettyrotask", ex -> {
            JsonObject account = ex.user();
            JsonArray tasks = new JsonArray();
            for (JsonElement e : store.object("home").getAsJsonArray("novice_tasks")) {
                JsonObject task = e.getAsJsonObject().deepCopy();
                task.addProperty("status", taskStatus(account, task.get("biz").getAsString()));
                tasks.add(task);
            }
            return Reply.ok(tasks);
        });
        routes.add("/student/user/gettyroreward", ex -> {
            JsonObject account = ex.user();
            String biz = ex.param("biz", "");
            if (!"1".equals(taskStatus(account, biz))) {
                return Reply.fail(1, "任务还没有完成");
            }
            for (JsonElement e : store.object("home").getAsJsonArray("novice_tasks")) {
                JsonObject task = e.getAsJsonObject();
                if (task.get("biz").getAsString().equals(biz)) {
                    account.getAsJsonObject("novice").addProperty(biz, "2");
                    account.addProperty("ebean", String.valueOf(Integer.parseInt(account.get("ebean").getAsString())
                            + task.get("ekbean").getAsInt()));
                    JsonObject reward = new JsonObject();
                    reward.add("ekbean", task.get("ekbean"));
                    reward.add("exp", task.get("exp"));
                    reward.add("environment_num", task.get("environment_num"));
                    return Reply.ok(reward);
                }
            }
            return Reply.fail(1, "没有这个任务");
        });
    }

    static String taskStatus(JsonObject account, String biz) {
        if (!account.has("novice")) {
            account.add("novice", new JsonObject());
        }
        JsonObject novice = account.getAsJsonObject("novice");
        return novice.has(biz) ? novice.get(biz).getAsString() : "0";
    }

    private static JsonObject indexTop(Store store, JsonObject account) {
        JsonObject index = store.object("home").getAsJsonObject("index").getAsJsonObject(account.get("uid").getAsString());
        JsonObject top = index == null ? new JsonObject() : index.deepCopy();
        top.add("grade_name", account.get("grade_name"));
        return top;
    }

    /** The book (and unit) with these ids; with no such book, the first book of the grade and its first unit. */
    static JsonObject unitInfo(Store store, String bookId, String unitId, String grade) {
        JsonObject chosen = null;
        for (JsonElement e : store.object("textbooks").getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            if (book.get("book_id").getAsString().equals(bookId)
                    || chosen == null && grade != null && book.get("grade_id").getAsString().equals(grade)) {
                chosen = book;
            }
        }
        if (chosen == null) {
            return null;
        }
        JsonObject info = chosen.deepCopy();
        JsonArray units = info.getAsJsonArray("unit_list");
        JsonObject unit = units.get(0).getAsJsonObject();
        for (JsonElement e : units) {
            if (e.getAsJsonObject().get("id").getAsString().equals(unitId)) {
                unit = e.getAsJsonObject();
            }
        }
        info.add("unit_id", unit.get("id"));
        info.addProperty("unit_name", unit.get("title").getAsString() + unit.get("name").getAsString());
        return info;
    }

    static String string(JsonObject object, String key, String otherwise) {
        return object.has(key) ? object.get(key).getAsString() : otherwise;
    }
}
