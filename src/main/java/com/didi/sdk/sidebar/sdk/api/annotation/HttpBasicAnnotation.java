/*
 * Class-level runtime annotation carrying the request method and service type; reflection can read
 * both. Method is an HttpMethod int code, and serviceType has no default, so every use must name
 * one.
 */
package com.didi.sdk.sidebar.sdk.api.annotation;

import com.didi.sdk.sidebar.sdk.api.model.HttpMethod;
import com.didi.sdk.sidebar.sdk.api.model.ServiceType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})

@Retention(RetentionPolicy.RUNTIME)
public @interface HttpBasicAnnotation {


    public abstract int method() default HttpMethod.POST; //请求方法

    public abstract ServiceType serviceType();

}
