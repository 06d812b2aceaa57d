/*
 * A mutable, serializable width/height pair with no validation of its values.
 */
package com.didi.onecar.component.scrollcard.model;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

public class Size implements Serializable {
    private int mWidth;
    private int mHeight;

    /**
     * Negative or zero values are stored unchanged.
     */
    public Size(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }
}
