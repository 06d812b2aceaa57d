package com.didi.common.map.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * 地图厂商 api 分包的入口，由各厂商适配层实现（见 IMapApiDelegateFactory）：
 * 检查厂商的地图服务在本机是否可用。
 */
public interface IMapApiDelegate {

    /** 可用时为 0，否则为厂商的错误码 */
    int isGooglePlayServicesAvailable(Context context);

    /** 让用户处理 errorCode 的对话框，没有可用的对话框时为 null */
    Dialog getErrorDialog(Activity activity, int errorCode, int requestCode);
}
