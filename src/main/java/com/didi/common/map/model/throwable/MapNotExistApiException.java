/*
 * Unchecked exception for an API the map vendor lacks. The no-argument constructor gives a fixed
 * English message, and the other uses the caller's message.
 */
package com.didi.common.map.model.throwable;

/**
 * 当前地图厂商不支持所调用的接口时抛出。非受检异常，各封装类捕获后交给 MapExceptionHandler。
 */
public class MapNotExistApiException extends RuntimeException {

    public MapNotExistApiException() {
        super("The map vendor does not support this api");
    }

    public MapNotExistApiException(String message) {
        super(message);
    }
}
