package com.lanvifen.binding.adapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DrawablesBindingAdapter$ShapeMode {
    /**
     * Same numbers as the GradientDrawable shape constants of the same names.
     */
    int RECTANGLE = 0;
    int OVAL = 1;
    int LINE = 2;
    int RING = 3;
}
