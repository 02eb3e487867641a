package com.lanvifen.students;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.ServerRun.find;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvifen.login.core.activity.LoginMainActivity;
import com.lanvifen.students.activity.MainActivity;
import com.lanvifen.students.view.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.ServerRun;
import server.StandInServer;

/**
 * The start (README "Start"): runs the app under Robolectric as Android would. Robolectric creates
 * the Application named in the manifest; this then starts the LAUNCHER activity, lets the main
 * looper run (real time too, for the app's Rx timers), starts each activity the app asks for and
 * prints every screen it reaches with the texts it shows. Where a screen waits for the user, it
 * does what a user does on first launch: taps "同意" in the privacy dialog, pages through the guide
 * and taps its enter button. Then it taps the launcher icon once more, as a second start, and walks
 * the tabs again. It fails where a screen fails to start, or where either start does not reach the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final long STEP_MS = 250;
    private static final long IDLE_LIMIT_MS = 8000;

    private static final String ACCOUNT = "13800000001";
    private static final String PASSWORD = "study123";

    private final List<String> reached = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();
    private int loginStep;
    private boolean tabsWalked;
    private ActivityController<? extends Activity> current;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        StandInServer.start();
        // a test that ran before in this JVM left the routes and the context holder bound to its Application
        ServerRun.bindToThisApplication();
        try {
            launch(app);
            int firstStart = reached.size();
            tabsWalked = false;
            launch(app);
            assertTrue("the second start reached the main screen",
                    reached.subList(firstStart, reached.size()).contains(MainActivity.class.getName()));
        } finally {
            StandInServer.stop();
        }
        assertTrue("screens that failed to start: " + failed, failed.isEmpty());
        assertTrue("the guide pages or the splash", reached.contains("com.lanvifen.students.activity.NavigationActivity")
                || reached.contains("com.lanvifen.students.activity.FlushActivity"));
        assertTrue("logged in to the main screen", reached.contains(MainActivity.class.getName()));
    }

    /** Taps the launcher icon and follows the screens until nothing more happens. */
    private void launch(Application app) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, launchers.get(0).activityInfo.name);
        System.out.println("== launcher: " + main.getComponent().getClassName());
        show(main);
        long idle = 0;
        while (current != null && idle < IDLE_LIMIT_MS) {
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(STEP_MS, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                show(next);
                idle = 0;
            } else if (current.get().isFinishing()) {
                System.out.println("   " + name(current.get()) + " finished");
                current.pause().stop().destroy();
                current = null;
            } else if (userStep()) {
                idle = 0;
            } else {
                idle += STEP_MS;
            }
        }
        if (current != null) {
            System.out.println("== stays on " + name(current.get()));
            current.pause().stop().destroy();
            current = null;
        }
    }

    /** Starts the activity an intent names, as the host does: the old one pauses and stops. */
    @SuppressWarnings("unchecked")
    private void show(Intent intent) {
        String name = intent.getComponent().getClassName();
        ActivityController<? extends Activity> previous = current;
        if (previous != null) {
            previous.pause();
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(name);
            current = Robolectric.buildActivity(type, intent).setup();
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.out.println("!! " + name + " failed to start: " + e);
            failed.add(name + ": " + e);
            e.printStackTrace(System.out);
            current = null;
            return;
        }
        if (previous != null) {
            if (previous.get().isFinishing()) {
                previous.stop().destroy();
            } else {
                previous.stop();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        reached.add(type.getName());
        System.out.println("-> " + type.getName() + texts(current.get().getWindow().getDecorView()));
    }

    /** What a user does where a first start waits: agree in a dialog, page the guide, enter. */
    private boolean userStep() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View agree = find(dialog.getWindow().getDecorView(), "同意");
            System.out.println("   dialog" + texts(dialog.getWindow().getDecorView()));
            if (agree != null) {
                System.out.println("   user taps 同意");
                agree.performClick();
            } else {
                System.out.println("   user closes it");
                dialog.dismiss();
            }
            return true;
        }
        View root = current.get().getWindow().getDecorView();
        if (current.get() instanceof LoginMainActivity && loginStep < 2) {
            return login((LoginMainActivity) current.get());
        }
        if (current.get() instanceof MainActivity && !tabsWalked) {
            tabsWalked = true;
            walkTabs(root);
            return true;
        }
        ViewPager pager = first(root, ViewPager.class);
        if (pager != null && pager.getAdapter() != null && pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            System.out.println("   user swipes to page " + (pager.getCurrentItem() + 1));
            return true;
        }
        View enter = find(root, "立即体验");
        if (enter != null) {
            System.out.println("   user taps 立即体验");
            enter.performClick();
            return true;
        }
        return false;
    }

    /**
     * On the login screen: the account tab, the privacy box, an account from the server's data; 登录 once with the
     * password empty (the screen refuses), then with the password.
     */
    private boolean login(LoginMainActivity activity) {
        activity.fastTab.performClick();
        activity.privacyCheck.setChecked(true);
        View page = activity.fastFragment.getView();
        ((TextView) page.findViewById(R.id.et_login_account)).setText(ACCOUNT);
        ((TextView) page.findViewById(R.id.et_login_psw)).setText(loginStep == 0 ? "" : PASSWORD);
        System.out.println("   user types " + ACCOUNT + (loginStep == 0 ? " and no password" : " and the password")
                + ", taps 登录");
        page.findViewById(R.id.tv_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (loginStep == 0) {
            System.out.println("   toast " + ShadowToast.getTextOfLatestToast());
        }
        loginStep++;
        return true;
    }

    /** On the main screen: taps each bottom tab and prints what it shows. */
    private void walkTabs(View root) throws InterruptedException {
        // the tutor home's header lays itself out again on every frame: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        BottomNavigationView tabs = first(root, BottomNavigationView.class);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            first(tabs.getChildAt(i), CompoundButton.class).performClick();
            for (int step = 0; step < 8; step++) {
                Thread.sleep(STEP_MS);
                shadowOf(Looper.getMainLooper()).idleFor(STEP_MS, TimeUnit.MILLISECONDS);
            }
            View host = root.findViewById(R.id.nav_host_fragment);
            System.out.println("   user taps tab " + texts(tabs.getChildAt(i)) + " ->" + texts(host));
        }
        ShadowChoreographer.setPaused(false);
    }

    private static String name(Activity activity) {
        return activity.getClass().getName();
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    private static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out.isEmpty() ? "" : " " + out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
