/*
 * Annotation carrying an authority string and a port, defaulting to -1.
 */
package com.didi.sdk.app;

public @interface DataAuthority {
    public String value() default "";
    public int port() default -1;
}
