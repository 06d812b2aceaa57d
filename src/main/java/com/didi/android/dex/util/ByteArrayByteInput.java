/*
 * Reads bytes one at a time from a fixed array, moving a cursor forward from zero; reading past
 * the end throws ArrayIndexOutOfBoundsException.
 */
package com.didi.android.dex.util;

import com.didi.hotpatch.Hack;

public final class ByteArrayByteInput implements ByteInput {
    private final byte[] data;
    private int position;

    public ByteArrayByteInput(byte... data) {
        // The array reference is stored as given, so if the caller keeps the array and changes it,
        // later reads see those changes.
        this.data = data;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public byte readByte() {
        return data[position++];
    }
}
