/*
 * Tests the web screen EkwWebBaseAct through its intent extras and the JsInterface it registers as
 * jscomm. The tests cover the URL it loads with added parameters, the page events goback,
 * setNaviBar and the local cache calls, and the static openView that turns a page request into an
 * intent. Events are sent by calling handleLocalEvent as the page would. Replies to the page are
 * read as the last JavaScript the WebView evaluated, which call waits for.
 */
package com.lanvifen.ekwplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * A plain Application, so the app's own application class is not used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EkwWebBaseActTest {

    /**
     * Callers give only the extras; the holder is pointed at this test's application and the
     * target class set here.
     */
    private static EkwWebBaseAct open(Intent intent) {
        app.util2.AppContextHolder.init(RuntimeEnvironment.getApplication());
        intent.setClass(RuntimeEnvironment.getApplication(), EkwWebBaseAct.class);
        return Robolectric.buildActivity(EkwWebBaseAct.class, intent).setup().get();
    }

    /** The page opens with the user's params; the page's goback closes the screen. */
    @Test
    public void opensThePageWithTheUsersParamsAndClosesOnGoback() throws Exception {
        EkwWebBaseAct act = open(new Intent().putExtra(EkwWebBaseAct.KEY_URL, "https://mapi.school.example/page?x=1"));
        ShadowWebView web = shadowOf((android.webkit.WebView) act.mWebView);
        // The existing query gains uid and author_id, joined with &, both -1 in this setup.
        assertEquals("https://mapi.school.example/page?x=1&uid=-1&author_id=-1", web.getLastLoadedUrl());

        ((EkwWebViewBase.JsInterface) web.getJavascriptInterface("jscomm")).handleLocalEvent("goback", "");
        // The looper is run before the check, as the event's effect may be posted to it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
    }

    /** The page's setNaviBar colours the status bar: dark icons on a light colour, light ones on a dark one. */
    @Test
    public void naviBarColourSetsTheStatusBarIcons() throws Exception {
        EkwWebBaseAct act = open(new Intent().putExtra(EkwWebBaseAct.KEY_URL, "https://mapi.school.example/page"));
        EkwWebViewBase.JsInterface page = (EkwWebViewBase.JsInterface) shadowOf((android.webkit.WebView) act.mWebView)
                .getJavascriptInterface("jscomm");
        android.view.View decor = act.getWindow().getDecorView();
        // 250 on every channel is a light colour, so the light-status-bar flag, which gives dark
        // icons, is set; 20 then must clear it, which proves the flag is removed and not only
        // added.
        page.handleLocalEvent("setNaviBar", "{\"red\":250,\"green\":250,\"blue\":250}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((decor.getSystemUiVisibility() & android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        page.handleLocalEvent("setNaviBar", "{\"red\":20,\"green\":20,\"blue\":20}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, decor.getSystemUiVisibility() & android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** An openView request: the url and its data, params the page already gives are not added twice. */
    @Test
    public void openViewDataIsAddedOnceToTheUrl() {
        String json = "{\"url\":\"https://mapi.school.example/a?uid=7\",\"data\":{\"page\":\"a b\"},\"localTitleBar\":true,"
                + "\"intentData\":{\"title\":\"T\"}}";
        EkwWebBaseAct act = open(new Intent().putExtra(EkwWebBaseAct.KEY_OPENVIEW_DATA, json));
        // The page's own uid=7 is not added again, the data's page value is form-encoded with its
        // space as +, and author_id follows.
        assertEquals("https://mapi.school.example/a?uid=7&page=a+b&author_id=-1",
                shadowOf((android.webkit.WebView) act.mWebView).getLastLoadedUrl());
    }

    /** openView: a web screen the page names wins, else the default one; the page's flags go on the intent. */
    @Test
    public void openViewPicksTheScreenAndCarriesTheFlags() {
        // mBaseClassName is static and would outlive the test that set it, so it is cleared to
        // make EkwWebBaseAct the default.
        EkwWebBaseAct.mBaseClassName = null; // no app web screen has registered itself as the default
        // className_android names the screen; k's string true arrives as a boolean extra, and
        // retain false sets KEY_FINISH_SELF.
        Intent named = EkwWebBaseAct.openView("{\"url\":\"https://x.example/p\",\"intentData\":{\"className_android\":"
                + "\"com.lanvifen.ekwplugins.EkwWebBaseAct\",\"k\":\"true\"},\"retain\":false}",
                RuntimeEnvironment.getApplication(), null);
        assertEquals(EkwWebBaseAct.class.getName(), named.getComponent().getClassName());
        assertTrue(named.getBooleanExtra("k", false));
        assertTrue(named.getBooleanExtra(EkwWebBaseAct.KEY_FINISH_SELF, false));

        // A class that does not exist falls back to EkwWebBaseAct, and so does the app's main
        // screen below, which is not a web screen.
        Intent unknown = EkwWebBaseAct.openView("{\"url\":\"https://x.example/p\",\"intentData\":{\"className\":\"no.Such\"}}",
                RuntimeEnvironment.getApplication(), null);
        assertEquals(EkwWebBaseAct.class.getName(), unknown.getComponent().getClassName());
        Intent other = EkwWebBaseAct.openView("{\"url\":\"https://x.example/p\",\"intentData\":{\"className\":"
                + "\"com.lanvifen.students.activity.MainActivity\"}}", RuntimeEnvironment.getApplication(), null);
        assertEquals(EkwWebBaseAct.class.getName(), other.getComponent().getClassName());
        // A file URL gives no intent at all.
        assertEquals(null, EkwWebBaseAct.openView("{\"url\":\"file:///p\"}", RuntimeEnvironment.getApplication(), null));
    }

    /** The page's local cache: a value kept under its key, kept when cover is off, gone when cleared. */
    @Test
    public void localCacheKeepsThePagesValues() throws Exception {
        EkwWebBaseAct act = open(new Intent().putExtra(EkwWebBaseAct.KEY_URL, "https://mapi.school.example/page"));
        EkwWebViewBase.JsInterface page = (EkwWebViewBase.JsInterface) shadowOf((android.webkit.WebView) act.mWebView)
                .getJavascriptInterface("jscomm");
        page.handleLocalEvent("setLocalCache", "{\"type\":\"answerCache\",\"key\":\"q1\",\"value\":\"A\",\"cover\":true,\"callBack\":\"set\"}");
        // The callback gets the status JSON as one quoted, escaped string argument, with status 0
        // after the value is stored.
        assertEquals("set(\"{\\\"status\\\":\\\"0\\\"}\")", call(act, "set("));
        // With cover false and a value already under q1, A is kept; waiting for set2 ensures the
        // write finished before the read.
        page.handleLocalEvent("setLocalCache", "{\"type\":\"answerCache\",\"key\":\"q1\",\"value\":\"B\",\"cover\":false,\"callBack\":\"set2\"}");
        call(act, "set2(");
        page.handleLocalEvent("getLocalCache", "{\"type\":\"answerCache\",\"key\":\"q1\",\"callBack\":\"get\"}");
        assertEquals("get(\"A\")", call(act, "get("));
        page.handleLocalEvent("clearLocalCache", "{\"type\":\"answerCache\",\"key\":\"q1\",\"callBack\":\"clr\"}");
        call(act, "clr(");
        page.handleLocalEvent("getLocalCache", "{\"type\":\"answerCache\",\"key\":\"q1\",\"callBack\":\"get2\"}");
        // After clearLocalCache the key reads back as an empty string.
        assertEquals("get2(\"\")", call(act, "get2("));
    }

    /** Waits for the page's function to be called and gives the call. */
    private static String call(EkwWebBaseAct act, String prefix) throws Exception {
        // Polls up to 200 times at 25 ms, about five seconds, running the main looper and sleeping
        // between tries; only JavaScript starting with the prefix counts, so an earlier reply
        // cannot match.
        ShadowWebView web = shadowOf((android.webkit.WebView) act.mWebView);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = web.getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix)) return js;
            Thread.sleep(25);
        }
        throw new AssertionError(prefix + " was not called");
    }
}
