package com.lanvifen.intelligent.core.activity;

import static server.ServerRun.nextScreen;
import static server.ServerRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvifen.intelligent.api.IntelligentRouter;
import com.lanvifen.intelligent.core.IntelligentMainFragment;
import com.lanvifen.intelligent.core.R;
import com.lanvifen.intelligent.core.entity.HwHtmlBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.ServerRun;

@RunWith(RobolectricTestRunner.class)
public class WrongTopicListWebActTest {

    @After
    public void stopServer() {
        ServerRun.stop();
    }

    /**
     * From the practice tab, the book shows the server's categories and counts; a category opens its list
     * page (the student's topics of that category), whose topic opens its analysis, after which the topic no longer
     * counts as new, as the ability page shows.
     */
    @Test
    public void bookCountsListPageAndTopicAnalysis() throws Exception {
        ServerRun.logIn("100001");
        IntelligentMainFragment tab = ServerRun.openTab(IntelligentRouter.UI_INTELLIGENT_MAIN);
        waitUntil(() -> "3".equals(((TextView) tab.getView().findViewById(R.id.tv_note_num)).getText().toString()));
        tab.getView().findViewById(R.id.layout_wrong_note).performClick();
        ActivityController<WrongTopicBookAct> bookScreen = Robolectric.buildActivity(WrongTopicBookAct.class, nextScreen()).setup();
        WrongTopicBookAct book = bookScreen.get();
        waitUntil(() -> "3".equals(book.totalNumTv.getText().toString()));
        assertEquals("2", book.newNumTv.getText().toString());
        assertEquals(5, book.adapter.getCount());

        book.listView.performItemClick(null, 0, 0);
        Intent list = nextScreen();
        assertEquals(WrongTopicListWebAct.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getStringExtra("url"), list.getStringExtra("url").startsWith("https://h5.school.example/wtb/list.html?uid=100001&token="));
        assertTrue(list.getStringExtra("url").endsWith("gid=15001"));

        // the list page (outside the app) asks the app for a topic's analysis through the bridge
        WrongTopicListWebAct page = Robolectric.buildActivity(WrongTopicListWebAct.class, list).setup().get();
        assertTrue(ServerRun.page(page.mWebView).contains("<ul><li data-id=\"t1\">选出 apple 的释义（新）</li></ul>"));
        page.customizedLocalEvent("hw", "{\"url\":\"https://api.learning.example/student/dt/getDetail?id=t1\",\"type\":\"js\",\"biz\":\"101\"}");
        Intent analysis = nextScreen();
        assertEquals(StudyCenterWebAnalysisAct.class.getName(), analysis.getComponent().getClassName());
        assertTrue(((HwHtmlBean) analysis.getSerializableExtra("html")).getHtml().contains("apple 意为“苹果”"));

        bookScreen.pause().resume();
        waitUntil(() -> "1".equals(book.newNumTv.getText().toString()));

        // the ability page (a fast second tap is ignored by the book)
        Thread.sleep(600);
        book.abilityTv.performClick();
        Intent ability = nextScreen();
        assertEquals(WrongTopicBookH5Act.class.getName(), ability.getComponent().getClassName());
        assertTrue(ability.getStringExtra("url").startsWith("https://h5.school.example/wtb/ability.html"));
        WrongTopicBookH5Act abilityPage = Robolectric.buildActivity(WrongTopicBookH5Act.class, ability).setup().get();
        assertTrue(ServerRun.page(abilityPage.mWebView).contains("<li>词汇：错题1道，已订正1道</li>"));

        // a swipe to the left over the analysis turns it to its right
        StudyCenterWebAnalysisAct answer = Robolectric.buildActivity(StudyCenterWebAnalysisAct.class, analysis).setup().get();
        answer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, answer.screenWidth - 10, 200, 0));
        answer.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 200, 0));
        assertEquals("slide(\"right\")", shadowOf((WebView) answer.mWebView).getLastEvaluatedJavascript());
    }
}
