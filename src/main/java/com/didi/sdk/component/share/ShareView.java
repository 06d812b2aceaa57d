package com.didi.sdk.component.share;

import android.graphics.Bitmap;

/**
 * The share panel's data: ShareUtil.showShareView opens the panel for a ShareModel.
 */
public class ShareView {

    private ShareView() {
    }

    /**
     * What to share and where: platforms is a bit set of the share targets offered, type 1 shares
     * the image alone (bitmap / imagePath), otherwise title, content and url make a link card.
     */
    public static class ShareModel {
        public String title;
        public String content;
        public String url;
        public String imagePath;
        public Bitmap bitmap;
        public int platforms;
        public int type;
    }
}
