package com.lanvifen.study.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.oral.ReadTextAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.homework.parse.FileUtils2;
import app.main.common.config.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class HwDetailsListActivityTest {

    /**
     * ARouter keeps the application of the first test that started it; start it on this one, then the
     * module applications, as initService does once the start screens are passed.
     */
    @Before
    public void routeOnThisApplication() {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        GlobalApplication application = (GlobalApplication) RuntimeEnvironment.getApplication();
        application.initARouter();
        application.initApplicationModules();
    }

    /** The route opens the homework's item list; an item's content opens its question screen through HwCntUtil. */
    @Test
    public void routeOpensListAndItemContentOpensItsQuestionScreen() throws Exception {
        HwListEntity hw = new HwListEntity();
        hw.setHid("h1");
        ARouter.getInstance().build("/studyCore/ui_hwDetailsList").withSerializable("hw", hw)
                .withInt("HW_OR_XL", 101).withInt("UNFINISH_OR_HISTORY", 201).navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HwDetailsListActivity.class.getName(), started.getComponent().getClassName());
        HwDetailsListActivity activity = Robolectric.buildActivity(HwDetailsListActivity.class, started).setup().get();

        // A text to read aloud (type 1) whose audio is already downloaded opens at once.
        String audio = "https://res.example/hw/text1.mp3";
        File local = new File(StoragePaths.getInstance().getSoundDir() + FileUtils2.resolvePath(audio));
        local.getParentFile().mkdirs();
        local.createNewFile();
        HwDetailListEntity item = new HwDetailListEntity();
        item.setHid("h1");
        item.setId("c1");
        activity.selectedEntity = item;
        activity.resultType = 1;
        String json = "{\"text\":{\"id\":\"t1\",\"audio\":\"" + audio + "\",\"sentence\":[]}}";
        activity.new HwSubmitCallback().onResultReady(null, json);
        shadowOf(Looper.getMainLooper()).idle();

        Intent question = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadTextAct.class.getName(), question.getComponent().getClassName());
        assertEquals(1, question.getIntExtra("type", -1));
        assertEquals(json, question.getStringExtra("json"));
        assertEquals(201, question.getIntExtra("UNFINISH_OR_HISTORY", -1));
    }
}
