/*
 * Plain data holder for one image banner: its id, image and link addresses, size, priority and an
 * optional loaded bitmap; OperatingActivityPresenter reports bannerId values in its tracking
 * events.
 */
package com.didi.onecar.component.operatingactivity.model;

import android.graphics.Bitmap;

import com.didi.hotpatch.Hack;

/**
 * 图片运营item
 */
public class BannerItem {

    /**
     * 图片id
     */
    public String bannerId;

    /**
     * 图片地址
     */
    public String imageUrl;

    /**
     * scheme链接
     */
    public String linkUrl;

    public int width;

    public int height;

    public int priority;

    public Bitmap bitmap;

    public BannerItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
