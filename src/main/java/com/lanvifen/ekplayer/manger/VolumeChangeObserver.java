/*
 * Tracks the media (STREAM_MUSIC) volume as a 0–100 percentage and reports changes to one
 * listener. The constructor caches the stream's maximum step. registerReceiver installs a receiver
 * for the system volume-changed broadcast, and for each music-stream broadcast the receiver reads
 * the current percent and hands it to the listener set through setVolumeListener. setVolumePercent
 * converts a percentage back into a stream step. release unregisters the receiver created by
 * registerReceiver, then drops the context, audio manager and listener.
 */
package com.lanvifen.ekplayer.manger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

/**
 * @describe: 设备的音量变化监听
 */
public class VolumeChangeObserver {

    private static final String TAG = "VolumeChangeObserver";
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private static final int MAX_VOLUME_PERCENT = 100;//最大音量百分比
    private static final int DEFAULT_STREAM_TYPE = AudioManager.STREAM_MUSIC;//默认音频流

    private Context mContext;
    private AudioManager mAudioManager;

    private VolumeChangeReceiver mVolumeReceiver;
    private VolumeChangeListener mVolumeListener;


    /**
     * Read once in init and never refreshed; -1 when no AudioManager was obtained, which the
     * percent methods treat as "no volume".
     */
    private int maxVolume;

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }


    public VolumeChangeObserver(Context context) {
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The AudioManager comes from the application context, while mContext keeps the caller's
        // context because it is the one used to register and unregister the receiver.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = getMaxVolume();
    }

    /**
     * 只针对多媒体的音量大小
     */
    public int getPercent() {
        int currentVolume = getCurrentVolume();
        if (currentVolume < 0 || maxVolume <= 0)
            return 0;
        // Integer division truncates, e.g. current 7 of max 15 gives 700 / 15 = 46, not 47.
        return currentVolume * MAX_VOLUME_PERCENT / maxVolume;
    }

    public VolumeChangeListener getVolumeListener() {
        return mVolumeListener;
    }

    /**
     * 注册广播接收者
     */
    public void registerReceiver() {
        mVolumeReceiver = new VolumeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VOLUME_CHANGED_ACTION);
        mContext.registerReceiver(mVolumeReceiver, intentFilter);
    }

    public void release() {
        unRegisterReceiver();
        mContext = null;
        mAudioManager = null;
        mVolumeListener = null;
    }

    public void setVolume(int volume) {
        if (mAudioManager == null) {
            return;
        }
        // Flag 0 sets the level without showing the system volume UI or playing a sound.
        mAudioManager.setStreamVolume(DEFAULT_STREAM_TYPE, volume, 0);
    }

    public void setVolumeListener(VolumeChangeListener volumeListener) {
        mVolumeListener = volumeListener;
    }

    /**
     * 只针对多媒体的音量大小
     */
    public void setVolumePercent(int percent) {
        // 只针对多媒体的音量大小
        if (mAudioManager != null && (maxVolume > 0)) {
            // The int division runs before Math.round, so 50% of max 15 gives 750 / 100 = 7. The
            // percent is not clamped, so values above 100 pass steps above the maximum to
            // setStreamVolume.
            setVolume(Math.round(percent * maxVolume / MAX_VOLUME_PERCENT));
        }
    }

    public void unRegisterReceiver() {
        mContext.unregisterReceiver(mVolumeReceiver);
    }

    private int getCurrentVolume() {
        return (mAudioManager == null) ? -1 : mAudioManager.getStreamVolume(DEFAULT_STREAM_TYPE);
    }

    /**
     * 只针对多媒体的音量大小
     */
    private int getMaxVolume() {
        return (mAudioManager == null) ? -1 : mAudioManager.getStreamMaxVolume(DEFAULT_STREAM_TYPE);
    }

    /**
     * 系统声音变化广播
     */
    public static class VolumeChangeReceiver extends BroadcastReceiver {

        /**
         * Weak, so the registered receiver does not keep the observer alive; once the observer is
         * collected, broadcasts are ignored.
         */
        private WeakReference<VolumeChangeObserver> weakReference;

        public VolumeChangeReceiver(VolumeChangeObserver capturer) {
            weakReference = new WeakReference<>(capturer);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // The stream-type extra defaults to -1, so broadcasts for other streams (ring, alarm)
            // or without the extra are dropped.
            if (VOLUME_CHANGED_ACTION.equals(action) && (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == DEFAULT_STREAM_TYPE)) {
                VolumeChangeObserver capturer = weakReference.get();
                if (capturer == null) {
                    return;
                }
                VolumeChangeListener volumeListener = capturer.getVolumeListener();
                // The percent is read from AudioManager at delivery time rather than from the
                // intent extras.
                int percent = capturer.getPercent();
                if (volumeListener != null) {
                    volumeListener.onVolumeChanged(percent);
                }
            }

        }


    }
}
