/*
 * Drives RaceSDK through whole race flows under Robolectric, with a StandInServer started before
 * each test and speech engines supplied by the SpeechServices rule. Each flow logs an account in,
 * calls goToRace and builds the CommonWebActSDK home from the started intent. Events sent through
 * the page's jscomm interface then start RaceActivity rounds, recordings, a partner app or dubbing
 * playback. Outcomes are read from the last evaluated JavaScript, started intents, the MediaPlayer
 * shadow and round fields read by reflection. The callback given to goToRace shows when control
 * returns to the app.
 */
package com.lanvifen.lanvifen_race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.SpeechServices;
import com.lanvifen.engine.VendorResults;
import com.lanvifen.lanvifen_race.base.ActManager;
import com.lanvifen.lanvifen_race.base.ConstantsKt;
import com.lanvifen.lanvifen_race.entity.TempEntity;
import com.lanvifen.lanvifen_race.utils.MediaUtilsAnother;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import server.ServerRun;
import server.StandInServer;
import speech.engine.SpeechEngine;

/** The race platform on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RaceSDKTest {
    /**
     * JUnit applies the rule around every test method, so each test gets its own speech services.
     */
    @Rule
    public final SpeechServices speech = new SpeechServices();
    /**
     * The server of the current test; assertions compare against values in its store, such as the
     * race refusal text.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = ServerRun.start();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
        ActManager.Companion.get().clearActivityList(); // a round left open would keep the next test's race from returning
    }

    /** Account 100002 logged in, the race entered: its home page. */
    private CommonWebActSDK openRaceHome() throws Exception {
        ServerRun.loginAs(server, "100002");
        Application app = RuntimeEnvironment.getApplication();
        // The empty callback ignores the return to the app, since tests using this helper only
        // need the home page.
        RaceSDK.init().goToRace(app, "100002", UserInfoManager.getInstance().getToken(), () -> { });
        // The home starts asynchronously after the race token request. peek leaves the intent
        // queued, so getNextStartedActivity can still take it.
        ServerRun.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(CommonWebActSDK.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static EkwWebViewBase.JsInterface page(WebView web) {
        // The native bridge is registered under the name jscomm. Calling handleLocalEvent on it is
        // how these tests send an event as the page would.
        return (EkwWebViewBase.JsInterface) shadowOf(web).getJavascriptInterface("jscomm");
    }

    private static String js(WebView web) {
        // String.valueOf turns null (no script evaluated yet) into the text "null", so startsWith
        // and contains checks inside waitFor never throw.
        return String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
    }

    /** Entering the race asks for the student's race token; a refusal hands control back to the app, with the server's reason shown. */
    @Test
    public void aRefusedTokenReturnsToTheApp() throws Exception {
        // Account 100001 is the one the server refuses a race token.
        ServerRun.loginAs(server, "100001");
        Application app = RuntimeEnvironment.getApplication();
        final boolean[] returned = new boolean[1];
        RaceSDK.init().goToRace(app, "100001", UserInfoManager.getInstance().getToken(),
                () -> returned[0] = true);
        ServerRun.waitFor(() -> returned[0]);

        assertTrue(returned[0]);
        // The toast must be exactly the refusal reason held in the server's store.
        assertEquals(server.store.object("race").get("refused").getAsString(), ShadowToast.getTextOfLatestToast());
        // No activity was started, so a refusal ends before any race page opens.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The race token and the engine config open the race home (the race's name and rounds); the home starts a race round, whose
     * spoken answer is recorded through the engine the config names (the scoring service's licence refusal, and
     * behind that check the score, reach the page); the round and then the home go back, and the app has control.
     */
    @Test
    public void aRaceRoundIsScoredAndTheRaceReturnsToTheApp() throws Exception {
        ServerRun.loginAs(server, "100002");
        Application app = RuntimeEnvironment.getApplication();
        final boolean[] returned = new boolean[1];
        RaceSDK.init().goToRace(app, "100002", UserInfoManager.getInstance().getToken(),
                () -> returned[0] = true);
        ServerRun.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebActSDK.class.getName(), home.getComponent().getClassName());
        String link = home.getStringExtra("url");
        // Only the presence of the client, platform, uid and token_time parts is checked, not the
        // token's value.
        assertTrue(link, link.startsWith("https://race.contest.example/race/home?client=ekrace&os=Android")
                && link.contains("&uid=100002&") && link.contains("&token_time="));
        CommonWebActSDK homePage = Robolectric.buildActivity(CommonWebActSDK.class, home).setup().get();
        String served = ServerRun.page(homePage.mWebView);
        assertTrue(served, served.contains("<h3>中学生英语口语大赛</h3>") && served.contains("初赛：句子朗读"));

        // sdkStartRace carries the round's url and id; the home answers by starting RaceActivity.
        page(homePage.mWebView).handleLocalEvent("sdkStartRace",
                "{\"url\":\"https://race.contest.example/race/round?round=r801\",\"id\":\"r801\"}");
        ServerRun.waitFor(() -> shadowOf(homePage).peekNextStartedActivity() != null);
        Intent round = shadowOf(homePage).getNextStartedActivity();
        assertEquals(RaceActivity.class.getName(), round.getComponent().getClassName());
        RaceActivity roundPage = Robolectric.buildActivity(RaceActivity.class, round).setup().get();
        WebView web = roundPage.mWebView;
        String roundUrl = shadowOf(web).getLastLoadedUrl();
        // The round's page is loaded from the given url with type=1 present, which the event's url
        // did not have.
        assertTrue(roundUrl, roundUrl.contains("round=r801") && roundUrl.contains("type=1"));
        assertTrue(ServerRun.page(web).contains("<h3>初赛：句子朗读</h3>"));

        // RECORD_AUDIO is granted on the application before the page asks to record.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The engines sit in the wrapper's private mAllEngines array, indexed by the ordinal of
        // RecordEngineType.
        SpeechEngine[] engines = ReflectionHelpers.getField(RaceSDK.init().getWrapper(), "mAllEngines");
        SpeechEngine engine = engines[RecordEngineFactory.RecordEngineType.kSingSound.ordinal()];
        // Waits until this engine has finished its setup before startRecord is sent.
        ServerRun.waitFor(engine::isReady);
        page(web).handleLocalEvent("startRecord",
                "{\"id\":\"q1\",\"text\":\"I like reading books.\",\"engine_type\":0,\"answer_time\":5000}");
        // the ding before the recording
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The page must first receive recordErrorCb carrying 41030, before any score is delivered.
        ServerRun.waitFor(() -> js(web).startsWith("recordErrorCb(") && js(web).contains("41030"));
        assertTrue(js(web), js(web).contains("41030"));
        // deliver feeds the engine a final result (eof 1) with overall 85, which endRecordCb must
        // then carry to the page.
        VendorResults.deliver(engine, "{\"eof\":1,\"refText\":\"I like reading books.\",\"result\":{\"overall\":85,"
                + "\"fluency\":85,\"integrity\":100,\"pronunciation\":85,\"details\":[]}}");
        ServerRun.waitFor(() -> js(web).startsWith("endRecordCb("));
        assertTrue(js(web), js(web).startsWith("endRecordCb(") && js(web).contains("85"));

        // goback on the round finishes only the round, so the app callback must not have run yet.
        page(web).handleLocalEvent("goback", "{}");
        ServerRun.waitFor(roundPage::isFinishing);
        assertTrue(roundPage.isFinishing());
        assertFalse(returned[0]);
        // goback on the home finishes it and runs the callback given to goToRace.
        page(homePage.mWebView).handleLocalEvent("goback", "{}");
        ServerRun.waitFor(() -> returned[0]);
        assertTrue(homePage.isFinishing() && returned[0]);
    }

    /** The race home opens an installed partner app by its scheme address, the student's ids joined to the address's own query. */
    @Test
    public void anInstalledPartnerAppOpensWithTheStudentsIds() throws Exception {
        CommonWebActSDK homePage = openRaceHome();
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partner";
        // Registering the package as installed makes the event take its open branch; downUrl is
        // left empty.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);

        page(homePage.mWebView).handleLocalEvent("open_or_down_app",
                "{\"pagename\":\"com.example.partner\",\"schemeUri\":\"partner://open?from=race\",\"downUrl\":\"\"}");
        ServerRun.waitFor(() -> shadowOf(homePage).peekNextStartedActivity() != null);
        Intent opened = shadowOf(homePage).getNextStartedActivity();
        assertEquals("com.example.partner", opened.getPackage());
        // The scheme address keeps its own query, and the student's ids follow it after &,
        // beginning with uid.
        assertTrue(opened.getDataString(), opened.getDataString().startsWith("partner://open?from=race&uid="));
    }

    /** A dubbing round plays its video with the round's own background audio beside it. */
    @Test
    public void aDubbingRoundPlaysItsBackgroundAudio() throws Exception {
        CommonWebActSDK homePage = openRaceHome();
        page(homePage.mWebView).handleLocalEvent("sdkStartRace",
                "{\"url\":\"https://race.contest.example/race/round?round=r801\",\"id\":\"r801\"}");
        ServerRun.waitFor(() -> shadowOf(homePage).peekNextStartedActivity() != null);
        RaceActivity roundPage = Robolectric.buildActivity(RaceActivity.class,
                shadowOf(homePage).getNextStartedActivity()).setup().get();
        String video = "https://race.contest.example/media/d1.mp4";
        String background = "https://race.contest.example/media/d1_bg.mp3";
        // Each file is written where getDubbingPath maps its url and given 10000 ms of media info
        // with no preparation delay, so the MediaPlayer shadow can prepare it from the local path.
        for (String url : new String[]{video, background}) {
            File local = new File(ConstantsKt.getDubbingPath(url));
            local.getParentFile().mkdirs();
            Files.write(local.toPath(), new byte[16]);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }

        page(roundPage.mWebView).handleLocalEvent("startVideoRecord", "{\"id\":\"d1\",\"video\":\"" + video
                + "\",\"videoBg\":\"" + background + "\",\"vedioPlayNum\":1,\"sentence\":[{\"id\":\"s1\",\"text\":\"Hello.\",\"start\":0,\"duration\":2000}]}");
        DataSource expected = DataSource.toDataSource(ConstantsKt.getDubbingPath(background));
        DataSource wrong = DataSource.toDataSource(ConstantsKt.getDubbingPath(video));
        // The wait ends on either data source, so a wrong choice fails the assertion below instead
        // of timing out.
        ServerRun.waitFor(() -> MediaUtilsAnother.mediaPlayer != null
                && (expected.equals(shadowOf(MediaUtilsAnother.mediaPlayer).getDataSource())
                || wrong.equals(shadowOf(MediaUtilsAnother.mediaPlayer).getDataSource())));
        assertEquals(expected, shadowOf(MediaUtilsAnother.mediaPlayer).getDataSource());
    }

    /**
     * A dubbing round's sentence, recorded and scored (behind the licence refusal), keeps the file it was recorded to,
     * which the round's dubbing is composed from.
     */
    @Test
    public void aDubbedSentenceKeepsItsRecording() throws Exception {
        CommonWebActSDK homePage = openRaceHome();
        page(homePage.mWebView).handleLocalEvent("sdkStartRace",
                "{\"url\":\"https://race.contest.example/race/round?round=r801\",\"id\":\"r801\"}");
        ServerRun.waitFor(() -> shadowOf(homePage).peekNextStartedActivity() != null);
        RaceActivity roundPage = Robolectric.buildActivity(RaceActivity.class,
                shadowOf(homePage).getNextStartedActivity()).setup().get();
        page(roundPage.mWebView).handleLocalEvent("startVideoRecord", "{\"id\":\"d1\",\"video\":\"https://race.contest.example/media/d1.mp4\","
                + "\"vedioPlayNum\":1,\"sentence\":[{\"id\":\"s1\",\"text\":\"Hello.\",\"engine_type\":0,\"answer_time\":5000}]}");
        // Idling the main looper runs the work that startVideoRecord posted.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechEngine[] engines = ReflectionHelpers.getField(RaceSDK.init().getWrapper(), "mAllEngines");
        SpeechEngine engine = engines[RecordEngineFactory.RecordEngineType.kSingSound.ordinal()];
        ServerRun.waitFor(engine::isReady);

        // the sentence's turn to record, as when its clip has played
        List<TempEntity> sentences = ReflectionHelpers.getField(roundPage, "mVideoLists");
        // The 600 ms idle that follows lets the ding before recording finish, as in the race round
        // test.
        roundPage.goToRecord(sentences.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // mHintDialog appearing marks that recording has begun, so mRecordFilePath read next is
        // this sentence's file.
        ServerRun.waitFor(() -> ReflectionHelpers.getField(roundPage, "mHintDialog") != null);
        String recorded = engine.mRecordFilePath;
        VendorResults.deliver(engine, "{\"eof\":1,\"refText\":\"Hello.\",\"result\":{\"overall\":85,"
                + "\"fluency\":85,\"integrity\":100,\"pronunciation\":85,\"details\":[]}}");
        // The sentence's local record is set after the delivered result is handled, so the test
        // waits for it.
        ServerRun.waitFor(() -> sentences.get(0).getLocalRecord() != null);

        // The recording file's name ends with the sentence id, s1.
        assertTrue(recorded, recorded.endsWith("s1"));
        assertEquals(recorded, sentences.get(0).getLocalRecord());
    }
}
