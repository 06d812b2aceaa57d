package com.didi.sdk.keyreport.tools;

import android.net.Uri;

/**
 * 截屏后，如果需要进一步处理文字输入等异步操作时，调用此回调通知结束
 */
public interface ScreenShotCallback {

    /**
     * 文字输入成功后，调用此方法通知上报触发方截屏完成
     */
    boolean onFinish(Uri uri);
}
