package com.didichuxing.foundation.rpc.annotation;

import com.didichuxing.foundation.io.Deserializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The deserializer that reads the response body into the callback's type (the first one named).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Deserialization {
    Class<? extends Deserializer>[] value();
}
