/*
 * Stand-in for the javahook library (com.pridatra.hook.javahook), which no registry serves: the
 * call a hook sees, with its arguments and the result a callback may replace.
 */
package com.pridatra.hook.javahook;

import java.lang.reflect.Member;

public class MethodHookParam {
    public Member method;
    public Object thisObject;
    public Object[] args;
    private Object result;
    private boolean returnEarly;

    public Object getResult() {
        return result;
    }

    /**
     * Replaces the result; set before the call, the original method is not run.
     */
    public void setResult(Object result) {
        this.result = result;
        this.returnEarly = true;
    }

    boolean isReturnEarly() {
        return returnEarly;
    }

    void setOriginalResult(Object result) {
        this.result = result;
        this.returnEarly = false;
    }
}
