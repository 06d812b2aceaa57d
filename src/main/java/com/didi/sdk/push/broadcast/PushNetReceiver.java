/*
 * Reacts to connectivity broadcasts by recording network availability in PushErrorHandle and, when
 * the network is back, restarting the TPushConnImp push channel. Reconnection happens only if the
 * main activity is running and the channel is neither connected nor already starting, so repeated
 * broadcasts do not open a second connection.
 */
package com.didi.sdk.push.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.didi.hotpatch.Hack;
import com.didi.sdk.app.ActivityLifecycleManager;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.tencent.TPushConnImp;
import com.didi.sdk.push.tencent.handle.PushErrorHandle;
import com.didi.sdk.util.NetUtil;

public class PushNetReceiver extends BroadcastReceiver {

    private static final String TAG = "tpush-debug";
    private Logger logger=LoggerFactory.getLogger("TPushConnImp");

    public PushNetReceiver() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            logger.debugEvent(TAG,"PushNetReceiver----onReceive    ");
            // Availability is recorded on every broadcast, in both branches, so PushErrorHandle
            // holds the latest state even when no reconnect is attempted.
            if (!NetUtil.isAvailable(context)) {
                PushErrorHandle.getInstance().setNetWorkAble(false);
                logger.debugEvent(TAG,"＊＊＊＊＊＊＊＊没有网络了  腾讯push 连接状态"+ TPushConnImp.getInstance().isConnected());
            } else {
                PushErrorHandle.getInstance().setNetWorkAble(true);
                logger.debugEvent(TAG,"＊＊＊＊＊＊＊＊＊＊有网络() 腾讯push 连接状态 "+ TPushConnImp.getInstance().isConnected());
                if(ActivityLifecycleManager.getInstance().isMainActivityRunning()) {
                    // Checking isStart as well as isConnected keeps a second startConnChannel call
                    // away while an earlier attempt is still in progress.
                    if (!TPushConnImp.getInstance().isConnected() && !TPushConnImp.getInstance().isStart()) {
                        logger.debugEvent(TAG,"＊＊＊＊＊＊＊＊＊＊有网络() 开始尝试连接腾讯push 连接状态 ");
                        TPushConnImp.getInstance().startConnChannel();
                        logger.debugEvent(TAG,"＊＊＊＊＊＊＊＊＊＊有网络() 开始尝试连接腾讯push success ");

                    }
                }
                com.didi.sdk.log.Logger.t(TAG).normalLog("＊＊＊＊＊＊＊＊＊＊＊＊＊network restart");
            }
        }
    }
}
