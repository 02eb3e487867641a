/*
 * Empty marker annotation kept only in source, so it is dropped from compiled classes.
 */
package com.lanvifen.login.core.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LoginConstants$LoginType {
}
