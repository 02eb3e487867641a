package com.lanvifen.login.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.login.core.R;
import com.lanvifen.login.core.activity.selectschool.SearchSchoolActivity;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanvifen.business.entity.LoginSchoolBean;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.login.core.LoginApplication;
import com.lanvifen.login.core.activity.bind.BindAccountActivity;
import com.lanvifen.data.utils.SpUtils;
import com.lanvifen.students.activity.MainActivity;
import com.lanvifen.user.core.activity.UserSettingPageAct;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import login.store.LoginCache;
import login.store.prefs.LoginPrefs;
import server.LoginEndpoints;
import server.ServerRun;
import server.StandInServer;

/** The login jobs against the server stand-in, from the login screen as the login route opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // ARouter keeps the first test's application: start it again on this one, as the app does
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ((GlobalApplication) RuntimeEnvironment.getApplication()).initARouter();
        server = ServerRun.start();
    }

    @After
    public void stopServer() {
        LoginCache.oneKeyLoginEnabled = false;
        // the login store outlives the test (its preferences are held from the first): saved logins go with the test
        LoginPrefs.getInstance().getPrefs().edit().clear().commit();
        StandInServer.stop();
    }

    /** LG-1: a wrong password gets the server's refusal; the right one logs in and opens the main screen. */
    @Test
    public void accountLoginChecksThePasswordOnTheServer() throws Exception {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        login.fastTab.performClick();
        login.privacyCheck.setChecked(true);
        View page = login.fastFragment.getView();
        type(page, R.id.et_login_account, "13800000001");
        type(page, R.id.et_login_psw, "wrong99");
        page.findViewById(R.id.tv_login).performClick();
        ServerRun.waitFor(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(false, UserInfoManager.getInstance().isLogin());

        type(page, R.id.et_login_psw, "study123");
        page.findViewById(R.id.tv_login).performClick();
        ServerRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && MainActivity.class.getName().equals(nextStarted()));
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals("100001", UserInfoManager.getInstance().getUid());
        assertEquals("李明", UserInfoManager.getInstance().getLiveData().getValue().getNicename());
    }

    /**
     * LG-4, LG-2, LG-3: the school found by search goes to the real-name page; two students of that name there have
     * that password, so the server lists both and the chosen one logs in.
     */
    @Test
    public void realNameLoginWithTwoOfOneNameLetsTheStudentChoose() throws Exception {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        login.realTab.performClick();
        login.privacyCheck.setChecked(true);

        SearchSchoolActivity search = Robolectric.buildActivity(SearchSchoolActivity.class).setup().get();
        type(search.getWindow().getDecorView(), R.id.et_search_school, "第一");
        RecyclerView schools = search.findViewById(R.id.rv_search_school);
        ServerRun.waitFor(() -> schools.getAdapter().getItemCount() > 1);
        search.selectSchool(1);
        View page = login.realFragment.getView();
        ServerRun.waitFor(() -> "第一中学".equals(((TextView) page.findViewById(R.id.tv_select_school)).getText().toString()));
        assertEquals("第一中学", ((TextView) page.findViewById(R.id.tv_select_school)).getText().toString());

        type(page, R.id.et_login_account, "李明");
        type(page, R.id.et_login_psw, "study123");
        page.findViewById(R.id.tv_login).performClick();
        ServerRun.waitFor(() -> OverNameActivity.class.getName().equals(nextStarted()));
        Intent overName = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, overName.getParcelableArrayListExtra("list").size());

        OverNameActivity choose = Robolectric.buildActivity(OverNameActivity.class, overName).setup().get();
        RecyclerView rows = choose.findViewById(R.id.recyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        ServerRun.waitFor(() -> "100004".equals(UserInfoManager.getInstance().getUid()));
        assertEquals("100004", UserInfoManager.getInstance().getUid());
        assertNotNull(server.store.accountOfUid("100004"));
    }

    /**
     * LG-5: the captcha read off the server's picture lets it send the SMS code; code and new password reset it, and
     * the new password logs in.
     */
    @Test
    public void forgottenPasswordIsResetWithCaptchaAndSmsCode() throws Exception {
        ForgetPsdActivity forget = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
        forget.phoneInput.setText("13800000001");
        forget.captureText.performClick();
        ServerRun.waitFor(() -> forget.graphicDialog != null && forget.graphicDialog.isShowing());
        ((TextView) forget.graphicDialog.findViewById(R.id.et_graphic_code))
                .setText(LoginEndpoints.CAPTCHAS.get(forget.graphicToken));
        forget.graphicDialog.findViewById(R.id.tv_graphic_confirm).performClick();
        ServerRun.waitFor(() -> LoginEndpoints.SMS_OUTBOX.containsKey("13800000001") && !forget.verificationSid.isEmpty());
        forget.codeInput.setText(LoginEndpoints.SMS_OUTBOX.get("13800000001"));
        forget.nextText.performClick();
        ServerRun.waitFor(() -> ResetPsdActivity.class.getName().equals(nextStarted()));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        ResetPsdActivity reset = Robolectric.buildActivity(ResetPsdActivity.class, next).setup().get();
        ((TextView) reset.findViewById(R.id.include_psw_first).findViewById(R.id.et_login_psw)).setText("newpass8");
        ((TextView) reset.findViewById(R.id.include_psw_second).findViewById(R.id.et_login_psw)).setText("newpass8");
        reset.findViewById(R.id.tv_next).performClick();
        ServerRun.waitFor(reset::isFinishing);
        assertEquals(true, reset.isFinishing());

        new LoginApiImp().login3("13800000001", "newpass8", null, null);
        ServerRun.waitFor(() -> "100001".equals(UserInfoManager.getInstance().getUid()));
        assertEquals("100001", UserInfoManager.getInstance().getUid());
    }

    /** LG-9: a scanned ticket logs its account in; at its first login the authorisation page shows its account. */
    @Test
    public void scannedTicketLogsInAndShowsAuthorisationAtFirstLogin() throws Exception {
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), AgainLoginActivity.class)
                .putExtra("ticket", "5f0c2a9e-ncet-4b1d").putExtra("sysCode", "ncet");
        Robolectric.buildActivity(AgainLoginActivity.class, scan).setup();
        ServerRun.waitFor(() -> AuthorInfoActivity.class.getName().equals(nextStarted()));
        Intent author = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("zhangwei@school.example", author.getStringExtra("account"));
        assertEquals("100003", UserInfoManager.getInstance().getUid());
        assertEquals("张伟", UserInfoManager.getInstance().getLiveData().getValue().getNicename());
    }

    /**
     * LG-7: with one-key login on in the server's config, the next launch offers it; the carrier's sign-in isn't here,
     * so the number can't be had, the entry goes and the account login against the server remains.
     */
    @Test
    public void oneKeyLoginFallsBackToTheAccountLogin() throws Exception {
        JsonObject oneKey = server.store.object("config").getAsJsonObject("onekey");
        oneKey.addProperty("is_show", true);
        oneKey.addProperty("channel", "lanvifen_all");
        ConfigManager.getInstance().update();
        ServerRun.waitFor(() -> SpUtils.getSp(RuntimeEnvironment.getApplication()).getBoolean("one_key_show", false));
        // the next launch reads it as the login module starts
        new LoginApplication().initOneKeyLogin();

        LoginMainActivity main = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        main.privacyCheck.setChecked(true);
        View oneKeyEntry = main.realFragment.getView().findViewById(R.id.tv_one_key_login);
        assertEquals(View.VISIBLE, oneKeyEntry.getVisibility());
        oneKeyEntry.performClick();
        ServerRun.waitFor(() -> oneKeyEntry.getVisibility() == View.GONE);
        assertEquals("本机号码获取失败", ShadowToast.getTextOfLatestToast());

        main.fastTab.performClick();
        View page = main.fastFragment.getView();
        type(page, R.id.et_login_account, "20230002");
        type(page, R.id.et_login_psw, "read456");
        page.findViewById(R.id.tv_login).performClick();
        ServerRun.waitFor(() -> "100002".equals(UserInfoManager.getInstance().getUid()));
        assertEquals("100002", UserInfoManager.getInstance().getUid());
    }

    /**
     * LG-6: binding the number the carrier's sign-in gives (with its token) to a school account: the server checks the
     * name, school and password, but can't check a carrier's token, so it refuses the binding and nobody is logged in.
     */
    @Test
    public void bindingTheCarriersNumberIsRefusedByTheServer() throws Exception {
        // what the one-key sign-in would hand on (no starter in the code; the carrier's service isn't here)
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BindAccountActivity.class)
                .putExtra("phone", "13900000009").putExtra("token", "carrier-token");
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, start).setup().get();
        LoginSchoolBean school = new LoginSchoolBean();
        school.setId("3001");
        school.setName("第一中学");
        LiveEventBus.get("EVENT_SELECT_SCHOOL_BIND_ACCOUNT").post(school);
        // the binding shows it at the next frame
        ServerRun.waitUntil(() -> "第一中学".equals(bind.binding.schoolText.getText().toString()));
        bind.binding.accountEdit.setText("王芳");
        bind.binding.passwordEdit.setText("read456");
        // the binding's names are its own: the view it sends to login() is registerText (loginText is forgetPassword())
        bind.binding.registerText.performClick();
        ServerRun.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(false, UserInfoManager.getInstance().isLogin());
        assertEquals("", server.store.accountOfUid("100002").get("userPhone").getAsString());
    }

    /** LG-10: logging out in the settings ends the token on the server and opens the login screen. */
    @Test
    public void logoutEndsTheTokenOnTheServerAndOpensLogin() throws Exception {
        ServerRun.loginAs(server, "100001");
        String token = UserInfoManager.getInstance().getToken();
        UserSettingPageAct settings = Robolectric.buildActivity(UserSettingPageAct.class).setup().get();
        settings.findViewById(com.lanvifen.user.core.R.id.rl_exit_login).performClick();
        settings.dialog.findViewById(com.lanvifen.user.core.R.id.tv_confirm).performClick();
        ServerRun.waitFor(() -> LoginMainActivity.class.getName().equals(nextStarted()));
        assertEquals(LoginMainActivity.class.getName(), nextStarted());
        assertEquals(false, UserInfoManager.getInstance().isLogin());
        Request profile = new Request.Builder().url("https://api.learning.example/student/user/getuserinfoall")
                .post(new FormBody.Builder().add("token", token).build()).build();
        ServerRun.waitFor(() -> reply(profile).contains("\"intent\":10000"));
        assertTrue(reply(profile).contains("\"intent\":10000"));
    }

    private static String reply(Request request) {
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            return e.toString();
        }
    }

    private static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
