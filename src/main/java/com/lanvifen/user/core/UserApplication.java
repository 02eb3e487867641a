/*
 * Acts as the user module's application-level service, found by ARouter at SERVICE_APPLICATION. It
 * ties reminder, eye-protection and message state to app and login events. attachApplication
 * registers four forever observers, for app foreground, app background, login and logout. Each
 * observer switches the overlay, the sitting timer or the legacy reminder according to user
 * settings.
 */
package com.lanvifen.user.core;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.db.LanviFenDataBaseOpenHelper;
import com.lanvifen.moduleapi.interfaces.IApplication;
import com.lanvifen.user.api.UserRouter;

import app.event2.AppEventBus;
import login.event.LoginEventBus;
import app.user.helper.UserSettingsPrefs;
import app.user.message.UserMessageManager;
import app.reminder.EyeProtectionOverlay;
import app.reminder.LegacyReminder;
import app.reminder.SittingReminder;

@Route(path = UserRouter.SERVICE_APPLICATION)
public class UserApplication implements IApplication {

    @Override
    public void init(Context context) {

    }

    @Override
    public void init2() {
        LegacyReminder.getInstance().start();
    }

    @Override
    public void attachApplication(Application app) {
        // The observers are registered forever and are not removed here, so calling this more than
        // once would deliver each event to duplicate handlers.
        registerObservers();
    }

    // -------------------------- 注册EventBus --------------------------

    public final void registerObservers() {
        // On returning to the foreground, the eye overlay is shown only if eye protection is on,
        // and the timers are touched only for a logged-in user.
        AppEventBus.observeStartAppForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // APP回到前台，查看是否开启护眼
                if (UserSettingsPrefs.getInstance().isEyeStatusOn()) {
                    EyeProtectionOverlay.getInstance().setShown(true);
                }
                // 用户已登录
                if (UserInfoManager.getInstance().isLogin()) {
                    if (UserSettingsPrefs.getInstance().isUsedTimeAlertOn()) {
                        // 已使用时间没有被关闭
                        SittingReminder.getInstance().startTimer();
                    }
                    // With the sitting alert on, the legacy reminder is stopped, as in the login
                    // handler below.
                    if (UserSettingsPrefs.getInstance().isSittingAlertOn()) {
                        LegacyReminder.getInstance().stop();
                    }
                }
            }
        });
        // Going to the background hides the overlay and stops the timer unconditionally, whatever
        // the settings or login state.
        AppEventBus.observeStopAppForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // APP退到后台的时候关闭遮罩View
                EyeProtectionOverlay.getInstance().setShown(false);
                // APP退到后台的时候停止已使用时间计时器
                SittingReminder.getInstance().stopTimer();
            }
        });
        // Applies the same timer and reminder rules as the foreground handler, but without the
        // login check.
        LoginEventBus.observeLoginForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // 用户登录
                if (UserSettingsPrefs.getInstance().isSittingAlertOn()) {
                    LegacyReminder.getInstance().stop();
                }
                if (UserSettingsPrefs.getInstance().isUsedTimeAlertOn()) {
                    // 已使用时间没有被关闭
                    SittingReminder.getInstance().startTimer();
                }
            }
        });
        LoginEventBus.observeLogoutForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // 用户退出登录
                // 重置EKWingDataBaseOpenHelper
                LanviFenDataBaseOpenHelper.reset();
                // After logout the legacy reminder runs again, as it does from init2, while the
                // sitting timer stops and user messages are cleared.
                LegacyReminder.getInstance().start();
                // 停止「已使用时间」计时器
                SittingReminder.getInstance().stopTimer();
                // 清除用户消息
                UserMessageManager.getInstance().reset();
            }
        });
    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onLowMemory() {

    }

}
