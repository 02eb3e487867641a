package com.lanvifen.tutor.core.seldador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.tutor.api.imp.TutorApiImp;
import com.lanvifen.tutor.core.seldador.album.details.DubbingAlbumDetailActivity;
import com.lanvifen.tutor.core.seldador.dubbingselect.SeldaDorSelectListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tutor.dubbing.LocalReplies;

@RunWith(RobolectricTestRunner.class)
public class DubbingRoutesTest {

    private LocalReplies server;

    /**
     * ARouter keeps the application of the first test that started it: start it again on this
     * test's application, as GlobalApplication.onCreate does; the placeholder hosts answer here.
     */
    @Before
    public void startAppAndServer() throws Exception {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ((GlobalApplication) RuntimeEnvironment.getApplication()).initARouter();
        server = new LocalReplies();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** TU-15: the dubbing home route opens the filtered video list with its filter rows. */
    @Test
    public void dubbingHomeRouteOpensTheFilteredList() throws Exception {
        UserInfoEntity user = new UserInfoEntity();
        user.setSchool_period("school_primary");
        UserInfoManager.getInstance().getLiveData().setValue(user);
        server.replies.put("/student/spoken/gettopic", "{\"status\":0,\"data\":{\"school_primary\":[{\"topic_id\":\"7\",\"topic_name\":\"Animals\"}],\"school_middle\":[],\"school_high\":[]}}");

        new TutorApiImp().intentSeldaDorListActivity();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SeldaDorSelectListActivity.class.getName(), started.getComponent().getClassName());

        SeldaDorSelectListActivity list = Robolectric.buildActivity(SeldaDorSelectListActivity.class, started).setup().get();
        assertTrue(list.binding.fifthRecycler.getAdapter().getItemCount() > 0);
        // the topics of the user's school period, after the "latest" entry the screen adds
        LocalReplies.waitFor(() -> list.binding.sixthRecycler.getAdapter().getItemCount() == 2);
        assertEquals(2, list.binding.sixthRecycler.getAdapter().getItemCount());
    }

    /** TU-16: an album's details fill the header and the video grid from /student/spoken/albumdetail. */
    @Test
    public void albumDetailShowsTheAlbumAndItsVideos() throws Exception {
        server.replies.put("/student/spoken/albumdetail", "{\"status\":0,\"data\":{\"album\":{\"name\":\"Zoo\",\"description\":\"Animals\",\"total\":\"2\",\"finish\":\"1\"},"
                + "\"list\":[{\"article_id\":\"a1\",\"name\":\"Lion\",\"done\":\"1\",\"isVip\":\"0\",\"difficulty\":\"2\"},"
                + "{\"article_id\":\"a2\",\"name\":\"Bear\",\"done\":\"0\",\"isVip\":\"1\",\"difficulty\":\"4\"}]}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DubbingAlbumDetailActivity.start(host, "9");
        Intent started = shadowOf(host).getNextStartedActivity();
        DubbingAlbumDetailActivity album = Robolectric.buildActivity(DubbingAlbumDetailActivity.class, started).setup().get();

        LocalReplies.waitFor(() -> album.binding.listView.getAdapter().getItemCount() == 2);
        assertEquals(2, album.binding.listView.getAdapter().getItemCount());
        assertEquals("Zoo", album.binding.getViewModel().getTitleField().get());
        assertEquals(Integer.valueOf(1), album.binding.getViewModel().getCountField().get());
    }
}
