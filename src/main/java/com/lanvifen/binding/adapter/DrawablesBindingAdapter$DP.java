/*
 * Source-retained marker for parameters and fields; it leaves nothing in compiled classes and adds
 * no checks.
 */
package com.lanvifen.binding.adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.SOURCE)
public @interface DrawablesBindingAdapter$DP {
}
