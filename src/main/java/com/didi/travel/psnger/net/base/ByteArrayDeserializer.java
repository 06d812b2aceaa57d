/*
 * Reads an input stream to its end into one byte array and closes the stream whether reading
 * succeeds or throws. After each read it allocates a larger array and copies the earlier bytes
 * followed by the new chunk.
 */
package com.didi.travel.psnger.net.base;

import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.io.AbstractDeserializer;

import java.io.IOException;
import java.io.InputStream;

/**
 * 反序列化器
 *
 */
public class ByteArrayDeserializer extends AbstractDeserializer<byte[]> {

    public ByteArrayDeserializer() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 反序列化
     *
     * @param in 输入流
     * @return 读取到的字节数组，流为空时返回null
     */
    @Override
    public byte[] deserialize(final InputStream in) throws IOException {
        try {
            byte[] byteArr = new byte[512];
            byte[] byteResult = null;
            int byteEcho = 0;
            int byteRead ;
            int byteResultLen = 0;
            // read returns -1 only at end of stream. A read of 0 bytes still allocates and copies
            // an array of the same length.
            while ((byteRead = in.read(byteArr)) > -1) {
                byteResultLen += byteRead;
                // For example, reads of 512 and then 100 bytes grow the result from 512 to 612.
                // The old 512 bytes are copied first, then the 100 new ones at offset byteEcho,
                // which is 512.
                byte[] byteResultTemp = new byte[byteResultLen];
                if (byteResult != null) {
                    System.arraycopy(byteResult, 0, byteResultTemp, 0, byteResult.length);
                }
                System.arraycopy(byteArr, 0, byteResultTemp, byteEcho, byteRead);
                byteEcho = byteResultLen;
                byteResult = byteResultTemp;
            }
            // If the very first read returns -1, no array is ever made and null is returned.
            return byteResult;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
