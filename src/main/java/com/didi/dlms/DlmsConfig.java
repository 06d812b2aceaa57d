package com.didi.dlms;

class DlmsConfig {
    public String title;
    public String subtitle;
    public int count;
    /**
     * Starts as an empty array, so items is never null unless reassigned.
     */
    public String[] items = new String[0];
    /** a string-array override: the R.array field it replaces, its id once resolved, its values */
    public String mPackageName;
    public String mName;
    public int mResId;
    public String[] mValues = new String[0];
}
