package com.didi.sdk.sidebar.account.mode;

import java.io.Serializable;

/**
 * What an identity row of the account page shows (member level, real-name and car
 * certification): a title and a content, each with an image given by URL or by resource id. The
 * warning text shows when there is no content text.
 */
public class IdentityInfo implements Serializable {
    public String titleText;
    public String titleImage;
    public int titleImageId;
    public String contentText;
    public String contentWaringText;
    public String contentImage;
    public int contentImageId;
}
