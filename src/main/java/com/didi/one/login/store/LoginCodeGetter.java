/*
 * On each content change, reads the newest SMS inbox message when READ_SMS is granted. If its body
 * contains the fixed marker phrase, each four-digit run is passed to the callback. The Handler
 * given to ContentObserver picks the thread onChange runs on.
 */
package com.didi.one.login.store;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.SystemUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取验证码监听,用于监听拦截到的短信
 */
public class LoginCodeGetter extends ContentObserver {
    private static final String LOG_TAG = "LoginCodeGetter";

    public interface Callback {
        void onReceive(String code);
    }

    private Context context;
    private LoginCodeGetter.Callback callback;
    public LoginCodeGetter(Handler h, Context context,
                           LoginCodeGetter.Callback callback) {
        super(h);
        Log.d(LOG_TAG, "LoginCodeGetter created : " + this);
        this.context = context;
        this.callback = callback;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Log.d(LOG_TAG, "[LoginCodeGetter] onChange");
        if (context == null) {
            return;
        }

        Cursor cursor = null;

        Uri SMS_INBOX = Uri.parse("content://sms/inbox");
        String[] projection = new String[] { "body" };

        // Without READ_SMS the change is ignored silently.
        if (SystemUtil.checkPermission(context, "android.permission.READ_SMS")) {
            try {
                cursor = context.getContentResolver().query(SMS_INBOX, projection, null, null, "_id desc");
                if (cursor == null) {
                    Log.d(LOG_TAG, "[LoginCodeGetter] cursor is nil.");
                    return;
                }
                if (cursor.getColumnCount() < 1) {
                    Log.d(LOG_TAG, "[LoginCodeGetter] cursor.getColumnCount < 1");
                    return;
                }
                // 按 _id 倒序, 第一行即最新收到的短信
                cursor.moveToNext();
                // With an empty inbox, moveToNext returns false and getString throws, which the
                // catch below absorbs.
                String sms = cursor.getString(cursor.getColumnIndex("body"));
                if (sms.contains("示例应用验证码")) {
                    // (\d){4} finds non-overlapping four-digit runs. "123456" yields only "1234",
                    // while "1234 ref 5678" fires the callback twice, the second time with "5678".
                    Pattern p = Pattern.compile("(\\d){4}");
                    Matcher m = p.matcher(sms);
                    String dynamicPassword = "";
                    while (m.find()) {
                        dynamicPassword = m.group();
                        if (this.callback != null) {
                            this.callback.onReceive(dynamicPassword);
                        }
                        Log.d(LOG_TAG, "[LoginCodeGetter] code: " + dynamicPassword);
                    }
                }
            } catch (Throwable e) {
            } finally {
                // Errors are swallowed, and the cursor is closed on every path, including the
                // early returns.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
