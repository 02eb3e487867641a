package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's server: the study tab's home dashboard: the header counts of the
 * account, the class-sync textbook and unit (the tutor's books and the student's choice, TutorEndpoints), the
 * exam zone, the novice tasks with their rewards, whether a race runs, and the homework or training a push names
 * (from data/homework.json, HomeworkEndpoints). Data: data/home.json.
 */
final class HomeEndpoints {
    private HomeEndpoints() {
    }

    static void register(Routes routes, Store store) {
        // the header: the account's own counts (data/home.json "index" by uid) and its grade
        routes.add("/student/Index/getindextop", ex -> Reply.ok(indexTop(store, ex.user())));
        routes.add("/student/Index/getbasicindextop", ex -> Reply.ok(indexTop(store, ex.user())));
        // the textbook and unit the account works in: the tutor's choice (TutorEndpoints), shown as the home's unit
        routes.add("/student/Index/getcollegespokenbook", ex -> {
            JsonObject[] chosen = TutorEndpoints.chosenUnit(store.object("tutorbooks"), ex.user(), ex);
            JsonObject book = chosen[0];
            JsonObject info = new JsonObject();
            info.add("book_id", book.get("book_id"));
            info.addProperty("book_name", book.get("book_name").getAsString() + book.get("book_subname").getAsString());
            info.add("stage_id", book.get("stage_id"));
            info.add("unit_id", chosen[1].get("unit_id"));
            info.add("unit_name", chosen[1].get("unit_name"));
            JsonArray units = new JsonArray();
            for (JsonElement e : book.getAsJsonArray("units")) {
                JsonObject unit = new JsonObject();
                unit.add("id", e.getAsJsonObject().get("unit_id"));
                unit.add("book_id", book.get("book_id"));
                unit.addProperty("title", "");
                unit.add("name", e.getAsJsonObject().get("unit_name"));
                units.add(unit);
            }
            info.add("unit_list", units);
            return Reply.ok(info);
        });
        // the class-sync items of the unit, with the account's progress in each
        routes.add("/student/Index/gettextbook", ex -> {
            JsonObject account = ex.user();
            String unitId = TutorEndpoints.chosenUnit(store.object("tutorbooks"), account, ex)[1].get("unit_id")
                    .getAsString();
            JsonObject progress = account.has("sync_progress") ? account.getAsJsonObject("sync_progress")
                    : new JsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement e : store.object("home").getAsJsonArray("sync_items")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                String key = unitId + "/" + item.get("type").getAsString();
                item.addProperty("progress", progress.has(key) ? progress.get(key).getAsString() : "0");
                items.add(item);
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
        // The homework or training a push names (hid / train_id), as the lists show it, if it is the class's
        for (String[] pair : new String[][]{{"/student/Hw/getjumphwinfo", "hid"}, {"/student/train/getjumphwinfo", "train_id"}}) {
            routes.add(pair[0], ex -> {
                JsonObject user = ex.user();
                for (JsonObject task : HomeworkEndpoints.tasks(store, user, pair[1].equals("hid") ? "hw" : "train", null)) {
                    if (task.get("hid").getAsString().equals(ex.param(pair[1]))) {
                        return Reply.ok(HomeworkEndpoints.hwRow(user, task));
                    }
                }
                return Reply.fail(1, "作业不存在");
            });
        }
        // The exam a push names (self_id), as the exam lists show it; list_type "2" an exam to do, "1" a submitted one
        routes.add("/student/exam/getstuexamitem", ex -> {
            JsonObject user = ex.user();
            for (JsonObject task : HomeworkEndpoints.tasks(store, user, "exam", null)) {
                if (task.get("hid").getAsString().equals(ex.param("self_id"))) {
                    JsonObject row = HomeworkEndpoints.examRow(user, task);
                    row.addProperty("list_type", HomeworkEndpoints.done(user, task) ? "1" : "2");
                    return Reply.ok(row);
                }
            }
            return Reply.fail(1, "考试不存在");
        });
        routes.add("/student/race/hasrace", ex -> {
            JsonObject data = new JsonObject();
            data.addProperty("is_have", ex.user().get("show_race").getAsBoolean());
            return Reply.ok(data);
        });
        // the novice tasks: "0" to do, "1" done and its reward not yet claimed, "2" claimed (kept on the account); none
        // once every reward is claimed
        routes.add("/student/user/gettyrotask", ex -> {
            JsonObject account = ex.user();
            JsonArray tasks = new JsonArray();
            boolean open = false;
            for (JsonElement e : store.object("home").getAsJsonArray("novice_tasks")) {
                JsonObject task = e.getAsJsonObject().deepCopy();
                task.addProperty("status", taskStatus(store, account, task.get("biz").getAsString()));
                open |= !"2".equals(task.get("status").getAsString());
                tasks.add(task);
            }
            return Reply.ok(open ? tasks : new JsonArray());
        });
        routes.add("/student/user/gettyroreward", ex -> {
            JsonObject account = ex.user();
            String biz = ex.param("biz", "");
            if (!"1".equals(taskStatus(store, account, biz))) {
                return Reply.fail(1, "任务还没有完成");
            }
            for (JsonElement e : store.object("home").getAsJsonArray("novice_tasks")) {
                JsonObject task = e.getAsJsonObject();
                if (task.get("biz").getAsString().equals(biz)) {
                    account.getAsJsonObject("novice").addProperty(biz, "2");
                    account.addProperty("ebean", String.valueOf(Integer.parseInt(account.get("ebean").getAsString())
                            + task.get("ekbean").getAsInt()));
                    CollegeEndpoints.addReward(account, task.get("exp").getAsInt(), task.get("environment_num").getAsInt());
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

    /**
     * A novice task's status: "2" once its reward is claimed, else "1" when the student has done it (task_homework: a
     * homework of the class submitted; task_tutor: a self-study practice submitted), else "0".
     */
    static String taskStatus(Store store, JsonObject account, String biz) {
        if (!account.has("novice")) {
            account.add("novice", new JsonObject());
        }
        JsonObject novice = account.getAsJsonObject("novice");
        if (novice.has(biz)) {
            return novice.get(biz).getAsString();
        }
        boolean done = false;
        if (biz.equals("task_homework")) {
            for (JsonObject task : HomeworkEndpoints.tasks(store, account, "hw", null)) {
                done |= HomeworkEndpoints.done(account, task);
            }
        } else if (biz.equals("task_tutor")) {
            done = TutorEndpoints.tutor(account).getAsJsonArray("answers").size() > 0;
        }
        return done ? "1" : "0";
    }

    /**
     * The header: the account's own counts and texts (data/home.json "index" by uid), with the wrong-topic book's count,
     * the homework card computed
     * and the holiday card computed from the class's tasks (data/homework.json) and what the account did: the open
     * tasks, the open holiday practice and the newest open tasks.
     */
    private static JsonObject indexTop(Store store, JsonObject account) {
        JsonObject index = store.object("home").getAsJsonObject("index").getAsJsonObject(account.get("uid").getAsString());
        JsonObject top = index == null ? new JsonObject() : index.deepCopy();
        top.add("grade_name", account.get("grade_name"));
        if (top.has("cuoti")) { // 错题本: the wrong-topic book's topics (IntelligentEndpoints), and how many are still new
            JsonObject book = IntelligentEndpoints.counter(store, account);
            top.getAsJsonObject("cuoti").add("total", book.get("total_num"));
            top.getAsJsonObject("cuoti").add("num", book.get("new_num"));
        }
        JsonObject hw = top.has("hw") ? top.getAsJsonObject("hw") : new JsonObject();
        hw.addProperty("all_num", open(store, account, "hw") + open(store, account, "train") + open(store, account, "exam"));
        top.add("hw", hw);
        // the holiday card: shown while the class has holiday practice, with its open count
        JsonObject holiday = top.has("holiday") ? top.getAsJsonObject("holiday") : new JsonObject();
        holiday.addProperty("vacationVisible", !HomeworkEndpoints.tasks(store, account, "holiday", "").isEmpty());
        holiday.addProperty("total_num", open(store, account, "holiday"));
        top.add("holiday", holiday);
        top.add("new_list", HomeworkEndpoints.newest(store, account));
        return top;
    }

    /** How many of the class's current tasks of this kind the account has not submitted. */
    private static int open(Store store, JsonObject account, String kind) {
        int open = 0;
        for (JsonObject task : HomeworkEndpoints.tasks(store, account, kind, "")) {
            open += HomeworkEndpoints.done(account, task) ? 0 : 1;
        }
        return open;
    }
}
