/*
 * Robolectric tests for the reading activity, all built from one intent that `textToRead`
 * assembles: a JSON text of two timed sentences, homework detail and list entities, and three
 * integer extras. The first test opens the activity, saves progress through its cache manager and
 * waits for that save to finish. It then opens a second activity from the same intent, which must
 * come up at the saved place. The second test swaps in JSON with no text, and the activity must be
 * finishing once set up.
 */
package com.lanvifen.study.oral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanvifen.draveto.model.CacheEntity;
import com.lanvifen.draveto.model.UserAnswerCacheItem;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReadTextActTest {

    /**
     * The detail entity's hid "h1" matches the list entity's, and its id "c1" tells this text
     * apart from the "c2" used by the parse test.
     */
    private static Intent textToRead() {
        HwDetailListEntity hw = new HwDetailListEntity();
        hw.setHid("h1");
        hw.setId("c1");
        HwListEntity list = new HwListEntity();
        list.setHid("h1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadTextAct.class);
        intent.putExtra("json", "{\"text\":{\"id\":\"t1\",\"audio\":\"https://res.example/t1.mp3\",\"sentence\":["
                + "{\"id\":\"s1\",\"text\":\"Good morning.\",\"real_txt\":\"Good morning.\",\"start\":\"0\",\"duration\":\"1000\",\"record_duration\":\"3000\"},"
                + "{\"id\":\"s2\",\"text\":\"How are you?\",\"real_txt\":\"How are you?\",\"start\":\"1000\",\"duration\":\"1000\",\"record_duration\":\"3000\"}]}}");
        intent.putExtra("hw", hw);
        intent.putExtra("hw_list", list);
        intent.putExtra("type", 1);
        intent.putExtra("HW_OR_XL", 101);
        intent.putExtra("UNFINISH_OR_HISTORY", 201);
        return intent;
    }

    /** The text opens in its reading template, and progress saved by the template is restored on reopening. */
    @Test
    public void textOpensItsTemplateAndReopensAtSavedProgress() throws Exception {
        ReadTextAct first = Robolectric.buildActivity(ReadTextAct.class, textToRead()).setup().get();
        assertNotNull(first.getSupportFragmentManager().findFragmentById(R.id.layout_common_work_container));
        // The baseline before any save: nothing submitted and the mode options not ready, the
        // reverse of what the reopened activity must show.
        assertTrue(!first.submitted && !first.modeOptions.isReady());

        // The 1, 12 and 1 given here come back on reopening as templateIndex 1 and currentIndex
        // 12.
        first.saveCache(new CacheEntity(1, 0, 12, 1, new ArrayList<UserAnswerCacheItem>()), 1, 12, 1);
        // The save runs on the manager's executor, so it is shut down and awaited before the
        // second activity reads the cache. Without this the reopen could race the write; if 5
        // seconds pass, awaitTermination returns false and the assertions below catch it.
        first.mHwCacheDataManager.executor.shutdown();
        first.mHwCacheDataManager.executor.awaitTermination(5, TimeUnit.SECONDS);

        ReadTextAct second = Robolectric.buildActivity(ReadTextAct.class, textToRead()).setup().get();
        assertTrue(second.submitted && second.modeOptions.isReady());
        assertEquals(1, second.templateIndex);
        assertEquals(12, second.currentIndex);
    }

    /** A text whose data does not parse closes its screen instead of crashing it. */
    @Test
    public void textThatDoesNotParseClosesItsScreen() {
        HwDetailListEntity hw = new HwDetailListEntity();
        hw.setHid("h1");
        hw.setId("c2");
        Intent intent = textToRead().putExtra("json", "{}").putExtra("hw", hw);
        assertTrue(Robolectric.buildActivity(ReadTextAct.class, intent).setup().get().isFinishing());
    }
}
