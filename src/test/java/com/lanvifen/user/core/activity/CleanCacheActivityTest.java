package com.lanvifen.user.core.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanvifen.user.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.common.college.module.config.ConfigHolder;
import app.main.common.config.StoragePaths;
import server.ServerRun;

@RunWith(RobolectricTestRunner.class)
public class CleanCacheActivityTest {

    /** Cleaning the cache empties the college module's kept settings (its guide shows again). */
    @Test
    public void cleaningTheCacheEmptiesTheCollegeSettings() throws Exception {
        ConfigHolder.instance = null; // the singleton of an earlier test holds that test's application
        ConfigHolder.getInstance().setGuideShown(true);
        File sound = new File(StoragePaths.getInstance().getSoundDir(), "word.mp3");
        sound.getParentFile().mkdirs();
        Files.write(sound.toPath(), new byte[4096]); // a downloaded sound, so there is cache to clean
        CleanCacheActivity activity = Robolectric.buildActivity(CleanCacheActivity.class).setup().get();
        TextView size = activity.findViewById(R.id.cache_size);
        ServerRun.waitFor(() -> size.getText().length() > 0 && !"0KB".equals(size.getText().toString()));
        assertTrue(ConfigHolder.getInstance().isGuideShown());

        ServerRun.find(activity.getWindow().getDecorView(), "清除").performClick();
        assertFalse(ConfigHolder.getInstance().isGuideShown());
    }
}
