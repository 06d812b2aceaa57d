/*
 * Speech text entry with a numeric type and a path.
 */
package com.didi.common.navigation.data;

public class TtsText {
    public String text;
    public int    type;
    public String path;
}
