package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: the college ("E课学院") — the home's cards, tasks and rewards, the
 * vocabulary maps with their word gates (quiz and training), sentence joining, synchronous reading, the rankings and
 * the word game's page.
 * The content is in data/college*.json; what each account did (gate scores, finished sentences and readings,
 * claimed rewards, the chosen book) is kept in data/college_progress.json under its uid, and every page reads it
 * back from there.
 */
final class CollegeEndpoints {
    private CollegeEndpoints() {
    }

    static void register(Routes routes, Store store) {
        // The college home (the first unclaimed daily tasks, the word-game cards)
        routes.add("/student/college/getcollegeindex", ex -> {
            JsonObject progress = progress(store, ex.user());
            JsonObject college = store.object("college");
            JsonObject data = new JsonObject();
            data.addProperty("sign_status", progress.get("gates").getAsJsonObject().size() > 0 ? "1" : "0");
            data.addProperty("specia_selfstudy", college.get("selfstudy").getAsString());
            JsonArray claimable = new JsonArray();
            JsonArray open = new JsonArray();
            for (JsonObject task : tasks(store, progress, "daily")) {
                if ("1".equals(task.get("task_status").getAsString())) {
                    claimable.add(task);
                } else if ("0".equals(task.get("task_status").getAsString())) {
                    open.add(task);
                }
            }
            claimable.addAll(open);
            data.add("task", claimable);
            JsonArray cards = new JsonArray();
            for (JsonElement e : college.getAsJsonArray("word_checkpoints")) {
                JsonObject point = e.getAsJsonObject();
                JsonObject card = new JsonObject();
                card.add("word_checkPoint_type", point.get("type"));
                card.add("word_checkPoint_name", point.get("name"));
                card.add("word_checkPoint_total", point.get("total"));
                JsonElement played = progress.getAsJsonObject("games").get(point.get("type").getAsString());
                card.addProperty("word_checkPoint_progress", played == null ? "0" : played.getAsString());
                card.add("word_checkPoint_img", point.get("img"));
                cards.add(card);
            }
            data.add("word_checkPoint", cards);
            return Reply.ok(data);
        });
        // "1" while the account has not studied in the college (the guide arrow shows) or practised in the
        // tutor yet, else "2"
        routes.add("/student/college/doselfstudy", ex -> {
            JsonObject account = ex.user();
            JsonObject progress = progress(store, account);
            JsonObject data = new JsonObject();
            data.addProperty("ekCollege", done(progress) == 0 ? "1" : "2");
            data.addProperty("spokenHome", TutorEndpoints.tutor(account).getAsJsonArray("answers").size() == 0 ? "1" : "2");
            return Reply.ok(data);
        });
        // The word-checkpoint game's page for a card type, for this account
        routes.add("/student/college/toh5", ex -> {
            JsonObject account = ex.user();
            String type = ex.param("type", "1001");
            JsonObject data = new JsonObject();
            data.addProperty("url", store.object("college").get("word_game_url").getAsString() + "?type=" + type
                    + "&uid=" + account.get("uid").getAsString() + "&token=" + ex.param("token", ""));
            return Reply.ok(data);
        });
        // The word game's page: the words of the gate of the account's vocabulary map that the card's type stands at
        // (the first card the first gate ...)
        routes.add("/college/wordgame/index.html", ex -> {
            JsonObject account = ex.user();
            JsonArray cards = store.object("college").getAsJsonArray("word_checkpoints");
            int at = 0;
            while (at < cards.size() && !cards.get(at).getAsJsonObject().get("type").getAsString().equals(ex.param("type", ""))) {
                at++;
            }
            if (at == cards.size()) {
                return Reply.fail(1, "没有这个闯关");
            }
            JsonObject card = cards.get(at).getAsJsonObject();
            JsonArray gates = chosenMap(store, account, progress(store, account), null).getAsJsonArray("gates");
            JsonObject gate = gates.get(Math.min(gates.size() - 1, at)).getAsJsonObject();
            StringBuilder list = new StringBuilder("<ul>");
            for (JsonElement w : gate.getAsJsonArray("words")) {
                list.append("<li>").append(w.getAsJsonObject().get("retext").getAsString()).append(' ')
                        .append(w.getAsJsonObject().get("trans").getAsString()).append("</li>");
            }
            return StartEndpoints.page(card.get("name").getAsString(), list.append("</ul>").toString());
        });
        // Daily and growth tasks with their progress and state (0 to do, 1 reward ready, 2 claimed)
        routes.add("/student/college/gettasklist", ex -> {
            JsonObject progress = progress(store, ex.user());
            JsonObject data = new JsonObject();
            data.add("dailyTasks", toArray(tasks(store, progress, "daily")));
            data.add("developmentTasks", toArray(tasks(store, progress, "development")));
            return Reply.ok(data);
        });
        // Claim a finished task's reward once; the account's experience and eco value grow
        routes.add("/student/college/getreward", ex -> {
            JsonObject account = ex.user();
            JsonObject progress = progress(store, account);
            for (JsonObject task : tasks(store, progress, null)) {
                if (task.get("task_id").getAsString().equals(ex.param("task_id"))) {
                    if (!"1".equals(task.get("task_status").getAsString())) {
                        return Reply.fail(1, "2".equals(task.get("task_status").getAsString()) ? "奖励已领取" : "任务还没有完成");
                    }
                    progress.getAsJsonArray("claimed").add(task.get("task_id"));
                    addReward(account, task.get("task_exp").getAsInt(), task.get("environment_num").getAsInt());
                    JsonObject data = new JsonObject();
                    data.add("environment_num", task.get("environment_num"));
                    data.add("reward_exp", task.get("task_exp"));
                    return Reply.ok(data);
                }
            }
            return Reply.fail(1, "没有这个任务");
        });

        // The map's chapter button: the books to choose from; the sentence or reading books
        routes.add("/student/college/maplist", ex -> {
            JsonObject account = ex.user();
            int type = ex.intParam("type", 1);
            if (type == 1) {
                JsonObject words = store.object("college_words");
                JsonObject data = new JsonObject();
                data.add("grades", words.get("grades"));
                data.add("vendors", words.get("vendors"));
                JsonArray books = new JsonArray();
                for (JsonElement e : words.getAsJsonArray("maps")) {
                    JsonObject map = e.getAsJsonObject();
                    JsonObject book = new JsonObject();
                    book.add("book_id", map.get("book_id"));
                    book.add("vendor_id", map.get("vendor_id"));
                    book.add("grades_id", map.get("grade_id"));
                    book.add("book_title", map.get("book_title"));
                    book.addProperty("book_icon", "");
                    book.add("map_id", map.get("themeid"));
                    book.addProperty("chapter_read", String.valueOf(passed(progress(store, account), map)));
                    book.addProperty("chapter_count", String.valueOf(map.getAsJsonArray("gates").size()));
                    books.add(book);
                }
                data.add("books", books);
                return Reply.ok(data);
            }
            JsonObject progress = progress(store, account);
            JsonArray list = new JsonArray();
            for (JsonElement e : themes(store, type)) {
                JsonObject theme = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("themeid", theme.get("themeid"));
                row.add("title", theme.get("title"));
                row.add("picName", theme.get("picName"));
                row.add("classNum", theme.get("classNum"));
                // "1": a book above the account's grade, shown shaded
                row.addProperty("status", theme.get("classNum").getAsInt() > account.get("grade").getAsInt() ? "1" : "0");
                list.add(row);
            }
            return Reply.ok(list);
        });
        // The vocabulary map (gates with their state, best score and methods); a book's sections
        routes.add("/student/college/getpointsinfo", ex -> {
            JsonObject account = ex.user();
            JsonObject progress = progress(store, account);
            int type = ex.intParam("themeType", 1);
            if (type == 1) {
                JsonObject map = chosenMap(store, account, progress, ex.param("themeid", ""));
                return Reply.ok(mapBean(map, progress));
            }
            JsonObject theme = find(themes(store, type), "themeid", ex.param("themeid", ""));
            if (theme == null) {
                return Reply.fail(1, "没有找到这本书");
            }
            return Reply.ok(single(sections(theme, progress.getAsJsonObject(type == 7 ? "sentences" : "readings"), type)));
        });
        // A gate's training words (typeid 1) or its quiz
        routes.add("/student/college/getpointsdata", ex -> {
            JsonObject account = ex.user();
            JsonObject[] found = gate(store, ex.param("themeid", ""), ex.param("levelid", ""));
            if (found == null) {
                return Reply.fail(1, "没有找到这个关卡");
            }
            JsonObject gate = found[1];
            if ("1".equals(ex.param("typeid"))) {
                JsonArray list = new JsonArray();
                for (JsonElement e : gate.getAsJsonArray("words")) {
                    JsonObject word = e.getAsJsonObject();
                    JsonObject bean = new JsonObject();
                    bean.add("id", word.get("id"));
                    bean.addProperty("compid", ex.param("compid", ""));
                    bean.add("qtype", gate.get("qtype"));
                    bean.add("retext", word.get("retext"));
                    bean.add("trans", word.get("trans"));
                    bean.addProperty("dur", 2);
                    bean.addProperty("soundPath", "https://res.school.example/college/sound/" + word.get("sound").getAsString());
                    list.add(bean);
                }
                JsonObject data = new JsonObject();
                data.add("word_list", list);
                return Reply.ok(data);
            }
            JsonObject quiz = new JsonObject();
            quiz.add("qtype", gate.get("qtype"));
            quiz.add("unitId", gate.get("dataid"));
            quiz.add("list", quiz(gate));
            return Reply.ok(single(quiz));
        });
        // The quiz (method pass): its answers are marked and the gate's best score kept; training is counted
        routes.add("/student/college/savepoints", ex -> {
            JsonObject account = ex.user();
            JsonObject progress = progress(store, account);
            JsonObject[] found = gate(store, ex.param("themeid", ""), ex.param("levelid", ""));
            if (found == null) {
                return Reply.fail(1, "没有找到这个关卡");
            }
            String levelId = found[1].get("levelid").getAsString();
            JsonArray answers = JsonParser.parseString(ex.param("answer", "[]")).getAsJsonArray();
            if (!"pass".equals(ex.param("method"))) {
                JsonObject trained = progress.getAsJsonObject("trained");
                trained.addProperty(levelId, (trained.has(levelId) ? trained.get(levelId).getAsInt() : 0) + answers.size());
                return Reply.ok(new JsonObject());
            }
            int total = found[1].getAsJsonArray("words").size();
            int right = 0;
            for (JsonElement e : answers) {
                JsonObject answer = e.getAsJsonObject();
                if (answer.has("answerid") && answer.has("id") && answer.get("answerid").getAsString().equals(answer.get("id").getAsString())) {
                    right++;
                }
            }
            int score = right * 100 / total;
            JsonObject gates = progress.getAsJsonObject("gates");
            boolean firstPass = score >= 60 && (!gates.has(levelId) || gates.get(levelId).getAsInt() < 60);
            if (!gates.has(levelId) || gates.get(levelId).getAsInt() < score) {
                gates.addProperty(levelId, score);
            }
            int exp = score >= 60 ? right : 0;
            int eco = firstPass ? 2 : 0;
            addReward(account, exp, eco);
            JsonObject result = new JsonObject();
            result.addProperty("grades", String.valueOf(score));
            result.addProperty("title", score >= 60 ? "闯关成功" : "闯关失败");
            result.addProperty("total", String.valueOf(total));
            result.addProperty("right", String.valueOf(right));
            result.addProperty("error", String.valueOf(total - right));
            result.addProperty("get1", String.valueOf(exp));
            result.addProperty("get2", "0");
            result.addProperty("environment_num", String.valueOf(eco));
            return Reply.ok(result);
        });
        // The ranking of one gate or sentence section among the class, the school or everyone
        routes.add("/student/college/getrank", ex -> {
            JsonObject me = ex.user();
            String scope = ex.param("rankType", "class");
            String chapter = ex.param("chapterid", "");
            List<JsonObject> rows = new ArrayList<>();
            JsonObject everyone = store.object("college_progress");
            for (JsonElement e : store.array("accounts")) {
                JsonObject account = e.getAsJsonObject();
                boolean inScope = "country".equals(scope)
                        || ("school".equals(scope) && account.get("school_id").equals(me.get("school_id")))
                        || ("class".equals(scope) && account.get("class_id").equals(me.get("class_id")));
                JsonObject progress = everyone.getAsJsonObject(account.get("uid").getAsString());
                Integer score = progress == null ? null : chapterScore(progress, chapter);
                if (inScope && score != null) {
                    JsonObject row = new JsonObject();
                    row.add("uid", account.get("uid"));
                    row.add("name", account.get("nicename"));
                    row.add("pic", account.get("avatar"));
                    row.addProperty("gread", String.valueOf(score));
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> Integer.parseInt(b.get("gread").getAsString()) - Integer.parseInt(a.get("gread").getAsString()));
            JsonArray list = new JsonArray();
            String mine = "0";
            for (int i = 0; i < rows.size(); i++) {
                JsonObject row = rows.get(i);
                row.addProperty("numb", String.valueOf(i + 1));
                if (row.remove("uid").getAsString().equals(me.get("uid").getAsString())) {
                    mine = String.valueOf(i + 1);
                }
                list.add(row);
            }
            JsonObject rank = new JsonObject();
            String key = "class".equals(scope) ? "classes" : "school".equals(scope) ? "school" : "coutry";
            String myKey = "class".equals(scope) ? "myclasses" : "school".equals(scope) ? "myschool" : "mycontry";
            rank.add(key, list);
            rank.addProperty(myKey, mine);
            return Reply.ok(single(rank));
        });

        // A section's sentences (qtype 11) or its reading passage with questions (qtype 8)
        routes.add("/student/college/gettextbyids", ex -> {
            ex.user();
            int type = ex.intParam("themeType", 7);
            JsonObject level = level(store, type, ex.param("chapterContentId", ""));
            if (level == null) {
                return Reply.fail(1, "没有找到这一关");
            }
            if (type == 7) {
                JsonObject data = new JsonObject();
                data.addProperty("qtype", ex.param("qtype", "11"));
                JsonArray sentences = new JsonArray();
                for (JsonElement e : level.getAsJsonArray("sentences")) {
                    JsonObject sentence = e.getAsJsonObject().deepCopy();
                    sentence.addProperty("user_answer", "");
                    sentences.add(sentence);
                }
                data.add("sentence", sentences);
                return Reply.ok(single(data));
            }
            JsonObject passage = level.getAsJsonObject("passage");
            JsonObject data = new JsonObject();
            data.add("id", passage.get("id"));
            data.add("content", passage.get("content"));
            data.add("units_id", passage.get("units_id"));
            data.addProperty("word_num", String.valueOf(wordCount(passage)));
            data.addProperty("key_word_num", String.valueOf(passage.getAsJsonArray("questions").size()));
            data.add("question", passage.get("questions"));
            return Reply.ok(single(data));
        });
        // The joined sentences are marked against the section's and the score kept
        routes.add("/student/college/submitwordsentence", ex -> {
            JsonObject account = ex.user();
            JsonObject level = level(store, 7, ex.param("chapterContentId", ""));
            if (level == null) {
                return Reply.fail(1, "没有找到这一关");
            }
            JsonObject answers = JsonParser.parseString(ex.param("answers", "{}")).getAsJsonObject();
            JsonArray detail = answers.has("detail") ? answers.getAsJsonArray("detail") : new JsonArray();
            JsonArray sentences = level.getAsJsonArray("sentences");
            int right = 0;
            for (int i = 0; i < sentences.size() && i < detail.size(); i++) {
                JsonElement given = detail.get(i).getAsJsonObject().get("user_answer");
                if (given != null && given.getAsString().equals(sentences.get(i).getAsJsonObject().get("text").getAsString())) {
                    right++;
                }
            }
            int score = right * 100 / sentences.size();
            return Reply.ok(finish(store, account, progress(store, account).getAsJsonObject("sentences"), level, score, null));
        });
        // The reading's answers are marked against the passage's, with the times and the self-rating kept
        routes.add("/student/college/submitcgread", ex -> {
            JsonObject account = ex.user();
            JsonObject level = level(store, 3, ex.param("compid", ""));
            if (level == null) {
                return Reply.fail(1, "没有找到这篇阅读");
            }
            JsonObject answers = JsonParser.parseString(ex.param("answers", "{}")).getAsJsonObject();
            JsonArray detail = answers.has("detail") ? answers.getAsJsonArray("detail") : new JsonArray();
            JsonArray questions = level.getAsJsonObject("passage").getAsJsonArray("questions");
            int right = 0;
            for (JsonElement q : questions) {
                for (JsonElement d : detail) {
                    JsonObject given = d.getAsJsonObject();
                    if (given.has("id") && given.get("id").getAsString().equals(q.getAsJsonObject().get("id").getAsString())
                            && given.has("user_answer") && given.get("user_answer").getAsString().equals(q.getAsJsonObject().get("answer").getAsString())) {
                        right++;
                    }
                }
            }
            int score = right * 100 / questions.size();
            int readSeconds = Math.max(1, ex.intParam("duration_read", 0));
            JsonObject read = new JsonObject();
            read.addProperty("evaluate", ex.param("evaludate", ""));
            read.addProperty("durationRead", String.valueOf(ex.intParam("duration_read", 0)));
            read.addProperty("durationDo", String.valueOf(ex.intParam("duration_do", 0)));
            read.addProperty("WPM", String.valueOf(wordCount(level.getAsJsonObject("passage")) * 60 / readSeconds));
            return Reply.ok(single(finish(store, account, progress(store, account).getAsJsonObject("readings"), level, score, read)));
        });
        // The words' sound (one recorded tone stands for every word)
        for (JsonElement m : store.object("college_words").getAsJsonArray("maps")) {
            for (JsonElement g : m.getAsJsonObject().getAsJsonArray("gates")) {
                for (JsonElement w : g.getAsJsonObject().getAsJsonArray("words")) {
                    routes.add("/college/sound/" + w.getAsJsonObject().get("sound").getAsString(),
                            ex -> Reply.file(store.media("college_word.wav"), "audio/wav"));
                }
            }
        }
    }

    /** The account's college progress (created empty the first time). */
    static JsonObject progress(Store store, JsonObject account) {
        JsonObject all = store.object("college_progress");
        String uid = account.get("uid").getAsString();
        if (!all.has(uid)) {
            JsonObject fresh = new JsonObject();
            for (String key : new String[]{"maps", "gates", "sentences", "readings", "games", "trained"}) {
                fresh.add(key, new JsonObject());
            }
            fresh.add("claimed", new JsonArray());
            all.add(uid, fresh);
        }
        return all.getAsJsonObject(uid);
    }

    /** How many gates, sentence sections and readings the account has finished. */
    static int done(JsonObject progress) {
        return progress.getAsJsonObject("gates").size() + progress.getAsJsonObject("sentences").size()
                + progress.getAsJsonObject("readings").size() + progress.getAsJsonObject("games").size();
    }

    /** The tasks of one group (or all), each with its progress "n/m" and state from the account's progress. */
    static List<JsonObject> tasks(Store store, JsonObject progress, String group) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.object("college").getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (group != null && !group.equals(task.get("group").getAsString())) {
                continue;
            }
            int count = task.get("count").getAsInt();
            // a task with a pass mark counts only what was passed (a score at or above it), else everything tried
            int reached = 0;
            for (Map.Entry<String, JsonElement> score : progress.getAsJsonObject(task.get("kind").getAsString()).entrySet()) {
                reached += !task.has("pass") || score.getValue().getAsInt() >= task.get("pass").getAsInt() ? 1 : 0;
            }
            reached = Math.min(count, reached);
            JsonObject row = new JsonObject();
            for (String key : new String[]{"task_id", "task_des", "task_exp", "environment_num", "checkPoint_type", "task_type"}) {
                row.add(key, task.get(key));
            }
            row.addProperty("task_ed", String.valueOf(reached));
            row.addProperty("task_progress", reached + "/" + count);
            row.addProperty("task_status", progress.getAsJsonArray("claimed").contains(task.get("task_id")) ? "2" : reached >= count ? "1" : "0");
            out.add(row);
        }
        return out;
    }

    /** Adds experience and eco points (all and this term's; the e-beans are another count). */
    static void addReward(JsonObject account, int exp, int eco) {
        account.addProperty("eco_all", String.valueOf(eco
                + (account.has("eco_all") ? account.get("eco_all").getAsInt() : 0)));
        account.addProperty("eco_term", String.valueOf(eco
                + (account.has("eco_term") ? account.get("eco_term").getAsInt() : 0)));
        account.addProperty("experience", account.get("experience").getAsInt() + exp);
    }

    /** The map the account asked for (which becomes its chosen one), else its chosen one, else the first of its grade. */
    static JsonObject chosenMap(Store store, JsonObject account, JsonObject progress, String themeId) {
        JsonArray maps = store.object("college_words").getAsJsonArray("maps");
        JsonObject map = find(maps, "themeid", themeId);
        if (map == null && progress.getAsJsonObject("maps").has("1")) {
            map = find(maps, "themeid", progress.getAsJsonObject("maps").get("1").getAsString());
        }
        if (map == null) {
            map = find(maps, "grade_id", account.get("grade").getAsString());
        }
        if (map == null) {
            map = maps.get(0).getAsJsonObject();
        }
        progress.getAsJsonObject("maps").add("1", map.get("themeid"));
        return map;
    }

    /** EkMapBean: a gate is open when it is the first or the one before it was passed (60 or more). */
    static JsonObject mapBean(JsonObject map, JsonObject progress) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"themeid", "grade_id", "book_id", "book_title", "vendor_id", "vendor_title", "levels", "level_name"}) {
            bean.add(key, map.get(key));
        }
        JsonObject scores = progress.getAsJsonObject("gates");
        JsonArray gates = new JsonArray();
        boolean open = true;
        for (JsonElement e : map.getAsJsonArray("gates")) {
            JsonObject gate = e.getAsJsonObject();
            String levelId = gate.get("levelid").getAsString();
            JsonObject row = new JsonObject();
            row.add("levelid", gate.get("levelid"));
            row.add("dataid", gate.get("dataid"));
            row.addProperty("word_num", String.valueOf(gate.getAsJsonArray("words").size()));
            row.add("key_word_num", gate.get("key_word_num"));
            row.add("methods", gate.get("methods").deepCopy());
            row.addProperty("best_score", scores.has(levelId) ? scores.get(levelId).getAsString() : "0");
            row.addProperty("level_status", !open ? "1" : scores.has(levelId) ? "3" : "2");
            open = open && scores.has(levelId) && scores.get(levelId).getAsInt() >= 60;
            gates.add(row);
        }
        bean.add("toll_gata", gates);
        bean.addProperty("cur_progress", passed(progress, map));
        bean.addProperty("total_progress", gates.size());
        return bean;
    }

    static int passed(JsonObject progress, JsonObject map) {
        int passed = 0;
        JsonObject scores = progress.getAsJsonObject("gates");
        for (JsonElement e : map.getAsJsonArray("gates")) {
            String levelId = e.getAsJsonObject().get("levelid").getAsString();
            if (scores.has(levelId) && scores.get(levelId).getAsInt() >= 60) {
                passed++;
            }
        }
        return passed;
    }

    /** {map, gate} by the map's and the gate's ids, or null. */
    static JsonObject[] gate(Store store, String themeId, String levelId) {
        for (JsonElement m : store.object("college_words").getAsJsonArray("maps")) {
            if (themeId.isEmpty() || m.getAsJsonObject().get("themeid").getAsString().equals(themeId)) {
                JsonObject gate = find(m.getAsJsonObject().getAsJsonArray("gates"), "levelid", levelId);
                if (gate != null) {
                    return new JsonObject[]{m.getAsJsonObject(), gate};
                }
            }
        }
        return null;
    }

    /** The gate's quiz: one question a word, its meaning among the gate's meanings (A to D, turned by the word's place). */
    static JsonArray quiz(JsonObject gate) {
        JsonArray words = gate.getAsJsonArray("words");
        JsonArray questions = new JsonArray();
        for (int i = 0; i < words.size(); i++) {
            JsonObject word = words.get(i).getAsJsonObject();
            JsonObject question = new JsonObject();
            question.add("id", word.get("id"));
            question.addProperty("qtypetest", "选出正确的释义");
            question.add("text", word.get("retext"));
            question.add("trans", word.get("trans"));
            JsonArray options = new JsonArray();
            for (int k = 0; k < Math.min(4, words.size()); k++) {
                JsonObject other = words.get((2 * i + 3 * k) % words.size()).getAsJsonObject();
                JsonObject option = new JsonObject();
                option.add("id", other.get("id"));
                option.addProperty("key", String.valueOf((char) ('A' + k)));
                option.add("text", other.get("trans"));
                options.add(option);
            }
            question.add("option", options);
            questions.add(question);
        }
        return questions;
    }

    static Integer chapterScore(JsonObject progress, String chapter) {
        for (String kind : new String[]{"gates", "sentences", "readings"}) {
            if (progress.getAsJsonObject(kind).has(chapter)) {
                return progress.getAsJsonObject(kind).get(chapter).getAsInt();
            }
        }
        return null;
    }

    static JsonArray themes(Store store, int type) {
        return store.object(type == 7 ? "college_sentences" : "college_readings").getAsJsonArray("themes");
    }

    /** A sentence (7) or reading (3) section by its content id, or null. */
    static JsonObject level(Store store, int type, String compId) {
        for (JsonElement t : themes(store, type)) {
            JsonObject level = find(t.getAsJsonObject().getAsJsonArray("levels"), "compid", compId);
            if (level != null) {
                return level;
            }
        }
        return null;
    }

    /** LevelEntity of a sentence or reading book: a section is open when it is the first or the one before was done. */
    static JsonObject sections(JsonObject theme, JsonObject scores, int type) {
        JsonObject entity = new JsonObject();
        entity.add("themeid", theme.get("themeid"));
        entity.add("themeName", theme.get("title"));
        JsonArray levels = theme.getAsJsonArray("levels");
        JsonArray themees = new JsonArray();
        int finished = 0;
        int sum = 0;
        boolean open = true;
        for (JsonElement e : levels) {
            JsonObject level = e.getAsJsonObject();
            String levelId = level.get("levelid").getAsString();
            JsonObject section = new JsonObject();
            section.add("levelName", level.get("levelName"));
            section.addProperty("isLocked", open ? "0" : "1");
            section.add("environment_num", level.get("environment_num"));
            section.add("exp", level.get("exp"));
            int words = type == 7 ? sentenceWords(level) : wordCount(level.getAsJsonObject("passage"));
            section.addProperty("word_num", String.valueOf(words));
            section.addProperty("key_word_num", String.valueOf(type == 7 ? level.getAsJsonArray("sentences").size()
                    : level.getAsJsonObject("passage").getAsJsonArray("questions").size()));
            JsonObject detail = new JsonObject();
            detail.add("compid", level.get("compid"));
            detail.add("levelid", level.get("levelid"));
            detail.add("dataid", level.get("dataid"));
            detail.addProperty("method", "pass");
            detail.addProperty("levelave", scores.has(levelId) ? String.valueOf(stars(scores.get(levelId).getAsInt())) : "0");
            JsonArray list = new JsonArray();
            list.add(detail);
            section.add("list", list);
            themees.add(section);
            if (scores.has(levelId)) {
                finished++;
                sum += scores.get(levelId).getAsInt();
            }
            open = open && scores.has(levelId);
        }
        entity.addProperty("totals", String.valueOf(finished));
        entity.addProperty("curProgress", String.valueOf(finished * 100 / levels.size()));
        entity.addProperty("levels", String.valueOf(levels.size()));
        entity.addProperty("aveGread", String.valueOf(finished == 0 ? 0 : sum / finished));
        entity.add("themees", themees);
        return entity;
    }

    /** Keeps the best score of a sentence or reading section and gives its reward the first time it is passed. */
    static JsonObject finish(Store store, JsonObject account, JsonObject scores, JsonObject level, int score, JsonObject read) {
        String levelId = level.get("levelid").getAsString();
        boolean firstPass = score >= 60 && (!scores.has(levelId) || scores.get(levelId).getAsInt() < 60);
        if (!scores.has(levelId) || scores.get(levelId).getAsInt() < score) {
            scores.addProperty(levelId, score);
        }
        int exp = firstPass ? level.get("exp").getAsInt() : 0;
        int eco = firstPass ? level.get("environment_num").getAsInt() : 0;
        addReward(account, exp, eco);
        JsonObject result = new JsonObject();
        result.addProperty("score", String.valueOf(score));
        result.addProperty("star", String.valueOf(stars(score)));
        result.addProperty("status", "1");
        result.addProperty("passStatus", score >= 60 ? "1" : "0");
        result.addProperty("addCredit", "0");
        result.addProperty("addExp", String.valueOf(exp));
        result.addProperty("environment_num", String.valueOf(eco));
        JsonObject detail = new JsonObject();
        detail.addProperty("score", String.valueOf(score));
        result.add("scoreDetail", detail);
        if (read != null) {
            result.add("read", read);
        }
        JsonObject profile = AccountEndpoints.profile(store, account);
        String[] next = profile.get("nextLevel").getAsString().split("/");
        JsonObject expDetail = new JsonObject();
        expDetail.addProperty("add", String.valueOf(exp));
        expDetail.add("level", profile.get("level"));
        expDetail.addProperty("current", next[0]);
        expDetail.addProperty("nextLevel", next[1]);
        result.add("expDetail", expDetail);
        return result;
    }

    static int stars(int score) {
        return score >= 90 ? 3 : score >= 80 ? 2 : score >= 60 ? 1 : 0;
    }

    static int sentenceWords(JsonObject level) {
        int words = 0;
        for (JsonElement e : level.getAsJsonArray("sentences")) {
            words += e.getAsJsonObject().get("text").getAsString().split("\\s+").length;
        }
        return words;
    }

    /** The passage's words (its text without the markup). */
    static int wordCount(JsonObject passage) {
        String text = passage.get("content").getAsString().replaceAll("<[^>]*>", " ").trim();
        return text.isEmpty() ? 0 : text.split("\\s+").length;
    }

    static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }
}
