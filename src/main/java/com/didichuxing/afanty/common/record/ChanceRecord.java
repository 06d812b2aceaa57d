/*
 * Holds the values of one chance as a Record, plus a slot for logcat bytes. Its JSON form leaves
 * out the screenshot and logcat entries.
 */
package com.didichuxing.afanty.common.record;

import com.didi.hotpatch.Hack;

/**
 * 记录一次chance的信息
 */
public class ChanceRecord extends Record {

    public ChanceRecord() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 记录一个logcat日志
     */
    public void putLogcat(byte[] logcatJsonArray) {
        put("logcat", logcatJsonArray);
    }

    public byte[] getLogcat() {
        // Returns null when no logcat was stored. A non-byte-array value put under "logcat" causes
        // a ClassCastException.
        return (byte[]) get("logcat");
    }

    @Override
    public String toJson() {
        // Both entries are removed before serializing and put back afterwards, so they stay in the
        // record. A key mapped to null is removed and not restored.
        Object shots = values.remove("screenshots");
        Object logcat = values.remove("logcat");
        String json = super.toJson();
        if (shots != null) {
            values.put("screenshots", shots);
        }
        if (logcat != null) {
            values.put("logcat", logcat);
        }
        return json;
    }
}
