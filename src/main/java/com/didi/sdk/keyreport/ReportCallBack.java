/*
 * Callbacks for one report run: it starts, succeeds or fails, then completes.
 */
package com.didi.sdk.keyreport;

import com.didi.sdk.keyreport.unity.ReportItem;

/**
 * 对外的回调接口
 */

public interface ReportCallBack {

    void onStart(ReportItem item);
    void onSuccess(ReportItem item);
    void onError(ReportException error);
    void onComplete(ReportItem item);

}
