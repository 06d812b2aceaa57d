package com.didi.sdk.push.getui.handle;

import android.app.Activity;
import android.content.Intent;

/**
 * 通知栏消息自定义动作处理者

 */
public interface GPushRedirect {
    /**
     * 如有通知栏消息点击,将会进入该函数
     *
     * @param intent 其中带包通知栏附带数据
     */
    public void redirect(Intent intent, Activity activity);
}
