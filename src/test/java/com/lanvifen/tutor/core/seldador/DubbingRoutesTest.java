/*
 * Robolectric tests of the dubbing routes: the home route's filtered video list, an album's detail
 * page, and the unit's "more dubbing" list with its filters. Before each test TutorScreens.start()
 * runs, and after each test TutorScreens.stop() runs. The screens fill their lists asynchronously,
 * so every check on list contents first polls with ServerRun.waitUntil. Filter taps are checked in
 * pairs, with one title that must appear and one that must vanish, which shows the list was
 * replaced and not added to. The videos and firstList helpers find the video RecyclerView inside
 * the DubbingListFragment of the all-list screen.
 */
package com.lanvifen.tutor.core.seldador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.seldador.list.DubbingListFragment;

import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.tutor.api.imp.TutorApiImp;
import com.lanvifen.tutor.core.seldador.album.details.DubbingAlbumDetailActivity;
import com.lanvifen.tutor.core.seldador.dubbinglist.SeldaDorAllListActivity;
import com.lanvifen.tutor.core.seldador.dubbingselect.SeldaDorSelectListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.ServerRun;
import tutor.TutorScreens;


@RunWith(RobolectricTestRunner.class)
public class DubbingRoutesTest {

    @Before
    public void logIn() throws Exception {
        TutorScreens.start();
    }

    @After
    public void stopServer() {
        // JUnit runs @After even when the test fails, so the stop always pairs with the start.
        TutorScreens.stop();
    }

    /**
     * The dubbing home route opens the filtered video list with its filter rows: the videos of the student's
     * school period (初中) from the catalogue the screen keeps; 小学 lists that period's videos and grades.
     */
    @Test
    public void dubbingHomeRouteOpensTheFilteredList() throws Exception {
        // The period is written into the live user value before the route is taken, so the list
        // opens on 初中; the line throws if no user value is loaded.
        UserInfoManager.getInstance().getLiveData().getValue().setSchool_period("school_middle");

        new TutorApiImp().intentSeldaDorListActivity();
        // The route starts the screen from the application context, so its intent is read from the
        // application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SeldaDorSelectListActivity.class.getName(), started.getComponent().getClassName());

        SeldaDorSelectListActivity list = Robolectric.buildActivity(SeldaDorSelectListActivity.class, started).setup().get();
        // The school-period row is checked without waiting, so it must already be filled once
        // setup returns.
        assertTrue(list.binding.fifthRecycler.getAdapter().getItemCount() > 0);
        // the topics of the student's school period, after the "latest" entry the screen adds
        ServerRun.waitUntil(() -> list.binding.sixthRecycler.getAdapter().getItemCount() == 3);
        assertEquals(3, list.binding.sixthRecycler.getAdapter().getItemCount());

        View videos = list.binding.secondRecycler;
        ServerRun.waitUntil(() -> ServerRun.find(videos, "The lion wakes up") != null
                && ServerRun.find(videos, "A bear in the library") != null);
        ((View) ServerRun.find(list.binding.fifthRecycler, "小学").getParent()).performClick();
        ServerRun.waitUntil(() -> ServerRun.find(videos, "Monkeys at play") != null
                && ServerRun.find(videos, "The lion wakes up") == null);
        // Picking 小学 also refills the grade row with that period's grades.
        ServerRun.waitUntil(() -> ServerRun.find(list.binding.fourthRecycler, "一年级") != null);
    }

    /** An album's details fill the header and the video grid from /student/spoken/albumdetail. */
    @Test
    public void albumDetailShowsTheAlbumAndItsVideos() throws Exception {
        // A plain Activity serves only as the context to launch from; its shadow records the
        // intent that start sends.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DubbingAlbumDetailActivity.start(host, "al2");
        Intent started = shadowOf(host).getNextStartedActivity();
        DubbingAlbumDetailActivity album = Robolectric.buildActivity(DubbingAlbumDetailActivity.class, started).setup().get();

        ServerRun.waitUntil(() -> album.binding.listView.getAdapter().getItemCount() == 2);
        assertEquals(2, album.binding.listView.getAdapter().getItemCount());
        assertEquals("Campus days", album.binding.getViewModel().getTitleField().get());
        // The field holds a boxed Integer, so the expected value is boxed to compare with equals.
        assertEquals(Integer.valueOf(0), album.binding.getViewModel().getCountField().get());
    }

    /**
     * "more dubbing" lists the unit's videos (with the VIP one marked) from /student/spoken/getvideolist; 中等
     * lists that difficulty's only; the list's bar opens the filter screen; 小学 on the album page lists that school
     * period's albums.
     */
    @Test
    public void moreDubbingListsTheUnitsVideos() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // start is declared in a Kotlin companion object, so Java reaches it through Companion.
        SeldaDorAllListActivity.Companion.start(home, "b71", "u711", "6", "0");
        Intent started = shadowOf(home).getNextStartedActivity();
        SeldaDorAllListActivity all = Robolectric.buildActivity(SeldaDorAllListActivity.class, started).setup().get();
        // The guards run in order: the fragment's view may not exist yet, and its adapter may be
        // unset until data arrives.
        ServerRun.waitUntil(() -> videos(all) != null && videos(all).getAdapter() != null
                && videos(all).getAdapter().getItemCount() >= 2);
        assertTrue(videos(all).getAdapter().getItemCount() >= 2);

        ServerRun.waitUntil(() -> ServerRun.find(videos(all), "A bear in the library") != null);
        ServerRun.find(videos(all), "中等").performClick();
        ServerRun.waitUntil(() -> ServerRun.find(videos(all), "A bear in the library") == null
                && ServerRun.find(videos(all), "The lion wakes up") != null);
        // The decor view covers the whole window, including the album views outside the video
        // list.
        View screen = all.getWindow().getDecorView();
        // the list's bottom bar opens the filter screen
        ((View) ServerRun.find(videos(all).getRootView(), "没有感兴趣的？筛选更多配音").getParent()).performClick();
        // The filter screen is only checked as a started intent and never built, so the test goes
        // on with the same screen.
        assertEquals(SeldaDorSelectListActivity.class.getName(),
                shadowOf(all).getNextStartedActivity().getComponent().getClassName());
        ServerRun.waitUntil(() -> ServerRun.find(screen, "Campus days") != null);
        ServerRun.find(screen, "小学").performClick();
        ServerRun.waitUntil(() -> ServerRun.find(screen, "Zoo friends") != null && ServerRun.find(screen, "Campus days") == null);
    }

    private static RecyclerView videos(SeldaDorAllListActivity all) {
        // Returns the list of the first DubbingListFragment whose view has been created, or null
        // while none has one.
        for (Fragment f : all.getSupportFragmentManager().getFragments()) {
            if (f instanceof DubbingListFragment && f.getView() != null) {
                return firstList(f.getView());
            }
        }
        return null;
    }

    /**
     * Depth-first, children in order: the first RecyclerView reached is returned without looking
     * inside it, so for a list nested in another list the outer one wins; null means there is none
     * anywhere below view.
     */
    private static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
