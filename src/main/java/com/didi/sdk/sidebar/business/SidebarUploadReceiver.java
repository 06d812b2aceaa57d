/*
 * Reacts to sidebar messages: a message whose what is 1 makes the stored user info view rebuild
 * itself from the logged-in user's data.
 */
package com.didi.sdk.sidebar.business;

import android.content.Context;
import android.os.Message;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.sidebar.UserInfoView;
import com.didi.sdk.sidebar.compatible.SideBarAdapterReceiver;

/**
 * 收到消息后刷新侧边栏的用户信息
 *
 */
public class SidebarUploadReceiver implements SideBarAdapterReceiver {

    private Context context;
    private UserInfoView userInfoView;

    public SidebarUploadReceiver(Context context, UserInfoView userInfoView) {
        this.context = context;
        this.userInfoView = userInfoView;
    }

    @Override
    public void onReceive(Message msg) {
        switch (msg.what) {
            case 1:
                // A null view is skipped rather than causing a failure, and messages with any
                // other what value do nothing.
                if (userInfoView != null) userInfoView.initView(context, LoginFacade.getUserInfo());
                break;
            default:
                break;
        }
    }

}
