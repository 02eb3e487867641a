/*
 * Robolectric tests for the tutor tab's second page, the TutorXlFragment. Each test hosts the tab
 * in a bare AppCompatActivity through `TutorCoreRoutesTest.openTutorTab` and turns the pager to
 * index 1. It waits until the page's list holds four rows: a header then three chapters. Rows are
 * then tapped and the intents the host started are checked. The `fragment` and `list` helpers find
 * the page among the tab's child fragments, and both return null until that page has a view. The
 * second test sets the static `TutorState.retryCount` before opening the tab.
 */
package com.lanvifen.tutor.core.main.xl;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingUtil;

import app.tutor.binding.TutorFragmentMainXlBinding;
import app.tutor.binding.TutorItemXlHeaderLayoutBinding;
import app.tutor.binding.TutorXlBaseBinding;
import app.tutor.spoken.SpokenViewModel;
import com.lanvifen.students.R;
import com.lanvifen.tutor.core.TutorAuditionAct;
import com.lanvifen.tutor.core.main.TutorCoreRoutesTest;
import com.lanvifen.tutor.core.main.TutorMainFragment;
import com.lanvifen.tutor.core.syncread.chapter.TutorSyncReadChapterNewAct;
import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.DataResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tutor.TutorScreens;
import server.ServerRun;
import tutor.state.TutorState;

@RunWith(RobolectricTestRunner.class)
public class TutorXlFragmentTest {

    @Before
    public void logIn() throws Exception {
        TutorScreens.start();
    }

    @After
    public void stopServer() {
        TutorScreens.stop();
    }

    /**
     * The tab's "课外拓展" page shows three chapters of the stage's extension course with the progress;
     * a chapter's listen button opens the listening screen with the chapter's content (a dialogue's as a dialogue), and the course box the
     * sync-reading chapters.
     */
    @Test
    public void extensionPageShowsTheCourseAndOpensItsChapters() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TutorMainFragment tab = TutorCoreRoutesTest.openTutorTab(host);
        tab.binding.viewPager.setCurrentItem(1);
        // The condition calls `list` twice because it is null until the pager has built the page's
        // view; the null check short-circuits before the adapter is read.
        ServerRun.waitUntil(() -> list(tab) != null && list(tab).getAdapter().getItemCount() == 4);
        RecyclerView list = list(tab);
        assertEquals(4, list.getAdapter().getItemCount());  // the header and three chapters

        // Row 1 is the first chapter, since row 0 is the header, so the intent must carry chapter
        // "ce11".
        TutorScreens.tapInRow(list, 1, R.id.listen_original_btn);
        Intent listen = TutorScreens.started(host);
        assertEquals(TutorAuditionAct.class.getName(), listen.getComponent().getClassName());
        assertEquals("ce11", ((ChapterEntity) listen.getSerializableExtra("chapter")).getChapter_id());
        // the third chapter is a dialogue: its listening screen lists its lines
        TutorScreens.tapInRow(list, 3, R.id.listen_original_btn);
        Intent dialogue = TutorScreens.started(host);
        // Type 115 marks the dialogue chapter tapped in row 3.
        assertEquals(115, dialogue.getIntExtra("type", 0));
        TutorAuditionAct audition = Robolectric.buildActivity(TutorAuditionAct.class, dialogue).setup().get();
        // The listen fragment's view comes after setup, so the test waits for it before looking
        // for the list of lines.
        ServerRun.waitUntil(() -> audition.listenFragment.getView() != null);
        RecyclerView lines = audition.listenFragment.getView().findViewById(R.id.rv_hw_listen);
        assertEquals(2, lines.getAdapter().getItemCount());

        // The header row wraps its bound layout, so the binding is taken from the row's first
        // child, as the base type, and cast below to the header binding.
        TutorXlBaseBinding header = DataBindingUtil.getBinding(
                ((android.view.ViewGroup) TutorScreens.row(list, 0)).getChildAt(0));
        // "0/4" is the progress text shown in the header.
        assertEquals("0/4", ((TutorItemXlHeaderLayoutBinding) header).spokenCountText.getText().toString());
        // The header's container opens the sync-reading chapter list rather than a single chapter.
        header.container.performClick();
        assertEquals(TutorSyncReadChapterNewAct.class.getName(), TutorScreens.started(host).getComponent().getClassName());
    }

    /**
     * The result of a chapter read from this page goes on with the course's next chapter,
     * whichever chapter an earlier list screen opened.
     */
    @Test
    public void nextAfterAnExtensionChapterOpensTheCoursesNextChapter() throws Exception {
        TutorState.retryCount = 2;  // a list screen opened its third chapter before
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TutorMainFragment tab = TutorCoreRoutesTest.openTutorTab(host);
        tab.binding.viewPager.setCurrentItem(1);
        ServerRun.waitUntil(() -> list(tab) != null && list(tab).getAdapter().getItemCount() == 4);
        // Starting to read the first chapter, row 1, must carry "ce11" even though retryCount
        // points at a third chapter.
        TutorScreens.tapInRow(list(tab), 1, R.id.start_reading_btn);
        Intent read = TutorScreens.started(host);
        assertEquals("ce11", ((ChapterEntity) read.getSerializableExtra("chapter")).getChapter_id());

        // the chapter read, its result page: 下一篇
        assertEquals("ce12", TutorScreens.nextOnResult(host, read, "90"));
    }

    /** A refresh that fails on return leaves the shown chapters, and a chapter's listen button still opens it. */
    @Test
    public void aChapterShownBeforeAFailedRefreshStillOpens() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TutorMainFragment tab = TutorCoreRoutesTest.openTutorTab(host);
        tab.binding.viewPager.setCurrentItem(1);
        ServerRun.waitUntil(() -> list(tab) != null && list(tab).getAdapter().getItemCount() == 4);
        // Pushes a failed result with code 0 straight into `tutorLiveData`. This stands for a
        // refresh that fails on return, and the rows already shown must still open their chapters.
        new ViewModelProvider(fragment(tab)).get(SpokenViewModel.class).tutorLiveData.setValue(new DataResult<>(0, "网络错误"));

        TutorScreens.tapInRow(list(tab), 1, R.id.listen_original_btn);
        Intent listen = TutorScreens.started(host);
        assertEquals(TutorAuditionAct.class.getName(), listen.getComponent().getClassName());
        assertEquals("ce11", ((ChapterEntity) listen.getSerializableExtra("chapter")).getChapter_id());
    }

    /**
     * Returns the first TutorXlFragment among the tab's children that has a view, or null.
     * Checking for a view skips any instance the pager holds without one.
     */
    private static TutorXlFragment fragment(TutorMainFragment tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof TutorXlFragment && f.getView() != null) {
                return (TutorXlFragment) f;
            }
        }
        return null;
    }

    /**
     * Same search as `fragment`, but returns the recycler view from the page's binding, cast to
     * the page's own binding type. The null before the page is built is what the waits rely on.
     */
    private static RecyclerView list(TutorMainFragment tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof TutorXlFragment && f.getView() != null) {
                return ((TutorFragmentMainXlBinding) ((TutorXlFragment) f).binding).recyclerView;
            }
        }
        return null;
    }
}
