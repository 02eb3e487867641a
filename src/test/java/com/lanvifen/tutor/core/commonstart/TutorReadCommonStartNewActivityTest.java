package com.lanvifen.tutor.core.commonstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.tutor.binding.ItemSyncTextListBinding;
import app.tutor.binding.ReadCommonStartBinding;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.tutor.core.readtext.TutorReadTextActivity;
import com.lanvifen.tutor.core.syncread.text.TutorSyncReadTextNewAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tutor.TutorScreens;
import tutor.TutorServer;
import tutor.state.TutorState;

@RunWith(RobolectricTestRunner.class)
public class TutorReadCommonStartNewActivityTest {

    @Before
    public void logIn() throws Exception {
        TutorServer.start();
    }

    @After
    public void stopServer() {
        TutorServer.stop();
    }

    /**
     * TU-9, then TU-10: "start reading" on a text opens the set-up screen; starting there keeps the chosen prompt
     * mode and opens follow-reading of the text, whose first sentence takes the score the screen's engine listener
     * is given (the engines' own parser is not in the build yet: a RecordResult as an online engine returns it).
     */
    @Test
    public void setUpThenFollowReadingScoresTheSentence() throws Exception {
        TutorSyncReadTextNewAct texts = Robolectric.buildActivity(TutorSyncReadTextNewAct.class,
                new Intent(RuntimeEnvironment.getApplication(), TutorSyncReadTextNewAct.class)).setup().get();
        RecyclerView list = texts.binding.lessonList;
        TutorServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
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

        TutorReadTextActivity reading = Robolectric.buildActivity(TutorReadTextActivity.class, read).setup().get();
        TutorServer.waitFor(() -> false);
        assertFalse(reading.isFinishing());
        RecordResult result = new RecordResult();
        result.score = 88;
        result.fluency = 90;
        result.integrity = 100;
        result.pronunciation = 85;
        result.audioUrl = "https://mapi.tutor.example/media/tutor_text.mp3";
        reading.retryCount = 0;
        reading.recordListener.onResult(result, "Good morning, Gina.", "", result.audioUrl, 88);
        TutorServer.waitFor(() -> "88".equals(reading.sentences.get(0).getScore()));
        assertEquals("88", reading.sentences.get(0).getScore());
    }
}
