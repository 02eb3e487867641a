package com.lanvifen.business.jsplus;

import android.view.KeyEvent;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.business.video.DubbingPlayerMuxerWrapper;
import com.lanvifen.business.video.LocalPlayVideoAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import app.util2.FileUtil2;

/**
 * <p>description:对戏混音下载合成功能</p>
 */
public class VideoLifeJsEvent extends LifecycleJsEvent {
    /**
     * This holds the muxer of the current run. It is cancelled and cleared on any key press and on
     * destroy.
     */
    public DubbingPlayerMuxerWrapper muxerWrapper;
    public boolean busy = false;

    @Override
    public boolean handleEvent(final String method, final BaseLanvifenWebViewAct activity, EkwWebViewBase webView, EkwJsBridge ekwJsBridge, final String data) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // busy is read and set only on the UI thread and stays set until the run reports
                // back. A call that arrives while it is set cancels that run first, so the field
                // always holds the run that a key press or destroy can cancel.
                if (busy) releaseMuxer();
                busy = true;

                muxerWrapper = new DubbingPlayerMuxerWrapper(activity, data);
                muxerWrapper.setMuxerCallback(new DubbingPlayerMuxerWrapper.MuxerCallback() {

                    @Override
                    public void failure(String url, String path, String combinePath, String what) {
                        // If a combined file was already produced, that file is played instead of
                        // the source path.
                        if (FileUtil2.fileExists(combinePath))
                            path = combinePath;

                        LocalPlayVideoAct.intentTo(activity, path, what);
                        busy = false;
                    }

                    @Override
                    public void success(String path, String message) {
                        LocalPlayVideoAct.intentTo(activity, path, message);
                        busy = false;
                    }
                });
                muxerWrapper.start();
            }
        });

        return true;
    }


    /**
     * Every key code cancels the muxer, not only the back key.
     */
    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        releaseMuxer();
    }

    /**
     * The field is cleared after cancel, so a second call does nothing.
     */
    public final void releaseMuxer() {
        if (muxerWrapper != null) {
            muxerWrapper.cancel();
            busy = false;
            muxerWrapper = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMuxer();
    }
}
