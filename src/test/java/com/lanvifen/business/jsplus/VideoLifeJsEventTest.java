/*
 * Opens the web activity and creates a local video file. It then sends the page's localVideoPlay
 * event to the jscomm JavaScript interface and checks that LocalPlayVideoAct starts with that
 * file's path.
 */
package com.lanvifen.business.jsplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.business.video.LocalPlayVideoAct;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.EkwWebBaseAct;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.main.common.config.StoragePaths;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoLifeJsEventTest {

    /** The page's localVideoPlay, through the lifecycle dispatcher, plays the downloaded video. */
    @Test
    public void localVideoPlayOpensThePlayer() throws Exception {
        // Both holders are initialised before the activity is built, with the plain Application
        // this test runs under.
        app.util2.AppContextHolder.init(RuntimeEnvironment.getApplication());
        UserInfoManager.getInstance().init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseLanvifenWebViewAct.class)
                .putExtra(EkwWebBaseAct.KEY_URL, "https://mapi.school.example/dub");
        BaseLanvifenWebViewAct act = Robolectric.buildActivity(BaseLanvifenWebViewAct.class, intent).setup().get();
        // The file is named like the last segment of the event's video URL, and the started
        // player's videoPath must equal this path.
        File video = new File(StoragePaths.getInstance().getSoundDir() + "v1.mp4");
        // mkdirs makes the sound directory when needed, so that createNewFile can succeed.
        video.getParentFile().mkdirs();
        video.createNewFile();

        ((EkwWebViewBase.JsInterface) shadowOf((WebView) act.mWebView).getJavascriptInterface("jscomm"))
                .handleLocalEvent("localVideoPlay", "{\"id\":\"7\",\"video\":\"https://cdn.school.example/v1.mp4\"}");
        // Runs whatever the event handler posted to the main looper before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(LocalPlayVideoAct.class.getName(), started.getComponent().getClassName());
        assertEquals(video.getPath(), started.getStringExtra("videoPath"));
    }
}
