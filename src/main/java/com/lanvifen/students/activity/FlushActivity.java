/*
 * Splash screen started with a FlushBean and a showRace flag. With no bean it enters the app at
 * once. Otherwise Glide loads the bean's picture; if loading fails the app is entered immediately,
 * and if it succeeds the skip button appears and a 3-second timer enters the app. Taps go through
 * clickEnabled so that only the first one acts. enterApp routes logged-in users to
 * DrainageActivity or MainActivity by showRace, sends others to the login screen, and always
 * finishes.
 */
package com.lanvifen.students.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanvifen.business.activity.BaseRxActivity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.students.R;
import com.lanvifen.students.entity.FlushBean;
import com.gyf.immersionbar.BarHide;

import app.prefs2.AppPrefs;
import app.common.city.listener.CitySelectListener;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 启动页Activity.
 */
public class FlushActivity extends BaseRxActivity implements CitySelectListener{

    public ImageView splashImage;

    public ImageView goMainImage;

    public FlushBean flushBean;

    public boolean showRace;

    /**
     * Set to false by the first accepted tap or by the timer, after which the tap handlers return
     * early.
     */
    public boolean clickEnabled = true;

    public static void start(Context context, FlushBean flushBean, boolean showRace) {
        Intent intent = new Intent(context, FlushActivity.class);
        // The bean is read back with getParcelableExtra, so FlushBean has to be Parcelable for it
        // to arrive.
        intent.putExtra("flush", flushBean);
        intent.putExtra("showRace", showRace);
        context.startActivity(intent);
    }

    /**
     * 拦截返回键.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the splash can't be dismissed that way. Other keys get
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void applyImmersion() {
        super.applyImmersion();
        // reset drops the base bar settings before hiding the navigation bar and turning off
        // fitsSystemWindows, so the splash draws under the system bars.
        immersionBar
                .reset()
                .fitsSystemWindows(false)
                .navigationBarColorInt(0)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
    }

    /**
     * 点击进入主页事件.
     */
    public final void enterApp() {
        // Login state is checked when leaving, not when the splash opened.
        if(UserInfoManager.getInstance().isLogin()){
            if (showRace) {
                DrainageActivity.start(FlushActivity.this);
            } else {
                MainActivity.start(FlushActivity.this);
            }
        }else{
            new LoginApiImp().openLoginMain();
        }
        // Runs on every branch, so the splash is always removed from the stack.
        finish();
    }

    public final void bindClicks() {
        goMainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check-then-clear on the main thread lets exactly the first tap through.
                if (!clickEnabled) return;
                clickEnabled = false;
                onGoMainClicked(FlushActivity.this);
            }
        });
        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickEnabled) return;
                clickEnabled = false;
                // Splash taps act only once the skip button is visible, which happens after the
                // image has loaded.
                if (goMainImage.getVisibility() != View.VISIBLE) return;
                // Push data is stored only for a logged-in user, a non-empty addr and data longer
                // than one character. For example, "{}" (length 2) is saved but "x" is not.
                if (UserInfoManager.getInstance().isLogin() && flushBean != null && flushBean.getAddr() != null
                        && !"".equals(flushBean.getAddr()) && flushBean.getData().length() > 1) {
                    AppPrefs.setPushNotificationClicked(true);
                    AppPrefs.setPushMessage(flushBean.getData());
                }
                onGoMainClicked(FlushActivity.this);
            }
        });
    }

    /**
     * 加载Splash的Image
     */
    public final void loadSplash() {
        // With no bean there is nothing to show, so the app is entered at once.
        if (flushBean == null) {
            enterApp();
            return;
        }

        Glide.with(this)
                .load(flushBean.getPicurl())
                // 缓存策略
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                        .skipMemoryCache(true)
                        .priority(Priority.HIGH))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable>
                            target, boolean isFirstResource) {
                        // A failed load enters the app without waiting. Returning false leaves
                        // Glide's own failure handling in place.
                        onGoMainClicked(FlushActivity.this);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Showing the skip button also makes splash-image taps count.
                        goMainImage.setVisibility(View.VISIBLE);
                        // 跳过，进入App. 进入自动销毁
                        Observable
                                .timer(3L, TimeUnit.SECONDS)
                                .compose(RxUtils.<Long>apply(FlushActivity.this))
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        // Cleared so that taps arriving after the automatic entry
                                        // are ignored.
                                        clickEnabled = false;
                                        onGoMainClicked(FlushActivity.this);

                                    }
                                });
                        // Returning false lets Glide place the drawable into splashImage itself.
                        return false;
                    }
                })
                .into(splashImage);
    }

    public void initViews() {
        splashImage = findViewById(R.id.splash_iv);
        goMainImage = findViewById(R.id.go_main_iv);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flush);
        Intent intent = getIntent();
        // Extras are read before loadSplash, which depends on both fields.
        flushBean = intent.getParcelableExtra("flush");
        showRace = intent.getBooleanExtra("showRace", false);
        initViews();
        loadSplash();
        bindClicks();
    }

    /**
     * Static forwarder shared by both taps, the timer and the load-failure path.
     */
    public static void onGoMainClicked(FlushActivity flushActivity) {
        flushActivity.enterApp();

    }
}
