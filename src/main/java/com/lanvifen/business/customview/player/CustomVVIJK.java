/*
 * Video view that adds mute and unmute by setting both channel volumes of the underlying media
 * player to 0 or 1.
 */
package com.lanvifen.business.customview.player;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvifen.ekplayer.widget.media.IjkVideoView;

public class CustomVVIJK extends IjkVideoView {

    public CustomVVIJK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void mute() {
        getMediaPlayer().setVolume(0f, 0f);
    }

    public void unmute() {
        getMediaPlayer().setVolume(1f, 1f);
    }

}
