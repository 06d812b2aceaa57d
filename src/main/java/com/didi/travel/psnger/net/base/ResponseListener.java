/*
 * Abstract callback base typed to a BaseObject subclass; each of its four hooks does nothing by
 * default, so subclasses override only the outcomes they handle.
 */
package com.didi.travel.psnger.net.base;

import com.didi.hotpatch.Hack;

public abstract class ResponseListener<T extends BaseObject> {

    public ResponseListener() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void onSuccess(T object){};
    
    public void onError(T object){};
    
    public void onFail(T object){};
    
    public void onFinish(T object){};
}
