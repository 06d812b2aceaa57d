package com.didi.sdk.sidebar.http.response;

import com.didi.sdk.push.http.BaseObject;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to an avatar upload: the URL of the stored avatar.
 */
public class UploadAvatarResponse extends BaseObject {
    @SerializedName("head_url")
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
