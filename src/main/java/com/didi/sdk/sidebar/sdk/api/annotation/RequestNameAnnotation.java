/*
 * Runtime-retained field annotation holding one required string value that reflection can read for
 * that field.
 */
package com.didi.sdk.sidebar.sdk.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestNameAnnotation {
    String value();
}
