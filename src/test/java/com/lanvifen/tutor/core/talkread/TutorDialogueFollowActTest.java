/*
 * Tests for dialogue follow-reading. One test starts the dialogue screen with the extras the
 * chapter list passes (a type, the dialogue JSON and the chapter) and checks the first-time mode
 * guide. The other feeds the same dialogue with its roles removed straight to the parser. DIALOGUE
 * is an outer JSON object whose "text" field is a string holding escaped inner JSON.
 */
package com.lanvifen.tutor.core.talkread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.draveto.R;
import com.lanvifen.draveto.widget.dialog.modeinfo.ModeGuideDialog;
import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.TutorCommonOralEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.engine2.EngineController;
import app.speech.recorder.EmptyInitListener;
import tutor.store.TutorPrefs;

@RunWith(RobolectricTestRunner.class)
public class TutorDialogueFollowActTest {

    /**
     * The inner JSON has roles A and B with empty values and two sentences, s1 starting at 0 and
     * s2 at 1000, each lasting 1000, with the numbers written as strings. Each \\\" in the Java
     * source becomes \" in the outer JSON and then " in the inner JSON.
     */
    private static final String DIALOGUE = "{\"text\":\"{\\\"roles\\\":{\\\"A\\\":\\\"\\\",\\\"B\\\":\\\"\\\"},\\\"sentence\\\":["
            + "{\\\"id\\\":\\\"s1\\\",\\\"text\\\":\\\"Hello.\\\",\\\"start\\\":\\\"0\\\",\\\"duration\\\":\\\"1000\\\",\\\"role\\\":\\\"A\\\"},"
            + "{\\\"id\\\":\\\"s2\\\",\\\"text\\\":\\\"Hi.\\\",\\\"start\\\":\\\"1000\\\",\\\"duration\\\":\\\"1000\\\",\\\"role\\\":\\\"B\\\"}]}\"}";

    /** A dialogue opened from the start screen shows the first-time mode guide; a tap on it closes it for good. */
    @Test
    public void dialogueShowsTheModeGuideOnceAndATapClosesIt() {
        // a logged-in user: the server's config, and the speech engine the app sets up from it
        ConfigManager.getInstance().getLiveData().setValue(new ConfigEntity());
        EngineController.getInstance().initEngine(EmptyInitListener.INSTANCE);
        ChapterEntity chapter = new ChapterEntity();
        chapter.setChapter_id("c1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorDialogueFollowAct.class);
        // 115 is the type the chapter list sends when a dialogue is read.
        intent.putExtra("type", 115);
        intent.putExtra("json", DIALOGUE);
        intent.putExtra("chapter", chapter);
        Robolectric.buildActivity(TutorDialogueFollowAct.class, intent).setup();

        // The guide has to be the dialog shown most recently, so a later dialog shown during setup
        // would fail the check below.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof ModeGuideDialog);
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.root_mode_guide).performClick();
        // The dismissal's posted work has to run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isShowing());
        assertFalse(TutorPrefs.isNeedShowModeGuide());
    }

    /** A dialogue whose roles object is empty keeps its sentences. */
    @Test
    public void dialogueWithEmptyRolesKeepsItsSentences() {
        // The search string has to match the escaped roles text inside DIALOGUE exactly; here it
        // turns the roles object into {}.
        String noRoles = DIALOGUE.replace("{\\\"A\\\":\\\"\\\",\\\"B\\\":\\\"\\\"}", "{}");
        // Two is the number of sentences, s1 and s2.
        assertEquals(2, TutorCommonOralEntity.dialogueFollowRead(noRoles).size());
    }
}
