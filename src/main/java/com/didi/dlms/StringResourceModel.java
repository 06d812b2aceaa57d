package com.didi.dlms;

/**
 * One string override: the R.string field (package and name) it replaces and its new value. Id,
 * asset cookie and string pool index are filled in when it is resolved in this process.
 */
class StringResourceModel {
    public String mPackageName;
    public String mName;
    public String mValue;
    public int mResId;
    public int mCookie = -1;
    public int mIndex = -1;
}
