/*
 * Extends IjkVideoView with the constructor used for XML inflation and a setter that only stores a
 * cover view and a flag.
 */
package com.lanvifen.lanvifen_race.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanvifen.ekplayer.widget.media.IjkVideoView;

public class MyCustomVVIJK extends IjkVideoView {

    private View coverView;
    private boolean isShowWebView;

    public MyCustomVVIJK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCoverView(View view, boolean bool) {
        this.coverView = view;
        this.isShowWebView = bool;
    }
}
