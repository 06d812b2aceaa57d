/*
 * Turns a request body into a stream. A byte array is wrapped directly, a Map supplies its bytes
 * under key_data_array, and any other input yields null.
 */
package com.didi.travel.psnger.net.base;

import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.io.AbstractSerializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 序列化
 *
 */
public class ByteArraySerializer extends AbstractSerializer<Object> {

    public ByteArraySerializer() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 序列化接口
     *
     * @param entry 参数， Map 格式或 byte 数组
     * @return 字节输入流，无法识别时返回null
     */
    @Override
    public InputStream serialize(final Object entry) throws IOException {
        if (entry instanceof Map) {
            // If this key is missing or its value is not a byte array, control falls through to
            // the final null.
            Object dataBytes = ((Map) entry).get("key_data_array");
            if (dataBytes instanceof byte[]) {
                return new ByteArrayInputStream((byte[]) dataBytes);
            }
        } else if (entry instanceof byte[]) {
            return new ByteArrayInputStream((byte[]) entry);
        }
        return null;
    }
}
