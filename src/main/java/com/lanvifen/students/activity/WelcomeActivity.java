/*
 * Drives the launch screen: onCreate requests the server's privacy-policy version, then either
 * shows the first-run privacy dialog or goes straight to startup. Startup starts services, fetches
 * the splash ad and a race flag into fields, and starts a 3-second timer. When the timer fires it
 * opens NavigationActivity on a new version's first start, or FlushActivity with those fields
 * otherwise. If consent was given in an earlier launch and the server version differs from the
 * stored one, the update dialog appears and the timer is disposed, so navigation waits for
 * confirmation. Cancelling either dialog finishes every activity in the stack.
 */
package com.lanvifen.students.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.lanvifen.app.api.imp.AppApiImp;
import com.lanvifen.business.activity.BaseAndroidWebViewAct;
import com.lanvifen.business.activity.BaseRxActivity;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.business.push.OpenViewManager;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.students.R;
import com.lanvifen.students.dialog.PrivacyDialog;
import com.lanvifen.students.entity.FlushBean;
import com.lanvifen.students.entity.FlushDataBean;
import com.lanvifen.students.entity.PrivacyBean;
import com.gyf.immersionbar.BarHide;
import com.lzy.okgo.convert.StringConvert;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;

import app.activitystack.ActivityStack;
import app.base.ChannelChecks;
import app.main.common.config.AppConfig;
import app.main.common.config.UserVisibilityKeys;
import app.http.HttpObserver;
import app.common.city.listener.CitySelectListener;
import app.prefs3.SpHelper;
import app.util.StartupPrefs;

import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动入口页：处理隐私政策弹框、获取启动广告并延时跳转
 */
public class WelcomeActivity extends BaseRxActivity implements CitySelectListener, SceneRestorable {

    /**
     * Handle for the navigation timer; it is null until startup runs, and it is disposed in onStop
     * and when the update dialog interrupts startup.
     */
    public Disposable delayDisposable;
    /**
     * Holds the first entry of the banner response, or null if the request failed, returned empty
     * or has not answered yet; FlushActivity gets whatever it holds when navigation fires.
     */
    public FlushBean flushBean; //启动页广告

    /**
     * Set from the race endpoint's data.is_show; it stays false if the request fails, answers
     * after navigation or lacks the field.
     */
    public boolean isRaceShow = false; //是否显示 限时赛

    public PrivacyDialog privacyDialog; //隐私政策弹框
    public PrivacyDialog updatePrivacyDialog; //隐私政策更新弹框
    /**
     * "0" means the privacy request has not yet supplied a version; the first-run dialog's confirm
     * saves only a real version.
     */
    public String privacyVersion = "0";


    /**
     * 隐藏导航栏
     */
    @Override
    public void applyImmersion() {
        super.applyImmersion();
        // Clears the settings applied by super so that only the configuration below takes effect
        // before init.
        immersionBar.reset();
        immersionBar.fitsSystemWindows(false);
        immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
        immersionBar.init();
    }

    /**
     * 延长启动执行时间 3秒
     */
    public final void startDelayedNavigation() {
        // The destination is chosen when the timer fires, not when it is scheduled, so flushBean
        // and isRaceShow reflect whichever requests finished within the 3 seconds.
        delayDisposable = Observable.timer(3, TimeUnit.SECONDS)
                .compose(RxUtils.apply(this))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long t) throws Exception {
                        if (StartupPrefs.getInstance().isNewVersionFirstStart()) {
                            NavigationActivity.start(WelcomeActivity.this);
                        } else {
                            FlushActivity.start(WelcomeActivity.this, flushBean, isRaceShow);
                        }
                        // Finishing removes the launch screen, so back from the next screen does
                        // not return here.
                        finish();
                    }
                });
    }

    /**
     * Navigates only when the show-privacy flag is cleared and no update dialog is visible, so
     * returning from the policy page while that dialog is still open does nothing.
     */
    public final void navigateAfterPrivacy() {
        if (!SpHelper.isShowPrivacy() && (updatePrivacyDialog == null || !updatePrivacyDialog.isShowing())) {
            if (StartupPrefs.getInstance().isNewVersionFirstStart()) {
                NavigationActivity.start(WelcomeActivity.this);
            } else {
                FlushActivity.start(WelcomeActivity.this, flushBean, isRaceShow);
            }
            finish();
        }
    }

    public final void requestStartupData() {
        RxHttps.<HttpResult<FlushDataBean>>getInstance().post("https://mapi.school.example/comm/index/getbanner")
                .params("v", AppConfig.appVersionName)
                .params("biz", "STU_ANDROID_FLUSH")
                .converter(new JsonConvert<HttpResult<FlushDataBean>>() {
                })
                .adapt(new ObservableBody<HttpResult<FlushDataBean>>())
                .compose(RxUtils.apply(this))
                .subscribe(new HttpObserver<HttpResult<FlushDataBean>>() {
                    @Override
                    public void onNext(HttpResult<FlushDataBean> t) {
                        super.onNext(t);
                        if (t.getData() != null) {
                            // Only index 0 of the STU_ANDROID_FLUSH list is used; a null or empty
                            // list leaves flushBean null.
                            List<FlushBean> list = t.getData().getSTU_ANDROID_FLUSH();
                            if (list != null && !list.isEmpty()) {
                                flushBean = list.get(0);
                                try {
                                    // Preloading lets the ad picture appear without a fetch later;
                                    // any exception is swallowed so a bad URL cannot break
                                    // startup.
                                    ImageLoaderManager.getInstance().preloadImage(WelcomeActivity.this, flushBean.getPicurl());
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    }
                });
        RxHttps.<String>getInstance().post("https://mapi.school.example/student/race/hasshow")
                .converter(new StringConvert())
                .adapt(new ObservableBody<String>())
                .compose(RxUtils.apply(this))
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void onNext(String body) {
                        super.onNext(body);
                        try {
                            // Expects a body shaped like {"data":{"is_show":true}}; a missing data
                            // object throws JSONException and leaves isRaceShow at false.
                            JSONObject jsonObject = new JSONObject(body).getJSONObject("data");
                            isRaceShow = jsonObject.optBoolean("is_show", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The response is handled asynchronously, so it can arrive before or after the user answers
     * the first-run dialog.
     */
    public final void requestPrivacyInfo() {
        RxHttps.<HttpResult<PrivacyBean>>getInstance().post("https://mapi.school.example/student/user/privacy")
                .converter(new JsonConvert<HttpResult<PrivacyBean>>() {
                })
                .adapt(new ObservableBody<HttpResult<PrivacyBean>>())
                .compose(RxUtils.apply(this))
                .subscribe(new HttpObserver<HttpResult<PrivacyBean>>() {
                    @Override
                    public void onNext(HttpResult<PrivacyBean> t) {
                        super.onNext(t);
                        // 获取核心内容
                        if (t.getData() == null || t.getData().getVersion() == null) {
                            return;
                        }
                        privacyVersion = t.getData().getVersion();
                        // The update dialog appears only after the first-run prompt was accepted
                        // in an earlier launch and the server version differs from the stored one.
                        if (!SpHelper.isShowPrivacy() && !privacyVersion.equals(SpHelper.getPrivacyVersion())) {
                            // privacyDialog is created only by showPrivacyDialog, and the flag is
                            // already false, so a non-null dialog means the user accepted the
                            // first-run prompt in this launch before this response arrived; that
                            // consent covers the new version.
                            if (privacyDialog != null) {
                                // 本次启动已确认首次隐私弹框，直接记录版本
                                SpHelper.setPrivacyVersion(privacyVersion);
                            } else {
                                showPrivacyUpdateDialog();
                                // 停止延时跳转，等待用户确认隐私政策更新
                                delayDisposable.dispose();
                            }
                        }
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 避免从桌面启动程序后，会重新实例化入口类的activity
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        // 欢迎页：处理隐私政策
        loadPrivacyInfo();

        setContentView(R.layout.activity_welcome);
        // The yuntest flavor never shows the consent dialog and always goes straight to startup.
        if (SpHelper.isShowPrivacy() && !ChannelChecks.isYuntestFlavor()) {
            showPrivacyDialog();
        } else {
            startup();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the screen can only be left by navigation or by a dialog's
        // cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls, including the MobLink update, see the
        // newest launch data.
        setIntent(intent);
        MobLink.updateNewIntent(getIntent(), this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The timer was disposed in onStop, so returning from another screen, such as the policy
        // page, retries navigation directly.
        navigateAfterPrivacy();
    }

    @Override
    public void onReturnSceneData(Scene scene) {
        // 获取分享参数
        Map<String, Object> params = scene.getParams();
        // Link parameters are only queued in OpenViewManager; nothing opens from here.
        OpenViewManager.getInstance().addLinkMessage(params);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 主界面已在栈中时直接结束本页
        if (ActivityStack.getInstance().hasActivity(new AppApiImp().getMainClass())) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the pending navigation while hidden; onRestart later resumes through
        // navigateAfterPrivacy.
        if (delayDisposable != null) {
            delayDisposable.dispose();
        }
    }

    /**
     * Called straight from onCreate or from the first-run dialog's confirm, so outside the yuntest
     * flavor services start only after consent.
     */
    public final void startup() {
        //初始化服务
        GlobalApplication.getInstance().initService();

        // 添加点击通知栏触发的跳转消息
        OpenViewManager.getInstance().addPushMessage(getIntent().getData());

        // 特定渠道版本不展示启动页，直接进入首页
        if (ChannelChecks.isYuntestFlavor()) {
            // 标记为非新版本首次启动
            StartupPrefs.getInstance().setNewVersionFirstStart(false);
            // 登录状态下进入首页
            MainActivity.startIfLogin(this);
            finish();
        } else {
            // 获取启动广告、限时赛消息
            requestStartupData();
            // The ad and race requests and the timer start together; the timer does not wait for
            // the responses.
            startDelayedNavigation();
        }
    }

    // 创建隐私政策跳转文字类
    public final SpannableStringBuilder createPrivacyLinkText() {
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(getResources().getText(R.string.login_text_privacy_update));
        // The span covers character offsets 42 up to, but not including, 48 of the string
        // resource, so editing that text needs matching offsets here.
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(WelcomeActivity.this, BaseAndroidWebViewAct.class);
                intent.putExtra("url", "https://mapi.school.example/student/user/privacypolicy?back=0");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link in the primary color with no underline.
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                ds.setUnderlineText(false);
            }
        }, 42, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    // 弹出隐私协议框
    public final void showPrivacyDialog() {
        // Created once and reused on later calls.
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialog(this, new PrivacyDialog.PrivacyCallback() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                    // 退出应用
                    UserVisibilityKeys.invisibleToUser = "finish_by_user";
                    ActivityStack.getInstance().finishAll();
                }

                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    SpHelper.setShowPrivacy(false);
                    // If the privacy response has not arrived yet, nothing is saved here;
                    // requestPrivacyInfo records the version later through its non-null
                    // privacyDialog branch.
                    if (!privacyVersion.equals("0")) {
                        SpHelper.setPrivacyVersion(privacyVersion);
                    }
                    startup();
                }
            });
        }
        // Showing a dialog on a finishing or destroyed activity fails on Android, and the
        // isShowing check avoids stacking a second show.
        if (!isFinishing() && !isDestroyed() && !privacyDialog.isShowing()) {
            privacyDialog.show();
        }
    }

    // 隐私协议弹窗更新处理
    public final void showPrivacyUpdateDialog() {
        if (updatePrivacyDialog == null) {
            updatePrivacyDialog = new PrivacyDialog(this, new PrivacyDialog.PrivacyCallback() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                    // 退出应用
                    UserVisibilityKeys.invisibleToUser = "finish_by_user";
                    ActivityStack.getInstance().finishAll();
                }

                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    SpHelper.setShowPrivacy(false);
                    // privacyVersion always holds the server value here, because this dialog opens
                    // only after requestPrivacyInfo has set it.
                    SpHelper.setPrivacyVersion(privacyVersion);
                    // With the flag false and this dialog dismissed, navigateAfterPrivacy passes
                    // its check and leaves at once, since the timer was already disposed.
                    navigateAfterPrivacy();
                }
            });
        }
        // Title and content are set on every call, so the reused dialog always shows the update
        // text with the clickable policy link.
        updatePrivacyDialog.setTitleText("隐私政策更新提示");
        updatePrivacyDialog.setContentText(createPrivacyLinkText());
        if (!isFinishing() && !isDestroyed() && !updatePrivacyDialog.isShowing()) {
            updatePrivacyDialog.show();
        }
    }

    // 欢迎页：处理隐私政策
    public final void loadPrivacyInfo() {
        requestPrivacyInfo();
    }
}
