/*
 * Source-only int constants naming eight gradient directions, moving the start point clockwise
 * from top (0) to top-left (7).
 */
package com.lanvifen.binding.adapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DrawablesBindingAdapter$Orientation {
    int TOP_BOTTOM = 0;
    int TR_BL = 1;
    int RIGHT_LEFT = 2;
    int BR_TL = 3;
    int BOTTOM_TOP = 4;
    int BL_TR = 5;
    int LEFT_RIGHT = 6;
    int TL_BR = 7;
}
