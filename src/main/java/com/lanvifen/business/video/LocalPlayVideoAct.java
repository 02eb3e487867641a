/*
 * Full-screen activity that plays one local video whose path arrives in the launch intent.
 * onCreate builds a VideoHelper on the layout's container, limited to local loading and set to
 * auto-play, and the lifecycle methods pause, resume and release it. The close button and the
 * player's back event both finish with a zoom-out exit animation.
 */
package com.lanvifen.business.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.lanvifen.business.R;
import com.lanvifen.business.activity.BaseActivity;
import com.lanvifen.vediobusiness.VideoHelper;

import video.listener.VideoLoadListener;

public class LocalPlayVideoAct extends BaseActivity implements VideoLoadListener {


    /**
     * Key shared by newIntent and onCreate for the video path extra.
     */
    private static final String EXTRA_VIDEO_PATH = "videoPath";

    public static void intentTo(Context context, String videoPath, String orientation) {
        context.startActivity(newIntent(context, videoPath, orientation));
    }

    private static Intent newIntent(Context context, String videoPath, String orientation) {
        Intent intent = new Intent(context, LocalPlayVideoAct.class);
        intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
        return intent;
    }

    private RelativeLayout videoGroup;


    private VideoHelper mVideoHelper;


    private void initViews() {
        videoGroup = findViewById(R.id.rl_layout);
        ImageView closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void applyImmersion() {
        super.applyImmersion();
        // Resets the immersion bar without fitting system windows, so the video can use the whole
        // screen.
        immersionBar.reset();
        immersionBar.fitsSystemWindows(false);
        immersionBar.init();
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation for the next screen; this one zooms out on exit.
        overridePendingTransition(0, R.anim.anim_zoom_out); // 退出时由大变小
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_video_play);

        getWindow().setWindowAnimations(R.style.local_play_anim);
        initViews();
        String videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        // initViews must run first, since the helper needs videoGroup.
        VideoHelper videoHelper = new VideoHelper(videoGroup);
        videoHelper.setLoadStrategy(VideoHelper.LoadStrategy.loadLocalOnly);
        videoHelper.setUrl(videoPath);
        videoHelper.setAutoPlay(true);
        videoHelper.setListener(this);
        videoHelper.prepare();
        mVideoHelper = videoHelper;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is released only after the activity is destroyed, as mVideoHelper is set in
        // onCreate.
        mVideoHelper.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoHelper.start();
    }

    /**
     * The player's back event closes the activity like the close button does.
     */
    @Override
    public void onVideoLoadBack() {
        finish();
    }

    @Override
    public void onVideoPrepared() {

    }

    @Override
    public void onVideoLoadFailed() {


    }

    @Override
    public void onVideoLoadComplete() {

    }

}
