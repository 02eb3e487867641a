package com.lanvifen.tutor.core.commonstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.tutor.binding.ItemSyncTextListBinding;
import app.tutor.binding.ReadCommonStartBinding;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.draveto.widget.dialog.modeinfo.ModeGuideDialog;
import com.lanvifen.engine.SpeechServices;
import com.lanvifen.engine.VendorResults;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.result.normal.TutorSubmitResultNormalNewActivity;
import com.lanvifen.tutor.entity.TutorSubmitResultBean;
import com.lanvifen.tutor.core.readtext.TutorReadTextActivity;
import com.lanvifen.tutor.core.syncread.text.TutorSyncReadTextNewAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import tutor.TutorScreens;
import tutor.state.TutorState;
import server.ServerRun;

@RunWith(RobolectricTestRunner.class)
public class TutorReadCommonStartNewActivityTest {
    @Rule
    public final SpeechServices speech = new SpeechServices();
    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        server = TutorScreens.start();
    }

    @After
    public void stopServer() {
        TutorScreens.stop();
    }

    /**
     * "start reading" on a text opens the set-up screen; starting there keeps the chosen
     * prompt mode and opens follow-reading of the text, whose first sentence is played and recorded: the scoring
     * service refuses the app's licence, and the screen says so. Behind that check the sentence's result in the
     * vendor's form reaches the engine, whose parser gives the screen its score; "end" and its confirmation submit
     * the reading halfway, the server keeps it, and the result screen takes the score the server computed (shown to
     * VIPs only).
     */
    @Test
    public void setUpThenFollowReadingScoresSubmitsAndShowsTheResult() throws Exception {
        TutorSyncReadTextNewAct texts = Robolectric.buildActivity(TutorSyncReadTextNewAct.class,
                new Intent(RuntimeEnvironment.getApplication(), TutorSyncReadTextNewAct.class)).setup().get();
        RecyclerView list = texts.binding.lessonList;
        ServerRun.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        ItemSyncTextListBinding first = DataBindingUtil.getBinding(TutorScreens.row(list, 0));
        first.startReadButton.performClick();
        Intent setUp = TutorScreens.started(texts);
        assertEquals(TutorReadCommonStartNewActivity.class.getName(), setUp.getComponent().getClassName());

        TutorReadCommonStartNewActivity start = Robolectric.buildActivity(TutorReadCommonStartNewActivity.class, setUp).setup().get();
        ReadCommonStartBinding binding = DataBindingUtil.findBinding(
                ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0));
        binding.getActivityListener().setPromptMid();
        binding.getActivityListener().startReading();
        assertEquals("normal", TutorState.mode);
        Intent read = TutorScreens.started(start);
        assertEquals(TutorReadTextActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(112, read.getIntExtra("type", 0));

        // the student allowed the microphone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowToast.reset();
        TutorReadTextActivity reading = Robolectric.buildActivity(TutorReadTextActivity.class, read).setup().get();
        // the first-time guide to the modes; a tap closes it
        ServerRun.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ModeGuideDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.root_mode_guide).performClick();
        // then the guide to tapping words; a tap closes it, and after the countdown the first sentence plays, then records
        reading.findViewById(R.id.guide_layout).performClick();
        ServerRun.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("41030"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("41030-warrant refused"));
        VendorResults.deliver(TutorScreens.singSound(), "{\"eof\":1,\"refText\":\"Good morning, Gina.\",\"result\":{\"overall\":88,"
                + "\"fluency\":90,\"integrity\":100,\"pronunciation\":85,\"details\":[{\"char\":\"Good\",\"score\":90},"
                + "{\"char\":\"morning\",\"score\":86},{\"char\":\"Gina\",\"score\":88}]}}");
        ServerRun.waitUntil(() -> "88".equals(reading.sentences.get(0).getScore()));
        assertEquals("88", reading.sentences.get(0).getScore());

        reading.findViewById(R.id.title_tv_rigth).performClick();
        ServerRun.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OrdinaryDialogOne);
        ShadowDialog.getLatestDialog().findViewById(com.lanvifen.business.R.id.tv_confirm).performClick();
        Intent resultIntent = TutorScreens.started(reading);
        assertEquals(TutorSubmitResultNormalNewActivity.class.getName(), resultIntent.getComponent().getClassName());
        JsonArray answers = server.store.accountOfUid("100001").getAsJsonObject("tutor").getAsJsonArray("answers");
        JsonObject kept = answers.get(answers.size() - 1).getAsJsonObject();
        assertEquals("c7111", kept.get("chapter_id").getAsString());
        assertEquals("44", kept.get("score").getAsString());  // one of the two sentences read

        TutorSubmitResultNormalNewActivity result = Robolectric.buildActivity(TutorSubmitResultNormalNewActivity.class, resultIntent).setup().get();
        assertEquals("44", ((TutorSubmitResultBean) resultIntent.getSerializableExtra("submit")).getScore());
        // not a VIP: the score stays behind the grade check
        assertEquals(View.INVISIBLE, result.findViewById(R.id.tutor_submit_score_ll).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.tutor_submit_check_grade_ll).getVisibility());
    }
}
