package com.lanvifen.login.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.login.core.R;
import com.lanvifen.login.core.activity.scan.ScanActivity;
import com.lanvifen.login.core.activity.selectschool.SearchSchoolActivity;
import com.lanvifen.login.core.activity.selectschool.SelectCountyActivity;
import com.lanvifen.login.core.activity.selectschool.SelectSchoolActivity;
import com.google.gson.JsonObject;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.login.core.LoginApplication;
import com.lanvifen.login.core.activity.bind.BindAccountActivity;
import com.lanvifen.data.utils.SpUtils;
import com.lanvifen.students.activity.MainActivity;
import com.lanvifen.user.core.UserMainFragment;
import com.lanvifen.user.core.activity.UserSettingPageAct;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import cc.lkme.linkaccount.AuthActivity;
import cc.lkme.linkaccount.LinkAccount;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import login.province.cache.ProvinceCache;
import login.store.LoginCache;
import login.store.prefs.LoginPrefs;
import server.LoginEndpoints;
import server.ServerRun;
import server.StandInServer;

/** The login jobs against the server stand-in, from the login screen as the login route opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private StandInServer server;
    private ActivityController<LoginMainActivity> login;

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
        LinkAccount.setNumber(null);
        // the login store outlives the test (its preferences are held from the first): saved logins go with the test
        LoginPrefs.getInstance().getPrefs().edit().clear().commit();
        StandInServer.stop();
    }

    /** A wrong password gets the server's refusal; the right one logs in and opens the main screen. */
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
     * The school found by search, then picked from its county's list, goes to the real-name page
     * and the pickers close above it; two students of that name there have that password, so the server lists both
     * and the chosen one logs in.
     */
    @Test
    public void realNameLoginWithTwoOfOneNameLetsTheStudentChoose() throws Exception {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        login.realTab.performClick();
        login.privacyCheck.setChecked(true);
        View page = login.realFragment.getView();
        TextView schoolText = page.findViewById(R.id.tv_select_school);

        schoolText.performClick();
        SelectCountyActivity county = Robolectric.buildActivity(SelectCountyActivity.class, nextIntent()).setup().get();
        county.searchSchoolEdit.performClick();
        SearchSchoolActivity search = Robolectric.buildActivity(SearchSchoolActivity.class, nextIntent()).setup().get();
        type(search.getWindow().getDecorView(), R.id.et_search_school, "海淀");
        RecyclerView found = search.findViewById(R.id.rv_search_school);
        ServerRun.waitFor(() -> found.getAdapter().getItemCount() > 1);
        search.selectSchool(1);
        ServerRun.waitFor(() -> "海淀高级中学".equals(schoolText.getText().toString()));
        assertTrue(search.isFinishing() && county.isFinishing() && !login.isFinishing());

        // the school's county lists its schools of every section
        schoolText.performClick();
        SelectSchoolActivity select = Robolectric.buildActivity(SelectSchoolActivity.class, nextIntent()).setup().get();
        ServerRun.waitFor(() -> select.globalSchools != null && select.globalSchools.size() == 2);
        select.clickEntity(select.globalSchools.stream().filter(s -> "第一中学".equals(s.getName())).findFirst().get());
        ServerRun.waitFor(() -> "第一中学".equals(schoolText.getText().toString()));
        assertEquals("第一中学", schoolText.getText().toString());
        assertTrue(select.isFinishing() && !login.isFinishing());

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
        ServerRun.waitFor(() -> MainActivity.class.getName().equals(nextStarted()));
        assertEquals("100004", UserInfoManager.getInstance().getUid());
        assertNotNull(server.store.accountOfUid("100004"));
    }

    /** A province without cities ahead of 上海 in the server's list: the county picked in 上海 opens 上海's schools. */
    @Test
    public void aProvinceWithoutCitiesKeepsTheLaterRegionsInThePicker() throws Exception {
        ServerRun.provinceWithoutCitiesBeforeShanghai(server);
        ProvinceCache.clearCache();
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        login.realTab.performClick();
        login.realFragment.getView().findViewById(R.id.tv_select_school).performClick();
        SelectCountyActivity county = Robolectric.buildActivity(SelectCountyActivity.class, nextIntent()).setup().get();
        ServerRun.waitFor(() -> county.regionDialog != null && county.regionDialog.isShowing());
        county.regionDialog.setSelection(2, 0, 0);
        county.regionDialog.submitButton.performClick();
        Intent schools = nextIntent();
        assertEquals("310104", schools.getStringExtra("countyId"));
        assertEquals("上海市-上海市-徐汇区", schools.getStringExtra("zone"));
    }

    /**
     * The captcha read off the server's picture lets it send the SMS code; code and new password reset it, and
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

    /** A scanned ticket logs its account in; at its first login the authorisation page shows its account. */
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

    /** A scanned code with the login keyword but not its ticket layout asks for the login code again. */
    @Test
    public void scannedCodeWithoutATicketAsksForTheLoginCode() {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scan.handleScanResult("https://login.school.example/ncetqrcode");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请扫描授权登录二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
    }

    /**
     * With one-key login on in the server's config, the next launch offers it; with a number the carrier knows
     * for this phone, its sign-in page opens with the app's own buttons, and its login logs in the account that the
     * server finds bound to that number.
     */
    @Test
    public void oneKeyLoginLogsInTheAccountBoundToThePhonesNumber() throws Exception {
        AuthActivity page = carrierSignInPage("13800000001");
        assertEquals("课程体验", ((TextView) page.findViewById(R.id.tv_tourist)).getText().toString());
        page.loginButton.performClick();
        ServerRun.waitFor(() -> MainActivity.class.getName().equals(nextStarted()));
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals("100001", UserInfoManager.getInstance().getUid());
        assertEquals("李明", UserInfoManager.getInstance().getLiveData().getValue().getNicename());
        assertTrue(page.isFinishing());
    }

    /**
     * A number bound to no account: the one-key login opens the binding with it; the school picked there, the
     * name and the password log 王芳 in, and the server, asking the carrier whose token it is, binds the number to her.
     */
    @Test
    public void oneKeyLoginOfAnUnboundNumberBindsItToTheSchoolAccount() throws Exception {
        carrierSignInPage("13900000009").loginButton.performClick();
        ServerRun.waitFor(() -> BindAccountActivity.class.getName().equals(nextStarted()));
        Intent bindNumber = nextIntent();
        assertEquals("13900000009", bindNumber.getStringExtra("phone"));
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, bindNumber).setup().get();

        bind.binding.schoolText.performClick();
        SelectCountyActivity county = Robolectric.buildActivity(SelectCountyActivity.class, nextIntent()).setup().get();
        county.searchSchoolEdit.performClick();
        SearchSchoolActivity search = Robolectric.buildActivity(SearchSchoolActivity.class, nextIntent()).setup().get();
        type(search.getWindow().getDecorView(), R.id.et_search_school, "第一");
        RecyclerView found = search.findViewById(R.id.rv_search_school);
        ServerRun.waitFor(() -> found.getAdapter().getItemCount() > 1);
        search.selectSchool(1);
        ServerRun.waitFor(() -> "第一中学".equals(bind.binding.schoolText.getText().toString()));
        assertTrue(search.isFinishing() && county.isFinishing() && !bind.isFinishing());

        bind.binding.accountEdit.setText("李");
        ServerRun.waitFor(() -> bind.binding.clearAccountIcon.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bind.binding.clearPasswordIcon.getVisibility());
        bind.binding.clearAccountIcon.performClick();
        ServerRun.waitFor(() -> bind.binding.accountEdit.getText().length() == 0);
        bind.binding.accountEdit.setText("王芳");
        bind.binding.passwordEdit.setText("read456");
        ServerRun.find(bind.getWindow().getDecorView(), "登录").performClick();
        ServerRun.waitFor(() -> MainActivity.class.getName().equals(nextStarted()));
        assertEquals("100002", UserInfoManager.getInstance().getUid());
        assertEquals("13900000009", server.store.accountOfUid("100002").get("userPhone").getAsString());
    }

    /**
     * 课程体验 on the carrier's sign-in page starts a session of the server's visitors' account; the main
     * screen's requests are answered for it, and a feature for students only (the user tab's class news) asks the
     * visitor to log in.
     */
    @Test
    public void touristOnTheSignInPageStartsAVisitorSession() throws Exception {
        AuthActivity page = carrierSignInPage("13800000001");
        page.findViewById(R.id.tv_tourist).performClick();
        ServerRun.waitFor(() -> MainActivity.class.getName().equals(nextStarted()));
        assertTrue(page.isFinishing());
        assertTrue(UserInfoManager.getInstance().isVisitor());
        assertEquals("2807072", UserInfoManager.getInstance().getUid());

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, nextIntent()).setup();
        screen.get().checkFragment(R.id.fragment_user);
        ServerRun.waitFor(() -> shownTab(screen.get()) instanceof UserMainFragment
                && UserInfoManager.getInstance().getLiveData().getValue() != null);
        assertEquals("游客", UserInfoManager.getInstance().getLiveData().getValue().getNicename());
        ((UserMainFragment) shownTab(screen.get())).classRl.performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertEquals("你现在是游客账号，需要登录后才能使用这个功能。",
                ((TextView) gate.findViewById(R.id.custom_content1_tv)).getText().toString());
        assertTrue(UserInfoManager.getInstance().isLogin());
        screen.pause().stop().destroy();
    }

    /** 账号密码登录 on the carrier's page closes it and the login screen shows its account page. */
    @Test
    public void accountLoginOnTheSignInPageShowsTheAccountPage() throws Exception {
        AuthActivity page = carrierSignInPage("13800000001");
        page.findViewById(R.id.tv_intro_login).performClick();
        assertTrue(page.isFinishing());
        login.restart().start().resume();
        assertTrue(login.get().fastFragment.isVisible() && login.get().realFragment.isHidden());
        login.pause().stop().destroy();
    }

    /** One-key login on (the server's config, read at the next launch) and the carrier's sign-in page for the number. */
    private AuthActivity carrierSignInPage(String number) throws Exception {
        JsonObject oneKey = server.store.object("config").getAsJsonObject("onekey");
        oneKey.addProperty("is_show", true);
        oneKey.addProperty("channel", "lanvifen_all");
        ConfigManager.getInstance().update();
        ServerRun.waitFor(() -> SpUtils.getSp(RuntimeEnvironment.getApplication()).getBoolean("one_key_show", false));
        new LoginApplication().initOneKeyLogin();
        LinkAccount.setNumber(number);

        login = Robolectric.buildActivity(LoginMainActivity.class).setup();
        login.get().privacyCheck.setChecked(true);
        login.get().realTab.performClick();
        login.get().realFragment.getView().findViewById(R.id.tv_one_key_login).performClick();
        ServerRun.waitFor(() -> AuthActivity.class.getName().equals(nextStarted()));
        login.pause().saveInstanceState(new Bundle()).stop(); // under the carrier's page, as Android does
        return Robolectric.buildActivity(AuthActivity.class, nextIntent()).setup().get();
    }

    /** Logging out in the settings ends the token on the server and opens the login screen. */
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

    /** The login help screen, as its start opens it, loads the help page the server serves. */
    @Test
    public void loginHelpScreenLoadsTheServedHelpPage() throws Exception {
        HowLoginActivity.startIntent(Robolectric.buildActivity(LoginMainActivity.class).setup().get());
        HowLoginActivity help = Robolectric.buildActivity(HowLoginActivity.class, nextIntent()).setup().get();
        String page = ServerRun.page(help.mWebView);
        assertTrue(page, page.startsWith("<html><body><h3>如何登录</h3><p>输入老师发给你的账号"));
    }

    private static String reply(Request request) {
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            return e.toString();
        }
    }

    /** The tab the main screen's nav host shows. */
    private static Fragment shownTab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
