/*
 * Bundles a tag, a TripleLineModel, a current count, an initial count and a CountDownCallback into
 * one holder. Every field is set once in the constructor and has no setter, so later code can only
 * read it back. toString prints all five fields for logging.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.infowindow.callback.CountDownCallback;

public class CircleTwoSideWrapper {

    private String tag;
    private TripleLineModel model;
    private int count;
    private int initCount;
    private CountDownCallback callback;

    public CircleTwoSideWrapper(String tag, TripleLineModel model, int count, int initCount, CountDownCallback callback) {
        this.tag = tag;
        this.model = model;
        this.count = count;
        this.initCount = initCount;
        this.callback = callback;
        // Boolean.FALSE unboxes to false, so this block never runs; construction only stores the
        // arguments.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getTag() {
        return tag;
    }

    public TripleLineModel getModel() {
        return model;
    }

    public int getCount() {
        return count;
    }

    public int getInitCount() {
        return initCount;
    }

    public CountDownCallback getCallback() {
        return callback;
    }

    @Override
    public String toString() {
        // Each field is appended in declaration order; model and callback print through their own
        // toString, or as null.
        return "CircleTwoSideWrapper{" +
                "tag='" + tag + '\'' +
                ", model=" + model +
                ", count=" + count +
                ", initCount=" + initCount +
                ", callback=" + callback +
                '}';
    }
}
