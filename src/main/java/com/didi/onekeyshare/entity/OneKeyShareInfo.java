package com.didi.onekeyshare.entity;

import android.graphics.Bitmap;

/**
 * What one share sends to one platform. A url makes it a web page share; otherwise the image
 * (imageUrl, imagePath or imageData) or the text content is shared.
 */
public class OneKeyShareInfo {
    public SharePlatform platform;
    public String title;
    public String content;
    public String url;
    public String imageUrl;
    public String imagePath;
    public Bitmap imageData;
}
