package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Part of the stand-in for the app's server: homework ("study"). The class's tasks (homework, training, exams,
 * holiday practice, archived ones) and their items with each item's content are in data/homework.json; what a
 * student submits is kept in the account's JSON under "study" (hid -> items -> item id -> answer, score ...), and
 * the lists, results, answers, ranks, history and reports are computed from the two.
 */
final class HomeworkEndpoints {
    /** The pass line: an item scored below it goes into the wrong-topic book; a task's first submit at it earns a flag. */
    static final int PASS_LINE = 60;

    private HomeworkEndpoints() {
    }

    static void register(Routes routes, Store store) {
        File[] media = new File(Store.DIR, "media").listFiles();
        if (media != null) {
            for (File file : media) {
                String type = file.getName().endsWith(".png") ? "image/png"
                        : file.getName().endsWith(".mp4") ? "video/mp4" : "audio/mpeg";
                routes.add("/media/" + file.getName(), ex -> Reply.file(store.media(file.getName()), type));
            }
        }
        // Recordings and offline results: the uploaded file is kept and served at the address given back
        routes.add("/getPass", ex -> {
            ex.user();
            byte[] file = ex.files.get("file");
            if (file == null) {
                return Reply.fail(1, "没有文件");
            }
            String name = "/uploads/" + store.data.size() + "-" + System.nanoTime() + "-" + ex.param("file");
            routes.add(name, get -> Reply.file(file, "application/octet-stream"));
            JsonObject data = new JsonObject();
            data.addProperty("url", "https://" + ex.host + name);
            return Reply.ok(data);
        });
        // Badges: current unfinished and returned tasks of each kind, and the newest tab's open tasks
        Routes.Endpoint counts = ex -> {
            JsonObject user = ex.user();
            JsonObject num = new JsonObject();
            for (String kind : new String[]{"homework", "train", "exam"}) {
                int open = 0;
                int back = 0;
                for (JsonObject task : tasks(store, user, kind.equals("homework") ? "hw" : kind, "")) {
                    if (!done(user, task)) {
                        open++;
                        back += has(task, "returned") ? 1 : 0;
                    }
                }
                num.addProperty(kind, open);
                num.addProperty(kind + "_return", back);
            }
            num.addProperty("new", newest(store, user).size());
            num.addProperty("hw_last_unfinish", num.get("homework").getAsInt());
            return Reply.ok(num);
        };
        routes.add("/student/Hw/GetstudyNum", counts);
        routes.add("/student/Hw/GetBasicstudyNum", counts);
        // Homework and training lists (method new / back / finish, archiveId for archived ones)
        for (String path : new String[]{"/student/Hw/getList", "/student/Hw/getBasicList"}) {
            routes.add(path, ex -> Reply.ok(hwPage(store, ex, "hw")));
        }
        for (String path : new String[]{"/student/train/stutzlist", "/student/train/stubasictzlist"}) {
            routes.add(path, ex -> Reply.ok(hwPage(store, ex, "train")));
        }
        // Newest tab: every open task of the class, newest first
        Routes.Endpoint main = ex -> Reply.ok(newest(store, ex.user()));
        routes.add("/student/Hw/getnewmainlist", main);
        routes.add("/student/Hw/getbasicnewmainlist", main);
        for (String path : new String[]{"/student/exam/getstuexamlist", "/student/exam/getstubasicexamlist"}) {
            routes.add(path, ex -> {
                JsonObject user = ex.user();
                boolean back = "2".equals(ex.param("unfinished_type"));
                boolean archive = "archive".equals(ex.param("type"));
                JsonArray all = new JsonArray();
                for (JsonObject task : tasks(store, user, "exam", archive ? null : ex.param("archiveId", ""))) {
                    if (archive ? !task.get("archiveId").getAsString().isEmpty() : back == has(task, "returned")
                            && (ex.param("archiveId") != null || !done(user, task))) {
                        all.add(examRow(user, task));
                    }
                }
                JsonObject data = new JsonObject();
                int page = Math.max(1, ex.intParam("page", 1));
                data.addProperty("page", page);
                data.addProperty("total_page", Math.max(1, (all.size() + 9) / 10));
                data.add("list", ex.page(all, new String[]{"page"}, 1, new String[]{"pagesize"}, 10));
                return Reply.ok(data);
            });
        }
        // Holiday practice
        for (String path : new String[]{"/student/holidayhw/index"}) {
            routes.add(path, ex -> {
                JsonObject user = ex.user();
                JsonArray list = new JsonArray();
                for (JsonObject task : tasks(store, user, "holiday", "")) {
                    list.add(centerRow(user, task));
                }
                return Reply.ok(ex.page(list, new String[]{"page"}, 1, new String[]{"pagesize"}, 10));
            });
        }
        // A task's items, with this student's state of each
        for (String path : new String[]{"/student/Hw/getHwItems", "/student/Hw/getBasicHwItems",
                "/student/Hw/stuscoredetail", "/student/Hw/stubasicscoredetail", "/student/train/getstudetail",
                "/student/train/getbasicstudetail"}) {
            routes.add(path, ex -> {
                JsonObject user = ex.user();
                JsonObject task = task(store, ex.param("hid", ex.param("self_id")));
                JsonObject info = hwRow(user, task);
                info.addProperty("cntVipNum", vipCount(task));
                info.addProperty("finish", done(user, task) ? "y" : "n");
                info.addProperty("tea_id", task.get("teacher_uid").getAsString());
                // the review state the header's message is named by: 3 returned, else 0
                info.addProperty("status", has(task, "returned") && !done(user, task) ? "3" : "0");
                JsonArray all = new JsonArray();
                for (JsonElement e : task.getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject row = item.deepCopy();
                    row.remove("content");
                    row.addProperty("hid", task.get("hid").getAsString());
                    JsonObject answer = answer(user, task, item);
                    row.addProperty("finish", answer == null ? "n" : "y");
                    row.addProperty("score", answer == null ? "" : answer.get("score").getAsString());
                    row.addProperty("record_id", answer == null ? "" : answer.get("record_id").getAsString());
                    if ("js".equals(item.get("client").getAsString())) {
                        row.addProperty("url", "https://h5.school.example/student/h5/hwitem?hid="
                                + task.get("hid").getAsString() + "&hwcid=" + item.get("id").getAsString());
                    }
                    all.add(row);
                }
                JsonObject data = new JsonObject();
                data.add("info", info);
                data.add("page", page(ex, all.size()));
                data.add("list", ex.page(all, new String[]{"page"}, 1, new String[]{"pagesize"}, 30));
                return Reply.ok(data);
            });
        }
        // An item's content
        routes.add("/student/Hw/gethwcnt", ex -> {
            ex.user();
            return Reply.ok(content(item(task(store, ex.param("hid")), ex)));
        });
        for (String path : new String[]{"/student/train/gettraincontent", "/student/train/getjstraincontent"}) {
            routes.add(path, ex -> {
                ex.user();
                return Reply.ok(content(item(task(store, ex.param("self_id")), ex)));
            });
        }
        // An item's answer, as the app sends it, with the score the app computed
        for (String path : new String[]{"/student/Hw/hwdoitem", "/student/train/itemsubmit",
                "/student/train/jsitemsubmit"}) {
            routes.add(path, ex -> {
                JsonObject user = ex.user();
                JsonObject task = task(store, ex.param("hid", ex.param("self_id")));
                JsonObject item = item(task, ex);
                // a web item's page posts its answer as data (StudyCenterWebContentAct)
                JsonElement sent = parse(ex.param("answer", ex.param("data", "[]")));
                JsonObject answer = new JsonObject();
                answer.add("answers", sent);
                answer.addProperty("score", ex.param("score", String.valueOf(average(sent))));
                answer.addProperty("duration", ex.param("duration", "0"));
                answer.addProperty("record_id", "r" + task.get("hid").getAsString() + item.get("id").getAsString());
                answer.addProperty("time", now());
                JsonObject items = state(user, task).getAsJsonObject("items");
                if (!items.has(item.get("id").getAsString())) {
                    answer.addProperty("first_score", answer.get("score").getAsString());
                } else {
                    answer.add("first_score", items.getAsJsonObject(item.get("id").getAsString()).get("first_score"));
                }
                items.add(item.get("id").getAsString(), answer);
                return Reply.ok(result(user, task, item, answer));
            });
        }
        // An item's last result, and its answers with the content for the analysis
        for (String path : new String[]{"/student/Hw/GetHwResult", "/student/Hw/jshistoryitemScore",
                "/student/train/gethistoryscore"}) {
            routes.add(path, ex -> {
                JsonObject user = ex.user();
                String hid = ex.param("hid", ex.param("self_id"));
                JsonObject task = hid != null ? task(store, hid) : taskOfItem(store, ex); // a training's item names the item only
                JsonObject item = item(task, ex);
                JsonObject answer = answer(user, task, item);
                if (answer == null) {
                    return Reply.fail(1, "还没有作答记录");
                }
                return Reply.ok(result(user, task, item, answer));
            });
        }
        for (String path : new String[]{"/student/Hw/getHwAns", "/student/train/getitemans",
                "/student/train/getjsitemans"}) {
            routes.add(path, ex -> {
                JsonObject user = ex.user();
                String hid = ex.param("hid", ex.param("self_id"));
                JsonObject task = hid != null ? task(store, hid) : taskOfItem(store, ex); // the phonetic analysis names the item only
                JsonObject item = item(task, ex);
                JsonObject answer = answer(user, task, item);
                if (answer == null) {
                    return Reply.fail(1, "还没有作答记录");
                }
                if ("129".equals(item.get("type").getAsString())) {
                    return Reply.ok(bookAnalysis(item.getAsJsonObject("content").getAsJsonObject("text"), answer));
                }
                JsonObject ans = new JsonObject();
                ans.add("answers", answer.get("answers"));
                ans.addProperty("hw_id", task.get("hid").getAsString());
                ans.addProperty("hw_cnt_id", item.get("id").getAsString());
                ans.add("score", answer.get("score"));
                if (answer.get("answers").isJsonObject() && answer.getAsJsonObject("answers").has("words")) {
                    // The phonetic analysis: the words and sentences as the student's answer holds them
                    ans.addProperty("self_id", task.get("hid").getAsString());
                    JsonObject symbol = item.getAsJsonObject("content").getAsJsonObject("text");
                    ans.add("words_ans", withContent(answer.getAsJsonObject("answers").get("words"), symbol, "words"));
                    ans.add("sentence_ans", withContent(answer.getAsJsonObject("answers").get("sentence"), symbol,
                            "sentence"));
                }
                JsonObject data = new JsonObject();
                data.add("ans", ans);
                data.add("cnt", item.get("content"));
                if (item.getAsJsonObject("content").has("question")) { // a web item's analysis page
                    data.addProperty("url", "https://h5.school.example/student/h5/hwanalysis?hid=" + task.get("hid")
                            .getAsString() + "&hwcid=" + item.get("id").getAsString() + "&uid=" + user.get("uid").getAsString());
                }
                return Reply.ok(data);
            });
        }
        // The whole task: its score is the mean of its items' scores; rank among the class; study_num the times
        // this account submitted it; a first submit at or above the pass line earns a flag, counted into the account's
        // month_flag and term_flag (the 我的彩旗 page)
        for (String path : new String[]{"/student/Hw/hwSubmit", "/student/train/trainsubmit"}) {
            routes.add(path, ex -> {
                JsonObject user = ex.user();
                JsonObject task = task(store, ex.param("hid", ex.param("self_id")));
                JsonObject state = state(user, task);
                if (state.getAsJsonObject("items").size() == 0) {
                    return Reply.fail(10258, "还没有完成任何题目，不能提交");
                }
                state.addProperty("submitted", true);
                state.addProperty("score", taskScore(user, task));
                state.addProperty("finish_time", now());
                state.addProperty("study_num", state.has("study_num") ? state.get("study_num").getAsInt() + 1 : 1);
                boolean flag = state.get("study_num").getAsInt() == 1
                        && Double.parseDouble(state.get("score").getAsString()) >= PASS_LINE;
                if (flag) {
                    for (String key : new String[]{"month_flag", "term_flag"}) {
                        user.addProperty(key, String.valueOf(user.get(key).getAsInt() + 1));
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("score", state.get("score").getAsString());
                data.addProperty("score_type", task.get("score_type").getAsString());
                data.addProperty("duration", String.valueOf(totalDuration(user, task)));
                data.addProperty("ranking", String.valueOf(rank(store, task, user)));
                data.addProperty("exceed", String.valueOf(exceed(store, task, user)));
                data.addProperty("experience", String.valueOf(state.getAsJsonObject("items").size() * 2));
                data.addProperty("flower", state.getAsJsonObject("items").size() >= task.getAsJsonArray("items").size()
                        ? "1" : "0");
                data.addProperty("credit", "0");
                data.addProperty("error_note_num", String.valueOf(wrongCount(store, user, task)));
                data.addProperty("study_num", state.get("study_num").getAsString());
                data.addProperty("flag", flag ? "1" : "0");
                return Reply.ok(data);
            });
        }
        for (String kind : new String[]{"getrank", "getExerciserank"}) {
            routes.add("/student/h5/" + kind, ex -> {
                StringBuilder html = new StringBuilder("<html><body><h3>排行榜</h3><ol>");
                JsonObject user = store.accountOfUid(ex.param("uid", ""));
                String kindOf = kind.equals("getrank") ? "hw" : "train";
                for (JsonObject task : tasks(store, user, kindOf, null)) {
                    if (!task.get("hid").getAsString().equals(ex.param("hid", ex.param("self_id", task.get("hid")
                            .getAsString())))) {
                        continue;
                    }
                    html.append("<li>").append(task.get("title").getAsString()).append(": ");
                    for (JsonElement e : store.array("accounts")) {
                        JsonObject other = e.getAsJsonObject();
                        if (other.get("class_id").getAsString().equals(task.get("class_id").getAsString())
                                && done(other, task)) {
                            html.append(other.get("nicename").getAsString()).append(' ')
                                    .append(state(other, task).get("score").getAsString()).append("; ");
                        }
                    }
                    html.append("</li>");
                }
                return Reply.file(html.append("</ol></body></html>").toString().getBytes("UTF-8"),
                        "text/html; charset=utf-8");
            });
        }
        // A web item's page (its question; it submits through the app, jscomm) and its result page (the stored
        // answer)
        routes.add("/student/h5/hwitem", ex -> Reply.file(itemPage(item(task(store, ex.param("hid")), ex))
                .getBytes("UTF-8"), "text/html; charset=utf-8"));
        routes.add("/student/h5/hwresult", ex -> {
            JsonObject task = task(store, ex.param("hid"));
            JsonObject item = item(task, ex);
            JsonObject answer = answer(ex.user(), task, item);
            String html = itemPage(item).replace("</body>", answer == null ? "<p>还没有作答记录</p></body>"
                    : "<p id=\"score\">" + answer.get("score").getAsString() + "</p></body>");
            return Reply.file(html.getBytes("UTF-8"), "text/html; charset=utf-8");
        });
        // A web item's analysis: its page as html (type 104), or its address (type 121, getjsitemans), which the
        // analysis screen loads as it is
        routes.add("/student/hw/jsresult", ex -> {
            JsonObject task = task(store, ex.param("hid"));
            JsonObject item = item(task, ex);
            JsonObject answer = answer(ex.user(), task, item);
            if (answer == null) {
                return Reply.fail(1, "还没有作答记录");
            }
            JsonObject data = new JsonObject();
            data.addProperty("html", analysisPage(item, answer));
            return Reply.ok(data);
        });
        routes.add("/student/h5/hwanalysis", ex -> {
            JsonObject task = task(store, ex.param("hid"));
            JsonObject item = item(task, ex);
            JsonObject account = store.accountOfUid(ex.param("uid", ""));
            JsonObject answer = account == null ? null : answer(account, task, item);
            return Reply.file((answer == null ? itemPage(item) : analysisPage(item, answer)).getBytes("UTF-8"),
                    "text/html; charset=utf-8");
        });
        // History (status 0 all / 1 finished / 2 unfinished, sort 1 oldest first) and search by title
        for (String[] pair : new String[][]{{"/student/Hw/search", "hw"}, {"/student/Hw/searchbasic", "hw"},
                {"/student/train/search", "train"}, {"/student/train/searchbasic", "train"},
                {"/student/exam/search", "exam"}, {"/student/exam/searchbasic", "exam"}}) {
            routes.add(pair[0], ex -> {
                JsonObject user = ex.user();
                String words = ex.param("keyword", ex.param("keywords", ex.param("title", "")));
                String status = ex.param("status", "0");
                JsonArray all = new JsonArray();
                for (JsonObject task : tasks(store, user, pair[1], null)) {
                    boolean finished = done(user, task);
                    if (task.get("title").getAsString().contains(words)
                            && (status.equals("0") || status.equals("1") == finished)) {
                        JsonObject row = pair[1].equals("exam") ? examRow(user, task) : hwRow(user, task);
                        if (pair[1].equals("train")) { // the training history reads finish as y (done) or n
                            row.addProperty("finish", finished ? "y" : "n");
                        }
                        all.add(row);
                    }
                }
                if ("1".equals(ex.param("sort"))) {
                    JsonArray reversed = new JsonArray();
                    for (int i = all.size() - 1; i >= 0; i--) {
                        reversed.add(all.get(i));
                    }
                    all = reversed;
                }
                JsonObject data = new JsonObject();
                data.add("list", ex.page(all, new String[]{"page"}, 1, new String[]{"pagesize"}, 10));
                if (pair[1].equals("exam")) { // the exam history reads its page as a number, as the exam list gives it
                    data.addProperty("page", Math.max(1, ex.intParam("page", 1)));
                } else {
                    data.add("page", page(ex, all.size()));
                }
                data.addProperty("total_page", Math.max(1, (all.size() + 9) / 10));
                return Reply.ok(data);
            });
        }
        // An exam's report: each part's score from what was submitted, against its points; the report
        // screen loads the address with type 0 as its page, the app's request reads the JSON
        for (String path : new String[]{"/student/exam/getscoreinfo", "/student/exam/getscorebasicinfo",
                "/student/race/getscoreinfo"}) {
            routes.add(path, ex -> {
                JsonObject user = ex.user();
                JsonObject task = task(store, ex.param("self_id", ex.param("id", ex.param("hid"))));
                JsonObject report = ExamEndpoints.withPage(store, user, task, ex.param("method", ""));
                if (ex.param("type", "").equals("0")) {
                    return Reply.file(report.get("html").getAsString().getBytes("UTF-8"), "text/html; charset=utf-8");
                }
                return Reply.ok(report);
            });
        }
        routes.add("/student/exam/saveexamdraft", ex -> {
            JsonObject user = ex.user();
            JsonObject task = task(store, ex.param("self_id", ex.param("id")));
            state(user, task).addProperty("draft", ex.param("draft", ex.param("answer", "")));
            return Reply.ok(new JsonObject());
        });
    }

    /** Every open task of the account's class (homework, training, exams), as the newest tab lists them. */
    static JsonArray newest(Store store, JsonObject user) {
        JsonArray list = new JsonArray();
        for (String kind : new String[]{"hw", "train", "exam"}) {
            for (JsonObject task : tasks(store, user, kind, "")) {
                if (!done(user, task)) {
                    list.add(centerRow(user, task));
                }
            }
        }
        return list;
    }

    // ---- data

    static JsonObject task(Store store, String hid) {
        for (JsonElement e : store.object("homework").getAsJsonArray("tasks")) {
            if (e.getAsJsonObject().get("hid").getAsString().equals(hid)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no task " + hid);
    }

    /** The task holding the item a request names by its unit and type alone. */
    static JsonObject taskOfItem(Store store, Exchange ex) {
        for (JsonElement e : store.object("homework").getAsJsonArray("tasks")) {
            for (JsonElement i : e.getAsJsonObject().getAsJsonArray("items")) {
                if (i.getAsJsonObject().get("unit_id").getAsString().equals(ex.param("unit_id"))
                        && i.getAsJsonObject().get("type").getAsString().equals(ex.param("type"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new IllegalArgumentException("no task with unit " + ex.param("unit_id"));
    }

    /** The item an item request names: hwcid (homework) or unit_id and type (training). */
    static JsonObject item(JsonObject task, Exchange ex) {
        for (JsonElement e : task.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (ex.param("hwcid") != null ? item.get("id").getAsString().equals(ex.param("hwcid"))
                    : item.get("unit_id").getAsString().equals(ex.param("unit_id"))
                    && item.get("type").getAsString().equals(ex.param("type"))) {
                return item;
            }
        }
        throw new IllegalArgumentException("no item in " + task.get("hid"));
    }

    /** An item's content; a web item's (one with a question) with its answering page as its html. */
    static JsonElement content(JsonObject item) {
        JsonObject content = item.getAsJsonObject("content");
        if (!content.has("question")) {
            return content;
        }
        content = content.deepCopy();
        content.addProperty("html", itemPage(item));
        return content;
    }

    /** A web item's answering page: its title and question. */
    static String itemPage(JsonObject item) {
        JsonObject content = item.getAsJsonObject("content");
        JsonObject question = content.getAsJsonObject("question");
        return "<html><body><h3>" + content.get("title").getAsString() + "</h3><p data-id=\"" + question.get("id")
                .getAsString() + "\">" + question.get("text").getAsString() + "</p></body></html>";
    }

    /**
     * A web item's analysis page: its question, each answer stored for it (the words given: a web page's answer, else
     * its text or ans, else its id) with its score, and the item's score.
     */
    static String analysisPage(JsonObject item, JsonObject answer) {
        JsonArray sent = new JsonArray();
        flatten(answer.get("answers"), sent);
        StringBuilder html = new StringBuilder("<ol>");
        for (JsonElement e : sent) {
            JsonObject one = e.getAsJsonObject();
            String said = one.has("answer") ? one.get("answer").getAsString() : one.has("text") ? one.get("text").getAsString()
                    : one.has("ans") ? one.get("ans").getAsString() : one.has("id") ? one.get("id").getAsString() : "";
            html.append("<li>").append(said).append(' ').append(one.has("score") ? one.get("score").getAsString() : "")
                    .append("</li>");
        }
        return itemPage(item).replace("</body>", html.append("</ol><p id=\"score\">").append(answer.get("score")
                .getAsString()).append("</p></body>"));
    }

    /** The tasks of this kind for the account's class; archiveId "" the current ones, null all of them. */
    static java.util.List<JsonObject> tasks(Store store, JsonObject user, String kind, String archiveId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : store.object("homework").getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (task.get("kind").getAsString().equals(kind)
                    && task.get("class_id").getAsString().equals(user.get("class_id").getAsString())
                    && (archiveId == null || task.get("archiveId").getAsString().equals(archiveId))) {
                out.add(task);
            }
        }
        return out;
    }

    /** The account's record of one task, made when first needed. */
    static JsonObject state(JsonObject user, JsonObject task) {
        if (!user.has("study")) {
            user.add("study", new JsonObject());
        }
        JsonObject study = user.getAsJsonObject("study");
        String hid = task.get("hid").getAsString();
        if (!study.has(hid)) {
            JsonObject state = new JsonObject();
            state.add("items", new JsonObject());
            state.addProperty("submitted", false);
            state.addProperty("score", "0");
            state.addProperty("finish_time", "");
            study.add(hid, state);
        }
        return study.getAsJsonObject(hid);
    }

    static JsonObject answer(JsonObject user, JsonObject task, JsonObject item) {
        JsonObject items = state(user, task).getAsJsonObject("items");
        String id = item.get("id").getAsString();
        return items.has(id) ? items.getAsJsonObject(id) : null;
    }

    static boolean done(JsonObject user, JsonObject task) {
        return state(user, task).get("submitted").getAsBoolean();
    }

    static boolean has(JsonObject object, String flag) {
        return object.has(flag) && object.get(flag).getAsBoolean();
    }

    static int vipCount(JsonObject task) {
        int n = 0;
        for (JsonElement e : task.getAsJsonArray("items")) {
            n += "1".equals(e.getAsJsonObject().get("vip_type").getAsString()) ? 1 : 0;
        }
        return n;
    }

    // ---- rows the lists show

    /** HwListEntity (homework and training lists, history). */
    static JsonObject hwRow(JsonObject user, JsonObject task) {
        JsonObject state = state(user, task);
        int total = task.getAsJsonArray("items").size();
        int finished = state.getAsJsonObject("items").size();
        boolean done = state.get("submitted").getAsBoolean();
        JsonObject row = new JsonObject();
        for (String field : new String[]{"hid", "title", "book_name", "end_time", "leave_msg", "archiveId",
                "archiveName", "score_type"}) {
            row.add(field, task.get(field));
        }
        // the app's states: 0 open, 3 returned and not done again; a submitted one neither (1)
        row.addProperty("status", done ? "1" : has(task, "returned") ? "3" : "0");
        row.addProperty("finish", finished + "/" + total);
        row.addProperty("score", done ? state.get("score").getAsString() : "0");
        row.addProperty("left_time", leftTime(task));
        row.addProperty("finish_time", state.get("finish_time").getAsString());
        row.addProperty("cntTotal", total);
        row.addProperty("finishCntNum", String.valueOf(finished));
        row.addProperty("all_vip_ques", vipCount(task) == total ? "1" : "0");
        row.addProperty("submit_time", submitTime(task));
        return row;
    }

    /** StudyCenterListEntity (newest tab, holiday practice). */
    static JsonObject centerRow(JsonObject user, JsonObject task) {
        JsonObject state = state(user, task);
        JsonObject row = new JsonObject();
        for (String field : new String[]{"title", "book_name", "start_time", "end_time", "leave_msg", "archiveId",
                "archiveName", "mode_type"}) {
            row.add(field, task.get(field));
        }
        row.addProperty("left_time", leftTime(task));
        row.addProperty("id", task.get("hid").getAsString());
        row.addProperty("type", task.get("center_type").getAsString());
        row.addProperty("status", state.get("submitted").getAsBoolean() ? "5" : has(task, "returned") ? "3" : "0");
        row.addProperty("undo", state.getAsJsonObject("items").size() == 0 ? "1" : "0");
        row.addProperty("is_new", state.getAsJsonObject("items").size() == 0);
        row.addProperty("finish_num", String.valueOf(state.getAsJsonObject("items").size()));
        row.addProperty("total_num", String.valueOf(task.getAsJsonArray("items").size()));
        row.addProperty("sys_time", System.currentTimeMillis() / 1000);
        row.addProperty("all_vip_ques", "0");
        row.addProperty("submit_time", submitTime(task));
        if (task.has("start_url")) {
            row.add("start_url", task.get("start_url"));
            row.add("url", task.get("exam_url"));
            row.addProperty("status", state.get("submitted").getAsBoolean() ? "1" : has(task, "returned") ? "2" : "0");
        }
        return row;
    }

    /** KSListEntity (exam lists). */
    static JsonObject examRow(JsonObject user, JsonObject task) {
        JsonObject state = state(user, task);
        JsonObject row = new JsonObject();
        row.addProperty("id", task.get("hid").getAsString());
        row.addProperty("self_id", task.get("hid").getAsString());
        for (String field : new String[]{"teacher_uid", "class_id", "start_time", "end_time", "archiveId",
                "archiveName", "mode_type", "start_url", "teacher_name"}) {
            row.add(field, task.get(field));
        }
        row.addProperty("self_title", task.get("title").getAsString());
        row.addProperty("student_uid", user.get("uid").getAsString());
        // the app's exam states: 0 open between self_start_time and self_end_time, 2 returned, 3 submitted
        row.addProperty("status", state.get("submitted").getAsBoolean() ? "3" : has(task, "returned") ? "2" : "0");
        row.add("self_start_time", task.get("start_time"));
        row.add("self_end_time", task.get("end_time"));
        row.addProperty("score", state.get("score").getAsString());
        row.addProperty("self_score", task.get("total").getAsString());
        row.addProperty("self_show_answer", "1");
        row.addProperty("undo", state.getAsJsonObject("items").size() == 0);
        row.addProperty("finish_num", state.getAsJsonObject("items").size());
        row.addProperty("total_num", task.getAsJsonArray("items").size());
        long now = System.currentTimeMillis() / 1000;
        row.addProperty("sys_time", now);
        row.addProperty("left_time", String.valueOf(task.get("end_time").getAsLong() - now)); // seconds left
        row.addProperty("left_start_time", task.get("start_time").getAsLong() - now); // seconds to its start
        row.addProperty("sub_time", state.get("finish_time").getAsString());
        row.add("reback_reason", task.get("leave_msg"));
        row.addProperty("exam_takeup_time", submitTime(task));
        row.addProperty("is_new", state.getAsJsonObject("items").size() == 0);
        row.addProperty("is_show_detail", true);
        row.addProperty("url", state.get("submitted").getAsBoolean() ? task.get("start_url").getAsString() + "&report=1"
                : task.get("exam_url").getAsString());
        return row;
    }

    static JsonObject hwPage(Store store, Exchange ex, String kind) throws Routes.LoggedOut {
        JsonObject user = ex.user();
        String method = ex.param("method", "new");
        String archiveId = ex.param("archiveId", "");
        boolean archive = method.equals("archive");
        JsonArray all = new JsonArray();
        for (JsonObject task : tasks(store, user, kind, archive ? null : archiveId)) {
            boolean done = done(user, task);
            if (archive ? !task.get("archiveId").getAsString().isEmpty()
                    : method.equals("finish") ? done : method.equals("back") ? has(task, "returned") && !done
                    : !archiveId.isEmpty() || !done && !has(task, "returned")) {
                all.add(hwRow(user, task));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", ex.page(all, new String[]{"page"}, 1, new String[]{"pagesize", "per"}, 10));
        data.add("page", page(ex, all.size()));
        return data;
    }

    static JsonObject page(Exchange ex, int size) {
        JsonObject page = new JsonObject();
        int current = Math.max(1, ex.intParam("page", 1));
        page.addProperty("currentPage", current);
        page.addProperty("totalPage", Math.max(1, (size + 9) / 10));
        page.addProperty("next", current < (size + 9) / 10 ? String.valueOf(current + 1) : "");
        page.addProperty("per", 10);
        page.addProperty("archiveId", ex.param("archiveId", ""));
        return page;
    }

    // ---- scores

    /** The mean of the "score" fields of the answers the app sent (a list, or one object; a group's in its "ans"). */
    static int average(JsonElement sent) {
        JsonArray list = new JsonArray();
        flatten(sent, list);
        double sum = 0;
        int n = 0;
        for (JsonElement e : list) {
            if (e.getAsJsonObject().has("score")) {
                try {
                    sum += Double.parseDouble(e.getAsJsonObject().get("score").getAsString());
                    n++;
                } catch (NumberFormatException ignored) {
                    // an answer without a number counts as unanswered
                }
            }
        }
        return n == 0 ? 0 : (int) Math.round(sum / n);
    }

    static void flatten(JsonElement sent, JsonArray out) {
        if (sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                flatten(e, out);
            }
        } else if (sent.isJsonObject() && !sent.getAsJsonObject().has("score") && sent.getAsJsonObject().has("ans")) {
            flatten(sent.getAsJsonObject().get("ans"), out);
        } else if (sent.isJsonObject() && sent.getAsJsonObject().has("speaking_practice")) {
            flatten(sent.getAsJsonObject().get("speaking_practice"), out); // a picture book's pages read aloud
        } else if (sent.isJsonObject() && !sent.getAsJsonObject().has("score") && sent.getAsJsonObject().has("words")) {
            // A symbol, its words and sentences
            for (String part : new String[]{"alphas", "words", "sentence"}) {
                if (sent.getAsJsonObject().has(part)) {
                    flatten(sent.getAsJsonObject().get(part), out);
                }
            }
        } else if (sent.isJsonObject()) {
            out.add(sent);
        }
    }

    /** HwSubmitResultBean of an item's answer. */
    static JsonObject result(JsonObject user, JsonObject task, JsonObject item, JsonObject answer) {
        JsonObject result = new JsonObject();
        result.addProperty("score", answer.get("score").getAsString());
        result.addProperty("total", answer.get("score").getAsString());
        result.addProperty("duration", answer.get("duration").getAsString());
        result.addProperty("record_id", answer.get("record_id").getAsString());
        result.addProperty("type", item.get("type").getAsString());
        result.addProperty("unit_id", item.get("unit_id").getAsString());
        result.addProperty("content_id", item.get("id").getAsString());
        result.addProperty("score_type", task.get("score_type").getAsString());
        int score = Integer.parseInt(answer.get("score").getAsString());
        result.addProperty("score_lvl", score >= 85 ? "A" : score >= 60 ? "B" : "C");
        result.addProperty("level", score >= 60 ? "1" : "0");
        result.addProperty("exp", 2);
        result.addProperty("credit", 0);
        result.addProperty("better", answer.get("first_score").getAsString());
        int sentences = answer.get("answers").isJsonArray() ? answer.getAsJsonArray("answers").size() : 1;
        result.addProperty("sentenceNum", sentences);
        result.addProperty("wordNum", sentences);
        result.addProperty("uid", user.get("uid").getAsString());
        result.addProperty("name", user.get("nicename").getAsString());
        // the training's item, as a training submit's result names it
        JsonObject data = new JsonObject();
        for (String key : new String[]{"content_id", "record_id", "type", "unit_id"}) {
            data.add(key, result.get(key));
        }
        result.add("data", data);
        if (item.getAsJsonObject("content").has("question")) { // a web item's result page
            result.addProperty("url", "https://h5.school.example/student/h5/hwresult?hid="
                    + task.get("hid").getAsString() + "&hwcid=" + item.get("id").getAsString());
        }
        if ("129".equals(item.get("type").getAsString())) {
            bookReport(result, item.getAsJsonObject("content").getAsJsonObject("text"), answer);
        }
        return result;
    }

    /** A picture book's report: the book, the score of its pages read aloud and of its questions answered. */
    static void bookReport(JsonObject result, JsonObject book, JsonObject answer) {
        result.addProperty("partId", book.get("id").getAsString());
        result.add("title", book.get("title"));
        result.add("pic", book.get("pic"));
        result.addProperty("followScore", answer.get("score").getAsString());
        JsonArray asks = book.getAsJsonArray("asks");
        JsonObject chosen = answer.get("answers").isJsonObject() && answer.getAsJsonObject("answers")
                .has("choice_practice") ? answer.getAsJsonObject("answers").getAsJsonObject("choice_practice") : new JsonObject();
        int right = 0;
        for (JsonElement e : asks) {
            String id = e.getAsJsonObject().get("id").getAsString();
            right += chosen.has(id) && chosen.getAsJsonObject(id).get("ans").getAsString()
                    .equals(e.getAsJsonObject().get("answer").getAsString()) ? 1 : 0;
        }
        result.addProperty("hasPractice", asks.size() > 0);
        result.addProperty("practiceScore", String.valueOf(asks.size() == 0 ? 0 : Math.round(100.0 * right / asks.size())));
        result.addProperty("announce_answer", "0");
    }

    /** A picture book's analysis: its pages with the student's recording and score, its questions with the choice. */
    static JsonObject bookAnalysis(JsonObject book, JsonObject answer) {
        JsonObject sent = answer.get("answers").isJsonObject() ? answer.getAsJsonObject("answers") : new JsonObject();
        JsonArray paragraphs = new JsonArray();
        for (JsonElement e : book.getAsJsonArray("paragraphs")) {
            JsonObject page = e.getAsJsonObject().deepCopy();
            for (JsonElement r : sent.has("speaking_practice") ? sent.getAsJsonArray("speaking_practice") : new JsonArray()) {
                if (r.getAsJsonObject().get("id").equals(page.get("id"))) {
                    page.add("record_audio", r.getAsJsonObject().get("audio"));
                    page.addProperty("score", r.getAsJsonObject().get("score").getAsInt());
                    page.add("play_audio", r.getAsJsonObject().get("play_audio"));
                }
            }
            if (!page.has("play_audio")) {
                page.add("play_audio", page.get("audio"));
            }
            paragraphs.add(page);
        }
        JsonObject chosen = sent.has("choice_practice") ? sent.getAsJsonObject("choice_practice") : new JsonObject();
        JsonArray asks = new JsonArray();
        for (JsonElement e : book.getAsJsonArray("asks")) {
            JsonObject ask = e.getAsJsonObject().deepCopy();
            String id = ask.get("id").getAsString();
            ask.addProperty("userAnswer", chosen.has(id) ? chosen.getAsJsonObject(id).get("ans").getAsString() : "");
            asks.add(ask);
        }
        JsonObject analysis = new JsonObject();
        analysis.addProperty("askType", "");
        analysis.add("title", book.get("title"));
        analysis.add("paragraphs", paragraphs);
        analysis.add("asks", asks);
        return analysis;
    }

    static String taskScore(JsonObject user, JsonObject task) {
        JsonObject items = state(user, task).getAsJsonObject("items");
        double sum = 0;
        for (String id : items.keySet()) {
            sum += Double.parseDouble(items.getAsJsonObject(id).get("score").getAsString());
        }
        return String.valueOf(Math.round(sum / task.getAsJsonArray("items").size()));
    }

    static int totalDuration(JsonObject user, JsonObject task) {
        int sum = 0;
        JsonObject items = state(user, task).getAsJsonObject("items");
        for (String id : items.keySet()) {
            try {
                sum += Integer.parseInt(items.getAsJsonObject(id).get("duration").getAsString());
            } catch (NumberFormatException ignored) {
                // no duration sent
            }
        }
        return sum;
    }

    /** The number of the task's items scored below the pass line; each of them goes into the account's wrong-topic book. */
    static int wrongCount(Store store, JsonObject user, JsonObject task) {
        int n = 0;
        JsonObject items = state(user, task).getAsJsonObject("items");
        for (String id : items.keySet()) {
            String score = items.getAsJsonObject(id).get("score").getAsString();
            if (Double.parseDouble(score) < PASS_LINE) {
                n++;
                JsonObject item = CollegeEndpoints.find(task.getAsJsonArray("items"), "id", id);
                if (item != null) {
                    IntelligentEndpoints.addHomeworkTopic(store, user, task, item, score);
                }
            }
        }
        return n;
    }

    /** 1 + the number of classmates who submitted this task with a higher score. */
    static int rank(Store store, JsonObject task, JsonObject user) {
        double mine = Double.parseDouble(state(user, task).get("score").getAsString());
        int rank = 1;
        for (JsonObject other : classmates(store, task, user)) {
            rank += Double.parseDouble(state(other, task).get("score").getAsString()) > mine ? 1 : 0;
        }
        return rank;
    }

    /** The percentage of classmates who submitted with a lower score. */
    static int exceed(Store store, JsonObject task, JsonObject user) {
        double mine = Double.parseDouble(state(user, task).get("score").getAsString());
        java.util.List<JsonObject> others = classmates(store, task, user);
        int lower = 0;
        for (JsonObject other : others) {
            lower += Double.parseDouble(state(other, task).get("score").getAsString()) < mine ? 1 : 0;
        }
        return others.isEmpty() ? 100 : lower * 100 / others.size();
    }

    static java.util.List<JsonObject> classmates(Store store, JsonObject task, JsonObject user) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : store.array("accounts")) {
            JsonObject other = e.getAsJsonObject();
            if (other != user && other.get("class_id").getAsString().equals(task.get("class_id").getAsString())
                    && done(other, task)) {
                out.add(other);
            }
        }
        return out;
    }

    /** An exam's report: each part's points scaled by the score submitted for it. */
    static JsonObject examReport(JsonObject user, JsonObject task) {
        JsonArray parts = new JsonArray();
        double got = 0;
        double total = 0;
        for (JsonElement e : task.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject answer = answer(user, task, item);
            double points = item.get("points").getAsDouble();
            double score = answer == null ? 0 : points * Double.parseDouble(answer.get("score").getAsString()) / 100;
            JsonObject part = new JsonObject();
            part.addProperty("id", item.get("id").getAsString());
            part.addProperty("name", item.get("type_name").getAsString());
            part.addProperty("total", points);
            part.addProperty("score", Math.round(score * 10) / 10.0);
            part.addProperty("answered", answer != null);
            parts.add(part);
            got += score;
            total += points;
        }
        JsonObject report = new JsonObject();
        report.addProperty("self_id", task.get("hid").getAsString());
        report.addProperty("title", task.get("title").getAsString());
        report.addProperty("score", Math.round(got * 10) / 10.0);
        report.addProperty("total", total);
        report.addProperty("submitted", done(user, task));
        report.add("parts", parts);
        return report;
    }

    /** The student's answers, each with the fields of the content's entry of the same id or text that it lacks. */
    static JsonElement withContent(JsonElement answers, JsonObject content, String part) {
        if (answers == null || !answers.isJsonArray() || !content.has(part)) {
            return answers;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : answers.getAsJsonArray()) {
            JsonObject answer = e.getAsJsonObject().deepCopy();
            for (JsonElement c : content.getAsJsonArray(part)) {
                JsonObject entry = c.getAsJsonObject();
                if (answer.has("id") && entry.get("id").equals(answer.get("id"))
                        || answer.has("text") && entry.get("text").equals(answer.get("text"))) {
                    for (String key : entry.keySet()) {
                        if (!answer.has(key) || answer.get(key).isJsonNull()) {
                            answer.add(key, entry.get(key));
                        }
                    }
                    break;
                }
            }
            out.add(answer);
        }
        return out;
    }

    static JsonElement parse(String json) {
        try {
            return JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    /** A row's submit time: the task's start, which an exam gives in seconds. */
    static String submitTime(JsonObject task) {
        String start = task.get("start_time").getAsString();
        return start.contains("-") ? start : date(new Date(Long.parseLong(start) * 1000));
    }

    /** The time left to a task's end as the rows print it: N天, under a day N小时N分钟, "0" once it has passed. */
    static String leftTime(JsonObject task) {
        long left = task.get("end_time").getAsLong() - System.currentTimeMillis() / 1000;
        return left <= 0 ? "0" : left >= 86400 ? left / 86400 + "天" : left / 3600 + "小时" + left % 3600 / 60 + "分钟";
    }

    static String now() {
        return date(new Date());
    }

    private static String date(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(date);
    }
}
