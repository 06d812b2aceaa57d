/*
 * Turns a web link into a URL built from a string resource template with the link URL-encoded
 * inside it. The regional template is chosen when the current common host contains "brazilhost".
 */
package com.didi.beatles.im.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.R;
import com.didi.beatles.im.api.url.IMApiUrl;
import com.didi.hotpatch.Hack;

public class IMWebUrlUtils {
    public IMWebUrlUtils() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static String getWebUrl(String url) {
        String actualUrl;
        // Null, empty or non-http values come back unchanged; "https" links pass the check because
        // they start with "http".
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            actualUrl = url;
        } else if (IMApiUrl.getCommonHost().contains("brazilhost")) {
            actualUrl = String.format(IMContextInfoHelper.getContext().getString(R.string.im_common_web_uri_brazil), new Object[]{Uri.encode(url)});
        } else {
            actualUrl = String.format(IMContextInfoHelper.getContext().getString(R.string.im_common_web_uri), new Object[]{Uri.encode(url)});
        }
        return actualUrl;
    }
}
