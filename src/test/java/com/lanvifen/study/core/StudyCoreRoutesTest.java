/*
 * Checks that the study module's routes, resolved through ARouter on each test's own application,
 * open the right screens, and that replies handed to those screens show up in their rows. The
 * training and history tests pass a JSON page straight to onReqSuccess instead of waiting on a
 * server. They then idle the main looper so the rows are drawn. The study tab test hosts the
 * route's fragment and switches the user type through UserInfoManager's live data.
 */
package com.lanvifen.study.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.db.LanvifenJsonDataManager;
import com.lanvifen.study.StudyServer;
import com.lanvifen.study.entity.HwListEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.study.adapter.ExamPagerAdapter;
import server.ServerRun;
import study.home.BasicHomeFragment;
import study.home.MainFragment;

@RunWith(RobolectricTestRunner.class)
public class StudyCoreRoutesTest {

    /**
     * One returned training: finishCntNum 3 of cntTotal 5 gives the grades cell its "3/5", and
     * leave_msg follows the teacher-back label.
     */
    private static final String TRAIN_PAGE = "{\"list\":[{\"hid\":\"t1\",\"title\":\"Unit 1 训练\",\"status\":\"3\",\"cntTotal\":5,"
            + "\"finishCntNum\":3,\"submit_time\":\"2024-03-01 10:00\",\"leave_msg\":\"重读第二句\"}],\"page\":{\"currentPage\":1,\"totalPage\":1}}";

    /**
     * One history row; its hid h9 must reach the homework screen that the tapped row opens.
     */
    private static final String HISTORY_PAGE = "{\"list\":[{\"hid\":\"h9\",\"title\":\"Unit 3 听读\",\"status\":\"3\","
            + "\"finish_time\":\"2024-03-02 09:00\"}],\"page\":{\"currentPage\":1,\"totalPage\":1}}";

    /**
     * ARouter keeps the first test's application: start it again on this one, as the app does, and
     * attach the module applications as initService does once the privacy terms are agreed.
     */
    @After
    public void endTabScreen() {
        // ServerRun.stop runs after every test, including tests that never opened a tab.
        ServerRun.stop();
    }

    @Before
    public void routeOnThisApplication() {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        ARouter.openDebug();
        // destroy comes before initARouter, so the router is started again on this test's
        // application and not on the first test's.
        ARouter.getInstance().destroy();
        app.initARouter();
        app.initApplicationModules();
    }

    /** The all-tasks route opens the task lists; a returned training reply is cached, then listed. */
    @Test
    public void allTasksRouteListsTheReturnedTraining() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // TYPE_TRAIN together with EXTRA_IS_RETURN opens the list at its training page, index 2,
        // in returned mode.
        ARouter.getInstance().build("/studyCore/ui_hwAllTypeList")
                .withString(HwAllTypeListActivity.EXTRA_PAGE_TYPE, HwAllTypeListActivity.TYPE_TRAIN)
                .withBoolean(HwAllTypeListActivity.EXTRA_IS_RETURN, true)
                .navigation(app);
        // Navigating with the application as context starts the activity from it, so the intent is
        // read from the application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HwAllTypeListActivity.class.getName(), started.getComponent().getClassName());

        HwAllTypeListActivity act = Robolectric.buildActivity(HwAllTypeListActivity.class, started).setup().get();
        ViewPager pages = act.findViewById(R.id.view_pager_hw);
        assertEquals(2, pages.getCurrentItem());

        // The page is handed in directly with request code 149; idling the looper runs what the
        // reply posts to the main thread.
        act.onReqSuccess(TRAIN_PAGE, 149);
        shadowOf(Looper.getMainLooper()).idle();
        // the reply is cached on the store's write thread (return-mode training key "7") and read back 500 ms later
        LanvifenJsonDataManager store = new LanvifenJsonDataManager(app);
        // Polls at most 100 times, 20 ms apart, about 2 s, and stops early once key "7" is in the
        // store.
        for (int i = 0; i < 100 && store.getJson("7") == null; i++) {
            Thread.sleep(20);
        }
        // Idling 600 ms of main-looper time gets past the 500 ms delay, so the read-back of the
        // cached reply runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // Child order in the pager is not relied on: the row comes from the page whose list has
        // more entries than headers, and the first real row sits at index getHeaderViewsCount().
        // If no page has rows, trainPage stays null and the asserts below fail.
        View trainPage = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            ListView list = ((PullToRefreshListView) pages.getChildAt(i).findViewById(R.id.list_view_hw)).getRefreshableView();
            if (list.getCount() > list.getHeaderViewsCount()) {
                trainPage = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            }
        }
        assertEquals("Unit 1 训练", ((TextView) trainPage.findViewById(R.id.item_hw_hwname)).getText().toString());
        assertEquals("3/5", ((TextView) trainPage.findViewById(R.id.tv_grades)).getText().toString());
        assertEquals(act.getString(R.string.study_teacher_back) + "重读第二句",
                ((TextView) trainPage.findViewById(R.id.tv_back_or_time)).getText().toString());
    }

    /** The study tab's route gives the container, which shows the full home, then the basic home once the user is basic. */
    @Test
    public void studyMainRouteSwapsTheHomeWithTheBasicFlag() {
        // hosted as MainActivity hosts it on its first tab
        StudyMainFragment tab = ServerRun.openTab("/studyCore/ui_studyMain");
        // Idling lets the container commit its child fragment before fl_container is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab.getChildFragmentManager().findFragmentById(R.id.fl_container) instanceof MainFragment);

        UserInfoEntity basicUser = new UserInfoEntity();
        // The test treats student_user_type 2 as a basic user; posting that user to the live data
        // makes the tab swap its child to BasicHomeFragment.
        basicUser.setStudent_user_type(2);
        UserInfoManager.getInstance().getLiveData().setValue(basicUser);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab.getChildFragmentManager().findFragmentById(R.id.fl_container) instanceof BasicHomeFragment);
    }

    /** The history route lists finished homework; a row opens the homework in history mode. */
    @Test
    public void historyRouteListsHomeworkAndOpensItInHistoryMode() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/studyCore/ui_studyHistory").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HwHistoryActivity.class.getName(), started.getComponent().getClassName());

        HwHistoryActivity act = Robolectric.buildActivity(HwHistoryActivity.class, started).setup().get();
        act.onReqSuccess(HISTORY_PAGE, 0x9f);
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pages = act.findViewById(R.id.view_pager_hw);
        // Page 0 of the pager adapter holds the homework list.
        ListView list = ((PullToRefreshListView) ((ExamPagerAdapter) pages.getAdapter()).getPageView(0)
                .findViewById(R.id.list_view_hw)).getRefreshableView();
        StudyServer.tapRow(list, "Unit 3 听读");
        // The tapped row starts HwDetailsListActivity, carrying the row's hw entity and the two
        // mode extras checked below.
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(HwDetailsListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0x65, opened.getIntExtra("HW_OR_XL", 0));
        assertEquals(0xca, opened.getIntExtra("UNFINISH_OR_HISTORY", 0));
        assertEquals("h9", ((HwListEntity) opened.getSerializableExtra("hw")).getHid());
    }
}
