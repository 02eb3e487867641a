/*
 * Shows PrivacyDialog on an empty host activity under a plain android.app.Application, so the test
 * initialises the app context holder and user manager itself. It clicks the ClickableSpan that
 * starts earliest in the dialog's content text and builds the web activity from the intent that
 * click started. It checks the URL its WebView last loaded and fetches that URL from the server.
 * Last, it sends the page's goback event through the "jscomm" JavaScript interface and checks the
 * web screen finishes.
 */
package com.lanvifen.students.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;

import com.lanvifen.business.activity.BaseAndroidWebViewAct;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import server.ServerRun;
import server.StandInServer;

/**
 * A plain Application replaces the manifest's, so none of the app's startup runs; that is why the
 * test calls the two init methods by hand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivacyDialogLinksTest {

    /**
     * The start's privacy dialog: its privacy-policy link opens the web screen on that page, which the server serves;
     * the page's goback closes it.
     */
    @Test
    public void privacyLinkOpensTheWebScreen() throws Exception {
        app.util2.AppContextHolder.init(RuntimeEnvironment.getApplication());
        UserInfoManager.getInstance().init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyDialog dialog = new PrivacyDialog(host, null);
        dialog.show();

        Spanned text = (Spanned) dialog.contentView.getText();
        ClickableSpan first = null;
        // The span with the smallest start offset is picked rather than relying on the order
        // getSpans returns, so the first link in the text is the one clicked.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (first == null || text.getSpanStart(span) < text.getSpanStart(first)) first = span;
        }
        first.onClick(dialog.contentView);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BaseAndroidWebViewAct.class.getName(), started.getComponent().getClassName());
        BaseAndroidWebViewAct web = Robolectric.buildActivity(BaseAndroidWebViewAct.class, started).setup().get();
        ShadowWebView page = shadowOf((WebView) web.mWebView);
        // The loaded URL is passed as the message, so a failure shows what was actually loaded.
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl()
                .startsWith("https://mapi.eduportal.example/student/user/privacypolicy?back=0"));
        StandInServer.start();
        try {
            // Robolectric's WebView does not fetch pages, so the page content is checked by
            // requesting the loaded URL directly while the server runs.
            assertTrue(ServerRun.page(page.getLastLoadedUrl()).contains("<h3>隐私政策</h3>"));
        } finally {
            StandInServer.stop();
        }

        ((EkwWebViewBase.JsInterface) page.getJavascriptInterface("jscomm")).handleLocalEvent("goback", "");
        // Idles the main looper so work the goback event posted there runs before the finish
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }
}
