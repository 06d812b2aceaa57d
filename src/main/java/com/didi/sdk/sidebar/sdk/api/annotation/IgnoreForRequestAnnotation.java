/*
 * Runtime-retained marker for fields; it has no members, so reflection can detect only whether a
 * field carries it.
 */
package com.didi.sdk.sidebar.sdk.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})

@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreForRequestAnnotation {

}
