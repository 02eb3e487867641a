package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's server: the web exam (HW-24). The exam's pages (start, questions, report) are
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
        routes.add("/student/exam/submitexam", submit);
        routes.add("/student/exam/dobrushsubmit", submit);
    }
}
