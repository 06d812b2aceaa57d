/*
 * A plain data holder that the Gson deserializer fills for all four alarm calls.
 */
package com.didi.sdk.onealarm.net;

import java.io.Serializable;

public class AlarmResponse implements Serializable {
    public int errno;
    public String errmsg;
    public int alarming;
    public int period;
    public int duration;
    public String hint;
}
