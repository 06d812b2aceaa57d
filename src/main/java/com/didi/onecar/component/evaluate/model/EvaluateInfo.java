/*
 * Plain holder for one evaluation item: a numeric id, a title, a hint and an array of option
 * texts, all public and set directly.
 */
package com.didi.onecar.component.evaluate.model;

import com.didi.hotpatch.Hack;

public class EvaluateInfo {

    public int id;
    public CharSequence title;
    public CharSequence hint;
    public CharSequence[] options;

    public EvaluateInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
