/*
 * Holds a mutable string-keyed map of values that subclasses fill through typed setters, and
 * serializes it to JSON with JsonUtil.
 */
package com.didichuxing.afanty.common.record;

import com.didi.hotpatch.Hack;
import com.didichuxing.afanty.common.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录一个chance的信息
 */
public class Record {

    /**
     * Package-private so ChanceRecord.toJson can temporarily remove and restore entries.
     */
    final Map<String, Object> values = new HashMap<String, Object>();

    public Record() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getRecordId() {
        // Returns null when "rid" was never set. A non-String value there causes a
        // ClassCastException.
        return (String) get("rid");
    }

    String toJson() {
        return JsonUtil.map2Json(values);
    }

    /**
     * Returns a new map, but nested maps, lists and arrays are shared with this record.
     */
    public Map<String, Object> toMap() {
        final Map<String, Object> map = new HashMap<String, Object>();
        map.putAll(values);
        return map;
    }

    public void fromRecord(Record record) {
        // Keys present in both records take the other record's value. Keys only in this record are
        // kept.
        values.putAll(record.toMap());
    }

    @Override
    public String toString() {
        // Dispatches to a subclass override when there is one, so a chance record prints without
        // logcat or screenshots.
        return toJson();
    }
}
