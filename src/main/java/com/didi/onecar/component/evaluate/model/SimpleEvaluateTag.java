/*
 * Evaluation tag backed by two public fields, both set in the constructor from an id and a title.
 */
package com.didi.onecar.component.evaluate.model;

import com.didi.hotpatch.Hack;

public class SimpleEvaluateTag implements EvaluateTag {

    public String text;
    public int id;

    public SimpleEvaluateTag(int id, String title) {
        this.text = title;
        this.id = id;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public long getId() {
        // The int id widens to long to match the interface.
        return id;
    }
}
