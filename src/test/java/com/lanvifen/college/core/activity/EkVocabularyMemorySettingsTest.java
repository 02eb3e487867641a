package com.lanvifen.college.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvifen.college.core.R;
import com.lanvifen.college.core.entity.WordsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;

import app.college.viewmodel.ReadSettings;
import app.engine2.EngineController;

@RunWith(RobolectricTestRunner.class)
public class EkVocabularyMemorySettingsTest {

    /** A change in the settings popup is kept, and it stops the continuous play of the originals. */
    @Test
    public void aSettingChangeIsKeptAndStopsTheContinuousPlay() {
        ReadSettings.instance = null; // the singleton of an earlier test holds that test's application
        // the app's settings as the server sends them after login, and the speech engine made from them
        ConfigManager.getInstance().getLiveData().setValue(new ConfigEntity());
        EngineController.getInstance().createEngine(new ConfigEntity(), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EkVocabularyMemoryTrainingAct.class)
                .putExtra("data", new ArrayList<>(Arrays.asList(new WordsBean(), new WordsBean())));
        EkVocabularyMemoryTrainingAct act = Robolectric.buildActivity(EkVocabularyMemoryTrainingAct.class, intent).setup().get();
        TextView continuous = act.findViewById(R.id.words_continuous_play);
        continuous.performClick();
        assertEquals("停止连播", continuous.getText().toString());

        act.findViewById(R.id.words_correct_setting).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.spoken_auto_next_cb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReadSettings.getInstance().isAutoPlayNext());
        assertEquals("连播原音", continuous.getText().toString());
    }
}
