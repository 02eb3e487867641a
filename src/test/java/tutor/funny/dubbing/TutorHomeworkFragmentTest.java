package tutor.funny.dubbing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.tutor.binding.AbstractTutorInfoBinding;
import com.lanvifen.tutor.core.TutorAuditionAct;
import com.lanvifen.tutor.core.main.TutorCoreRoutesTest;
import com.lanvifen.tutor.core.main.TutorMainFragment;
import com.lanvifen.tutor.core.textbooks.unit.TutorUnitListActivity;
import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.TutorEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import java.util.Arrays;

import server.ServerRun;
import tutor.TutorScreens;


@RunWith(RobolectricTestRunner.class)
public class TutorHomeworkFragmentTest {

    /**
     * The controller is kept in a field so a test can pause and resume the host, which makes the
     * page read stored choices back.
     */
    private ActivityController<AppCompatActivity> host;
    private TutorHomeworkFragment page;

    @Before
    public void openTheTutorTab() throws Exception {
        TutorScreens.start();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        TutorMainFragment tab = TutorCoreRoutesTest.openTutorTab(host.get());
        // classPage is looked up again on each poll because the child fragment appears later;
        // waiting for both live data values keeps the assertions from seeing empty fields.
        ServerRun.waitUntil(() -> classPage(tab) != null && classPage(tab).viewModel.tutorLiveData.getValue() != null
                && classPage(tab).viewModel.spokenLiveData.getValue() != null);
        page = classPage(tab);
    }

    @After
    public void stopServer() {
        TutorScreens.stop();
    }

    /**
     * Returns the first child fragment of the tab that is a TutorHomeworkFragment and already has
     * a view. It returns null while none has one, which keeps the wait above polling.
     */
    private static TutorHomeworkFragment classPage(TutorMainFragment tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof TutorHomeworkFragment && f.getView() != null) {
                return (TutorHomeworkFragment) f;
            }
        }
        return null;
    }

    /**
     * The class-sync page shows the student's unit (the stage's default book) with its texts, words and
     * dubbing videos; "try reading" fetches the text's content and its audio and opens the listening screen,
     * which lists the text's sentences.
     */
    @Test
    public void classSyncPageShowsTheUnitAndOpensListening() throws Exception {
        SeldaDorViewModel model = page.viewModel;
        assertEquals("人教版七年级上册-Unit 1 My name's Gina", model.titleField.get());
        assertEquals("Section A 1a", model.chapterTitle.get());
        assertEquals("0/2", model.secondProgressLabel.get());
        assertEquals("0/2", model.progressLabel.get());
        assertEquals("Words of Unit 1", model.nameField.get());
        // The dubbing list fills after the page's other fields, so the test waits until it holds
        // two items.
        ServerRun.waitUntil(() -> model.funnyListLiveData.getValue().size() == 2);
        assertEquals(2, model.funnyListLiveData.getValue().size());

        ((AbstractTutorInfoBinding) page.binding).mFooterItem.onTryReadClick();
        Activity activity = host.get();
        // The try-read click first fetches the content and the audio, and the screen is started
        // only after those replies, hence the wait.
        ServerRun.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorAuditionAct.class.getName(), started.getComponent().getClassName());
        assertEquals(112, started.getIntExtra("type", 0));
        assertEquals("b71", started.getStringExtra("book_id"));

        // The listening screen shows the text's sentences from the server's content
        TutorAuditionAct listening = Robolectric.buildActivity(TutorAuditionAct.class, started).setup().get();
        // listenFragment has a view only once it is attached, and its list is searched only after
        // that.
        ServerRun.waitUntil(() -> listening.listenFragment.getView() != null);
        RecyclerView sentences = firstList(listening.listenFragment.getView());
        assertEquals(2, sentences.getAdapter().getItemCount());
    }

    /**
     * Depth-first search that returns the first RecyclerView in the tree, counting the view
     * itself, or null if there is none. For a layout whose second child holds the list, the whole
     * subtree of the first child is searched first.
     */
    private static RecyclerView firstList(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = firstList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The unit list shows the book's units; choosing one is stored and the class-sync page reads it back. */
    @Test
    public void choosingAUnitIsKeptAndShownByTheHome() throws Exception {
        ((AbstractTutorInfoBinding) page.binding).linearLayout1.performClick();
        // The intent is read right after the click with no wait, so the unit list must be started
        // within the click itself; otherwise getComponent would fail on null.
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(TutorUnitListActivity.class.getName(), started.getComponent().getClassName());
        TutorUnitListActivity units = Robolectric.buildActivity(TutorUnitListActivity.class, started).setup().get();
        RecyclerView list = units.binding.mRecyclerView;
        ServerRun.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());  // the header and two units

        // measure(0, 0) passes UNSPECIFIED for both axes. Laying the list out at 1080 by 1920 then
        // binds its rows, so findViewHolderForAdapterPosition can return position 2, the second
        // unit after the header.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(2);
        assertNotNull(second);
        second.itemView.performClick();
        // The unit list finishes itself after the choice is made, so finishing marks that the
        // choice went through.
        ServerRun.waitUntil(units::isFinishing);
        assertEquals(true, units.isFinishing());

        // Pausing and resuming the host makes the page read the stored unit back; the title may
        // change only after a server reply, hence the wait.
        host.pause().resume();
        ServerRun.waitUntil(() -> "人教版七年级上册-Unit 2 This is my sister".equals(page.viewModel.titleField.get()));
        assertEquals("人教版七年级上册-Unit 2 This is my sister", page.viewModel.titleField.get());
        assertEquals("Section B 2b", page.viewModel.chapterTitle.get());
    }

    /** A chosen book without a chapter id, with two chapters, falls back to the first chapter. */
    @Test
    public void aBookWithoutChapterIdFallsBackToTheFirstChapter() {
        TutorEntity.BookChosenBean book = new TutorEntity.BookChosenBean();
        book.setChapter_id("");
        // The two blank ChapterEntity objects and the empty chapter_id leave nothing to match, and
        // the result expected is 0 in both slots.
        assertArrayEquals(new int[]{0, 0}, page.findUnreadIndexes(Arrays.asList(new ChapterEntity(), new ChapterEntity()), book));
    }
}
