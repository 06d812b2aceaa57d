/*
 * Process-wide holder for a single ConstantListener, reached through getInstance. The JVM builds
 * the instance when SingletonHolder is first loaded, and class initialization makes that creation
 * thread-safe.
 */
package com.didi.sdk.dependency;

import com.didi.hotpatch.Hack;

public class ConstantHolder {

    /**
     * Plain field with no synchronization; it stays null until setConstantListener is called.
     */
    private ConstantListener constantListener;

    private ConstantHolder() {
        // Hotpatch class reference; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static final ConstantHolder getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final ConstantHolder instance = new ConstantHolder();

        private SingletonHolder() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public ConstantListener getConstantListener() {
        return constantListener;
    }

    public void setConstantListener(ConstantListener constantListener) {
        this.constantListener = constantListener;
    }
}
