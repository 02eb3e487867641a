package com.lanvifen.user.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.user.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerRun;
import server.StandInServer;

/** User-centre jobs against the server stand-in, from the screens the user centre opens. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {
    private StandInServer server;
    private JsonObject account;

    @Before
    public void startServer() throws Exception {
        server = ServerRun.start();
        account = ServerRun.loginAs(server, "100001");
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** UC-3: the class found by its number is applied to; the server keeps the application. */
    @Test
    public void joiningAClassSendsTheApplication() throws Exception {
        UserJoinClassesAct join = Robolectric.buildActivity(UserJoinClassesAct.class).setup().get();
        ((TextView) join.findViewById(R.id.user_teacher_number)).setText("503");
        join.findViewById(R.id.tv_search_teacher).performClick();
        ServerRun.waitFor(() -> next() != null);
        Intent found = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserJoinClassResultAct.class.getName(), found.getComponent().getClassName());

        UserJoinClassResultAct result = Robolectric.buildActivity(UserJoinClassResultAct.class, found).setup().get();
        assertEquals("陈老师", ((TextView) result.findViewById(R.id.tv_teacher_name)).getText().toString());
        result.findViewById(R.id.bt_commit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), result.getString(R.string.user_class_sure_apply)).performClick();
        ServerRun.waitFor(() -> next() != null);
        assertEquals(UserApplyClassSucAct.class.getName(), next());
        assertEquals("t01", account.getAsJsonObject("class_applications").get("503").getAsString());
    }

    /** UC-7: the old password is checked by the server, the new one kept, and the app logs in with it again. */
    @Test
    public void changedPasswordIsKeptAndLogsInAgain() throws Exception {
        UserModifyPasswordAct act = Robolectric.buildActivity(UserModifyPasswordAct.class).setup().get();
        ((TextView) act.findViewById(R.id.user_et_old_psw)).setText("study123");
        ((TextView) act.findViewById(R.id.user_et_new_psw1)).setText("better456");
        ((TextView) act.findViewById(R.id.user_et_new_psw2)).setText("better456");
        act.findViewById(R.id.tv_finish).performClick();
        ServerRun.waitFor(() -> "修改密码成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(account.has("password_md5"));
        assertTrue(UserInfoManager.getInstance().isLogin());
    }

    private static String next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
