/*
 * Source of single bytes, read in order, each call using up one byte.
 */
package com.didi.android.dex.util;

public interface ByteInput {
    byte readByte();
}
