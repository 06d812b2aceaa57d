/*
 * Stand-in for the WeChat SDK's WXImageObject: an image to share, as bytes or a file path.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imagePath;

    @Override
    public boolean checkArgs() {
        return (imageData != null && imageData.length > 0)
                || (imagePath != null && imagePath.length() > 0);
    }
}
