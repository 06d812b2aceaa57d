/*
 * Holds one integer from a reply. The field has no annotation, so under Gson's default naming it
 * binds to the key wxagent and stays 0 when that key is absent.
 */
package com.didi.sdk.sidebar.http.response;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

public class GetFlagResponse extends BaseObject{

    private int wxagent;

    public GetFlagResponse() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getWxagent() {
        return wxagent;
    }

    public void setWxagent(int wxagent) {
        this.wxagent = wxagent;
    }
}
