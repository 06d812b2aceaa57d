/*
 * Receives an extra Bundle; the three constants name keys for bid, acckey and sub sid entries.
 */
package com.didi.onecar.base;

import android.os.Bundle;

/**
 * 可接收扩展bundle的对象
 */
public interface ExtendedBundleAware {

    String EXTRA_BID = "extra_bid";
    String EXTRA_ACCKEY = "extra_acckey";
    String EXTRA_SUB_SID = "extra_sub_sid";

    void setExtendedBundle(Bundle bundle);
}
