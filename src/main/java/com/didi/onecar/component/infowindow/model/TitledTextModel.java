/*
 * A tagged model holding a title, a body text and an int count. The strings start null and the
 * count starts zero. The count is stored as given and is not tied to the length of either string.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

public class TitledTextModel extends TaggedModel {

    private String title;
    private int count;
    private String text;

    public TitledTextModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
