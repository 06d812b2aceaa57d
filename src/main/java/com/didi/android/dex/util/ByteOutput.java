/*
 * Sink that takes one byte per call, passed in as an int.
 */
package com.didi.android.dex.util;

public interface ByteOutput {
    void writeByte(int value);
}
