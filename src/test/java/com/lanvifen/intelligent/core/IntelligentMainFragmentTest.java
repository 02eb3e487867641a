package com.lanvifen.intelligent.core;

import static server.ServerRun.nextScreen;
import static server.ServerRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.intelligent.api.IntelligentRouter;
import com.lanvifen.intelligent.core.activity.IntelligentDefaultWebAct;
import com.lanvifen.intelligent.core.activity.WrongTopicBookAct;
import com.lanvifen.intelligent.core.widget.DialView;
import com.lanvifen.selecter.RegionSelectDialog;
import com.lanvifen.study.apiimp.StudyExamRefreshServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import intelligent.score.target.ScoreTargetDialog;
import server.StandInServer;
import server.ServerRun;

@RunWith(RobolectricTestRunner.class)
public class IntelligentMainFragmentTest {

    @After
    public void stopServer() {
        ServerRun.stop();
    }

    static IntelligentMainFragment openTab() {
        IntelligentMainFragment tab = ServerRun.openTab(IntelligentRouter.UI_INTELLIGENT_MAIN);
        waitUntil(() -> text(tab, R.id.tv_location).length() > 0);
        return tab;
    }

    /** The dialog of that kind once it shows (another may show above it). */
    static <T> T shown(Class<T> kind) {
        Object[] found = new Object[1];
        waitUntil(() -> {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (kind.isInstance(dialog) && dialog.isShowing()) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return kind.cast(found[0]);
    }

    static String text(IntelligentMainFragment tab, int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    /**
     * The practice home shows the server's region, history and wrong-topic counts; without VIP the practice entries
     * offer VIP, the ranking (the region's students by their tests) and the history (the student's tests) open their
     * pages, and the wrong-topic book opens.
     */
    @Test
    public void homeShowsTheServersCountsAndKeepsTheVipGates() throws Exception {
        ServerRun.logIn("100001");
        IntelligentMainFragment tab = openTab();
        assertEquals("北京市", text(tab, R.id.tv_location));
        assertEquals("训练历史\n(3)", text(tab, R.id.tv_brush_history));
        assertEquals("3", text(tab, R.id.tv_note_num));

        tab.getView().findViewById(R.id.layout_recommend).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VIPDialog);
        ShadowDialog.getLatestDialog().dismiss();
        ServerRun.find(tab.getView(), "设置目标分数").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VIPDialog);

        tab.getView().findViewById(R.id.tv_brush_roll).performClick();
        Intent ranking = nextScreen();
        assertEquals(IntelligentDefaultWebAct.class.getName(), ranking.getComponent().getClassName());
        assertEquals("https://mapi.lanvifen.com/student/brush/getTestRankList", ranking.getStringExtra("url"));
        assertTrue(served(ranking).contains("<ol><li>李明 平均79分，共3次</li><li>王芳 平均64分，共2次</li></ol>"));
        tab.getView().findViewById(R.id.tv_brush_history).performClick();
        assertTrue(served(nextScreen()).contains("<ol><li>72分</li><li>80分</li><li>85分</li></ol>"));
        tab.getView().findViewById(R.id.layout_wrong_note).performClick();
        assertEquals(WrongTopicBookAct.class.getName(), nextScreen().getComponent().getClassName());
    }

    /** A region picked in the dialog is sent with the index request, kept by the server and shown again on the next opening. */
    @Test
    public void pickedRegionIsKeptAndShownAgain() throws Exception {
        StandInServer server = ServerRun.logIn("100002");
        IntelligentMainFragment tab = openTab();
        tab.getView().findViewById(R.id.tv_location).performClick();
        RegionSelectDialog regions = shown(RegionSelectDialog.class);
        regions.setSelection(1, 0);
        regions.submitButton.performClick();
        waitUntil(() -> "上海市".equals(text(tab, R.id.tv_location)));
        assertEquals("3101", server.store.object("intelligent_progress").getAsJsonObject("100002").getAsJsonObject("region").get("cityId").getAsString());

        IntelligentMainFragment again = openTab();
        assertEquals("上海市", text(again, R.id.tv_location));
    }

    /** A province without cities before 上海 in the list: picking 上海 still sends 上海's city. */
    @Test
    public void aProvinceWithoutCitiesKeepsTheLaterCities() throws Exception {
        StandInServer server = ServerRun.logIn("100002");
        ServerRun.provinceWithoutCitiesBeforeShanghai(server);
        IntelligentMainFragment tab = openTab();
        tab.getView().findViewById(R.id.tv_location).performClick();
        RegionSelectDialog regions = shown(RegionSelectDialog.class);
        regions.setSelection(2, 0);
        regions.submitButton.performClick();
        waitUntil(() -> "上海市".equals(text(tab, R.id.tv_location)));
        assertEquals("3101", server.store.object("intelligent_progress").getAsJsonObject("100002").getAsJsonObject("region").get("cityId").getAsString());
    }

    /**
     * A VIP's first opening asks for a target (85 of 100 preset), which is kept and shown again; after a
     * change of region the target is picked from that region's scores, and the dialog may be cancelled; the practice
     * entries open their pages, a shared record is kept, and the exam list reloads after an exam.
     */
    @Test
    public void vipSetsATargetAndOpensThePracticePages() throws Exception {
        StandInServer server = ServerRun.logIn("100001", true);
        IntelligentMainFragment tab = openTab();
        ScoreTargetDialog target = shown(ScoreTargetDialog.class);
        assertFalse(shadowCancelable(target));
        target.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> "目标: 85分".equals(text(tab, R.id.tv_score_target)));
        assertEquals("85", server.store.object("intelligent_progress").getAsJsonObject("100001").get("target_score").getAsString());
        IntelligentMainFragment again = openTab();
        assertEquals("目标: 85分", text(again, R.id.tv_score_target));

        // 上海 counts to 150
        DialView dial = tab.getView().findViewById(R.id.score_dial_view);
        waitUntil(() -> !dial.animating);
        tab.getView().findViewById(R.id.tv_location).performClick();
        RegionSelectDialog regions = shown(RegionSelectDialog.class);
        regions.setSelection(1, 0);
        regions.submitButton.performClick();
        waitUntil(() -> "上海市".equals(text(tab, R.id.tv_location)));
        tab.getView().findViewById(R.id.tv_score_target).performClick();
        ScoreTargetDialog change = shown(ScoreTargetDialog.class);
        assertTrue(shadowCancelable(change));
        change.wheelView.setCurrentItem(change.wheelView.getAdapter().getItemsCount() - 3);
        change.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> "目标: 140分".equals(text(tab, R.id.tv_score_target)));
        assertEquals("140", server.store.object("intelligent_progress").getAsJsonObject("100001").get("target_score").getAsString());
        // Back in 北京 (to 100) the lower prediction shows once the dial has moved down
        waitUntil(() -> !dial.animating);
        tab.getView().findViewById(R.id.tv_location).performClick();
        shown(RegionSelectDialog.class).setSelection(0, 0);
        shown(RegionSelectDialog.class).submitButton.performClick();
        waitUntil(() -> "79".equals(text(tab, R.id.tv_score_prediction)));

        // the recommended practice: the categories of the student's wrong topics, for the region's full score
        again.getView().findViewById(R.id.layout_recommend).performClick();
        Intent practice = nextScreen();
        assertEquals("https://mapi.lanvifen.com/student/brush/startbrush", practice.getStringExtra("url"));
        assertTrue(served(practice).contains("满分100分</p><ol><li>选出 apple 的释义</li><li>选出 desk 的释义</li>"));
        again.getView().findViewById(R.id.layout_exam).performClick();
        Intent exams = nextScreen();
        assertEquals("https://mapi.lanvifen.com/student/brush/getExamModelTypeList", exams.getStringExtra("url"));
        ActivityController<IntelligentDefaultWebAct> page = Robolectric.buildActivity(IntelligentDefaultWebAct.class, exams).setup();
        assertTrue(ServerRun.page(page.get().mWebView).contains("<ul><li>智能推荐</li><li>听说考试</li></ul>"));
        page.get().customizedLocalEvent("brushSign", "{\"id\":\"r9\"}");
        waitUntil(() -> server.store.object("intelligent_progress").getAsJsonObject("100001").has("shared"));
        assertEquals("[\"r9\"]", server.store.object("intelligent_progress").getAsJsonObject("100001").get("shared").toString());

        // an exam handed in meanwhile: the list reloads once on return
        StudyExamRefreshServiceImpl.setRefreshFlag(true);
        page.pause().resume();
        assertFalse(StudyExamRefreshServiceImpl.refreshFlag);
    }

    /** The page the server serves to the practice's web screen this intent starts. */
    static String served(Intent intent) throws Exception {
        IntelligentDefaultWebAct page = Robolectric.buildActivity(IntelligentDefaultWebAct.class, intent).setup().get();
        return ServerRun.page(page.mWebView);
    }

    static boolean shadowCancelable(ScoreTargetDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog).isCancelable();
    }
}
