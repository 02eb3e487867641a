package com.lanvifen.rvhelp.anim;

/**
 * The default animations that AnimationBuilder plays.
 */
public enum AnimationType {
    ALPHA,
    SCALE,
    SLIDE_FROM_BOTTOM,
    SLIDE_FROM_LEFT,
    SLIDE_FROM_RIGHT
}
