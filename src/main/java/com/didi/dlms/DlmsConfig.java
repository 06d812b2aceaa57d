package com.didi.dlms;

class DlmsConfig {
    public String title;
    public String subtitle;
    public int count;
    /**
     * Starts as an empty array, so items is never null unless reassigned.
     */
    public String[] items = new String[0];
}
