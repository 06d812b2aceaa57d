/*
 * Groups the login module's callback interfaces as nested types; the outer class has no behavior
 * of its own.
 */
package com.didi.one.login.store;

import android.os.Bundle;

import com.didi.hotpatch.Hack;

public class LoginListeners {

    public LoginListeners() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    // 用户更新和用户信息获取监听器
    public interface UserInfoListener {

        void onUserInfoChanged();

        void onGetInfo();
    }

    public interface LoginListener {
        void onSucc();

        void onFail();
    }

    // KDToken 监听器
    public interface KDTokenListener {
        void onSucc(String kdToken);

        void onFail();
    }

    // KDToken 监听器，回调包含错误码
    public interface KDTokenListenerWithErrNo extends KDTokenListener {
        @Override
        void onSucc(String kdToken);

        /**
         * This overloads the inherited no-argument onFail, so implementers must provide both
         * failure methods.
         */
        void onFail(int retcode, String msg);
    }

    // KDToken监听器，回调包含错误码以及额外数据
    public interface KDTokenWithBundleListener extends KDTokenListener {
        /**
         * Adds bundle-carrying overloads; the parent's onSucc(String) and onFail() still need
         * bodies.
         */
        void onSucc(String kdToken, Bundle bundle);

        void onFail(Bundle bundle);
    }

    // 回调包含tmpToken
    public interface TmpTokenListener{
        void onSucc(String tmpToken);

        void onFail();
    }

    // Token监听器
    public interface TokenListener {
        void onSucc(String mailToken);

        void onFail();
    }
}
