package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's server: intelligent practice ("智能刷题") and the wrong-topic book — the practice
 * home (region, predicted and target score, counts), the regions, the target score, the practice pages' addresses
 * and pages, and the wrong-topic book's categories, counts, topics (a homework's low-scored items among them) with their
 * analysis, and pages. The content is in
 * data/intelligent.json (the regions are the login's, data/regions.json); each account's region, target score,
 * practice scores and wrong topics (with whether each is still new) are in data/intelligent_progress.json under its
 * uid.
 */
final class IntelligentEndpoints {
    private IntelligentEndpoints() {
    }

    static void register(Routes routes, Store store) {
        // The practice home for the region asked for (which is kept), else the kept one, else the account's
        routes.add("/student/brush/getIndexInfo", ex -> {
            JsonObject account = ex.user();
            JsonObject progress = progress(store, account);
            if (!ex.param("provinceId", "").isEmpty()) {
                JsonObject region = new JsonObject();
                region.addProperty("provinceId", ex.param("provinceId"));
                region.addProperty("cityId", ex.param("cityId", ""));
                progress.add("region", region);
            }
            JsonObject[] place = region(store, account, progress);
            int full = fullScore(store, place);
            JsonObject data = new JsonObject();
            data.addProperty("title", title(place));
            JsonArray tests = progress.getAsJsonArray("tests");
            data.addProperty("is_calc_score", tests.size() > 0);
            int sum = 0;
            for (JsonElement t : tests) {
                sum += t.getAsInt();
            }
            data.addProperty("calc_score", tests.size() == 0 ? "" : String.valueOf(sum * full / (100 * tests.size())));
            JsonObject count = new JsonObject();
            count.addProperty("today_num", String.valueOf(progress.get("today").getAsInt()));
            count.addProperty("total_num", String.valueOf(tests.size()));
            data.add("count_info", count);
            JsonObject wrong = new JsonObject();
            wrong.addProperty("total_num", String.valueOf(progress.getAsJsonObject("wrong").size()));
            wrong.addProperty("txt", "");
            wrong.addProperty("dt_url", "");
            data.add("cuoti_info", wrong);
            data.add("type_list", store.object("intelligent").get("type_list"));
            JsonArray scores = new JsonArray();
            for (int s = full * 6 / 10; s <= full; s += 5) {
                scores.add(String.valueOf(s));
            }
            data.add("target_score_list", scores);
            String target = progress.has("target_score") ? progress.get("target_score").getAsString() : "";
            data.addProperty("is_set_score", !target.isEmpty());
            data.addProperty("target_score", target);
            return Reply.ok(data);
        });
        // The target score is kept for the account
        routes.add("/student/brush/modTargetScore", ex -> {
            JsonObject progress = progress(store, ex.user());
            JsonObject data = new JsonObject();
            int score = ex.intParam("target_score", 0);
            if (score <= 0) {
                data.addProperty("err_no", "1");
                data.addProperty("err_mess", "请选择目标分数");
                return Reply.ok(data);
            }
            progress.addProperty("target_score", String.valueOf(score));
            data.addProperty("err_no", "0");
            data.addProperty("err_mess", "");
            return Reply.ok(data);
        });
        // The provinces (高考); with their cities (中考) they come from the login's /student/user/getarealist
        routes.add("/student/user/scgetprovince", ex -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : provinces(store)) {
                JsonObject province = new JsonObject();
                province.add("id", e.getAsJsonObject().get("id"));
                province.add("name", e.getAsJsonObject().get("name"));
                list.add(province);
            }
            return Reply.ok(list);
        });
        // A practice record shared from the pages (brushSign) is marked shared
        routes.add("/student/brush/doshare", ex -> {
            JsonObject progress = progress(store, ex.user());
            if (!progress.has("shared")) {
                progress.add("shared", new JsonArray());
            }
            progress.getAsJsonArray("shared").add(ex.param("relate_id", ""));
            return Reply.ok(new JsonObject());
        });
        // The practice pages. The recommended practice: the book's topics of the categories the account has wrong
        // topics in (else all), for its region and that region's full score
        routes.add("/student/brush/startbrush", ex -> {
            JsonObject account = ex.user();
            JsonObject[] place = region(store, account, progress(store, account));
            JsonObject wrong = progress(store, account).getAsJsonObject("wrong");
            JsonArray topics = topics(store, account);
            java.util.Set<JsonElement> weak = new java.util.HashSet<>();
            for (JsonElement t : topics) {
                if (wrong.has(t.getAsJsonObject().get("id").getAsString())) {
                    weak.add(t.getAsJsonObject().get("gid"));
                }
            }
            StringBuilder list = new StringBuilder("<p>" + title(place) + " 满分" + fullScore(store, place) + "分</p><ol>");
            for (JsonElement t : topics) {
                if (weak.isEmpty() || weak.contains(t.getAsJsonObject().get("gid"))) {
                    list.append("<li>").append(t.getAsJsonObject().get("title").getAsString()).append("</li>");
                }
            }
            return StartEndpoints.page("智能推荐", list.append("</ol>").toString());
        });
        // the kinds of exam practice (type_list)
        routes.add("/student/brush/getExamModelTypeList", ex -> {
            ex.user();
            StringBuilder list = new StringBuilder("<ul>");
            for (JsonElement e : store.object("intelligent").getAsJsonArray("type_list")) {
                list.append("<li>").append(e.getAsJsonObject().get("name").getAsString()).append("</li>");
            }
            return StartEndpoints.page("考试模式", list.append("</ul>").toString());
        });
        // the accounts of the account's region that did practice tests, by their mean score
        routes.add("/student/brush/getTestRankList", ex -> {
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject other : sameProvince(store, ex.user())) {
                JsonArray tests = progress(store, other).getAsJsonArray("tests");
                if (tests.size() > 0) {
                    int sum = 0;
                    for (JsonElement t : tests) {
                        sum += t.getAsInt();
                    }
                    JsonObject row = new JsonObject();
                    row.add("name", other.get("nicename"));
                    row.addProperty("count", tests.size());
                    row.addProperty("mean", sum / tests.size());
                    rows.add(row);
                }
            }
            rows.sort((x, y) -> y.get("mean").getAsInt() - x.get("mean").getAsInt());
            StringBuilder list = new StringBuilder("<ol>");
            for (JsonObject row : rows) {
                list.append("<li>").append(row.get("name").getAsString()).append(" 平均").append(row.get("mean").getAsInt())
                        .append("分，共").append(row.get("count").getAsInt()).append("次</li>");
            }
            return StartEndpoints.page("排行榜", list.append("</ol>").toString());
        });
        // the account's own practice tests with their scores
        routes.add("/student/brush/getTestList", ex -> {
            JsonArray tests = progress(store, ex.user()).getAsJsonArray("tests");
            StringBuilder list = new StringBuilder("<ol>");
            for (JsonElement t : tests) {
                list.append("<li>").append(t.getAsInt()).append("分</li>");
            }
            return StartEndpoints.page("训练历史", tests.size() == 0 ? "<p>还没有训练记录</p>" : list.append("</ol>").toString());
        });

        // The book's pages. The list: the account's wrong topics (of the category asked for), new ones marked
        routes.add("/wtb/list.html", ex -> {
            JsonObject account = ex.user();
            JsonObject wrong = progress(store, account).getAsJsonObject("wrong");
            StringBuilder list = new StringBuilder("<ul>");
            for (JsonElement t : topics(store, account)) {
                JsonObject topic = t.getAsJsonObject();
                String id = topic.get("id").getAsString();
                if (wrong.has(id) && ex.param("gid", topic.get("gid").getAsString()).equals(topic.get("gid").getAsString())) {
                    list.append("<li data-id=\"").append(id).append("\">").append(topic.get("title").getAsString())
                            .append(wrong.get(id).getAsBoolean() ? "（新）" : "").append("</li>");
                }
            }
            return StartEndpoints.page("错题本", list.append("</ul>").toString());
        });
        // the ability: per category, the account's wrong topics and how many of them it has gone over
        routes.add("/wtb/ability.html", ex -> {
            StringBuilder list = new StringBuilder("<ul>");
            for (JsonElement e : counter(store, ex.user()).getAsJsonArray("list")) {
                JsonObject row = e.getAsJsonObject();
                int num = row.get("num").getAsInt();
                list.append("<li>").append(row.get("title").getAsString()).append("：错题").append(num).append("道，已订正")
                        .append(num - row.get("new_num").getAsInt()).append("道</li>");
            }
            return StartEndpoints.page("能力分析", list.append("</ul>").toString());
        });
        // the ranking's rules (fixed text) and the ranking: the region's accounts by the wrong topics they went over
        routes.add("/wtb/help.html", ex -> StartEndpoints.page("排行说明", "<p>"
                + store.object("intelligent").get("rank_help").getAsString() + "</p>"));
        routes.add("/wtb/rank.html", ex -> {
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject other : sameProvince(store, ex.user())) {
                JsonObject book = counter(store, other);
                int done = book.get("total_num").getAsInt() - book.get("new_num").getAsInt();
                if (book.get("total_num").getAsInt() > 0) {
                    JsonObject row = new JsonObject();
                    row.add("name", other.get("nicename"));
                    row.addProperty("done", done);
                    rows.add(row);
                }
            }
            rows.sort((x, y) -> y.get("done").getAsInt() - x.get("done").getAsInt());
            StringBuilder list = new StringBuilder("<ol>");
            for (JsonObject row : rows) {
                list.append("<li>").append(row.get("name").getAsString()).append(" 已订正").append(row.get("done").getAsInt())
                        .append("道</li>");
            }
            return StartEndpoints.page("订正排行", list.append("</ol>").toString());
        });

        // The wrong-topic book's categories with their counts (all and still new)
        routes.add("/student/dt/getCounter", ex -> Reply.ok(counter(store, ex.user())));
        // The address of a page (the book's list, ability, help, ranking ...), for this account. Other parts ask
        // this path for their pages too: a "pages" object in any data file names them.
        routes.add("/student/url/get", ex -> {
            JsonObject account = ex.user();
            JsonElement page = null;
            for (JsonElement file : store.data.values()) {
                if (page == null && file.isJsonObject() && file.getAsJsonObject().has("pages")) {
                    page = file.getAsJsonObject().getAsJsonObject("pages").get(ex.param("type", ""));
                }
            }
            if (page == null) {
                return Reply.fail(1, "没有这个页面");
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", page.getAsString() + "?uid=" + account.get("uid").getAsString() + "&token=" + ex.param("token", ""));
            return Reply.ok(data);
        });
        // One wrong topic's analysis (the list page asks for it through the app); it is no longer new
        routes.add("/student/dt/getDetail", ex -> {
            JsonObject wrong = progress(store, ex.user()).getAsJsonObject("wrong");
            String id = ex.param("id", "");
            JsonObject topic = CollegeEndpoints.find(topics(store, ex.user()), "id", id);
            if (topic == null || !wrong.has(id)) {
                return Reply.fail(1, "没有这道错题");
            }
            wrong.addProperty(id, false);
            JsonObject data = new JsonObject();
            data.addProperty("html", "<html><body><h3>" + topic.get("title").getAsString() + "</h3>" + (topic.has("answer")
                    ? "<p>正确答案：" + topic.get("answer").getAsString() + "</p>" : "") + "<p>解析：" + topic.get("analysis").getAsString() + "</p></body></html>");
            data.addProperty("url", "");
            data.addProperty("is_webview", false);
            return Reply.ok(data);
        });
    }

    /** The wrong-topic book's categories with their counts, and its totals (all and still new), as getCounter gives them. */
    static JsonObject counter(Store store, JsonObject account) {
        JsonObject wrong = progress(store, account).getAsJsonObject("wrong");
        JsonObject intelligent = store.object("intelligent");
        JsonArray topics = topics(store, account);
        JsonArray list = new JsonArray();
        int total = 0;
        int fresh = 0;
        for (JsonElement c : intelligent.getAsJsonArray("categories")) {
            JsonObject category = c.getAsJsonObject();
            int num = 0;
            int isNew = 0;
            for (JsonElement t : topics) {
                JsonObject topic = t.getAsJsonObject();
                if (wrong.has(topic.get("id").getAsString()) && topic.get("gid").equals(category.get("type"))) {
                    num++;
                    isNew += wrong.get(topic.get("id").getAsString()).getAsBoolean() ? 1 : 0;
                }
            }
            JsonObject row = new JsonObject();
            row.add("title", category.get("title"));
            row.addProperty("icon_url", "");
            row.addProperty("num", String.valueOf(num));
            row.addProperty("new_num", String.valueOf(isNew));
            row.add("type", category.get("type"));
            list.add(row);
            total += num;
            fresh += isNew;
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_num", String.valueOf(total));
        data.addProperty("new_num", String.valueOf(fresh));
        data.add("list", list);
        return data;
    }

    /** The book's topics: the practice's (data/intelligent.json) and the account's own from its homework. */
    static JsonArray topics(Store store, JsonObject account) {
        JsonArray topics = store.object("intelligent").getAsJsonArray("topics").deepCopy();
        JsonObject progress = progress(store, account);
        if (progress.has("topics")) {
            topics.addAll(progress.getAsJsonArray("topics"));
        }
        return topics;
    }

    /**
     * A homework item scored below 60 at its task's submit goes into the account's book as a new topic (in the book's
     * category for homework, data/intelligent.json "homework_category"), once.
     */
    static void addHomeworkTopic(Store store, JsonObject account, JsonObject task, JsonObject item, String score) {
        JsonObject progress = progress(store, account);
        String id = "hw" + task.get("hid").getAsString() + item.get("id").getAsString();
        if (progress.getAsJsonObject("wrong").has(id)) {
            return;
        }
        JsonObject topic = new JsonObject();
        topic.addProperty("id", id);
        topic.add("gid", store.object("intelligent").get("homework_category"));
        topic.addProperty("title", task.get("title").getAsString() + "：" + item.get("type_name").getAsString());
        topic.addProperty("analysis", "作业得分 " + score + "，低于 60 分，再练一次吧。");
        if (!progress.has("topics")) {
            progress.add("topics", new JsonArray());
        }
        progress.getAsJsonArray("topics").add(topic);
        progress.getAsJsonObject("wrong").addProperty(id, true);
    }

    /** The account's practice data (created empty the first time). */
    static JsonObject progress(Store store, JsonObject account) {
        JsonObject all = store.object("intelligent_progress");
        String uid = account.get("uid").getAsString();
        if (!all.has(uid)) {
            JsonObject fresh = new JsonObject();
            fresh.add("tests", new JsonArray());
            fresh.addProperty("today", 0);
            fresh.add("wrong", new JsonObject());
            all.add(uid, fresh);
        }
        return all.getAsJsonObject(uid);
    }

    /** The accounts whose practice region is in the account's province (the account among them). */
    static java.util.List<JsonObject> sameProvince(Store store, JsonObject account) {
        JsonObject province = region(store, account, progress(store, account))[0];
        java.util.List<JsonObject> same = new java.util.ArrayList<>();
        for (JsonElement e : store.array("accounts")) {
            if (region(store, e.getAsJsonObject(), progress(store, e.getAsJsonObject()))[0] == province) {
                same.add(e.getAsJsonObject());
            }
        }
        return same;
    }

    /** The full score of the region's exam (data/intelligent.json "full_scores" by province, else the default). */
    static int fullScore(Store store, JsonObject[] place) {
        JsonObject intelligent = store.object("intelligent");
        JsonElement full = intelligent.getAsJsonObject("full_scores").get(place[0].get("id").getAsString());
        return (full != null ? full : intelligent.get("default_full_score")).getAsInt();
    }

    /** The region as the practice home names it: the province, with its city if one is kept. */
    static String title(JsonObject[] place) {
        String province = place[0].get("name").getAsString();
        String city = place[1] == null ? province : place[1].get("name").getAsString();
        return city.equals(province) ? province : province + " " + city;
    }

    static JsonArray provinces(Store store) {
        return store.object("regions").getAsJsonArray("provinces");
    }

    /**
     * {province, city or null}: the kept region, else the account's own ("北京市 海淀区": the city of that name or
     * holding that county), else the first province.
     */
    static JsonObject[] region(Store store, JsonObject account, JsonObject progress) {
        JsonArray provinces = provinces(store);
        if (progress.has("region")) {
            JsonObject kept = progress.getAsJsonObject("region");
            JsonObject province = CollegeEndpoints.find(provinces, "id", kept.get("provinceId").getAsString());
            if (province != null) {
                return new JsonObject[]{province, CollegeEndpoints.find(province.getAsJsonArray("city"), "id", kept.get("cityId").getAsString())};
            }
        }
        String[] names = account.get("region").getAsString().split(" ");
        JsonObject province = CollegeEndpoints.find(provinces, "name", names[0]);
        if (province == null) {
            return new JsonObject[]{provinces.get(0).getAsJsonObject(), null};
        }
        for (JsonElement c : province.getAsJsonArray("city")) {
            JsonObject city = c.getAsJsonObject();
            if (names.length > 1 && (city.get("name").getAsString().equals(names[1])
                    || CollegeEndpoints.find(city.getAsJsonArray("county"), "name", names[1]) != null)) {
                return new JsonObject[]{province, city};
            }
        }
        return new JsonObject[]{province, null};
    }
}
