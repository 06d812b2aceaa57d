/*
 * On each connectivity broadcast it logs the network type. Only on Wi-Fi does it call
 * DownloadManager's DownloadPluginInWifi(true), and it runs that call on DownloadManager's shared
 * thread pool so onReceive returns without waiting.
 */
package com.didi.virtualapk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.didi.virtualapk.utils.NetworkUtil;

/**
 * 接收网络改变的广播接收者，监听是否有WIFI环境
 *
 */
public class NetworkChangedReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d(NetworkChangedReceiver.class.getSimpleName(),"onReceive:"+NetworkUtil.getSimpleNetworkType(context));
        if (NetworkUtil.isNetworkWifi(context)) {//只有在Wifi环境下才下载插件
            DownloadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance(context).DownloadPluginInWifi(true);
                }
            });
        }
    }
}
