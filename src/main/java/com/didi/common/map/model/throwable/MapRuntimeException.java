/*
 * Unchecked wrapper whose only constructor takes the underlying cause.
 */
package com.didi.common.map.model.throwable;

/**
 * 地图运行时异常，包装底层地图的错误。
 */
public class MapRuntimeException extends RuntimeException {

    public MapRuntimeException(Throwable cause) {
        super(cause);
    }
}
