package com.didi.sdk.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The broadcasts a DidiBroadcastReceiver wants, read when its business registers it: each
 * attribute becomes the matching part of an android.content.IntentFilter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IntentFilter {
    String[] actions() default {};

    String[] categories() default {};

    String[] dataSchemes() default {};

    DataAuthority[] dataAuthorities() default {};

    DataPatternMatcherPart[] dataPaths() default {};
}
