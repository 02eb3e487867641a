package com.lanvifen.user.core.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.data.user.UserAccountManager;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.login.core.activity.LoginMainActivity;
import com.lanvifen.students.activity.DrainageActivity;
import com.lanvifen.students.activity.MainActivity;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.UserMainFragment;

import login.store.prefs.LoginPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.user.helper.UserPrefs;
import app.user.message.UserMessageManager;
import server.ServerRun;
import tutor.TutorScreens;

/** Switching between the accounts this device logged in with. */
@RunWith(RobolectricTestRunner.class)
public class SwitchUserActTest {
    /** The main screens the logins opened: closed after the test, so that the next launch finds none in the stack. */
    private static final java.util.List<ActivityController<MainActivity>> MAIN_SCREENS = new java.util.ArrayList<>();

    @Before
    public void startServer() throws Exception {
        ServerRun.start();
        // the saved accounts' file outlives the test's Application (earlier tests' logins are in it)
        UserAccountManager.getInstance().saveLoginAccountList(new java.util.ArrayList<>());
        ServerRun.waitFor(() -> {
            java.util.List<?> saved = UserAccountManager.getInstance().getLoginAccountList();
            return saved != null && saved.isEmpty();
        });
    }

    @After
    public void stopServer() {
        for (ActivityController<MainActivity> main : MAIN_SCREENS) {
            main.destroy();
        }
        MAIN_SCREENS.clear();
        ServerRun.stop();
        UserAccountManager.getInstance().setSwitchAccount(null);
        // the login preferences (last accounts, login type) outlive the test's Application
        LoginPrefs.getInstance().getPrefs().edit().clear().commit();
        UserMessageManager.getInstance().reset();
        UserPrefs.getInstance().setUserMessageTime("");
    }

    /** Two accounts logged in on the login screen are kept; from settings, tapping the other logs it in again. */
    @Test
    public void tappingASavedAccountLogsItIn() throws Exception {
        logIn("20230002", "read456");
        logIn("13800000001", "study123");
        // the list is written to its file in the background: each check reads the file once
        ServerRun.waitFor(() -> {
            java.util.List<?> saved = UserAccountManager.getInstance().getLoginAccountList();
            return saved != null && saved.size() == 2;
        });

        UserMainFragment tab = ServerRun.openTab("/userCore/ui_userMain");
        tab.settingLayout.performClick();
        UserSettingPageAct settings = Robolectric.buildActivity(UserSettingPageAct.class, next()).setup().get();
        ((View) ServerRun.find(settings.getWindow().getDecorView(), "切换账号").getParent()).performClick();
        SwitchUserAct switcher = Robolectric.buildActivity(SwitchUserAct.class, next()).setup().get();
        RecyclerView accounts = switcher.findViewById(R.id.rv_account);
        assertEquals(2, accounts.getAdapter().getItemCount());
        int other = "王芳".contentEquals(((TextView) TutorScreens.row(accounts, 0).findViewById(R.id.tv_name)).getText()) ? 0 : 1;
        TutorScreens.row(accounts, other).performClick();

        Intent login = next();
        assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(LoginMainActivity.class, login).setup();
        ServerRun.waitFor(() -> "100002".equals(UserInfoManager.getInstance().getUid()) && peek() != null);
        assertEquals("100002", UserInfoManager.getInstance().getUid());
        toMainScreen();
        ServerRun.waitFor(() -> "已切换到王芳的账号".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("已切换到王芳的账号", ShadowToast.getTextOfLatestToast());
    }

    /** Logs in on the login screen's account page; the main screen it leads to keeps the account. */
    private static void logIn(String account, String password) throws Exception {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        login.fastTab.performClick();
        login.privacyCheck.setChecked(true);
        View page = login.fastFragment.getView();
        ((TextView) page.findViewById(com.lanvifen.login.core.R.id.et_login_account)).setText(account);
        ((TextView) page.findViewById(com.lanvifen.login.core.R.id.et_login_psw)).setText(password);
        page.findViewById(com.lanvifen.login.core.R.id.tv_login).performClick();
        toMainScreen();
    }

    /** The screen a login opens: the race page the server shows some students first, whose user goes on, then the main screen. */
    private static void toMainScreen() throws Exception {
        Intent opened = next();
        if (DrainageActivity.class.getName().equals(opened.getComponent().getClassName())) {
            Robolectric.buildActivity(DrainageActivity.class, opened).setup().get().goMainText.performClick();
            opened = next();
        }
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        MAIN_SCREENS.add(Robolectric.buildActivity(MainActivity.class, opened).create());
    }

    private static Intent peek() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static Intent next() throws InterruptedException {
        ServerRun.waitFor(() -> peek() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
