/*
 * Post-login screen with two choices. "Main" opens MainActivity and closes this screen. "Race"
 * hands the current user's uid and token to RaceSDK, and when the race flow returns through its
 * ReturnListener, the app opens MainActivity and closes this screen too. The promo image switches
 * to a larger asset on tall screens.
 */
package com.lanvifen.students.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.activity.BaseActivity;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.lanvifen_race.RaceSDK;
import com.lanvifen.lanvifen_race.ReturnListener;
import com.lanvifen.lanvifen_race.utils.BreathAnimationUtils;
import com.lanvifen.students.R;
import com.gyf.immersionbar.ImmersionBar;

import app.main.common.config.AppConfig;
import app.common.city.listener.CitySelectListener;
import app.util2.ScreenUtil;

/**
 * ARouter route path under which this activity can be opened.
 */
@Route(path = "/appCore/ui_drainageActivity")
public class DrainageActivity extends BaseActivity implements CitySelectListener {

    public TextView goMainText;

    public TextView goRaceText;

    public ImageView raceImage;

    public static void start(Context context) {
        Intent intent = new Intent(context, DrainageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void applyImmersion() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true, 0.5f).init();
    }

    public final void bindClicks() {
        goMainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing right after starting main keeps this screen out of the back stack.
                MainActivity.start(DrainageActivity.this);
                finish();
            }
        });
        goRaceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uid and token are read at tap time, so they reflect the current login.
                String uid = UserInfoManager.getInstance().getUid();
                String token = UserInfoManager.getInstance().getToken();
                DrainageActivity.startRaceFrom(DrainageActivity.this, uid, token, AppConfig.versionCode);
            }
        });
    }

    public static void startRaceFrom(DrainageActivity raceActivity, String uid, String token, String versionCode) {
        // Static forwarder that runs goToRace2 on the given activity.
        raceActivity.goToRace2(uid, token, versionCode);
    }

    public final void goToRace2(String uid, String token, String versionCode) {
        // RaceSDK gets the application-wide context. The callback goes back to this activity
        // instance to start main and finish.
        RaceSDK.init().goToRace(GlobalApplication.getInstance(), uid, token, new ReturnListener() {
            @Override
            public void onReturn() {
                MainActivity.start(DrainageActivity.this);
                finish();
            }
        });
    }

    public void initViews() {
        goMainText = findViewById(R.id.go_main_tv);
        goRaceText = findViewById(R.id.go_race_tv);
        raceImage = findViewById(R.id.race_iv);
        // A screen height above 2000 selects the 2k drawable. For example, 2340 picks the 2k image
        // and 1920 picks the regular one.
        if (ScreenUtil.getScreenHeight() > 2000){
            raceImage.setImageResource(R.drawable.nav_race_splash_iv_2k);
        }else {
            raceImage.setImageResource(R.drawable.nav_race_splash_iv);
        }

        // Listeners are bound only after the views are found, since bindClicks dereferences these
        // fields.
        bindClicks();

        BreathAnimationUtils.clickScaleAnim(goMainText);
        BreathAnimationUtils.clickScaleAnim(goRaceText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drainage);
        // findViewById needs the layout set on the line above.
        initViews();
    }
}
