package com.lanvifen.tutor.core.textbooks.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.business.application.GlobalApplication;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.books.stage.BookListViewModel;

import com.lanvifen.tutor.api.imp.TutorApiImp;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.textbooks.books.TutorSelectBookNewAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

import server.ServerRun;
import server.StandInServer;
import tutor.TutorScreens;
import tutor.store.TutorPrefs;

@RunWith(RobolectricTestRunner.class)
public class TutorUnitListActivityTest {

    /**
     * ARouter keeps the application of the first test that started it: start it on this one. Frames run (a former
     * test may have paused them).
     */
    @Before
    public void routeOnThisApplication() {
        ShadowChoreographer.setPaused(false);
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ((GlobalApplication) RuntimeEnvironment.getApplication()).initARouter();
    }

    /**
     * TU-3: the home page opens the unit list through the tutorCore route with the current stage,
     * book and unit; the screen shows the book and its book button opens the book selector.
     */
    @Test
    public void unitListRouteOpensTheUnitScreenAndItsBookSelector() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("stage_id", "1");
        bundle.putString("book_id", "b1");
        bundle.putString("book_title", "三年级上册");
        bundle.putString("unit_id", "u1");
        bundle.putBoolean("unit_from_index", true);
        new TutorApiImp().intentTutorUnitListActivity(bundle);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TutorUnitListActivity.class.getName(), started.getComponent().getClassName());

        TutorUnitListActivity activity = Robolectric.buildActivity(TutorUnitListActivity.class, started).setup().get();
        assertNotNull(activity.binding);
        assertEquals("三年级上册", activity.binding.getUnitData().getBookTitle().get());

        activity.binding.getUnitInfo().openBookSelector();
        Intent selector = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorSelectBookNewAct.class.getName(), selector.getComponent().getClassName());
        assertEquals("sync_books_page", selector.getStringExtra("exercise_type"));
        assertEquals("b1", selector.getStringExtra("book_id"));

        // in the selector, 高中 swaps the grade row to the high-school grades; 高三 then loads its books
        TutorSelectBookNewAct books = Robolectric.buildActivity(TutorSelectBookNewAct.class, selector).setup().get();
        books.findViewById(R.id.tv_high).performClick();
        RecyclerView grades = books.findViewById(R.id.rv_grade);
        grades.measure(0, 0);
        grades.layout(0, 0, 1080, 600);
        assertEquals(3, grades.getAdapter().getItemCount());
        TextView last = grades.getLayoutManager().findViewByPosition(2).findViewById(R.id.tv_item_grade);
        assertEquals("高三", last.getText().toString());
        last.performClick();
        assertEquals(12, new ViewModelProvider(books).get(BookListViewModel.class).getSelectedIndex());
    }
}
