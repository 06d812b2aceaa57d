/*
 * Creates an instance by calling the class's declared no-argument constructor, forcing it
 * accessible first when it is not.
 */
package com.didi.sdk.spi;

import com.didi.hotpatch.Hack;

import java.lang.reflect.Constructor;

public class DefaultInstanceCreator<T> implements InstanceCreator<T> {
    public DefaultInstanceCreator() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public T createInstance(Class<T> clazz) throws Exception {
        // Throws NoSuchMethodException when the class declares no no-argument constructor; a
        // private one still works because access is forced next.
        Constructor<T> constructor = clazz.getDeclaredConstructor();
        if (!constructor.isAccessible()) {
            constructor.setAccessible(true);
        }
        return constructor.newInstance();
    }
}
