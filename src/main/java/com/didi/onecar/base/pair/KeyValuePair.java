/*
 * Holds two strings, key and value, in public final fields set only by the constructor.
 */
package com.didi.onecar.base.pair;

/**
 * An immutable pair of strings.
 */
public class KeyValuePair {

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
    
    public final String key;
    
    public final String value;
}
