/*
 * Stand-in for the WeChat SDK's JumpToBizWebview: asks WeChat to open an official account's web
 * app; command type 11.
 */
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class JumpToBizWebview {
    public static final int TYPE = 11;

    public static class Req extends BaseReq {
        public String toUserName;
        public int webType;
        public String extMsg;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public boolean checkArgs() {
            return toUserName != null && toUserName.length() > 0;
        }
    }
}
