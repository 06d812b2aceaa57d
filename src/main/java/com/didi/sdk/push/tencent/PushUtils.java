/*
 * Packs a message type and a push type into one long key and splits such a key back into the two
 * ints.
 */
package com.didi.sdk.push.tencent;

import com.didi.hotpatch.Hack;

public class PushUtils {

    public PushUtils() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static long msgTypeAndpushType2Key(int msgType, int pushType) {
        long key = 0;
        long key1 = ((long) msgType << 32) & 0xFFFFFFFF00000000L;
        // Masking after the int is widened keeps a negative pushType from sign-extending into the
        // high half where msgType lives.
        long key2 = pushType & 0x00000000FFFFFFFFL;
        key = key1 | key2;
        return key;
    }

    public static int[] key2msgTypeAndpushType(Long key) {
        int[] msg = new int[2];
        // The cast to int keeps only the low 32 bits, so the sign bits copied in by the arithmetic
        // shift are dropped.
        int msgType = (int) ((key & 0xFFFFFFFF00000000L) >> 32);
        int pushType = (int) (key & 0x00000000FFFFFFFFL);
        msg[0] = msgType;
        msg[1] = pushType;
        return msg;
    }
}
