/*
 * Static front for LoginSmsMgr that checks arguments before delegating. sendSms proceeds only with
 * a context, a non-empty number and a non-empty body; otherwise nothing is registered or sent. The
 * observer is unregistered only when both it and the context are given, while listener removal is
 * passed straight through.
 */
package com.didi.one.login.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.text.TextUtils;

public class LoginSmsMgrHelper
{
    /**
     *
     * @param context context
     * @param phone 发送短信到谁
     * @param smsBody 短信内容
     * @param observer observer
     * @param listener listener
     */
    public static void sendSms(Context context, String phone, String smsBody,
                               LoginSmsMgr.SmsObserver observer, LoginSmsMgr.SmsListener listener)
    {
        if(null != context && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(smsBody))
        {
            LoginSmsMgr.getInstance().sendSms(context, phone, smsBody, observer, listener);
        }
    }

    public static void unregisterSmsObserver(Context context, ContentObserver observer)
    {
        if(null != context && null != observer)
        {
            LoginSmsMgr.getInstance().unregisterSmsObserver(context, observer);
        }
    }

    public static void unregisterSmsListeners(LoginSmsMgr.SmsListener listener)
    {
        // There is no null check here; removing a listener that was never registered leaves the
        // list unchanged.
        LoginSmsMgr.getInstance().unregisterSmsListener(listener);
    }
}
