package com.didi.unifiedPay.component;

import android.content.Intent;

/**
 * Host hooks. The presenter skips close and activity starts when no callback is set.
 */
public interface IViewCallback {
    /**
     * 关闭界面
     */
    void closeView();

    /**
     * 界面跳转
     * @param intent 跳转的信息
     * @param requestCode 接收请求的 requestCode
     */
    void callStartActivityForResult(Intent intent, int requestCode);

    /**
     * 请求类型
     */
    int requestCode(int id);
}
