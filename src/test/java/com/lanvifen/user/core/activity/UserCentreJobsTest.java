/*
 * Drives the user module's screens under Robolectric against a local test server, logged in as
 * account 100001 before each test, and checks both what the screens show and what the server's
 * account record holds afterwards. Each step builds the next screen from the intent the previous
 * one started, taken from the application's shadow. The next() helper only peeks at that intent,
 * so a wait on it must still be followed by getNextStartedActivity, which consumes it. served()
 * builds the web screen an intent starts and returns the page its web view loads. After each test
 * the server stops and the message-fetch times kept in prefs are cleared.
 */
package com.lanvifen.user.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.ServerRun.find;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.EkwWebBaseAct;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.UserMainFragment;
import com.lanvifen.user.core.activity.privacy.PrivacyProtectActivity;
import com.lanvifen.user.core.activity.privacy.PrivacyUserInfoActivity;
import com.lanvifen.user.core.activity.web.UserDefaultWebAct;

import app.certificate.PasswordPicDialog;
import app.flags.StateFlags;

import app.prefs2.AppPrefs;
import app.user.helper.UserPrefs;
import app.user.message.UserMessageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.LoginEndpoints;
import server.ServerRun;
import server.StandInServer;

/** User-centre jobs against the server stand-in, from the screens the user centre opens. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {
    /**
     * The server the tests log in to; phonesAreBoundByTheirCodesAndParentsUnbound and
     * boundEmailIsUnbound use it to log in as a second account.
     */
    private StandInServer server;
    /**
     * The logged-in account's record as loginAs returns it; the tests read its fields after the
     * screens act, so it holds what the server stored (birthday, sex, avatar, phones,
     * applications, switches).
     */
    private JsonObject account;

    /**
     * Each test starts with a running server and a logged-in account, so the user tab and the
     * screens it opens have a profile to load.
     */
    @Before
    public void startServer() throws Exception {
        server = ServerRun.start();
        account = ServerRun.loginAs(server, "100001");
    }

    /**
     * The server is stopped first, then the prefs are cleared, so that no fetch still running
     * writes a time back after the reset.
     */
    @After
    public void stopServer() {
        ServerRun.stop();
        // the user tab's message fetch: its state and the time it keeps (in prefs that outlive this test's application)
        UserMessageManager.getInstance().reset();
        UserPrefs.getInstance().setUserMessageTime("");
        // The class-message time is cleared as well, so that the next test starts with neither
        // time kept.
        UserPrefs.getInstance().setClassMsgLastTime("");
    }

    /**
     * From the user tab's head, the server's profile is shown; a birthday picked alone is saved; the sex chosen
     * is stored on the server and shown again; the level row opens the server's page, whose level table marks the
     * same level.
     */
    @Test
    public void chosenBirthdayAndSexAreStoredAndShownAgain() throws Exception {
        // openTab returns the user tab fragment for the route, whose rows are tapped directly
        // through its fields.
        UserMainFragment tab = ServerRun.openTab("/userCore/ui_userMain");
        tab.headRl.performClick();
        // This consumes the started intent; it is kept in open and reused to rebuild the profile
        // screen twice, at 420 and 441, after the server data has changed.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserInformationAct info = Robolectric.buildActivity(UserInformationAct.class, open).setup().get();
        // These values come from the server's record for 100001, so they show that the screen
        // loaded that profile.
        assertEquals("李明", info.nameText.getText().toString());
        assertEquals("第一中学", info.schoolText.getText().toString());
        assertEquals("七年级(1)班", info.classText.getText().toString());
        assertEquals("男", info.sexText.getText().toString());
        assertEquals("2012年05月01日", info.birthdayText.getText().toString());
        info.findViewById(R.id.information_birthday).performClick();
        assertTrue(info.timeDialog.isShowing());
        // Sets the picker's wheels directly instead of scrolling them: year 2012, month 8, day 9.
        // The assertion after the confirm tap expects 2012年09月09日, so month 8 shows as 09.
        info.timeDialog.picker.setupWheels(2012, 8, 9, 0, 0);
        info.timeDialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("2012年09月09日", info.birthdayText.getText().toString());
        // The server record is checked only after the title's back button has finished the screen;
        // until then only the screen text has changed.
        info.findViewById(R.id.title_iv_left).performClick();
        ServerRun.waitFor(info::isFinishing);
        assertEquals("2012年09月09日", account.get("birthday").getAsString());
        // Sex was not touched in this first pass, so it stays 男 while the birthday changes.
        assertEquals("男", account.get("sex").getAsString());

        // Refreshes the cached user info, and the wait below holds until its live data carries the
        // new birthday. A screen built before that could show the old value.
        UserInfoManager.getInstance().update();
        ServerRun.waitFor(() -> "2012年09月09日".equals(UserInfoManager.getInstance().getLiveData().getValue().getBirthday()));
        // A second profile screen is built from the same intent; its birthday text shows that the
        // saved date comes back from the refreshed info.
        UserInformationAct sex = Robolectric.buildActivity(UserInformationAct.class, open).setup().get();
        assertEquals("2012年09月09日", sex.birthdayText.getText().toString());
        sex.findViewById(R.id.information_select_sex).performClick();
        // Picks 女 in the sex dialog; the wait that follows is needed because the text changes only
        // after the choice has been sent.
        sex.sexDialog.womanText.performClick();
        ServerRun.waitFor(() -> "女".contentEquals(sex.sexText.getText()));
        sex.findViewById(R.id.information_level).performClick();
        // The level row starts its screen only after a fetch, so the test waits for the peeked
        // intent before consuming it.
        ServerRun.waitFor(() -> next() != null);
        Intent exp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The page address carries the uid and a token; only the prefix up to token= is compared,
        // because the token's value is not known here.
        assertTrue(exp.getStringExtra("url").startsWith("https://m.learning.example/student/user/expdetail?uid=100001&token="));
        UserDefaultWebAct expPage = Robolectric.buildActivity(UserDefaultWebAct.class, exp).setup().get();
        assertTrue(ServerRun.page(expPage.mWebView).contains("<p>等级：Lv3</p><p>经验：220</p>"));
        // Calls the web screen's local-event handler as the page would, with the event name and
        // its JSON argument. The handler starts another web screen, whose served page is read
        // next.
        expPage.customizedLocalEvent("user_center_level", "{\"url\":\"https://m.learning.example/student/user/level\"}");
        assertTrue(served(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .contains("<li>Lv3：经验 200-300（你的等级，经验 220）</li>"));
        sex.findViewById(R.id.title_iv_left).performClick();
        ServerRun.waitFor(sex::isFinishing);
        // Both fields are checked after the second back tap: the sex changed, and the birthday
        // saved in the first pass was kept.
        assertEquals("女", account.get("sex").getAsString());
        assertEquals("2012年09月09日", account.get("birthday").getAsString());

        // The same refresh-then-wait is needed again before a third screen can show 女 from the
        // server's data.
        UserInfoManager.getInstance().update();
        ServerRun.waitFor(() -> "女".equals(UserInfoManager.getInstance().getLiveData().getValue().getSex()));
        UserInformationAct again = Robolectric.buildActivity(UserInformationAct.class, open).setup().get();
        assertEquals("女", again.sexText.getText().toString());
    }

    /** The head offers the album; the picture picked there is cropped, uploaded, and the server keeps its address as the account's avatar. */
    @Test
    public void pictureFromTheAlbumBecomesTheAvatar() throws Exception {
        // A small file in the app's cache dir stands as the picture picked from the album; its
        // path is then checked against the crop screen's extra.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // Read permission is granted and external storage reported mounted before the screen is
        // built, so the album choice goes on to start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInformationAct info = Robolectric.buildActivity(UserInformationAct.class).setup().get();
        info.headImage.performClick();
        // Taps the second item of the head dialog; the test expects it to start an ACTION_PICK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ServerRun.waitFor(() -> shadowOf(info).peekNextStartedActivityForResult() != null);
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // Feeds the picker's result back to the screen as a file Uri, which it answers by starting
        // the crop screen.
        shadowOf(info).receiveResult(album, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(UserClippingImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen receives the picked file's plain path, so the Uri from the picker was
        // turned back into that path.
        assertEquals(picture.getPath(), crop.getStringExtra("path"));
        // Returning result_path from the crop screen starts the upload; the success toast is
        // waited on before the server record is read.
        shadowOf(info).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent().putExtra("result_path", picture.getPath()));
        ServerRun.waitFor(() -> "图片上传成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The first argument is the failure message, so a failing run shows the address the server
        // stored.
        assertTrue(account.get("avatar").getAsString(), account.get("avatar").getAsString().startsWith("/uploads/"));
    }

    /** The class found by its number is applied to; the server keeps the application. */
    @Test
    public void joiningAClassSendsTheApplication() throws Exception {
        // Built without an intent: the join screen needs no extras, and the class is looked up by
        // the number typed in.
        UserJoinClassesAct join = Robolectric.buildActivity(UserJoinClassesAct.class).setup().get();
        ((TextView) join.findViewById(R.id.user_teacher_number)).setText("503");
        find(join.getWindow().getDecorView(), "搜索").performClick();
        // The search result screen is started after the server answers, so the test waits for it
        // before consuming the intent.
        ServerRun.waitFor(() -> next() != null);
        Intent found = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserJoinClassResultAct.class.getName(), found.getComponent().getClassName());

        UserJoinClassResultAct result = Robolectric.buildActivity(UserJoinClassResultAct.class, found).setup().get();
        assertEquals("陈老师", ((TextView) result.findViewById(R.id.tv_teacher_name)).getText().toString());
        find(result.getWindow().getDecorView(), "申请加入").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm button is found by the string resource's text, so the lookup follows the
        // screen's own wording.
        find(confirm.getWindow().getDecorView(), result.getString(R.string.user_class_sure_apply)).performClick();
        ServerRun.waitFor(() -> next() != null);
        // next() peeks without consuming, so it returns the started screen's class name for the
        // comparison.
        assertEquals(UserApplyClassSucAct.class.getName(), next());
        // The server keys applications by class number; for 503 it stores t01.
        assertEquals("t01", account.getAsJsonObject("class_applications").get("503").getAsString());
    }

    /**
     * A new password of letters only is refused; the old password is checked by the server, the new one kept,
     * the app logs in with it again, and the password's card is saved as a picture.
     */
    @Test
    public void changedPasswordIsKeptAndLogsInAgain() throws Exception {
        // The old password study123 is the one account 100001 logs in with on the server.
        UserModifyPasswordAct act = Robolectric.buildActivity(UserModifyPasswordAct.class).setup().get();
        ((TextView) act.findViewById(R.id.user_et_old_psw)).setText("study123");
        ((TextView) act.findViewById(R.id.user_et_new_psw1)).setText("betterpass");
        ((TextView) act.findViewById(R.id.user_et_new_psw2)).setText("betterpass");
        // betterpass has letters only, so the first tap ends with the letters-and-numbers toast
        // and nothing is sent.
        act.findViewById(R.id.tv_finish).performClick();
        // The toast appears only after the check has run, so any toast is waited for before
        // comparing its text.
        ServerRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(act.getString(R.string.user_psw_combination_letters_number), ShadowToast.getTextOfLatestToast());
        ((TextView) act.findViewById(R.id.user_et_new_psw1)).setText("better456");
        ((TextView) act.findViewById(R.id.user_et_new_psw2)).setText("better456");
        // better456 mixes letters and digits; this tap sends the change and waits for the success
        // toast.
        act.findViewById(R.id.tv_finish).performClick();
        ServerRun.waitFor(() -> "修改密码成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        // The server keeps the new password as password_md5; the test checks only that the field
        // exists.
        assertTrue(account.has("password_md5"));
        // The account is still logged in after the change, since the app logs in again with the
        // new password.
        assertTrue(UserInfoManager.getInstance().isLogin());

        // The latest dialog after the change is the password card; the cast fails if another
        // dialog came up instead.
        PasswordPicDialog card = (PasswordPicDialog) ShadowDialog.getLatestDialog();
        assertEquals("better456", card.pwdTv.getText().toString());
        // The card is saved as a picture of its layout, so the test waits until that layout has a
        // height before tapping save.
        ServerRun.waitFor(() -> card.contentLayout.getHeight() > 0);
        // Write permission is granted only now, just before the save, which needs it to write the
        // picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        find(card.getWindow().getDecorView(), "保存图片").performClick();
        ServerRun.waitFor(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // After saving, the card's re-login button is still shown.
        assertTrue(find(card.getWindow().getDecorView(), "重新登录").isShown());
    }

    /**
     * The phone and a parent's phone are bound once their SMS codes check; the parent is listed and unbound.
     * Another student binding that phone is offered to unbind it (23006); 现在绑定 moves it to that student.
     */
    @Test
    public void phonesAreBoundByTheirCodesAndParentsUnbound() throws Exception {
        // Binds the account's own phone through the phone screen with bind_type 1; the helper
        // reads the code the server sent from the outbox.
        bindWithCode(UserBindPhoneAct.class, "1", "13900000011");
        assertEquals("13900000011", account.get("userPhone").getAsString());
        // UserBindParentAct extends UserBindPhoneAct, so the same helper binds a parent's phone
        // with bind_type 2.
        bindWithCode(UserBindParentAct.class, "2", "13900000022");
        assertEquals("13900000022", account.get("parentPhone").getAsString());

        UserBoundParentsAct parents = Robolectric.buildActivity(UserBoundParentsAct.class).setup().get();
        // The parents list fills after a fetch; the count is waited on before the first row is
        // read.
        ServerRun.waitFor(() -> parents.adapter.getCount() == 1);
        assertEquals("13900000022", parents.parents.get(0).getPhoneNum());
        // Edit mode lets a row be chosen for unbinding.
        parents.findViewById(R.id.edit_parent).performClick();
        // The list is measured and laid out by hand so that it has child views; getChildAt(0)
        // would otherwise be null.
        parents.parentsListView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        parents.parentsListView.layout(0, 0, 1000, 2000);
        // Selecting row 0 marks the only parent, and the button below sends the unbind.
        parents.parentsListView.performItemClick(parents.parentsListView.getChildAt(0), 0, 0);
        parents.changeParentsButton.performClick();
        ServerRun.waitFor(parents::isFinishing);
        // Unbinding empties both the parent phone field and the parents array on the server.
        assertEquals("", account.get("parentPhone").getAsString());
        assertEquals(0, account.getAsJsonArray("parents").size());

        // Switches the logged-in account to 100002, whose record is returned as other; account
        // still points at 100001's record.
        JsonObject other = ServerRun.loginAs(server, "100002");
        StateFlags.lastTipTime = 0; // the minute the app waits between two codes
        // Binding 100001's phone for 100002 goes through the 现在绑定 dialog in bindWithCode.
        bindWithCode(UserBindPhoneAct.class, "1", "13900000011");
        assertEquals("13900000011", other.get("userPhone").getAsString());
        // The phone moves: 100002 holds it and 100001's phone field is emptied.
        assertEquals("", account.get("userPhone").getAsString());
    }

    /**
     * The screen takes only a name@domain.tld address (a domain without a top-level one is refused); the server
     * mails the confirmation for it and the screen says so.
     */
    @Test
    public void emailToBindIsCheckedAndMailedByTheServer() throws Exception {
        // Account 100001 has no bound e-mail, so the screen opens with its input field.
        UserBindEmailAct mail = Robolectric.buildActivity(UserBindEmailAct.class).setup().get();
        ((TextView) mail.findViewById(R.id.email_input_et)).setText("liming@school");
        find(mail.getWindow().getDecorView(), "发送验证邮件").performClick();
        ServerRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(mail.getString(R.string.user_email_not_right), ShadowToast.getTextOfLatestToast());
        ((TextView) mail.findViewById(R.id.email_input_et)).setText("liming@school.example");
        find(mail.getWindow().getDecorView(), "发送验证邮件").performClick();
        // The screen's emailBound flag turns true once the server has answered the second tap.
        ServerRun.waitFor(() -> mail.emailBound);
        assertEquals(mail.getString(R.string.user_emailed), mail.sendView.getText().toString());
        // The server records the mail it sends in the same outbox as SMS codes, keyed by the
        // address.
        assertTrue(LoginEndpoints.SMS_OUTBOX.containsKey("liming@school.example"));
    }

    /** A bound e-mail is unbound on the server and the screen offers binding one again. */
    @Test
    public void boundEmailIsUnbound() throws Exception {
        // 100002 has a bound e-mail, which the screen shows at the end of its banding text.
        JsonObject other = ServerRun.loginAs(server, "100002");
        UserBindEmailAct mail = Robolectric.buildActivity(UserBindEmailAct.class).setup().get();
        assertTrue(((TextView) mail.findViewById(R.id.email_banding_ts)).getText().toString().endsWith("wangfang@school.example"));
        // The title's right button opens the dialog whose 解除绑定 button sends the unbind.
        mail.findViewById(R.id.title_tv_rigth).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解除绑定").performClick();
        // The input field becomes visible again once the server has answered, so the screen then
        // offers binding anew.
        ServerRun.waitFor(() -> mail.findViewById(R.id.email_input_et).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, mail.findViewById(R.id.email_input_et).getVisibility());
        assertEquals("邮箱解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", other.get("userEmail").getAsString());
    }

    /** The message centre lists each kind with the account's unread count. */
    @Test
    public void messageCentreShowsUnreadCountsByKind() throws Exception {
        // The list adapter is set only after the unread counts arrive, which is why the test waits
        // on messageAdapter.
        UserMessageBoxAct box = Robolectric.buildActivity(UserMessageBoxAct.class).setup().get();
        ServerRun.waitFor(() -> box.messageAdapter != null);
        RecyclerView rows = box.findViewById(R.id.rv_msg);
        // Four kinds are listed for the account; row 0 has 2 unread and row 1 has 1.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("学习消息", text(rows, 0, R.id.tx_title));
        assertEquals("2", text(rows, 0, R.id.tx_number));
        assertEquals("1", text(rows, 1, R.id.tx_number));
        // Row 2's count view is hidden rather than showing a number.
        assertEquals(View.GONE, row(rows, 2).findViewById(R.id.tx_number).getVisibility());
        // Tapping a kind opens its web screen, whose full served page is compared.
        row(rows, 0).performClick();
        assertEquals("<html><body><h3>学习消息</h3><ul><li>陈老师布置了新作业</li><li>作业即将截止</li></ul></body></html>",
                served(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    /**
     * From the user tab, the VIP centre's page asks for a purchase follow-up: the server sends a code to the
     * phone, refuses a wrong one and keeps the request made with the right one; nothing is bought.
     */
    @Test
    public void vipCentreFollowUpIsKeptWithThePhonesCode() throws Exception {
        UserMainFragment tab = ServerRun.openTab("/userCore/ui_userMain");
        // The VIP button starts the VIP centre, built from the intent it started.
        tab.vipButton.performClick();
        UserVipCenterAct vip = Robolectric.buildActivity(UserVipCenterAct.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The page shows the account as not a member before any follow-up.
        assertTrue(ServerRun.page(vip.mWebView).contains("<p id=\"vip\">未开通会员</p>"));
        // The page's get_code event asks the server to send a code to this phone; the outbox entry
        // appears after the request.
        vip.customizedLocalEvent("get_code", "{\"tel\":\"13900000033\",\"callback\":\"codeSent\"}");
        ServerRun.waitFor(() -> LoginEndpoints.SMS_OUTBOX.containsKey("13900000033"));
        // A wrong code 1 is refused with a toast, and no confirm dialog is shown.
        vip.customizedLocalEvent("confirm", "{\"tel\":\"13900000033\",\"code\":\"1\",\"callback\":\"sent\"}");
        ServerRun.waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, vip.confirmDialog);
        // The right code, read from the outbox, makes the server keep the request and the screen
        // show its confirm dialog.
        vip.customizedLocalEvent("confirm", "{\"tel\":\"13900000033\",\"code\":\""
                + LoginEndpoints.SMS_OUTBOX.get("13900000033") + "\",\"callback\":\"sent\"}");
        ServerRun.waitFor(() -> vip.confirmDialog != null);
        // The server stores the phone as the follow-up, and vip_type stays 0, so nothing was
        // bought.
        assertEquals("13900000033", account.get("pay_follow").getAsString());
        assertEquals("0", account.getAsJsonObject("vipPower").get("vip_type").getAsString());
    }

    /**
     * The user module's web pages and the user tab's other web rows: each screen gets the server's page, of the account's own data where it
     * is about the account (its flags, its code, its class's news and garden), and the pages these link to.
     */
    @Test
    public void userTabRowsOpenTheServersPages() throws Exception {
        UserMainFragment tab = ServerRun.openTab("/userCore/ui_userMain");
        // The flag row opens its page after a fetch, so the started intent is waited on before it
        // is consumed.
        tab.flagRl.performClick();
        ServerRun.waitFor(() -> next() != null);
        Intent flags = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDefaultWebAct.class.getName(), flags.getComponent().getClassName());
        // The page address holds the account's uid; the token after it is not compared.
        assertTrue(flags.getStringExtra("url").startsWith("https://m.learning.example/student/user/flagdetail?uid=100001&token="));
        assertTrue(served(flags).contains("<p>本月彩旗：1</p><p>本学期彩旗：2</p>"));
        UserDefaultWebAct page = Robolectric.buildActivity(UserDefaultWebAct.class, flags).setup().get();
        // The page's user_what_flag event starts a new web screen whose type extra carries the
        // event name.
        page.customizedLocalEvent("user_what_flag", "{\"url\":\"https://m.learning.example/student/user/whatflag\"}");
        Intent what = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("user_what_flag", what.getStringExtra("type"));
        assertTrue(served(what).contains("<h3>什么是彩旗</h3>"));

        // The QR-code row also starts its screen after a fetch; the page holds the account's own
        // code, 100001.
        tab.qrCodeLayout.performClick();
        ServerRun.waitFor(() -> next() != null);
        assertTrue(served(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).contains("<p id=\"code\">100001</p>"));
        tab.classRl.performClick();
        assertTrue(served(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).contains("<ul><li>班级口语之星</li></ul>"));
        tab.gardenRl.performClick();
        assertTrue(served(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).contains("<ul><li>我的暑假英语日记</li></ul>"));
        // The internet-control row opens the help centre's page.
        tab.internetControlRl.performClick();
        assertTrue(served(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).contains("<h3>帮助中心</h3>"));
        // The environment row is checked as shown before it is tapped.
        assertTrue(tab.envirRl.isShown());
        tab.envirRl.performClick();
        assertTrue(served(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).contains("<p>累计环保值：36</p>"));
        // The service row starts after a fetch, so it is waited on like the flag and QR rows.
        tab.serviceRl.performClick();
        ServerRun.waitFor(() -> next() != null);
        assertTrue(served(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).contains("<h3>客服中心</h3>"));
        tab.eyeShieldRl.performClick();
        ProtectEyesActivity eyes = Robolectric.buildActivity(ProtectEyesActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The eye-protection screen's intro row opens its own explanation page.
        eyes.findViewById(R.id.rl_intro).performClick();
        assertTrue(served(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).contains("<h3>护眼模式</h3>"));
    }

    /** The class-message switch is stored on the server. */
    @Test
    public void classMessageSwitchIsStored() throws Exception {
        // Built without an intent; the switch starts on, and one tap turns it off.
        UserSettingPageAct settings = Robolectric.buildActivity(UserSettingPageAct.class).setup().get();
        settings.findViewById(R.id.switch_class_status).performClick();
        // The server's msg_switch becomes 0 only after the request completes, hence the wait.
        ServerRun.waitFor(() -> account.get("msg_switch").getAsInt() == 0);
        assertEquals(0, account.get("msg_switch").getAsInt());
        // The cached user info is updated with the same value as the server.
        assertEquals(0, UserInfoManager.getInstance().getLiveData().getValue().getMsg_switch());
    }

    /**
     * Settings, opened from the user tab, show the server's phone; the network-reminder and Wi-Fi update
     * switches are kept on the device; the rules, account-cancelling and complaint rows open their pages.
     */
    @Test
    public void settingsShowThePhoneAndKeepTheSwitches() throws Exception {
        UserSettingPageAct settings = openSettings();
        // The server's phone 13800000001 is shown with its middle four digits masked.
        assertEquals("138****0001", ((TextView) settings.findViewById(R.id.tv_user_my_phone)).getText().toString());
        assertEquals("", ((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString()); // no size counted here
        // Each of the two switches is tapped twice: the first tap turns its pref off, the second
        // turns it back on.
        settings.findViewById(R.id.switch_net_status).performClick();
        assertFalse(AppPrefs.isNetRemindEnabled());
        settings.findViewById(R.id.switch_net_status).performClick();
        assertTrue(AppPrefs.isNetRemindEnabled());
        settings.findViewById(R.id.switch_wifi_update_status).performClick();
        assertFalse(AppPrefs.isSilentStatus());
        settings.findViewById(R.id.switch_wifi_update_status).performClick();
        assertTrue(AppPrefs.isSilentStatus());
        // Rows are found by their label; tapRow clicks the label's parent, which holds the click
        // listener.
        tapRow(settings, "使用规则");
        Intent rules = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The rules row passes a fixed address; only the URL extra is compared, since its screen
        // is not built.
        assertEquals("https://api.example/student/help/provision", rules.getStringExtra("url"));
        tapRow(settings, "注销账号");
        Intent cancel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Cancelling the account opens the net-control web screen, whose page is then served and
        // checked.
        assertEquals(UserNetControlWebAct.class.getName(), cancel.getComponent().getClassName());
        assertEquals("https://api.example/student/account/cancelForm", cancel.getStringExtra("url"));
        assertTrue(served(cancel).contains("<h3>注销账号</h3>"));
        tapRow(settings, "投诉举报");
        assertTrue(served(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).contains("<h3>投诉举报</h3>"));
    }

    /**
     * The settings' privacy row lists the privacy pages, each opened in the user module's web screen and served
     * (the third-party page's share-kit policy too); the personal-information screen shows what the app holds of the
     * student (its flags, experience and eco points).
     */
    @Test
    public void privacyRowsOpenTheirPages() throws Exception {
        // Settings reached from the user tab, as in settingsShowThePhoneAndKeepTheSwitches.
        UserSettingPageAct settings = openSettings();
        tapRow(settings, "隐私保护");
        PrivacyProtectActivity privacy = Robolectric.buildActivity(PrivacyProtectActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Each privacy row starts a web screen whose URL extra or served page is checked.
        privacy.binding.rlUserSecret.performClick();
        Intent policy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDefaultWebAct.class.getName(), policy.getComponent().getClassName());
        assertEquals("https://m.learning.example/student/user/privacypolicy?back=1", policy.getStringExtra("url"));
        privacy.binding.rlInfoCollect.performClick();
        Intent collect = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The collection list's address is compared exactly as the screen builds it.
        assertEquals("https://m.learning.example/studentuser/personalmessage?back=1", collect.getStringExtra("url"));
        assertTrue(served(collect).contains("<h3>个人信息收集清单</h3>"));
        privacy.binding.rlUserInfo.performClick();
        assertTrue(served(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).contains("<h3>个人信息副本</h3>"));
        // the third-party page asks the app for the share kit's policy, whose address the server serves too
        privacy.binding.rlThirdShared.performClick();
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The third-party screen is built here rather than through served(), because its local
        // event is called next.
        UserDefaultWebAct third = Robolectric.buildActivity(UserDefaultWebAct.class, shared).setup().get();
        assertTrue(ServerRun.page(third.mWebView).contains("<h3>第三方信息共享清单</h3>"));
        // The event answers by evaluating a call to the named callback in the web view; its
        // argument carries the policy address.
        third.customizedLocalEvent("getThirdPrivacyPolicy", "{\"callBack\":\"policy\"}");
        // The javascript last evaluated in the web view is the callback call the event made.
        String sent = shadowOf((WebView) third.mWebView).getLastEvaluatedJavascript();
        // The text between the first ( and the last ) is a JSON string literal; parsed once it
        // gives the JSON text, parsed again the object whose mobUrl is read. For
        // policy("{\"mobUrl\":\"…\"}") the result is the address inside.
        String mobPolicy = JsonParser.parseString(JsonParser.parseString(sent.substring(sent.indexOf('(') + 1, sent.lastIndexOf(')')))
                .getAsString()).getAsJsonObject().get("mobUrl").getAsString();
        assertTrue(ServerRun.page(mobPolicy).contains("<h3>分享组件隐私政策</h3>"));

        // Built without an intent; the screen shows the logged-in account's data.
        PrivacyUserInfoActivity info = Robolectric.buildActivity(PrivacyUserInfoActivity.class).setup().get();
        assertEquals("李明", info.binding.tvName.getText().toString());
        assertEquals("13800000001", info.binding.tvPhone.getText().toString());
        // Account 100001 has no e-mail, so the screen shows 暂无.
        assertEquals("暂无", info.binding.tvEmail.getText().toString());
        info.binding.rlFlag.performClick();
        // Each row opens a dialog whose text puts the two values on two lines.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本月彩旗：1\n本学期彩旗：2") != null);
        info.binding.rlLevel.performClick();
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "等级：Lv3\n经验：220") != null);
        info.binding.rlEnvironment.performClick();
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本学期环保值：20\n累计环保值：36") != null);
    }

    /** Taps the settings row that holds this label. */
    private static void tapRow(UserSettingPageAct settings, String label) {
        ((View) find(settings.getWindow().getDecorView(), label).getParent()).performClick();
    }

    /**
     * Opens the settings from the user tab's settings row and builds the screen from the intent it
     * started.
     */
    private static UserSettingPageAct openSettings() {
        UserMainFragment tab = ServerRun.openTab("/userCore/ui_userMain");
        tab.settingLayout.performClick();
        return Robolectric.buildActivity(UserSettingPageAct.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /**
     * Binds a phone through the given bind screen and its code check, ending when the check screen
     * finishes. type is sent as the bind_type extra.
     */
    private static void bindWithCode(Class<? extends UserBindPhoneAct> screen, String type, String phone) throws Exception {
        // The screen class and bind_type go into an explicit intent, as the callers pass the phone
        // or parent screen.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bind_type", type);
        UserBindPhoneAct bind = Robolectric.buildActivity(screen, start).setup().get();
        // When the account already has this kind of phone bound, the screen first shows it with a
        // change button; tapping it shows the input.
        View change = find(bind.getWindow().getDecorView(), "更换手机号");
        if (change != null) { // the account's own phone is bound: the screen shows it, and the student changes it
            change.performClick();
        }
        ((TextView) bind.findViewById(R.id.banding_input_phone_et)).setText(phone);
        find(bind.getWindow().getDecorView(), "下一步").performClick();
        // After 下一步 the server either sends a code, which starts the check screen, or reports the
        // phone as another student's, which shows the 现在绑定 dialog; the wait ends on either.
        ServerRun.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null || bindNow() != null);
        // Tapping 现在绑定 goes on to send the code, and the check screen is then waited for.
        if (bindNow() != null) { // the phone is another student's: the unbind dialog
            bindNow().performClick();
            ServerRun.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        }
        // Both paths end with the code-sent toast.
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        // The check screen is built from the intent the bind screen started; the code typed is the
        // one the server put in the outbox for this phone.
        UserBindPhoneValidationAct check = Robolectric.buildActivity(UserBindPhoneValidationAct.class,
                shadowOf(bind).getNextStartedActivity()).setup().get();
        ((TextView) check.findViewById(R.id.banding_val_code_et)).setText(LoginEndpoints.SMS_OUTBOX.get(phone));
        find(check.getWindow().getDecorView(), "完成").performClick();
        // The check screen finishes once the server accepts the code, so the callers can read the
        // account record right after.
        ServerRun.waitFor(check::isFinishing);
    }

    /** The 现在绑定 button of the dialog that shows, if any. */
    private static View bindNow() {
        // Only a dialog still showing counts; a dismissed one from an earlier step gives null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), "现在绑定");
    }

    /** The list's row at this position as its adapter makes and binds it (a row is as tall as the list). */
    private static View row(RecyclerView rows, int position) {
        // Makes a holder of view type 0 and binds the position with the adapter's own code, so a
        // row is got without the list laying itself out.
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter()).bindViewHolder(holder, position);
        // The returned view belongs to the new holder, not to the list.
        return holder.itemView;
    }

    /**
     * The text of a view in a bound row, as row() makes it.
     */
    private static String text(RecyclerView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }

    /** The page the server serves to the web screen this intent starts (at the address its web view loads). */
    private static String served(Intent intent) throws Exception {
        // The screen class is loaded from the intent's component name, so any web screen an intent
        // starts can be built the same way.
        @SuppressWarnings("unchecked")
        Class<? extends EkwWebBaseAct> screen = (Class<? extends EkwWebBaseAct>) Class.forName(intent.getComponent().getClassName());
        // The activity is built and set up with the intent, and ServerRun.page returns what its
        // web view loaded.
        return ServerRun.page(Robolectric.buildActivity(screen, intent).setup().get().mWebView);
    }

    /**
     * Peeks without consuming the intent; null means no screen has been started yet.
     */
    private static String next() {
        // A started intent stays queued, so a later getNextStartedActivity still returns it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
