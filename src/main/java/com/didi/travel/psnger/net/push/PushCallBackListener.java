/*
 * Callback that receives a parsed push payload, which may be null.
 */
package com.didi.travel.psnger.net.push;

public interface PushCallBackListener<T> {

    void onReceive(T pushData);

}
