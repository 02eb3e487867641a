package com.lanvifen.business.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.lanvifen.business.R;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.business.jsplus.VideoLifeJsEvent;
import com.lanvifen.vediobusiness.core.CustomVideoPlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocalPlayVideoActTest {

    /** VI-1: the video a page asks for is downloaded and plays full screen, pauses when the screen is left and goes on on return. */
    @Test
    public void requestedVideoPlaysAndFollowsTheScreen() throws Exception {
        final byte[] bytes = new byte[4096];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video/lesson.mp4", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Intent started = null;
        try {
            // the device is on Wi-Fi, so the download starts without asking
            ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            BaseLanvifenWebViewAct page = Robolectric.buildActivity(BaseLanvifenWebViewAct.class).setup().get();
            new VideoLifeJsEvent().handleEvent("localVideoPlay", page, BaseLanvifenWebViewAct.getWebViewSender(page), null,
                    "{\"id\":\"7\",\"type\":\"1\",\"video\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/video/lesson.mp4\"}");
            for (int i = 0; i < 500 && started == null; i++) {
                // the download's own delays (its popup closes a second after the file is in) pass on the main clock
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                started = shadowOf(page).getNextStartedActivity();
                if (started == null) Thread.sleep(20);
            }
        } finally {
            server.stop(0);
        }
        assertEquals(LocalPlayVideoAct.class.getName(), started.getComponent().getClassName());
        File video = new File(started.getStringExtra("videoPath"));
        assertEquals(bytes.length, video.length());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 100));

        ActivityController<LocalPlayVideoAct> screen = Robolectric.buildActivity(LocalPlayVideoAct.class, started).setup();
        // the file is prepared once the screen is up
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ViewGroup group = screen.get().findViewById(R.id.rl_layout);
        CustomVideoPlayer player = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof CustomVideoPlayer) player = (CustomVideoPlayer) group.getChildAt(i);
        }
        assertTrue(player.isVideoPlaying());

        screen.pause();
        assertFalse(player.isVideoPlaying());
        screen.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(player.isVideoPlaying());
    }
}
