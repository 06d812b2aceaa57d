/*
 * A runtime-retained annotation on types that carries the topic, version, path and login flag.
 * DDriverAPIPostMethod reads these values when it builds and signs request URLs.
 */
package com.didi.sdk.sidebar.sdk.ddriverapi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DDriverHttpAnnotation {
    String topic();
    String version() default "";

    /**
     * Path appended to the domain, e.g. "hello" gives domain/hello?params&sign=...
     */
    String path();

    boolean loginNecessary() default false;
}
