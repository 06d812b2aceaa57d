/*
 * Defines the callback contract for a server response. Subclasses must handle onSuccess with the
 * typed result and onError with an integer error code. onFinish is optional and does nothing by
 * default.
 */
package com.didi.travel.psnger.net.base;

import com.didi.hotpatch.Hack;

/**
 * 服务端返回
 *
 */
public abstract class GsonResponseListener<T> {

    public GsonResponseListener() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 返回参数
     */
    public abstract void onSuccess(T result);

    /**
     * 返回错误
     *
     * @param errno 错误码
     */
    public abstract void onError(int errno);

    /**
     * 请求结束
     */
    public void onFinish() {}
}
