package com.lanvifen.study.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.db.LanviFenDataBaseOpenHelper;
import com.lanvifen.study.StudyServer;
import com.lanvifen.study.db.dao.HwDetailsListsDao;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HwDetailsServerTest {

    @Before
    public void logIn() throws Exception {
        StudyServer.startLoggedIn();
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    /**
     * A database that the app's version 10 left (without the level and score_type of version 11, nor the dubbing
     * list's diff) is brought up to date when opened: a homework's items are kept in it and read back.
     */
    @Test
    public void anOlderDatabaseIsUpgradedAndKeepsTheItems() throws Exception {
        SQLiteDatabase db = LanviFenDataBaseOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String column : new String[]{"TABLE_HW_INFO_NEW level", "TABLE_HW_INFO_NEW score_type",
                "TABLE_HW_DETAILS_LIST_NEW level", "TABLE_HW_DETAILS_LIST_NEW score_type", "TABLE_DUBBING_LIST diff"}) {
            db.execSQL("ALTER TABLE " + column.replace(" ", " DROP COLUMN "));
        }
        db.setVersion(10);
        LanviFenDataBaseOpenHelper.reset();
        // the list keeps its items when the screen pauses
        StudyServer.openTask("7001", "hw").pause();
        HwDetailsListsDao dao = new HwDetailsListsDao(RuntimeEnvironment.getApplication());
        StudyServer.await("items kept", () -> dao.queryHwDetailsByHid("7001", 0).getList().size() > 0);
    }

    /**
     * A homework's items come from the server under the teacher's message, and each type's item opens its own
     * screen with its content; the VIP item of an unpaid student opens the VIP dialog instead; a training's web item
     * opens the web item screen.
     */
    @Test
    public void everyItemOpensTheScreenOfItsTypeAndVipItemsStayGated() throws Exception {
        ActivityController<HwDetailsListActivity> controller = StudyServer.openTask("7001", "hw");
        HwDetailsListActivity activity = controller.get();
        assertEquals("留言：认真完成，注意语音语调。", activity.teacherMsgText.getText().toString());
        Map<String, String> screens = new LinkedHashMap<>();
        for (int i = 0; i < activity.hwDetailList.size() - 1; i++) {
            Intent screen = StudyServer.tap(controller, i);
            screens.put(activity.hwDetailList.get(i).getType(), screen.getComponent().getClassName()
                    .replaceAll(".*\\.study\\.", ""));
        }
        assertEquals("{102=oral.ReadTextAct, 106=oral.ParagraphAct, 103=oral.DialogueAct, 101=oral.ReadRememberWordAct, "
                + "107=oral.ReadWordOneTwoAct, 108=oral.ReadWordOneTwoAct, 109=oral.ReadWordThreeAct, "
                + "110=oral.ReadSentenceOneAct, 111=oral.ReadSentenceTwoAct, 116=oral.FindTargetAct, "
                + "117=oral.RequestOrExampleAct, 118=oral.RequestOrExampleAct, 119=oral.ReadRememberAct, "
                + "113=oral.SceneDialogueAct, 114=oral.DorveTorAct, 124=core.readdubbing.HwSeldaDorPreviewVideoAct, "
                + "126=core.bookreading.HwPicturebookSubmitAct, 129=core.bookreadingnew.BookReadingAct, "
                + "104=core.studyweb.HwWebContentAct}", screens.toString());

        StudyServer.tapRow(activity.listView.getRefreshableView(), "课文朗读（会员）");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VIPDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a training's web item (type 2) opens the web item screen as type 121
        Intent web = StudyServer.tap(StudyServer.openTask("7101", "train"), 4);
        assertEquals(com.lanvifen.study.core.studyweb.StudyCenterWebContentAct.class.getName(),
                web.getComponent().getClassName());
        assertEquals(121, web.getIntExtra("type", 0));
    }
}
