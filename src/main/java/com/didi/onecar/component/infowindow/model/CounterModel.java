/*
 * Holds a single int count that reads zero until setCount is called, with no range or sign check.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

public class CounterModel {
    private int count;

    public CounterModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
