package com.lanvifen.study.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.study.StudyServer;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.KSListEntity;
import com.lanvifen.study.entity.StudyCenterListEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HwListsServerTest {

    @Before
    public void logIn() throws Exception {
        StudyServer.startLoggedIn();
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    private static java.util.List<?> list(Object activity, String field) {
        return ReflectionHelpers.getField(activity, field);
    }

    /**
     * HW-1: the task list shows the class's open tasks from the server, the returned homework's hint, and each
     * tab its own kind.
     */
    @Test
    public void taskListShowsTheClassesOpenTasksByKind() throws Exception {
        ARouter.getInstance().build("/studyCore/ui_hwAllTypeList").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HwAllTypeListActivity activity = Robolectric.buildActivity(HwAllTypeListActivity.class, started).setup().get();
        StudyServer.await("newest tab", () -> list(activity, "newList") != null && !list(activity, "newList").isEmpty());
        assertEquals("七年级期中口语考试", ((StudyCenterListEntity) list(activity, "newList").get(3)).getTitle());
        TextView returned = ReflectionHelpers.getField(activity, "hwReturnHint");
        StudyServer.await("badges", () -> returned.getText().length() > 0);
        assertEquals("还有【1项】退回的待补交任务", returned.getText().toString());

        ViewPager pager = ReflectionHelpers.getField(activity, "viewPager");
        String[] fields = {"unfinishedHwList", "trainList", "examList"};
        String[] titles = {"Unit 1 Hello! 口语作业", "Unit 1 拓展训练", "七年级期中口语考试"};
        for (int tab = 1; tab <= 3; tab++) {
            pager.setCurrentItem(tab);
            String field = fields[tab - 1];
            StudyServer.await(field, () -> list(activity, field) != null && !list(activity, field).isEmpty());
            assertEquals(1, list(activity, field).size());
            Object row = list(activity, field).get(0);
            assertEquals(titles[tab - 1], row instanceof KSListEntity ? ((KSListEntity) row).getSelf_title()
                    : ((HwListEntity) row).getTitle());
        }
    }
}
