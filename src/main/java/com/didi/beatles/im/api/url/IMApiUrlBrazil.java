/*
 * Supplies fixed host names for one regional deployment, overriding the base URL provider. The
 * common host is the same whether or not isTaxi is set.
 */
package com.didi.beatles.im.api.url;

import com.didi.hotpatch.Hack;

public class IMApiUrlBrazil extends IMBaseUrl {
    public IMApiUrlBrazil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getCommonHost(boolean isTaxi) {
        return "https://lion.brazilhost.example";
    }

    @Override
    public String getProfileHost() {
        return "https://message.brazilhost.example";
    }
}
