/*
 * Requests and abandons audio focus for music playback and picks the platform API by SDK level.
 * From Android O onward a focus request object built by getFocusRequest is used; earlier releases
 * use the stream-based calls with the listener. Each method returns true only when AudioManager
 * answers AUDIOFOCUS_REQUEST_GRANTED. muteAudioFocus is a listener-free variant that takes or
 * drops transient focus.
 */
package com.lanvifen.ekplayer.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class AudioUtils {
    /**
     * 请求获取音频焦点
     */
    public static boolean requestFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(getFocusRequest(listener)) :
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * 丢弃音频焦点
     */
    public static boolean abandonFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocusRequest(getFocusRequest(listener)) :
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(listener);
    }


    /**
     * True requests AUDIOFOCUS_GAIN_TRANSIENT on STREAM_MUSIC with no listener, so no focus-change
     * callbacks arrive; false abandons that listener-free request.
     */
    public static boolean muteAudioFocus(Context context, boolean muteFocus) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return muteFocus ?
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(null,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                :
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(null);
    }


    /**
     * Media usage, music content, full AUDIOFOCUS_GAIN. Because delayed gain is accepted,
     * requestAudioFocus may answer AUDIOFOCUS_REQUEST_DELAYED, which requestFocus reports as false
     * while focus can still arrive later through the listener.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static AudioFocusRequest getFocusRequest(AudioManager.OnAudioFocusChangeListener listener) {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(attributes)
                .setOnAudioFocusChangeListener(listener)
                .setAcceptsDelayedFocusGain(true)
                .build();
        return request;
    }
}
