package server;

import static server.CollegeEndpoints.find;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in for the app's server: self-study ("tutor"). Textbooks with their units and chapters
 * (data/tutorbooks.json), each chapter's content (data/tutorcontent.json), funny-dubbing videos, topics, albums,
 * other students' dubbings and PK rivals (data/tutordubbing.json); the placeholder audio and video they name are
 * data/media/tutor_* (served under /media/). What a student does is kept in the account's "tutor" object: the chosen book and unit, how
 * often each chapter was read, the submitted practices and dubbings (with their scores) and the PK sessions.
 */
final class TutorEndpoints {
    private TutorEndpoints() {
    }

    static void register(Routes routes, Store store) {
        JsonObject books = store.object("tutorbooks");
        JsonObject content = store.object("tutorcontent");
        JsonObject dubbing = store.object("tutordubbing");


        // The books of a stage, sync books by grade and extension books for all grades
        routes.add("/student/spoken/getbook", ex -> {
            JsonObject account = ex.user();
            String stage = ex.param("stage_id", stageOf(account));
            JsonArray sync = new JsonArray();
            JsonArray expand = new JsonArray();
            for (JsonElement e : books.getAsJsonArray("books")) {
                JsonObject book = e.getAsJsonObject();
                if (!book.get("stage_id").getAsString().equals(stage)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String key : new String[]{"book_id", "book_title", "stage_id", "grade", "gradeArr"}) {
                    if (book.has(key)) {
                        row.add(key, book.get(key));
                    }
                }
                row.addProperty("category_id", book.get("kind").getAsString());
                row.addProperty("book_icon", "");
                ("sync".equals(book.get("kind").getAsString()) ? sync : expand).add(row);
            }
            JsonObject all = new JsonObject();
            all.addProperty("selected_stage", stage);
            all.add("cogradient_books", sync);
            all.add("continuation_books", expand);
            all.add("grades", books.get("grades"));
            all.add("stages", books.get("stages"));
            return Reply.ok(all);
        });
        // The units of a book
        routes.add("/student/spoken/getunitlist", ex -> {
            ex.user();
            JsonObject book = book(books, ex.param("book_id"));
            if (book == null) {
                return Reply.fail(1, "没有这本教材");
            }
            JsonArray units = new JsonArray();
            for (JsonElement e : book.getAsJsonArray("units")) {
                JsonObject row = new JsonObject();
                row.add("book_id", book.get("book_id"));
                row.add("unit_id", e.getAsJsonObject().get("unit_id"));
                row.add("unit_name", e.getAsJsonObject().get("unit_name"));
                units.add(row);
            }
            return Reply.ok(units);
        });
        // The chosen book and unit, kept for the tutor home
        routes.add("/student/Index/setcollegespokenbook", ex -> {
            JsonObject account = ex.user();
            JsonObject book = book(books, ex.param("book_id"));
            JsonObject unit = book == null ? null : unit(book, ex.param("unit_id"));
            if (unit == null) {
                return Reply.fail(1, "没有这个单元");
            }
            JsonObject chosen = tutor(account).getAsJsonObject("chosen");
            chosen.addProperty(book.get("kind").getAsString(), book.get("book_id").getAsString());
            if ("sync".equals(book.get("kind").getAsString())) {
                chosen.addProperty("unit_id", unit.get("unit_id").getAsString());
            }
            JsonObject reply = new JsonObject();
            reply.add("book_id", book.get("book_id"));
            reply.addProperty("book_name", book.get("book_name").getAsString() + book.get("book_subname").getAsString());
            reply.add("unit_id", unit.get("unit_id"));
            reply.add("unit_name", unit.get("unit_name"));
            reply.add("stage_id", book.get("stage_id"));
            reply.add("grade_id", book.get("grade"));
            reply.add("unit_list", unitList(book));
            return Reply.ok(reply);
        });

        // The chosen unit's texts or words with the student's progress
        routes.add("/student/spoken/spokenindex", ex -> {
            JsonObject account = ex.user();
            JsonObject[] chosen = chosenUnit(books, account, ex);
            JsonObject book = chosen[0];
            JsonObject unit = chosen[1];
            boolean words = "word".equals(ex.param("type"));
            return Reply.ok(index(account, book, unit, words ? "word" : "read"));
        });
        // The extension book's chapters with the student's progress
        routes.add("/student/spoken/index", ex -> {
            JsonObject account = ex.user();
            JsonObject chosen = tutor(account).getAsJsonObject("chosen");
            JsonObject book = book(books, ex.param("book_id", chosen.has("expand") ? chosen.get("expand").getAsString() : ""));
            if (book == null || !"expand".equals(book.get("kind").getAsString())) {
                for (JsonElement e : books.getAsJsonArray("books")) {
                    JsonObject b = e.getAsJsonObject();
                    if ("expand".equals(b.get("kind").getAsString()) && b.get("stage_id").getAsString().equals(stageOf(account))) {
                        book = b;
                        break;
                    }
                }
            }
            if (book == null) {
                return Reply.fail(1, "暂无拓展课程");
            }
            return Reply.ok(index(account, book, book.getAsJsonArray("units").get(0).getAsJsonObject(), null));
        });
        // a chapter's or a video's content: sync-reading chapters as the JSON text the screens parse, a
        // dubbing video as its object
        routes.add("/student/spoken/getcnt", ex -> {
            ex.user();
            String id = ex.param("chapter_id", ex.param("id", ""));
            JsonObject video = find(dubbing.getAsJsonArray("videos"), "id", id);
            if (video != null) {
                JsonObject text = videoText(video);
                JsonObject proxy = new JsonObject();
                proxy.add("text", text);
                return Reply.ok(proxy);
            }
            JsonElement cnt = content.get(id);
            if (cnt == null) {
                return Reply.fail(1, "内容不存在");
            }
            return Reply.ok(cnt.toString());
        });
        // The phonetic symbols of a kind (type 1 vowels, 2 consonants) in their groups, with the student's progress
        routes.add("/student/spoken/phoneticindex", ex -> {
            JsonObject account = ex.user();
            java.util.Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
            for (JsonElement e : books.getAsJsonArray("phonetics")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                if (!row.get("type").getAsString().equals(ex.param("type", "1"))) {
                    continue;
                }
                JsonObject group = groups.computeIfAbsent(row.get("unit").getAsString(), title -> {
                    JsonObject g = new JsonObject();
                    g.addProperty("title", title);
                    g.add("data", new JsonArray());
                    g.addProperty("total", "0");
                    g.addProperty("read_total", "0");
                    return g;
                });
                int count = readCount(account, row.get("id").getAsString());
                row.addProperty("read_count", String.valueOf(count));
                row.addProperty("rId", row.get("id").getAsString());
                group.getAsJsonArray("data").add(row);
                group.addProperty("total", String.valueOf(group.getAsJsonArray("data").size()));
                group.addProperty("read_total", String.valueOf(toInt(group.get("read_total")) + (count > 0 ? 1 : 0)));
            }
            JsonArray list = new JsonArray();
            groups.values().forEach(list::add);
            return Reply.ok(list);
        });

        // A practice or dubbing submit; the scores are kept and a result returned
        routes.add("/student/spoken/do", ex -> {
            JsonObject account = ex.user();
            JsonElement given = JsonParser.parseString(ex.param("answer", "[]"));
            JsonArray answer = new JsonArray();
            if (given.isJsonObject()) {
                // the phonetic practice sends its parts (words, sentence, alphas), each a list of answers
                for (String part : given.getAsJsonObject().keySet()) {
                    answer.addAll(given.getAsJsonObject().getAsJsonArray(part));
                }
            } else {
                answer = given.getAsJsonArray();
            }
            int count = 0;
            int score = 0;
            int fluency = 0;
            int accuracy = 0;
            int integrity = 0;
            for (JsonElement e : answer) {
                JsonObject a = e.getAsJsonObject();
                if (a.has("score") && !a.get("score").isJsonNull() && !a.get("score").getAsString().isEmpty()) {
                    count++;
                    score += toInt(a.get("score"));
                    fluency += toInt(a.get("fluency"));
                    accuracy += toInt(a.get("accuracy"));
                    integrity += toInt(a.get("integrity"));
                }
            }
            int n = Math.max(count, 1);
            JsonObject tutor = tutor(account);
            String chapterId = ex.param("chapterid", "");
            String recordId = "a" + account.get("uid").getAsString() + "_" + (tutor.getAsJsonArray("answers").size() + 1);
            JsonObject stored = new JsonObject();
            stored.addProperty("id", recordId);
            stored.addProperty("uid", account.get("uid").getAsString());
            stored.addProperty("chapter_id", chapterId);
            stored.addProperty("book_id", ex.param("bookid", ""));
            stored.addProperty("biz", ex.param("biz", ""));
            stored.addProperty("path", ex.param("path", ""));
            stored.addProperty("score", String.valueOf(score / n));
            stored.addProperty("duration", ex.param("duration", "0"));
            stored.addProperty("times", String.valueOf(System.currentTimeMillis() / 1000));
            stored.add("answer", given);
            stored.addProperty("supportNum", 0);
            stored.add("likes", new JsonArray());
            // as a college level's first pass: a chapter's or video's first submit at 60 or more earns its eco points
            boolean firstPass = score / n >= 60;
            for (JsonElement e : tutor.getAsJsonArray("answers")) {
                JsonObject earlier = e.getAsJsonObject();
                firstPass &= !(earlier.get("chapter_id").getAsString().equals(chapterId) && toInt(earlier.get("score")) >= 60);
            }
            tutor.getAsJsonArray("answers").add(stored);
            JsonObject reads = tutor.getAsJsonObject("reads");
            reads.addProperty(chapterId, readCount(account, chapterId) + 1);

            JsonObject result = new JsonObject();
            result.addProperty("score", String.valueOf(score / n));
            result.addProperty("score_lvl", level(score / n));
            result.addProperty("total", String.valueOf(answer.size()));
            result.addProperty("fluency", String.valueOf(fluency / n));
            result.addProperty("pronunciation", String.valueOf(accuracy / n));
            result.addProperty("integrity", String.valueOf(integrity / n));
            result.addProperty("article_id", chapterId);
            JsonObject video = find(dubbing.getAsJsonArray("videos"), "id", chapterId);
            result.addProperty("topic_id", video == null ? "" : video.get("topic_id").getAsString());
            result.addProperty("duration", ex.param("duration", "0"));
            result.addProperty("credit", count);
            int exp = count * 2;
            result.addProperty("exp", exp);
            JsonObject rewarded = video == null ? chapter(books, chapterId) : video;
            int eco = firstPass && rewarded != null ? toInt(rewarded.get("environment_num")) : 0;
            CollegeEndpoints.addReward(account, exp, eco);
            result.addProperty("environment_num", eco);
            result.addProperty("acpf_id", recordId);
            JsonObject data = new JsonObject();
            data.addProperty("content_id", chapterId);
            data.addProperty("record_id", recordId);
            data.addProperty("type", ex.param("biz", ""));
            data.addProperty("unit_id", video == null ? ex.param("unit_id", "") : video.get("unit_id").getAsString());
            result.add("data", data);
            String target = ex.param("target_id", "0");
            if (!"0".equals(target) && !target.isEmpty()) {
                // a PK: this score against the rival's
                JsonObject rival = store.accountOfUid(target);
                JsonObject pk = new JsonObject();
                pk.addProperty("id", "pk" + account.get("uid").getAsString() + "_" + (tutor.getAsJsonArray("pk").size() + 1));
                pk.addProperty("rival", target);
                pk.addProperty("score", score / n);
                pk.addProperty("rival_score", toInt(new com.google.gson.JsonPrimitive(ex.param("score", "0"))));
                pk.addProperty("chapter_id", chapterId);
                pk.addProperty("seen", false);
                tutor.getAsJsonArray("pk").add(pk);
                result.addProperty("pk_id", pk.get("id").getAsString());
                JsonObject stu = new JsonObject();
                stu.addProperty("uid", target);
                stu.addProperty("name", rival == null ? "对手" : rival.get("nicename").getAsString());
                stu.addProperty("headurl", rival == null ? "" : rival.get("avatar").getAsString());
                stu.addProperty("score", pk.get("rival_score").getAsInt());
                result.add("stuInfo", stu);
            }
            return Reply.ok(result);
        });

        // Rivals to challenge in an arena (type article, word or dub: other students' practices) and the student's PK record
        routes.add("/student/spoken/pkarenas", ex -> {
            JsonObject account = ex.user();
            JsonArray list = new JsonArray();
            for (JsonElement e : dubbing.getAsJsonArray("pk")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("uid").getAsString().equals(account.get("uid").getAsString())
                        || !row.get("type").getAsString().equals(ex.param("type", ""))) {
                    continue;
                }
                JsonObject rival = store.accountOfUid(row.get("uid").getAsString());
                JsonObject info = new JsonObject();
                info.add("uid", rival.get("uid"));
                info.add("name", rival.get("nicename"));
                info.add("pic", rival.get("avatar"));
                info.addProperty("vip_status", false);
                info.addProperty("vip_type", "0");
                JsonObject chose = new JsonObject();
                String chapterId = row.get("chapter_id").getAsString();
                JsonObject chapter = chapter(books, chapterId);
                if (chapter == null) {
                    // a dubbing PK: the video
                    chapter = find(dubbing.getAsJsonArray("videos"), "id", chapterId).deepCopy();
                    chapter.add("lesson_name", chapter.get("name"));
                    chapter.addProperty("path", "dubbing");
                }
                chose.addProperty("id", chapterId);
                chose.add("unit_id", row.get("unit_id"));
                chose.addProperty("article_id", chapterId);
                chose.add("biz", row.get("biz"));
                chose.add("title", chapter.get("lesson_name"));
                chose.add("tk_path", chapter.get("path"));
                chose.add("score", row.get("score"));
                chose.addProperty("msg_id", "m" + row.get("uid").getAsString() + chapterId);
                info.add("book_chose", chose);
                list.add(info);
            }
            int wins = 0;
            JsonArray sessions = tutor(account).getAsJsonArray("pk");
            for (JsonElement e : sessions) {
                wins += e.getAsJsonObject().get("score").getAsInt() >= e.getAsJsonObject().get("rival_score").getAsInt() ? 1 : 0;
            }
            JsonObject user = new JsonObject();
            user.addProperty("sessions", String.valueOf(sessions.size()));
            user.addProperty("win_sessions", String.valueOf(wins));
            JsonObject reply = new JsonObject();
            reply.add("list", list);
            reply.add("pk_userinfo", user);
            return Reply.ok(reply);
        });
        // The result page marks the PK as seen
        routes.add("/student/spoken/pkresult", ex -> {
            JsonObject account = ex.user();
            JsonObject pk = find(tutor(account).getAsJsonArray("pk"), "id", ex.param("pkid", ""));
            if (pk == null) {
                return Reply.fail(1, "没有这场PK");
            }
            pk.addProperty("seen", true);
            return Reply.ok(pk);
        });

        // The chosen unit's dubbing videos
        routes.add("/student/spoken/peiyinindex", ex -> {
            JsonObject account = ex.user();
            JsonObject[] chosen = chosenUnit(books, account, ex);
            String unitId = chosen[1].get("unit_id").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement e : dubbing.getAsJsonArray("videos")) {
                if (e.getAsJsonObject().get("unit_id").getAsString().equals(unitId)) {
                    list.add(listBean(account, e.getAsJsonObject()));
                }
            }
            JsonObject bean = new JsonObject();
            bean.add("book_id", chosen[0].get("book_id"));
            bean.addProperty("unit_id", unitId);
            bean.add("list", list);
            return Reply.ok(bean);
        });
        // The videos of a book and unit, by difficulty ("0" all), paged
        routes.add("/student/spoken/getvideolist", ex -> {
            JsonObject account = ex.user();
            String diff = ex.param("difficulty", "0");
            JsonArray all = new JsonArray();
            for (JsonElement e : dubbing.getAsJsonArray("videos")) {
                JsonObject v = e.getAsJsonObject();
                if ((ex.param("unit_id", "").isEmpty() || v.get("unit_id").getAsString().equals(ex.param("unit_id")))
                        && ("0".equals(diff) || v.get("difficulty").getAsString().equals(diff))) {
                    all.add(listBean(account, v));
                }
            }
            JsonArray page = ex.page(all, new String[]{"page"}, 1, new String[]{"pagesize"}, 10);
            JsonObject reply = new JsonObject();
            reply.addProperty("book_id", ex.param("book_id", ""));
            reply.addProperty("unit_id", ex.param("unit_id", ""));
            reply.add("list", page);
            reply.addProperty("page", ex.intParam("page", 1));
            reply.addProperty("total_page", (all.size() + 9) / 10);
            return Reply.ok(reply);
        });
        // The topics of each school period
        routes.add("/student/spoken/gettopic", ex -> {
            ex.user();
            JsonObject reply = new JsonObject();
            for (String period : new String[]{"school_primary", "school_middle", "school_high"}) {
                JsonArray list = new JsonArray();
                for (JsonElement e : dubbing.getAsJsonArray("topics")) {
                    if (e.getAsJsonObject().get("school_period").getAsString().equals(period)) {
                        JsonObject row = new JsonObject();
                        row.add("topic_id", e.getAsJsonObject().get("topic_id"));
                        row.add("topic_name", e.getAsJsonObject().get("topic_name"));
                        list.add(row);
                    }
                }
                reply.add(period, list);
            }
            return Reply.ok(reply);
        });
        // Every video's labels (the app keeps them in its own table and asks for pages of ids)
        routes.add("/student/spoken/peiyinall", ex -> {
            JsonObject account = ex.user();
            JsonArray list = new JsonArray();
            for (JsonElement e : dubbing.getAsJsonArray("videos")) {
                JsonObject v = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                for (String key : new String[]{"unit_id", "id", "name", "duration", "difficulty", "topic_id"}) {
                    row.add(key, v.get(key));
                }
                row.addProperty("isVip", toInt(v.get("isVip")));
                row.addProperty("grade", toInt(v.get("grade")));
                row.addProperty("level", toInt(v.get("level")));
                row.addProperty("school_period", toInt(v.get("school_period")));
                row.add("topic_name", topicName(dubbing, v));
                row.addProperty("done", done(account, v) ? 1 : 0);
                list.add(row);
            }
            return Reply.ok(list);
        });
        // The videos whose ids the app asks for (ids: its labels as JSON, or plain ids)
        routes.add("/student/spoken/peiyinlist", ex -> {
            JsonObject account = ex.user();
            JsonArray list = new JsonArray();
            String ids = ex.param("ids", "");
            for (String id : idsOf(ids)) {
                JsonObject v = find(dubbing.getAsJsonArray("videos"), "id", id);
                if (v != null) {
                    list.add(listEntity(account, dubbing, v));
                }
            }
            return Reply.ok(list);
        });
        // The albums of a school period, paged
        routes.add("/student/spoken/albumlist", ex -> {
            JsonObject account = ex.user();
            JsonArray all = new JsonArray();
            String period = ex.param("xueduan", "");
            for (JsonElement e : dubbing.getAsJsonArray("albums")) {
                JsonObject album = e.getAsJsonObject();
                if (period.isEmpty() || album.get("period").getAsString().equals(period)) {
                    all.add(albumRow(account, dubbing, album));
                }
            }
            return Reply.ok(ex.page(all, new String[]{"page"}, 1, new String[]{"pagesize"}, 10));
        });
        // An album and its videos
        routes.add("/student/spoken/albumdetail", ex -> {
            JsonObject account = ex.user();
            JsonObject album = find(dubbing.getAsJsonArray("albums"), "id", ex.param("id", ""));
            if (album == null) {
                return Reply.fail(1, "专辑不存在");
            }
            JsonObject info = albumRow(account, dubbing, album);
            info.add("description", album.get("description"));
            JsonArray list = new JsonArray();
            for (JsonElement e : dubbing.getAsJsonArray("videos")) {
                if (e.getAsJsonObject().get("album_id").getAsString().equals(album.get("id").getAsString())) {
                    list.add(voiceBean(account, dubbing, e.getAsJsonObject(), null));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("album", info);
            reply.add("list", list);
            return Reply.ok(reply);
        });
        // A video for its preview (its file, its book, how often it was dubbed)
        routes.add("/student/spoken/preview", ex -> {
            JsonObject account = ex.user();
            JsonObject v = find(dubbing.getAsJsonArray("videos"), "id", ex.param("article_id", ""));
            if (v == null) {
                return Reply.fail(1, "视频不存在");
            }
            JsonObject row = listEntity(account, dubbing, v);
            row.addProperty("num", String.valueOf(dubbings(store, dubbing, v.get("id").getAsString()).size()));
            JsonObject ext = new JsonObject();
            ext.add("chap_video", v.get("video"));
            ext.add("chap_img", v.get("img_url"));
            ext.add("topic_id", v.get("topic_id"));
            JsonObject unit = new JsonObject();
            unit.add("book_id", v.get("book_id"));
            unit.add("ext", ext);
            row.add("unit", unit);
            return Reply.ok(row);
        });
        // The video's ranking page: every dubbing of it, best score first
        routes.add("/student/spoken/spokendubtop", ex -> {
            JsonArray all = dubbings(store, dubbing, ex.param("article_id", ""));
            java.util.List<JsonObject> sorted = new java.util.ArrayList<>();
            for (JsonElement e : all) {
                sorted.add(e.getAsJsonObject());
            }
            sorted.sort((a, b) -> toInt(b.get("score")) - toInt(a.get("score")));
            StringBuilder html = new StringBuilder("<html><body><h3>配音排行</h3><ol id=\"rank\">");
            for (JsonObject r : sorted) {
                JsonObject who = store.accountOfUid(r.get("uid").getAsString());
                html.append("<li>").append(who == null ? "" : who.get("nicename").getAsString()).append(' ')
                        .append(r.get("score").getAsString()).append("</li>");
            }
            html.append("</ol></body></html>");
            return Reply.file(html.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
        // Videos of the same topic to go on with
        routes.add("/student/spoken/getalbumandvideo", ex -> {
            JsonObject account = ex.user();
            JsonArray list = new JsonArray();
            for (JsonElement e : dubbing.getAsJsonArray("videos")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("topic_id").getAsString().equals(ex.param("topic_id", ""))
                        && !v.get("id").getAsString().equals(ex.param("article_id", ""))) {
                    JsonObject row = listBean(account, v);
                    row.addProperty("type", "video");
                    row.addProperty("isVip", v.get("isVip").getAsString());
                    list.add(row);
                }
            }
            return Reply.ok(list);
        });
        // A like for a dubbing, or its taking back when the student liked it already
        routes.add("/student/user/like", ex -> {
            JsonObject account = ex.user();
            JsonObject record = record(store, dubbing, ex.param("id", ""));
            if (record == null) {
                return Reply.fail(1, "作品不存在");
            }
            JsonArray likes = record.getAsJsonArray("likes");
            JsonElement uid = account.get("uid");
            boolean liked = !likes.remove(uid);
            if (liked) {
                likes.add(uid);
            }
            record.addProperty("supportNum", toInt(record.get("supportNum")) + (liked ? 1 : -1));
            JsonObject reply = new JsonObject();
            reply.addProperty("intend", liked ? "liked" : "unliked");
            reply.add("supportNum", record.get("supportNum"));
            return Reply.ok(reply);
        });
        // One dubbing with its student and sentences (by its id or sid, or a video id for the student's latest)
        routes.add("/student/spoken/record", ex -> {
            JsonObject account = ex.user();
            JsonObject record = record(store, dubbing, ex.param("id", ex.param("sid", "")));
            if (record == null) {
                JsonArray mine = tutor(account).getAsJsonArray("answers");
                for (int i = mine.size() - 1; i >= 0 && record == null; i--) {
                    if (mine.get(i).getAsJsonObject().get("chapter_id").getAsString().equals(ex.param("sid", ""))) {
                        record = mine.get(i).getAsJsonObject();
                    }
                }
            }
            if (record == null) {
                return Reply.fail(1, "作品不存在");
            }
            JsonObject video = find(dubbing.getAsJsonArray("videos"), "id", videoOf(record));
            JsonObject who = store.accountOfUid(record.get("uid").getAsString());
            JsonObject stu = new JsonObject();
            stu.add("uid", who.get("uid"));
            stu.add("username", who.get("username"));
            stu.add("nicename", who.get("nicename"));
            stu.add("school_name", who.get("school"));
            stu.addProperty("logo_40", who.get("avatar").getAsString());
            stu.addProperty("vip_status", false);
            stu.addProperty("vip", false);
            stu.addProperty("v_type", "0");
            JsonObject ans = new JsonObject();
            ans.add("id", record.get("id"));
            ans.addProperty("biz", "513");
            ans.add("path", record.get("path"));
            ans.add("unit_id", video.get("unit_id"));
            ans.add("book_id", video.get("book_id"));
            ans.add("article_id", video.get("id"));
            ans.add("score", record.get("score"));
            ans.add("times", record.get("times"));
            ans.addProperty("nowTime", String.valueOf(System.currentTimeMillis() / 1000));
            ans.add("name", video.get("name"));
            ans.add("isVip", video.get("isVip"));
            ans.add("topic_id", video.get("topic_id"));
            ans.add("topic_name", topicName(dubbing, video));
            ans.addProperty("supportNum", String.valueOf(toInt(record.get("supportNum"))));
            ans.addProperty("supportStatus", record.getAsJsonArray("likes").contains(account.get("uid")));
            ans.add("users_uid", record.get("uid"));
            ans.addProperty("shareUrl", "");
            JsonArray sentences = new JsonArray();
            JsonArray answered = record.has("answer") ? record.getAsJsonArray("answer") : record.getAsJsonArray("sentence");
            for (JsonElement s : video.getAsJsonArray("sentence")) {
                JsonObject row = s.getAsJsonObject().deepCopy();
                for (JsonElement a : answered) {
                    JsonObject given = a.getAsJsonObject();
                    String sid = given.has("sid") ? given.get("sid").getAsString() : given.has("id") ? given.get("id").getAsString() : "";
                    if (sid.equals(row.get("id").getAsString())) {
                        row.add("score", given.get("score"));
                        if (given.has("audio") && !given.get("audio").isJsonNull()) {
                            row.add("audio", given.get("audio"));
                        }
                    }
                }
                sentences.add(row);
            }
            ans.add("list", sentences);
            JsonObject info = new JsonObject();
            info.add("text", videoText(video));
            JsonObject reply = new JsonObject();
            reply.add("stu", stu);
            reply.add("ans", ans);
            reply.add("info", info);
            return Reply.ok(reply);
        });
        // A student's dubbings, newest first
        routes.add("/student/spoken/getothernew", ex -> {
            JsonObject account = ex.user();
            String uid = ex.param("users_uid", account.get("uid").getAsString());
            JsonArray list = new JsonArray();
            JsonArray all = dubbings(store, dubbing, null);
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject r = all.get(i).getAsJsonObject();
                if (r.get("uid").getAsString().equals(uid)) {
                    JsonObject v = find(dubbing.getAsJsonArray("videos"), "id", videoOf(r));
                    list.add(voiceBean(account, dubbing, v, r));
                }
            }
            return Reply.ok(list);
        });
        // What a share shows (the page of the result)
        routes.add("/student/spoken/share", ex -> {
            JsonObject account = ex.user();
            JsonObject share = new JsonObject();
            JsonArray title = new JsonArray();
            title.add(account.get("nicename").getAsString() + "的口语作品");
            share.add("title", title);
            share.addProperty("pic", "");
            share.addProperty("descript", "快来听听我的配音吧");
            share.addProperty("pageurl", "https://mapi.learning.example/h5/tutor/share.html?id=" + ex.param("id", ""));
            share.addProperty("weibotitle", account.get("nicename").getAsString() + "的口语作品");
            return Reply.ok(share);
        });
    }

    /** The student's tutor state in the account (created on first use). */
    static JsonObject tutor(JsonObject account) {
        if (!account.has("tutor")) {
            JsonObject tutor = new JsonObject();
            tutor.add("chosen", new JsonObject());
            tutor.add("reads", new JsonObject());
            tutor.add("answers", new JsonArray());
            tutor.add("pk", new JsonArray());
            account.add("tutor", tutor);
        }
        return account.getAsJsonObject("tutor");
    }

    /** The book and unit the student chose, else those the request names, else the stage's default book. */
    static JsonObject[] chosenUnit(JsonObject books, JsonObject account, Exchange ex) {
        JsonObject chosen = tutor(account).getAsJsonObject("chosen");
        JsonObject book = book(books, chosen.has("sync") ? chosen.get("sync").getAsString() : ex.param("book_id", ""));
        if (book == null) {
            book = book(books, books.getAsJsonObject("default_book").get(stageOf(account)).getAsString());
        }
        JsonObject unit = unit(book, chosen.has("unit_id") ? chosen.get("unit_id").getAsString() : ex.param("unit_id", ""));
        if (unit == null) {
            unit = book.getAsJsonArray("units").get(0).getAsJsonObject();
        }
        return new JsonObject[]{book, unit};
    }

    static String stageOf(JsonObject account) {
        String period = account.get("school_period").getAsString();
        return period.endsWith("primary") ? "1" : period.endsWith("high") ? "10" : "6";
    }

    static int readCount(JsonObject account, String chapterId) {
        JsonElement n = tutor(account).getAsJsonObject("reads").get(chapterId);
        return n == null ? 0 : n.getAsInt();
    }

    static JsonObject index(JsonObject account, JsonObject book, JsonObject unit, String path) {
        JsonArray chapters = new JsonArray();
        int read = 0;
        for (JsonElement e : unit.getAsJsonArray("chapters")) {
            JsonObject c = e.getAsJsonObject();
            if (path != null && !path.equals(c.get("path").getAsString())) {
                continue;
            }
            JsonObject row = c.deepCopy();
            row.addProperty("audio_url", "https://mapi.tutor.example/media/" + c.get("audio_url").getAsString());
            row.addProperty("chapter_url", "");
            row.addProperty("section_id", "0");
            int count = readCount(account, c.get("chapter_id").getAsString());
            row.addProperty("read_count", count);
            read += count > 0 ? 1 : 0;
            chapters.add(row);
        }
        JsonObject chosen = new JsonObject();
        chosen.add("book_id", book.get("book_id"));
        chosen.add("book_title", book.get("book_title"));
        chosen.add("book_name", book.get("book_name"));
        chosen.add("book_subname", book.get("book_subname"));
        chosen.add("unit_id", unit.get("unit_id"));
        chosen.add("unit_title", unit.get("unit_name"));
        chosen.add("unit_topic", unit.get("unit_topic"));
        chosen.addProperty("chapter_id", chapters.size() == 0 ? "" : chapters.get(0).getAsJsonObject().get("chapter_id").getAsString());
        JsonObject entity = new JsonObject();
        entity.add("chapters", chapters);
        entity.add("book_chosen", chosen);
        entity.addProperty("chapter_progress", String.valueOf(read));
        entity.addProperty("chapter_total", String.valueOf(chapters.size()));
        entity.add("grade", book.get("stage_id"));
        return entity;
    }

    static JsonObject book(JsonObject books, String bookId) {
        return bookId == null ? null : find(books.getAsJsonArray("books"), "book_id", bookId);
    }

    static JsonObject unit(JsonObject book, String unitId) {
        return unitId == null ? null : find(book.getAsJsonArray("units"), "unit_id", unitId);
    }

    static JsonObject chapter(JsonObject books, String chapterId) {
        for (JsonElement b : books.getAsJsonArray("books")) {
            for (JsonElement u : b.getAsJsonObject().getAsJsonArray("units")) {
                JsonObject c = find(u.getAsJsonObject().getAsJsonArray("chapters"), "chapter_id", chapterId);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    static int toInt(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? 0 : (int) Math.round(Double.parseDouble(e.getAsString().trim()));
        } catch (RuntimeException ignored) {
            return 0;
        }
    }

    static String level(int score) {
        return score >= 90 ? "A" : score >= 75 ? "B" : score >= 60 ? "C" : "D";
    }

    static java.util.List<String> idsOf(String ids) {
        java.util.List<String> out = new java.util.ArrayList<>();
        try {
            JsonElement parsed = JsonParser.parseString(ids);
            if (parsed.isJsonArray()) {
                for (JsonElement e : parsed.getAsJsonArray()) {
                    out.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
                }
                return out;
            }
        } catch (RuntimeException ignored) {
            // plain comma-separated ids
        }
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    static JsonElement topicName(JsonObject dubbing, JsonObject video) {
        JsonObject topic = find(dubbing.getAsJsonArray("topics"), "topic_id", video.get("topic_id").getAsString());
        return topic == null ? new com.google.gson.JsonPrimitive("") : topic.get("topic_name");
    }

    /** Whether the student dubbed this video. */
    static boolean done(JsonObject account, JsonObject video) {
        for (JsonElement e : tutor(account).getAsJsonArray("answers")) {
            if (e.getAsJsonObject().get("chapter_id").getAsString().equals(video.get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** A video as the home and list screens show it (SeldaDorListNewEntity.ListBean). */
    static JsonObject listBean(JsonObject account, JsonObject v) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "name", "unit_id", "topic_id", "difficulty", "duration", "grade", "img_url", "readNum"}) {
            row.add(key, v.get(key));
        }
        row.addProperty("biz", "513");
        row.add("is_vip", v.get("isVip"));
        row.addProperty("done", done(account, v) ? "1" : "0");
        return row;
    }

    /** A video as SeldaDorListEntity. */
    static JsonObject listEntity(JsonObject account, JsonObject dubbing, JsonObject v) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "name", "unit_id", "topic_id", "difficulty", "duration", "readNum"}) {
            row.add(key, v.get(key));
        }
        row.addProperty("biz", "513");
        row.add("article_id", v.get("id"));
        row.addProperty("path", "dubbing");
        row.addProperty("isVip", toInt(v.get("isVip")));
        row.addProperty("grade", toInt(v.get("grade")));
        row.add("topic_name", topicName(dubbing, v));
        row.addProperty("done", done(account, v) ? 1 : 0);
        return row;
    }

    /** A video (and a dubbing of it) as VoiceBean. */
    static JsonObject voiceBean(JsonObject account, JsonObject dubbing, JsonObject v, JsonObject record) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "name", "grade", "difficulty", "unit_id", "duration", "isVip", "img_url", "readNum", "topic_id"}) {
            row.add(key, v.get(key));
        }
        row.addProperty("biz", "513");
        row.add("article_id", v.get("id"));
        row.add("topic_name", topicName(dubbing, v));
        row.addProperty("done", done(account, v) ? "1" : "0");
        if (record != null) {
            row.add("sid", record.get("id"));
            row.add("answer_id", record.get("id"));
        }
        return row;
    }

    static JsonObject albumRow(JsonObject account, JsonObject dubbing, JsonObject album) {
        int total = 0;
        int finish = 0;
        for (JsonElement e : dubbing.getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("album_id").getAsString().equals(album.get("id").getAsString())) {
                total++;
                finish += done(account, e.getAsJsonObject()) ? 1 : 0;
            }
        }
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "name", "img_url", "period", "album_new"}) {
            row.add(key, album.get(key));
        }
        row.addProperty("total", String.valueOf(total));
        row.addProperty("finish", String.valueOf(finish));
        row.addProperty("readNum", String.valueOf(total * 10));
        return row;
    }

    /** A video's content as SeldaDorTextEntity. */
    static JsonObject videoText(JsonObject video) {
        JsonObject text = new JsonObject();
        text.add("id", video.get("id"));
        text.add("title", video.get("name"));
        text.addProperty("audio", "https://mapi.tutor.example/media/tutor_text.mp3");
        text.addProperty("video_audio", "https://mapi.tutor.example/media/tutor_text.mp3");
        text.add("video_img", video.get("img_url"));
        text.add("sentence", video.get("sentence"));
        text.add("words", video.get("words"));
        text.add("KeyWords", new JsonArray());
        return text;
    }

    /** Every dubbing (the data's and every account's), or those of one video. */
    static JsonArray dubbings(Store store, JsonObject dubbing, String videoId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : dubbing.getAsJsonArray("records")) {
            if (videoId == null || videoOf(e.getAsJsonObject()).equals(videoId)) {
                out.add(e);
            }
        }
        for (JsonElement a : store.array("accounts")) {
            JsonObject account = a.getAsJsonObject();
            if (!account.has("tutor")) {
                continue;
            }
            for (JsonElement e : tutor(account).getAsJsonArray("answers")) {
                JsonObject r = e.getAsJsonObject();
                if ("513".equals(r.get("biz").getAsString()) && (videoId == null || videoOf(r).equals(videoId))) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /** The book's units as the home's unit arrows step through them (SyncUnitEntity.unit_list). */
    static JsonArray unitList(JsonObject book) {
        JsonArray units = new JsonArray();
        for (JsonElement e : book.getAsJsonArray("units")) {
            JsonObject unit = new JsonObject();
            unit.add("id", e.getAsJsonObject().get("unit_id"));
            unit.add("book_id", book.get("book_id"));
            unit.addProperty("title", "");
            unit.add("name", e.getAsJsonObject().get("unit_name"));
            units.add(unit);
        }
        return units;
    }

    static String videoOf(JsonObject record) {
        return record.has("video_id") ? record.get("video_id").getAsString() : record.get("chapter_id").getAsString();
    }

    static JsonObject record(Store store, JsonObject dubbing, String id) {
        return find(dubbings(store, dubbing, null), "id", id);
    }
}
