package com.lanvifen.moduleapi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a route constant: the former activity class names (oldPath) that open this route, read by
 * OpenViewManager.init; transfer names the route that stands in for it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RouterMap {
    String[] oldPath() default {};

    String transfer() default "";
}
