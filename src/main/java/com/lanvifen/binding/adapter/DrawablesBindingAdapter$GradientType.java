/*
 * Source-only int constants naming gradient kinds: linear 0, radial 1, sweep 2.
 */
package com.lanvifen.binding.adapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DrawablesBindingAdapter$GradientType {
    int LINEAR = 0;
    int RADIAL = 1;
    int SWEEP = 2;
}
