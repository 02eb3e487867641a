package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's server: the web exam and the holiday practice list page. The exam's pages (start, questions, report) are
 * served from the exam task of data/homework.json; a page records through the app (jscomm startRecord) and submits
 * each question's answer and score through the app's proxy; the report page is computed from what was submitted.
 */
final class ExamEndpoints {
    private ExamEndpoints() {
    }

    static void register(Routes routes, Store store) {
        routes.add("/student/h5/exam", ex -> {
            JsonObject user = ex.user();
            JsonObject task = HomeworkEndpoints.task(store, ex.param("self_id"));
            StringBuilder html = new StringBuilder("<html><body><h3>").append(task.get("title").getAsString())
                    .append("</h3>");
            if (ex.param("report") != null) {
                JsonObject report = HomeworkEndpoints.examReport(user, task);
                html.append("<p id=\"score\">").append(report.get("score").getAsString()).append(" / ")
                        .append(report.get("total").getAsString()).append("</p><ol>");
                for (JsonElement e : report.getAsJsonArray("parts")) {
                    JsonObject part = e.getAsJsonObject();
                    html.append("<li>").append(part.get("name").getAsString()).append(": ")
                            .append(part.get("score").getAsString()).append("</li>");
                }
                html.append("</ol>");
            } else if (ex.param("do") == null) {
                html.append("<button onclick=\"jscomm.handleLocalEvent('startExam','{}')\">开始考试</button>");
            } else {
                html.append("<ol>");
                for (JsonElement e : task.getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject();
                    html.append("<li data-id=\"").append(item.get("id").getAsString()).append("\">")
                            .append(item.get("type_name").getAsString()).append("</li>");
                }
                html.append("</ol>");
            }
            return Reply.file(html.append("</body></html>").toString().getBytes("UTF-8"), "text/html; charset=utf-8");
        });
        // the exam's answers: [{id, score, ...}] one per question; the exam counts as submitted
        Routes.Endpoint submit = ex -> {
            JsonObject user = ex.user();
            JsonObject task = HomeworkEndpoints.task(store, ex.param("self_id"));
            JsonObject state = HomeworkEndpoints.state(user, task);
            for (JsonElement e : HomeworkEndpoints.parse(ex.param("answer", "[]")).getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject answer = new JsonObject();
                JsonArray answers = new JsonArray();
                answers.add(sent);
                answer.add("answers", answers);
                answer.addProperty("score", sent.get("score").getAsString());
                answer.addProperty("record_id", "r" + task.get("hid").getAsString() + sent.get("id").getAsString());
                answer.addProperty("time", HomeworkEndpoints.now());
                state.getAsJsonObject("items").add(sent.get("id").getAsString(), answer);
            }
            JsonObject report = HomeworkEndpoints.examReport(user, task);
            state.addProperty("submitted", true);
            state.addProperty("score", report.get("score").getAsString());
            state.addProperty("finish_time", HomeworkEndpoints.now());
            return Reply.ok(report);
        };
        // The holiday practice list page: each practice with the student's progress; a tap opens its start page
        routes.add("/student/holidayhw/list", ex -> {
            JsonObject user = ex.user();
            StringBuilder html = new StringBuilder("<html><body><h3>假期练习</h3><ul>");
            for (JsonObject task : HomeworkEndpoints.tasks(store, user, "holiday", "")) {
                String hid = task.get("hid").getAsString();
                String start = "https://" + ex.host + "/student/h5/exam?self_id=" + hid;
                String open = "{\"intentData\":{\"router_android\":\"/studyCore/ui_examStart\","
                        + "\"start_url\":\"" + start + "\",\"exam_url\":\"" + start + "&do=1\",\"self_id\":\"" + hid
                        + "\"}}";
                html.append("<li data-open='").append(open).append("' onclick=\"jscomm.handleLocalEvent('openView',"
                        + " this.dataset.open)\">").append(task.get("title").getAsString()).append(" ")
                        .append(HomeworkEndpoints.state(user, task).getAsJsonObject("items").size()).append("/")
                        .append(task.getAsJsonArray("items").size()).append("</li>");
            }
            return Reply.file(html.append("</ul></body></html>").toString().getBytes("UTF-8"),
                    "text/html; charset=utf-8");
        });
        routes.add("/student/exam/submitexam", submit);
        routes.add("/student/exam/dobrushsubmit", submit);
    }

    /**
     * The report as the older report screens take it: the page of the asked method (the answer card, or the
     * class's rank in this exam) as html, and the exam's parts as its models.
     */
    static JsonObject withPage(Store store, JsonObject user, JsonObject task, String method) {
        JsonObject report = HomeworkEndpoints.examReport(user, task);
        StringBuilder html = new StringBuilder("<html><body><h3>").append(task.get("title").getAsString()).append("</h3>");
        JsonArray models = new JsonArray();
        if (method.equals("exam_rank")) {
            html.append("<ol>");
            for (JsonElement e : store.array("accounts")) {
                JsonObject other = e.getAsJsonObject();
                if (other.get("class_id").getAsString().equals(task.get("class_id").getAsString())
                        && HomeworkEndpoints.done(other, task)) {
                    html.append("<li>").append(other.get("nicename").getAsString()).append(' ')
                            .append(HomeworkEndpoints.examReport(other, task).get("score").getAsString()).append("</li>");
                }
            }
            html.append("</ol>");
        } else {
            html.append("<p>").append(report.get("score").getAsString()).append(" / ")
                    .append(report.get("total").getAsString()).append("</p>");
            for (JsonElement e : report.getAsJsonArray("parts")) {
                JsonObject part = e.getAsJsonObject();
                html.append("<p data-model=\"").append(part.get("id").getAsString()).append("\">")
                        .append(part.get("name").getAsString()).append(": ").append(part.get("score").getAsString())
                        .append("</p>");
            }
        }
        for (JsonElement e : report.getAsJsonArray("parts")) {
            JsonObject model = new JsonObject();
            model.addProperty("model_id", e.getAsJsonObject().get("id").getAsString());
            models.add(model);
        }
        JsonObject base = new JsonObject();
        base.add("model_page_list", models);
        report.addProperty("html", html.append("</body></html>").toString());
        report.addProperty("type", method);
        report.addProperty("base_info", base.toString());
        return report;
    }
}
