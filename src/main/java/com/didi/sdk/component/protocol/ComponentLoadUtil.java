/*
 * Returns the first implementation of an interface found by the service loader, or null when the
 * loader is null or finds none.
 */
package com.didi.sdk.component.protocol;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Iterator;

public class ComponentLoadUtil {

    public static <S> S getComponent(Class<S> clz) {
        ServiceLoader<S> sl = ServiceLoader.load(clz);
        if (sl != null) {
            Iterator<S> analyzer = sl.iterator();
            if (analyzer.hasNext()) {
                return analyzer.next();
            }
        }
        return null;
    }

}
