package com.lanvifen.business.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.lanvifen.business.activity.BaseActivity;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.students.activity.WelcomeActivity;
import com.lanvifen.data.user.UserInfoManager;
import com.mob.moblink.Scene;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;

import app.restore.SceneRestoreListener;

@RunWith(RobolectricTestRunner.class)
public class OpenViewManagerTest {

    private static final String PAGE = "{\"url\":\"https://h5.example/notice\",\"retain\":false,\"intentData\":{\"title\":\"Notice\"}}";

    @Before
    public void routerStartsFromThisTestsApplication() throws Exception {
        // ARouter keeps the Application of its first init in a static; under Robolectric each test has a new one.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext",
                RuntimeEnvironment.getApplication());
    }

    /** The activity ARouter started, after its interceptors (on a worker thread) let the route through. */
    private Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) Thread.sleep(20);
        }
        return started;
    }

    /** A tapped notification's page is opened when the next screen resumes, and only once. */
    @Test
    public void tappedPushOpensItsPageOnTheNextScreen() throws Exception {
        OpenViewManager.getInstance().registerPush();
        UserInfoManager.getInstance().getUidLiveData().setValue("42");
        ShadowLooper.idleMainLooper();
        assertEquals("lanvifen_42", ReflectionHelpers.getStaticField(MobPush.class, "alias"));

        // the push service's part: the user taps the notification, and the app's receiver hears of it
        String payload = new JSONObject().put("data", PAGE).put("push_id", "p-9").toString();
        HashMap<String, String> extras = new HashMap<>();
        extras.put("mobpush_link_k", "lanvifen://push?data=" + Uri.encode(payload));
        List<MobPushReceiver> receivers = ReflectionHelpers.getStaticField(MobPush.class, "receivers");
        receivers.get(receivers.size() - 1).onNotifyMessageOpenedReceive(RuntimeEnvironment.getApplication(),
                new MobPushNotifyMessage(extras));

        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        ShadowLooper.idleMainLooper();
        Intent opened = nextStarted();
        assertEquals(BaseLanvifenWebViewAct.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://h5.example/notice", new JSONObject(opened.getStringExtra("openViewJson")).getString("url"));
        assertEquals("Notice", opened.getStringExtra("title"));
        assertTrue(opened.getBooleanExtra("openViewFinish", false));

        screen.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNull(nextStarted());
    }

    /** A push that names no page the app knows opens nothing. */
    @Test
    public void pushWithoutKnownPageOpensNothing() throws Exception {
        assertFalse(OpenViewManager.openView(RuntimeEnvironment.getApplication(), "{\"intentData\":{\"title\":\"Notice\"}}"));
        assertNull(nextStarted());
    }

    /** A shared link restores to the start screen, and its page opens on the next screen. */
    @Test
    public void sharedLinkSceneOpensItsPage() throws Exception {
        HashMap<String, Object> url = new HashMap<>();
        url.put("data", PAGE);
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        Scene scene = new Scene(params);
        assertSame(WelcomeActivity.class, new SceneRestoreListener().willRestoreScene(scene));
        Robolectric.buildActivity(WelcomeActivity.class).create().get().onReturnSceneData(scene);
        while (nextStarted() != null) {
            // the start screen's own navigation is not this job's
        }

        Robolectric.buildActivity(BaseActivity.class).setup();
        ShadowLooper.idleMainLooper();
        Intent opened = nextStarted();
        assertEquals(BaseLanvifenWebViewAct.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://h5.example/notice", new JSONObject(opened.getStringExtra("openViewJson")).getString("url"));
    }

    /** A mini-program route asks WeChat to open it; without WeChat on the device the user is told so. */
    @Test
    public void miniProgramRouteWithoutWechatTellsTheUser() throws Exception {
        OpenViewManager.openView(RuntimeEnvironment.getApplication(),
                "{\"intentData\":{\"router_android\":\"/service_miniprogram\",\"mp_id\":\"gh_1\",\"mp_path\":\"pages/index\"}}");
        ShadowLooper.idleMainLooper();
        assertEquals("当前设备未安装微信APP~ ", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
