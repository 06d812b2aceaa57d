/*
 * Declares the callbacks HomeNavDrawerFragment forwards at each lifecycle and open or close step;
 * IReceiver lets the implementation send Message codes back to the host.
 */
package com.didi.sdk.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.didi.sdk.sidebar.OnSubPageBackListener;

public interface ISidebarDelegate extends IComponent {

    OnSubPageBackListener getOnSubPageBackListener();

    void initRealView();

    void onCreate(Context ctx, IReceiver iReceiver);
    View onCreateView(Context ctx);
    void onDestroyView();
    void onOpen(Bundle args);
    void onClose();
    void onDestroy();

    public interface IReceiver {
        /**
         * HomeNavDrawerFragment reads arg1 == 1 as on and any other value as off.
         */
        int MSG_SHOW_RED_HOT = 1;
        int MSG_CLOSE_SIDEBAR = 2;
        int MSG_OPEN_SIDEBAR = 3;
        void onReceive(Message msg);
    }
}
