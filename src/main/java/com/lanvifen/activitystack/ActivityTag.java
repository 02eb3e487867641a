/*
 * Source-retained annotation holding two string constants that tag kinds of activity; the
 * annotation itself is gone after compilation.
 */
package com.lanvifen.activitystack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Name：ActivityTag
 * @Desc：Activity堆栈管理标记
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ActivityTag {
    String WEB_ACTIVITY = "WEB_ACTIVITY";
    String ACTIVITY = "ACTIVITY";
}
