/*
 * Tests the book screen and its sections screen without a server, handing fixed JSON replies to
 * onReqSuccess directly. The book's themeid and classNum travel to the sections screen as the
 * themeid and grade extras. The level reply's totals and sections then fill that screen.
 */
package com.lanvifen.college.core.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanvifen.college.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class EkSelectConnectionBookActivityTest {

    /**
     * One book, with themeid t7 and class number 7.
     */
    private static final String BOOKS = "[{\"themeid\":\"t7\",\"title\":\"七年级上\",\"status\":\"0\",\"picName\":\"b7\",\"classNum\":\"7\"}]";
    /**
     * Two sections: the first is open with one pass entry and the second is locked. totals 12 is
     * the figure the sections screen shows.
     */
    private static final String LEVEL = "[{\"totals\":\"12\",\"curProgress\":\"40\",\"themees\":[{\"levelName\":\"第一节\",\"isLocked\":\"0\",\"exp\":\"5\",\"environment_num\":\"2\",\"word_num\":\"30\",\"key_word_num\":\"8\",\"list\":[{\"compid\":\"c1\",\"levelid\":\"l1\",\"dataid\":\"d1\",\"method\":\"pass\",\"levelave\":\"2\"}]},{\"levelName\":\"第二节\",\"isLocked\":\"1\",\"list\":[{\"levelave\":\"0\"}]}]}]";

    @Before
    public void contextOfThisTest() {
        // Points the shared context holder at this test's application before any screen is built.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
    }

    /** The book list comes from maplist; a book opens its sections, which show the level's progress. */
    @Test
    public void bookOpensItsSectionsWithTheLevelProgress() {
        EkSelectConnectionBookActivity books = Robolectric.buildActivity(EkSelectConnectionBookActivity.class).setup().get();
        books.onReqSuccess(BOOKS, 0x131);
        assertEquals(1, books.adapter.getCount());

        // Clicking position 0 starts the sections screen for that book, read back from the
        // activity's shadow.
        books.bookGrid.performItemClick(null, 0, 0);
        Intent started = shadowOf(books).getNextStartedActivity();
        assertEquals(PartConnectionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("t7", started.getStringExtra("themeid"));
        assertEquals("7", started.getStringExtra("grade"));

        PartConnectionActivity parts = Robolectric.buildActivity(PartConnectionActivity.class, started).setup().get();
        parts.onReqSuccess(LEVEL, 308);
        // One adapter entry per section in the reply, the locked one included.
        assertEquals(2, parts.adapter.getCount());
        assertEquals("12", ((TextView) parts.findViewById(R.id.current_aad_num)).getText().toString());
        // the gallery opens on the last open section: the first here
        assertEquals(0, parts.galleryView.getSelectedItemPosition());
    }
}
