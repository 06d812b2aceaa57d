/*
 * Base for tagged models. The tag is a public field, null by default, so it can be read or written
 * directly as well as through setTag and getTag.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

public class TaggedModel implements TagProvider {
    public String tag = null;

    public TaggedModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getTag() {
        return tag;
    }
}
