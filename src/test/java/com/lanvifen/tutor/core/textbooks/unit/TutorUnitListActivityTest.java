package com.lanvifen.tutor.core.textbooks.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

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
     * The home page opens the unit list through the tutorCore route with the current stage,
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

    /**
     * A book of another stage chosen in the selector replaces the unit screen's book, its title and units;
     * a unit chosen from it is kept with that stage's book type.
     */
    @Test
    public void aBookChosenInTheSelectorReplacesTheUnitScreensBook() throws Exception {
        StandInServer server = ServerRun.start();
        try {
            ServerRun.loginAs(server, "100001");
            Bundle bundle = new Bundle();
            bundle.putString("stage_id", "6");
            bundle.putString("book_id", "b71");
            bundle.putString("book_title", "七年级上册");
            bundle.putString("unit_id", "u712");
            new TutorApiImp().intentTutorUnitListActivity(bundle);
            TutorUnitListActivity units = Robolectric.buildActivity(TutorUnitListActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            RecyclerView list = units.binding.mRecyclerView;
            ServerRun.waitFor(() -> list.getAdapter().getItemCount() == 3);  // the header and the book's two units

            // in the selector: 小学, 五年级, its book
            units.binding.getUnitInfo().openBookSelector();
            Intent selector = shadowOf(units).getNextStartedActivity();
            TutorSelectBookNewAct books = Robolectric.buildActivity(TutorSelectBookNewAct.class, selector).setup().get();
            // the selector shows the current book once its stage's books are in (the books list is then that grade's)
            ServerRun.waitFor(() -> "七年级 上册".equals(((TextView) books.findViewById(R.id.tv_book)).getText().toString()));
            books.findViewById(R.id.tv_primary).performClick();
            TutorScreens.tapInRow(books.findViewById(R.id.rv_grade), 4, R.id.tv_item_grade);
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            ServerRun.waitFor(() -> app.getLatestPopupWindow() != null && bookTitle(app.getLatestPopupWindow()).equals("五年级 上册"));
            RecyclerView bookList = app.getLatestPopupWindow().getContentView().findViewById(R.id.rv_book);
            assertEquals(1, bookList.getAdapter().getItemCount());
            TutorScreens.tapInRow(bookList, 0, R.id.rl_book);
            shadowOf(units).receiveResult(selector, shadowOf(books).getResultCode(), shadowOf(books).getResultIntent());

            ServerRun.waitFor(() -> list.getAdapter().getItemCount() == 2);
            TextView title = units.binding.mEmptyText;  // the book's title view
            ServerRun.waitFor(() -> "五年级 上册".equals(title.getText().toString()));
            assertEquals("五年级 上册", title.getText().toString());
            TutorScreens.row(list, 1).performClick();

            ServerRun.waitFor(units::isFinishing);
            assertEquals("1", TutorPrefs.getClickBookType());
        } finally {
            StandInServer.stop();
        }
    }

    /** Offline (no server answers), the back key still closes the unit screen once saving the unit fails. */
    @Test
    public void backClosesTheUnitScreenWhenTheUnitCannotBeSaved() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("stage_id", "1");
        bundle.putString("book_id", "b1");
        bundle.putString("book_title", "三年级上册");
        bundle.putString("unit_id", "u1");
        new TutorApiImp().intentTutorUnitListActivity(bundle);
        TutorUnitListActivity units = Robolectric.buildActivity(TutorUnitListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        units.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ServerRun.waitFor(units::isFinishing);
        ServerRun.settle();
        assertTrue(units.isFinishing());
    }

    /** The first book the selector's popup lists ("" while it lists none). */
    private static String bookTitle(android.widget.PopupWindow popup) {
        RecyclerView books = popup.getContentView().findViewById(R.id.rv_book);
        return books.getAdapter().getItemCount() == 0 ? "" : ((TextView) TutorScreens.row(books, 0).findViewById(R.id.tv_book_title)).getText().toString();
    }
}
