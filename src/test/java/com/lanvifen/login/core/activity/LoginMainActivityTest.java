package com.lanvifen.login.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.login.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cc.lkme.linkaccount.LinkAccount;
import com.lanvifen.data.user.UserAccountManager;
import login.fastlogin.FastLoginFragment;
import login.real.fragment.LoginRealFragment;
import login.store.LoginCache;
import login.store.prefs.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
public class LoginMainActivityTest {

    /**
     * ARouter is a static singleton that keeps the application of the first test that started it;
     * start it again on this test's application, as GlobalApplication.onCreate does.
     */
    @Before
    public void routeOnThisApplication() {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ((GlobalApplication) RuntimeEnvironment.getApplication()).initARouter();
        // as on a fresh install: no saved login nor account being switched to (both stores outlive a test)
        LoginPrefs.getInstance().getPrefs().edit().clear().commit();
        UserAccountManager.getInstance().setSwitchAccount(null);
    }

    /** The first screens open the login route this way when nobody is logged in. */
    @Test
    public void loginRouteOpensLoginMainWithItsLoginFragments() {
        new LoginApiImp().openLoginMain();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), started.getComponent().getClassName());

        LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class, started).setup().get();
        Fragment real = activity.getSupportFragmentManager().findFragmentByTag("real");
        Fragment fast = activity.getSupportFragmentManager().findFragmentByTag("fast");
        assertTrue(real instanceof LoginRealFragment && real.isVisible());
        assertTrue(fast instanceof FastLoginFragment && fast.isHidden());
    }

    /** The privacy box, then the account, are checked before any request is made. */
    @Test
    public void accountLoginStopsAtPrivacyThenAtEmptyAccount() {
        LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        activity.findViewById(R.id.tv_tab_fast).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FastLoginFragment fast = (FastLoginFragment) activity.getSupportFragmentManager().findFragmentByTag("fast");

        fast.loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.login_privacy_toast), ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.cb_privacy)).setChecked(true);
        fast.loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.login_account_empty), ShadowToast.getTextOfLatestToast());
    }

    /**
     * One-key login (on where LoginApplication made the SDK): its pre-login gets no number here, so
     * the failure comes back and the entry hides.
     */
    @Test
    public void oneKeyLoginFailureLeavesPasswordLogin() {
        LinkAccount.getInstance(RuntimeEnvironment.getApplication(), "YOUR_LINKACCOUNT_APP_KEY");
        LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        LiveEventBus.get("EVENT_SHOW_ONE_KEY_LOGIN").post(true);
        View oneKey = activity.getSupportFragmentManager().findFragmentByTag("real").requireView()
                .findViewById(R.id.tv_one_key_login);
        assertEquals(View.VISIBLE, oneKey.getVisibility());

        oneKey.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, oneKey.getVisibility());
        assertEquals("本机号码获取失败", ShadowToast.getTextOfLatestToast());
    }

    /** A saved fast login fills its password; the first key typed there replaces it and stays. */
    @Test
    public void typingOverTheSavedPasswordKeepsTheKey() {
        LoginCache.saveFastLogin("20230001", "e10adc3949ba59abbe56e057f20f883e", 6);
        LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        activity.findViewById(R.id.tv_tab_fast).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FastLoginFragment fast = (FastLoginFragment) activity.getSupportFragmentManager().findFragmentByTag("fast");
        assertEquals("e10adc", fast.passwordInput.getText().toString());

        fast.passwordInput.getText().append("7");
        assertEquals("7", fast.passwordInput.getText().toString());
    }
}
