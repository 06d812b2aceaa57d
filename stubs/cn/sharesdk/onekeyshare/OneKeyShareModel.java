/*
 * Stand-in for ShareSDK's one-key-share OneKeyShareModel (cn.sharesdk.onekeyshare; a share
 * service, not rebuilt): what to share (link, image, title, text) and to which platform, by the
 * platform's name.
 */
package cn.sharesdk.onekeyshare;

public class OneKeyShareModel {
    private final String platform;
    public String url;
    public String imgUrl;
    public String title;
    public String content;

    public OneKeyShareModel(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }
}
