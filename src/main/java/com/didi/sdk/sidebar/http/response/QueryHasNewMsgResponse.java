/*
 * Wraps a single integer newmsg from the response, which stays 0 when the field is never set.
 */
package com.didi.sdk.sidebar.http.response;

import com.didi.sdk.push.http.BaseObject;

public class QueryHasNewMsgResponse extends BaseObject {
    private int newmsg = 0;

    public int getNewmsg() {
        return newmsg;
    }

    public void setNewmsg(int newmsg) {
        this.newmsg = newmsg;
    }
}
