/*
 * Callback that HydraStore reads for city, business line, Android context and enable flag.
 */
package com.didi.hydra;

import android.content.Context;

public interface HydraCallBack {
    public int getCityId();

    public Context getContext();

    /**
     * 业务类型
     *
     * @return 业务线ID
     */
    public int getSelectBiz();

    public boolean isAllow();

}
