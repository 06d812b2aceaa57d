/*
 * Annotation pairing a pattern string with an int flag, defaulting to 0.
 */
package com.didi.sdk.app;

public @interface DataPatternMatcherPart {

    public String value()  default "";

    public int flag() default 0;
}
