/*
 * Checks the older exam report screen against the test server, with no UI leading to it. The test
 * first submits an answer by posting the form directly over HTTP, then fetches the score info the
 * same way, parses it with ExamH5Parser and opens ExameReportAct with it. Events sent through the
 * screen's "jsExam" interface open the answer card and the rank as further ExameReportAct screens,
 * whose HTML, handed to loadDataWithBaseURL, must show the server's figures; a question on the
 * card then opens the analysis screen. post appends the logged-in token, so logIn must run first.
 */
package com.lanvifen.study.core.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.study.StudyServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.homework.parse.ExamH5Parser;
import server.StandInServer;
import tutor.TutorScreens;

@RunWith(RobolectricTestRunner.class)
public class ExameReportServerTest {

    @Before
    public void logIn() throws Exception {
        // Starting logged in gives UserInfoManager the token that every post appends.
        StudyServer.startLoggedIn();
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    /**
     * The report screen registers its interface as "jsExam", unlike the "jscomm" used by the exam
     * page itself.
     */
    private static EkwWebViewBase.JsInterface page(ExameReportAct screen) {
        return (EkwWebViewBase.JsInterface) shadowOf((WebView) screen.mWebView).getJavascriptInterface("jsExam");
    }

    /**
     * After the exam was handed in (as its page submits it), the older report screen's answer card and rank
     * come from the server, computed from the answers; a question of the card opens its analysis.
     */
    @Test
    public void answerCardAndRankComeFromTheSubmittedExam() throws Exception {
        // The answer list is JSON, so it is URL-encoded to survive as one form value.
        post("https://mapi.study.example/student/exam/dobrushsubmit", "self_id=7201&answer="
                + URLEncoder.encode("[{\"id\":\"e2\",\"score\":50}]", "UTF-8"));

        // the report screen, opened with the exam's report from the server (nothing in the app opens it now)
        String reply = post("https://api.schoolapp.example/student/exam/getscoreinfo", "self_id=7201");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExameReportAct.class);
        intent.putExtra("self_id", "7201");
        // Only the "data" object of the reply is parsed, and the resulting model goes into the
        // intent as the screen's input.
        intent.putExtra("model", ExamH5Parser.parseExamH5Entity(new JSONObject(reply).getJSONObject("data").toString()));
        ExameReportAct report = Robolectric.buildActivity(ExameReportAct.class, intent).setup().get();
        page(report).handleLocalEvent("his_link", "{\"type\":\"exam_score_card\"}");
        Intent card = TutorScreens.started(report);
        // The same activity class serves every view; the "type" extra chooses which one, and the
        // card view must get EXAM_ANSWER_CARD.
        assertEquals(ExameReportAct.EXAM_ANSWER_CARD, card.getStringExtra("type"));
        ExameReportAct cardScreen = Robolectric.buildActivity(ExameReportAct.class, card).setup().get();
        // These views are built in the app and loaded as data, so their HTML is read from the last
        // loadDataWithBaseURL call, not from a URL.
        String html = shadowOf((WebView) cardScreen.mWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("30.0 / 100.0") && html.contains("回答问题: 30.0"));

        page(report).handleLocalEvent("his_link", "{\"type\":\"exam_rank_intro\"}");
        Intent rank = TutorScreens.started(report);
        assertEquals(ExameReportAct.EXAM_RANK_RANK, rank.getStringExtra("type"));
        ExameReportAct rankScreen = Robolectric.buildActivity(ExameReportAct.class, rank).setup().get();
        assertTrue(shadowOf((WebView) rankScreen.mWebView).getLastLoadDataWithBaseURL().data.contains("<li>李明 30.0</li>"));

        // The jump comes from the card screen, so its started intent is looked up on cardScreen,
        // not on the report.
        page(cardScreen).handleLocalEvent("jumpPage", "{\"model_id\":\"e2\",\"qnum\":1}");
        Intent analysis = TutorScreens.started(cardScreen);
        assertEquals(ExameAnswerAnalysisAct.class.getName(), analysis.getComponent().getClassName());
        // setup only has to complete without throwing for the analysis screen to count as opened.
        Robolectric.buildActivity(ExameAnswerAnalysisAct.class, analysis).setup();
    }

    /** A request of the app's form (with the logged-in student's token) to the server; its reply. */
    private static String post(String address, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Enabling output makes HttpURLConnection send the form as a POST body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The token is always appended after the caller's fields, so form must not end in "&"
            // or the body gains an empty pair.
            out.write((form + "&token=" + UserInfoManager.getInstance().getToken()).getBytes(StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
