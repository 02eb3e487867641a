/*
 * Runs an oral exam end to end against the test server that is started logged in before each test
 * and stopped after it. The run goes from the exam tab of the homework-type list to the start
 * page, then the exam page, one recorded spoken answer, a submission through the page's netProxy
 * event, and finally the report opened from the history. Page events are fired by calling the
 * JavaScript interface the WebView registered as "jscomm", and the app's replies to the page are
 * read back as the last JavaScript it evaluated. StudyServer.await waits wherever a step finishes
 * on another thread, and the server's stored record is checked between submission and report.
 */
package com.lanvifen.study.core.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.engine.SpeechServices;
import com.lanvifen.engine.VendorResults;
import com.lanvifen.study.StudyServer;
import com.lanvifen.study.apiimp.StudyExamRefreshServiceImpl;
import com.lanvifen.study.core.HwAllTypeListActivity;
import com.lanvifen.study.core.HwHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.ServerRun;
import server.StandInServer;
import tutor.TutorScreens;

@RunWith(RobolectricTestRunner.class)
public class ExamServerTest {

    @Rule
    public final SpeechServices speech = new SpeechServices();
    /**
     * Kept so that StudyServer.record can read back what the server stored for task 7201 after
     * submission.
     */
    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        server = StudyServer.startLoggedIn();
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    /**
     * The object the exam page's script calls into; calling handleLocalEvent on it from the test
     * delivers an event exactly as the page would.
     */
    private static EkwWebViewBase.JsInterface page(WebView web) {
        return (EkwWebViewBase.JsInterface) shadowOf(web).getJavascriptInterface("jscomm");
    }

    /**
     * String.valueOf turns "nothing evaluated yet" (null) into the text "null", so the startsWith
     * checks inside await just fail until the app replies, instead of throwing.
     */
    private static String js(WebView web) {
        return String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
    }

    /**
     * The exam from the exam tab opens its start page; the page starts the exam; a spoken question is
     * recorded through the app, ends on the scoring service's licence refusal, which the page gets, and behind that
     * check the engine's score; the page submits the answers through the app (the exam list is marked for refresh),
     * and the report, opened from the history, shows what the server computed from them.
     */
    @Test
    public void anExamIsStartedAnsweredSubmittedAndReported() throws Exception {
        // The ARouter navigation only records the started activity on the application; the list is
        // then built by hand from getNextStartedActivity.
        ARouter.getInstance().build("/studyCore/ui_hwAllTypeList").navigation();
        HwAllTypeListActivity list = Robolectric.buildActivity(HwAllTypeListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((ViewPager) ReflectionHelpers.getField(list, "viewPager")).setCurrentItem(3);
        // The exam tab's list arrives from the server asynchronously after the page switch, so the
        // row tap waits until examList holds at least one exam.
        StudyServer.await("exam tab", () -> ReflectionHelpers.getField(list, "examList") != null
                && !((java.util.List<?>) ReflectionHelpers.getField(list, "examList")).isEmpty());
        StudyServer.tapRow(((PullToRefreshListView) ReflectionHelpers.getField(list, "examListView")).getRefreshableView(),
                "七年级期中口语考试");
        Intent start = TutorScreens.started(list);
        assertEquals(ExamStartPage.class.getName(), start.getComponent().getClassName());
        ExamStartPage startPage = Robolectric.buildActivity(ExamStartPage.class, start).setup().get();
        WebView startWeb = (WebView) startPage.mWebView;
        // The start page must carry the exam's self_id 7201 from the tapped row; the exam page
        // checked below adds do=1 to the same id.
        assertTrue(shadowOf(startWeb).getLastLoadedUrl().startsWith("https://h5.school.example/student/h5/exam?self_id=7201&"));

        page(startWeb).handleLocalEvent("startExam", "{}");
        Intent exam = TutorScreens.started(startPage);
        assertEquals(ExamAct.class.getName(), exam.getComponent().getClassName());
        ExamAct examPage = Robolectric.buildActivity(ExamAct.class, exam).setup().get();
        WebView web = (WebView) examPage.mWebView;
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("self_id=7201&do=1"));

        // Recording needs the microphone permission granted before startRecord, or the record
        // request would not reach the engine.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TutorScreens.singSound();
        page(web).handleLocalEvent("startRecord", "{\"id\":\"e1\",\"text\":\"Good morning, Miss Li.\",\"engine_type\":0,"
                + "\"answer_time\":5}");
        // The error callback carrying 41030 has to reach the page first; only then is the engine's
        // result delivered, and the page then gets endRecordCb with the score 80.
        StudyServer.await("licence error on the page", () -> js(web).startsWith("recordErrorCb(") && js(web).contains("41030"));
        VendorResults.deliver(TutorScreens.singSound(), "{\"eof\":1,\"refText\":\"Good morning, Miss Li.\",\"result\":{"
                + "\"overall\":80,\"fluency\":80,\"integrity\":100,\"pronunciation\":80,\"details\":[]}}");
        StudyServer.await("score on the page", () -> js(web).startsWith("endRecordCb(") && js(web).contains("80"));

        // The answer field is itself JSON text inside the JSON payload, hence the doubly escaped
        // quotes; success and fail name the page callbacks, so a good post ends in a call to
        // submitted(.
        page(web).handleLocalEvent("netProxy", "{\"url\":\"https://mapi.study.example/student/exam/dobrushsubmit\",\"data\":"
                + "{\"self_id\":\"7201\",\"answer\":\"[{\\\"id\\\":\\\"e1\\\",\\\"score\\\":80}]\"},\"success\":\"submitted\","
                + "\"fail\":\"failed\"}");
        StudyServer.await("submitted", () -> js(web).startsWith("submitted("));
        assertTrue(StudyExamRefreshServiceImpl.refreshFlag);
        // The refresh flag is static, so it is cleared here to keep it from leaking into later
        // tests.
        StudyExamRefreshServiceImpl.setRefreshFlag(false);
        JsonObject record = StudyServer.record(server, "7201");
        // 32.0 is whatever the server computed and stored from the submitted answers; the report
        // below must show the same figure.
        assertEquals("32.0", record.get("score").getAsString());

        // the history's exam tab opens the report, which the server computes from the answers
        HwHistoryActivity history = Robolectric.buildActivity(HwHistoryActivity.class).setup().get();
        ((ViewPager) ReflectionHelpers.getField(history, "viewPager")).setCurrentItem(2);
        // The history's exam tab also loads from the server, so the test waits for a non-empty
        // examList before tapping the row.
        StudyServer.await("exam history", () -> ReflectionHelpers.getField(history, "examList") != null
                && !((java.util.List<?>) ReflectionHelpers.getField(history, "examList")).isEmpty());
        StudyServer.tapRow(((PullToRefreshListView) ReflectionHelpers.getField(history, "examListView")).getRefreshableView(),
                "七年级期中口语考试");
        Intent report = TutorScreens.started(history);
        assertEquals(ExamAnswerReportAct.class.getName(), report.getComponent().getClassName());
        ExamAnswerReportAct reportPage = Robolectric.buildActivity(ExamAnswerReportAct.class, report).setup().get();
        String address = shadowOf((WebView) reportPage.mWebView).getLastLoadedUrl();
        assertTrue(address, address.contains("self_id=7201&report=1"));
        // The WebView in the test does not fetch pages, so the report's HTML is requested from the
        // server at the address the screen loaded.
        String html = ServerRun.page(address);
        assertTrue(html, html.contains("32.0 / 100.0") && html.contains("朗读短文: 32.0"));
    }
}
