/*
 * Drives the user screens under Robolectric against a local server session, with each test opening
 * a screen from an intent, clicking views and asserting on the next started activity, a dialog or
 * a view state. Before every test the router is rebuilt on the current application, the tip
 * timestamp is cleared, the static context is pointed at this application, and account 100001 is
 * logged in. The server is stopped after each test. `waitFor` lets server replies, which arrive
 * off the main thread, reach the UI before an assertion runs.
 */
package com.lanvifen.user.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.user.api.imp.UserApiImp;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.web.UserServiceWebAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import server.ServerRun;
import server.StandInServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.flags.StateFlags;
import app.util2.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    /** The server stand-in, with the student logged in. */
    @Before
    public void routeAndServer() throws Exception {
        // ARouter accepts `destroy` only in debug mode, so debug has to be switched on first.
        // Robolectric gives each test a new application, and without this reset the router would
        // stay bound to the previous one.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ((GlobalApplication) RuntimeEnvironment.getApplication()).initARouter();
        // This is cleared so that `forcedBindingSendsACode` can detect a new tip when the value
        // becomes non-zero.
        StateFlags.lastTipTime = 0;
        // The static holder would otherwise still point at the previous test's application.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        ServerRun.loginAs(ServerRun.start(), "100001");
    }

    @After
    public void stopServer() {
        // This runs for every test, including the one that logs in a second time.
        StandInServer.stop();
    }

    /**
     * It polls up to 250 times with a 20 ms sleep, about 5 s in all. Each round runs the pending
     * main-looper tasks so that callbacks posted by network threads execute. On timeout it returns
     * without failing, which leaves the assertion that follows to report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The class screen lists the student's classes and its join button opens the class search. */
    @Test
    public void classScreenListsClassesAndOpensTheSearch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new UserApiImp().startClassInfo("七年级(1)班");
        // The API call starts its activity from the application context, so the intent is recorded
        // on the application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        // Building the activity from the recorded intent passes along the class-name extra the API
        // call put in it.
        UserClassesInfoAct classes = Robolectric.buildActivity(UserClassesInfoAct.class, started).setup().get();
        ListView list = classes.findViewById(R.id.class_list);
        // The list fills only after the server answers, and the test expects one class for this
        // account.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());

        classes.findViewById(R.id.join_new_class).performClick();
        // This start comes from the activity itself, so it is read from the activity's shadow.
        assertEquals(UserJoinClassesAct.class.getName(), shadowOf(classes).getNextStartedActivity().getComponent().getClassName());
    }

    /** Settings opens the phone binding screen, whose next button sends the code and opens the check; the parent variant opens too. */
    @Test
    public void phoneBindingSendsTheCodeAndOpensTheCheck() throws Exception {
        UserSettingPageAct settings = Robolectric.buildActivity(UserSettingPageAct.class).setup().get();
        ((View) ServerRun.find(settings.getWindow().getDecorView(), "手机号").getParent()).performClick();
        // The binding screen is built from the intent that settings recorded when its phone row
        // was clicked.
        UserBindPhoneAct bind = Robolectric.buildActivity(UserBindPhoneAct.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ServerRun.find(bind.getWindow().getDecorView(), "更换手机号").performClick(); // the account's phone is bound
        ((EditText) bind.findViewById(R.id.banding_input_phone_et)).setText("13800138000");
        // The next button sends the code request, and the check screen starts only after the
        // reply.
        ServerRun.find(bind.getWindow().getDecorView(), "下一步").performClick();
        // `peek` leaves the intent queued, so `getNextStartedActivity` can still return it.
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent check = shadowOf(bind).getNextStartedActivity();
        assertEquals(UserBindPhoneValidationAct.class.getName(), check.getComponent().getClassName());
        assertEquals("13800138000", check.getStringExtra("phone"));

        ((View) ServerRun.find(settings.getWindow().getDecorView(), "家长手机号").getParent()).performClick();
        // The earlier intent was taken off the queue at the binding step, so this one is the
        // intent from the parent row.
        Intent parent = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserBindParentAct.class.getName(), parent.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(UserBindParentAct.class, parent).setup().get().findViewById(R.id.banding_next_tv));
    }

    /** The forced binding screen opens and sends a code to the typed phone. */
    @Test
    public void forcedBindingSendsACode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Navigating by route path with the application context records the start on the
        // application's shadow.
        ARouter.getInstance().build("/userCore/ui_foreBindPhone").navigation(app);
        UserForceBindPhoneAct bind = Robolectric.buildActivity(UserForceBindPhoneAct.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) bind.findViewById(R.id.banding_input_phone_et)).setText("13800138000");
        ServerRun.find(bind.getWindow().getDecorView(), "获取验证码").performClick();
        // The tip time was zeroed in setup, so a non-zero value means a tip was shown after the
        // request.
        waitFor(() -> StateFlags.lastTipTime != 0);
        // One more idle runs the UI updates posted after the tip, such as disabling the button.
        ShadowLooper.idleMainLooper();
        assertEquals(false, bind.findViewById(R.id.banding_send_val_code_tv).isClickable());
    }

    /** A phone that another student's account holds is offered to be moved to this one (23006). */
    @Test
    public void forcedBindingOfAnotherStudentsPhoneOffersToMoveIt() throws Exception {
        // This logs in as account 100002 in place of the setup login before the screen opens.
        ServerRun.loginAs(ServerRun.start(), "100002");
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/userCore/ui_foreBindPhone").navigation(app);
        UserForceBindPhoneAct bind = Robolectric.buildActivity(UserForceBindPhoneAct.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) bind.findViewById(R.id.banding_input_phone_et)).setText("13800000001");
        ServerRun.find(bind.getWindow().getDecorView(), "获取验证码").performClick();
        // The dialog field stays null until the server reply is handled.
        waitFor(() -> bind.bindDialog != null);
        assertNotNull(bind.bindDialog);
        assertEquals(true, bind.bindDialog.isShowing());
    }

    /** The service page shows its page and the phone entry dials the service number. */
    @Test
    public void servicePagePhoneEntryDials() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserServiceWebAct.class);
        intent.putExtra("url", "https://mapi.school.example/service.html");
        // Both extras are read by the web screen when it starts.
        intent.putExtra("newJsType", false);
        UserServiceWebAct service = Robolectric.buildActivity(UserServiceWebAct.class, intent).setup().get();
        assertNotNull(service.mWebView);
        service.findViewById(R.id.rl_phone).performClick();
        // The dial intent is started through the application context and is read from its shadow.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }
}
