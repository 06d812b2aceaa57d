/*
 * Per-API annotation naming the topic path, the production and test domains, and whether user and
 * system info are added to requests.
 */
package com.didi.sdk.sidebar.sdk.commonapi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})

@Retention(RetentionPolicy.RUNTIME)
public @interface CommonAPIHttpAnnotation {

    String topic();

    // These defaults match the hard-coded fallbacks in the GET and POST methods.
    String specialDoamin() default "https://common.api.example";

    String testDoamin() default "http://common.test.example/qa";

    boolean loginNecessary() default false;

    boolean systemInfo() default true;

}
