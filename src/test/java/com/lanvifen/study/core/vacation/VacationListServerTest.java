package com.lanvifen.study.core.vacation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.study.StudyServer;
import com.lanvifen.study.core.HwHistoryArchivingAct;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.exam.ExamStartPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer;
import study.home.BasicHomeFragment;
import tutor.TutorScreens;

@RunWith(RobolectricTestRunner.class)
public class VacationListServerTest {

    @Before
    public void logIn() throws Exception {
        // The server handle is not kept, because this test checks only served pages and started
        // screens, never stored records.
        StudyServer.startLoggedIn();
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    /**
     * The home's 假期练习 opens the holiday practice list, whose page from the server lists the class's holiday
     * practice with the student's progress; a tap on it in the page opens the practice's start page.
     */
    @Test
    public void holidayListShowsThePracticeAndOpensIt() throws Exception {
        // the basic home, in a screen of the module as the study tab hosts it
        FragmentActivity host = Robolectric.buildActivity(HwHistoryArchivingAct.class).setup().get();
        // commitNow attaches the fragment synchronously, so its layout_holiday view can be found
        // on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BasicHomeFragment()).commitNow();
        host.findViewById(R.id.layout_holiday).performClick();
        Intent intent = TutorScreens.started(host);
        assertEquals(VacationListAct.class.getName(), intent.getComponent().getClassName());
        VacationListAct list = Robolectric.buildActivity(VacationListAct.class, intent).setup().get();
        WebView web = (WebView) list.mWebView;
        String address = shadowOf(web).getLastLoadedUrl();
        assertTrue(address, address.startsWith("https://mapi.study.example/student/holidayhw/list?"));
        String html;
        // The WebView shadow records only the URL, so the same address is read directly to get the
        // HTML the server serves for it.
        try (InputStream in = new URL(address).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("寒假口语练习 0/2"));

        // The first data-open attribute holds the payload the page would pass to openView; it is
        // sent unchanged, and its practice must carry self_id 7301.
        Matcher row = Pattern.compile("data-open='([^']*)'").matcher(html);
        assertTrue(html, row.find());
        ((EkwWebViewBase.JsInterface) shadowOf(web).getJavascriptInterface("jscomm")).handleLocalEvent("openView", row.group(1));
        Intent start = TutorScreens.started(list);
        assertEquals(ExamStartPage.class.getName(), start.getComponent().getClassName());
        assertEquals("7301", start.getStringExtra("self_id"));
        ExamStartPage page = Robolectric.buildActivity(ExamStartPage.class, start).setup().get();
        // The start page loads the exam page for that same self_id.
        assertTrue(shadowOf((WebView) page.mWebView).getLastLoadedUrl().contains("/student/h5/exam?self_id=7301&"));
    }
}
