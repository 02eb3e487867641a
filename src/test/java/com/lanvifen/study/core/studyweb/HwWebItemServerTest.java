package com.lanvifen.study.core.studyweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.engine.SpeechServices;
import com.lanvifen.engine.VendorResults;
import com.lanvifen.study.StudyServer;
import com.lanvifen.study.entity.HwDetailListEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRun;
import server.StandInServer;
import tutor.TutorScreens;

@RunWith(RobolectricTestRunner.class)
public class HwWebItemServerTest {

    /**
     * JUnit applies this rule around each test; the recording steps below depend on the speech
     * engine that VendorResults.deliver feeds.
     */
    @Rule
    public final SpeechServices speech = new SpeechServices();
    /**
     * Kept so the tests can read back the stored answers with StudyServer.record(server, id).
     */
    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        // Each test begins on a fresh logged-in server; JUnit runs stop() after every test, failed
        // or not.
        server = StudyServer.startLoggedIn();
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    /**
     * The web item of a homework opens its page; the page asks the app to record a sentence, the recording
     * ends on the scoring service's licence refusal, which the app hands to the page; behind that check the engine's
     * parser gives the page the score; the page submits its answer through the app's proxy and the server keeps it.
     */
    @Test
    public void aWebItemRecordsThroughTheAppAndSubmits() throws Exception {
        // Index 18 is the entry in homework 7001's detail list; the second test reads the same
        // entry through hwDetailList.get(18).
        Intent intent = StudyServer.tap(StudyServer.openTask("7001", "hw"), 18);
        assertEquals(HwWebContentAct.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the page load has
        // already happened when the URL is read.
        HwWebContentAct screen = Robolectric.buildActivity(HwWebContentAct.class, intent).setup().get();
        WebView web = (WebView) screen.mWebView;
        // This item's page is loaded by URL, unlike the redo and training screens below, which
        // load HTML data with a base URL.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/student/h5/hwitem?hid=7001&hwcid=c19"));
        assertTrue(ServerRun.page(url).contains(">Good morning.</p>"));
        EkwWebViewBase.JsInterface page = (EkwWebViewBase.JsInterface) shadowOf(web).getJavascriptInterface("jscomm");

        // The audio permission is granted before startRecord so the recording is not held at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page.handleLocalEvent("startRecord", "{\"id\":\"q1\",\"text\":\"Good morning.\",\"engine_type\":0,\"answer_time\":5}");
        // The error reaches the page as a recordErrorCb call; polling is needed because the
        // callback is evaluated asynchronously.
        StudyServer.await("licence error on the page", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript())
                .startsWith("recordErrorCb("));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("41030"));
        // This result is delivered to the engine after the error, so the parser produces a score;
        // overall 73 is the value later checked on the page and submitted.
        VendorResults.deliver(TutorScreens.singSound(), "{\"eof\":1,\"refText\":\"Good morning.\",\"result\":{\"overall\":73,"
                + "\"fluency\":73,\"integrity\":100,\"pronunciation\":73,\"details\":[]}}");
        StudyServer.await("score on the page", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript())
                .startsWith("endRecordCb("));
        // The last evaluated script is the endRecordCb call, so the score 73 must appear among its
        // arguments.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains("73"));

        // netProxy carries the URL, the form data and the names of the success and fail callbacks;
        // the await below passes only if the app calls back the success name, "submitted".
        page.handleLocalEvent("netProxy", "{\"url\":\"https://mapi.study.example/student/Hw/hwdoitem\",\"data\":{\"hid\":"
                + "\"7001\",\"hwcid\":\"c19\",\"score\":\"73\",\"answer\":\"[{\\\"id\\\":\\\"q1\\\",\\\"score\\\":73}]\"},"
                + "\"success\":\"submitted\",\"fail\":\"failed\"}");
        StudyServer.await("submitted", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript())
                .startsWith("submitted("));
        // The server's record for 7001 keys each item's answer by its hwcid, here c19.
        JsonObject answer = StudyServer.record(server, "7001").getAsJsonObject("items").getAsJsonObject("c19");
        assertEquals("73", answer.get("score").getAsString());
        assertEquals("q1", answer.getAsJsonArray("answers").get(0).getAsJsonObject().get("id").getAsString());
    }

    /**
     * A homework's web item done again from its result screen: the page posts its answer as data, and the
     * server keeps it over the earlier one; the new result's analysis shows the question with the words answered and
     * the score.
     */
    @Test
    public void aWebItemDoneAgainKeepsItsNewAnswerAndShowsItsAnalysis() throws Exception {
        // Seeds an earlier answer of 34 for c19 in account 100001, so the score of 88 asserted
        // later shows that the new answer replaced it.
        server.store.accountOfUid("100001").add("study", JsonParser.parseString("{\"7001\":{\"items\":{\"c19\":"
                + "{\"answers\":[{\"id\":\"q1\",\"score\":34}],\"score\":\"34\",\"duration\":\"9\",\"record_id\":"
                + "\"r7001c19\",\"first_score\":\"34\"}},\"submitted\":false,\"score\":\"0\",\"finish_time\":\"\"}}"));
        HwDetailListEntity item = StudyServer.openTask("7001", "hw").get().hwDetailList.get(18);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StudyCenterWebResultAct.class)
                .putExtra("hw", item).putExtra("type", 104);
        StudyCenterWebResultAct result = Robolectric.buildActivity(StudyCenterWebResultAct.class, open).setup().get();
        // doAgain on the result page starts the content screen, whose intent TutorScreens.started
        // returns.
        page(result.mWebView).handleLocalEvent("doAgain", "");
        StudyCenterWebContentAct redo =
                Robolectric.buildActivity(StudyCenterWebContentAct.class, TutorScreens.started(result)).setup().get();
        assertTrue(shadowOf((WebView) redo.mWebView).getLastLoadDataWithBaseURL().data.contains(">Good morning.</p>"));
        // Unlike netProxy, submit passes the answer as a JSON string in "data", with hid and hwcid
        // in the URL query.
        page(redo.mWebView).handleLocalEvent("submit", "{\"url\":\"https://mapi.study.example/student/Hw/hwdoitem?hid="
                + "7001&hwcid=c19\",\"data\":\"[{\\\"id\\\":\\\"q1\\\",\\\"answer\\\":\\\"Good evening.\\\",\\\"score\\\":88}]\"}");
        // The submit starts a new result screen; its intent is taken before the stored record is
        // checked.
        Intent again = TutorScreens.started(redo);
        JsonObject answer = StudyServer.record(server, "7001").getAsJsonObject("items").getAsJsonObject("c19");
        assertEquals("88", answer.get("score").getAsString());
        assertEquals("q1", answer.getAsJsonArray("answers").get(0).getAsJsonObject().get("id").getAsString());

        StudyCenterWebResultAct shown = Robolectric.buildActivity(StudyCenterWebResultAct.class, again).setup().get();
        // showJsResult starts the analysis screen, whose HTML follows the question with the
        // answered words and the score.
        page(shown.mWebView).handleLocalEvent("showJsResult", "{}");
        StudyCenterWebAnalysisAct analysis =
                Robolectric.buildActivity(StudyCenterWebAnalysisAct.class, TutorScreens.started(shown)).setup().get();
        String html = shadowOf((WebView) analysis.mWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(">Good morning.</p><ol><li>Good evening. 88</li></ol><p id=\"score\">88</p>"));

        // a swipe to the right over the page turns it to its left
        analysis.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        // DOWN at x 10 and UP at screenWidth − 10 on the same y of 200 make a purely horizontal
        // move of screenWidth − 20 to the right.
        analysis.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, analysis.screenWidth - 10, 200, 0));
        assertEquals("slide(\"left\")", shadowOf((WebView) analysis.mWebView).getLastEvaluatedJavascript());
    }

    /**
     * The same bridge lookup as in the first test, for screens whose mWebView field is typed as
     * Object; the cast throws if it is not a WebView.
     */
    private static EkwWebViewBase.JsInterface page(Object web) {
        return (EkwWebViewBase.JsInterface) shadowOf((WebView) web).getJavascriptInterface("jscomm");
    }

    /**
     * A training's web item shows its question; its answer, submitted through the app, opens its result page,
     * and the result's analysis the page of the question with that answer and score.
     */
    @Test
    public void aTrainingWebItemShowsItsQuestionAndItsResult() throws Exception {
        Intent intent = StudyServer.tap(StudyServer.openTask("7101", "train"), 4);
        StudyCenterWebContentAct screen =
                Robolectric.buildActivity(StudyCenterWebContentAct.class, intent).setup().get();
        WebView web = (WebView) screen.mWebView;
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(">Nice to meet you.</p>"));
        ((EkwWebViewBase.JsInterface) shadowOf(web).getJavascriptInterface("jscomm")).handleLocalEvent("train_submit",
                "{\"url\":\"\",\"data\":\"[{\\\"id\\\":\\\"q1\\\",\\\"score\\\":80}]\"}");
        // train_submit with an empty url still opens the result screen, and the 80 in its data
        // becomes the score shown there.
        Intent result = TutorScreens.started(screen);
        StudyCenterWebResultAct page = Robolectric.buildActivity(StudyCenterWebResultAct.class, result).setup().get();
        // This ServerRun.page overload takes the WebView itself rather than a URL.
        assertTrue(ServerRun.page(page.mWebView).contains("<p id=\"score\">80</p>"));
        page(page.mWebView).handleLocalEvent("showJsResult", "{}");
        StudyCenterWebAnalysisAct analysis =
                Robolectric.buildActivity(StudyCenterWebAnalysisAct.class, TutorScreens.started(page)).setup().get();
        assertTrue(ServerRun.page(analysis.mWebView)
                .contains(">Nice to meet you.</p><ol><li>q1 80</li></ol><p id=\"score\">80</p>"));
    }
}
