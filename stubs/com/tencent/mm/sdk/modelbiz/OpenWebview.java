/*
 * Stand-in for the WeChat SDK's OpenWebview: asks WeChat to open a page (the no-password
 * payment contract); command type 12.
 */
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class OpenWebview {
    public static final int TYPE = 12;

    public static class Req extends BaseReq {
        public String url;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public boolean checkArgs() {
            return url != null && url.length() > 0;
        }
    }

    public static class Resp extends BaseResp {
        public String result;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
