/*
 * Opens the system SMS composer for a number and body, then watches the SMS content provider so
 * registered listeners receive the newest message once one arrives. sendSms registers a listener
 * and an observer. When READ_SMS is granted, it also records a baseline: the message count and the
 * date of the highest-id message. When the observer fires, checkSmsState re-reads both values and,
 * if either has grown, passes a cursor on the latest message to each listener. The baseline and
 * the listener list are fields of the instance reached through getInstance.
 */
package com.didi.one.login.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.didi.sdk.util.SingletonHolder;

import java.util.ArrayList;
import java.util.List;

public class LoginSmsMgr
{
    public static final String TAG = "LoginSmsMgr";

    public static final int SMS_SUCCESS = 9000;
    public static final int SMS_FAILED = -9000;
    public static final int SMS_SENDING = 9001;


    /**
     * Messages are counted and dated through this URI, while the observer is registered on the
     * conversations URI below.
     */
    Uri smsUri = Uri.parse("content://sms");
    Uri smsConversationsUri = Uri.parse("content://mms-sms/conversations");
    /**
     * These are the baseline values checkSmsState compares against. If READ_SMS is missing when
     * sendSms runs, they keep their earlier values, which start at 0.
     */
    int smsCount = 0;
    long maxSmsDate = 0;
    /**
     * Guarded by synchronizing on the list itself in register, unregister and checkSmsState.
     */
    private List<SmsListener> smsListeners = new ArrayList<SmsListener>();

    public interface SmsListener
    {
        void onSmsChanged(Cursor cursor);
    }

    private LoginSmsMgr()
    {
    }

    public static LoginSmsMgr getInstance()
    {
        // The observer and the helper class both reach the baseline and listener list through this
        // same call.
        return SingletonHolder.getInstance(LoginSmsMgr.class);
    }

    /**
     * Content observer whose onChange re-checks the SMS store on the instance from getInstance.
     * The handler passed in decides which thread onChange runs on.
     */
    public static class SmsObserver extends ContentObserver
    {
        private Context context;
        private Handler handler;

        public SmsObserver(Context context, Handler handler)
        {
            super(handler);
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            // Permission is checked again on every change because the provider queries in
            // checkSmsState need READ_SMS.
            if (LoginSmsMgr.getInstance().checkUserPermission(context, Manifest.permission.READ_SMS))
            {
                LoginSmsMgr.getInstance().checkSmsState(context);
            }
        }
    }


    /**
     * Registers the listener and the observer before starting the composer and never removes them.
     * Callers must unregister both themselves, for example through LoginSmsMgrHelper.
     */
    public void sendSms(Context context, String phone, String smsBody,
                        SmsObserver observer, SmsListener listener)
    {
        registerSmsListener(listener);
        registerSmsObserver(context, observer);
        boolean bHasReadSmsPermission = checkUserPermission(context, Manifest.permission.READ_SMS);
        if (bHasReadSmsPermission)
        {
            // A later change is reported only if the newest message's date or the address-bearing
            // message count exceeds these values.
            smsCount = getSmsCount(context);
            maxSmsDate = getMaxDate(context);

            Log.d(TAG, "[sendSms] mSmsCount: " + smsCount + ", mMaxDate: " + maxSmsDate);
        }

        // ACTION_SENDTO with an smsto: URI opens an SMS app addressed to phone, with the body
        // prefilled from the sms_body extra.
        Uri uri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", smsBody);

        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if(!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void registerSmsObserver(Context context, ContentObserver observer)
    {
        // notifyForDescendants is true, so changes under any URI below the conversations URI also
        // trigger onChange.
        context.getContentResolver().registerContentObserver(smsConversationsUri, true, observer);
    }

    public void unregisterSmsObserver(Context context, ContentObserver observer)
    {
        ContentResolver resolver = context.getContentResolver();
        if(null != resolver)
        {
            resolver.unregisterContentObserver(observer);
        }

    }

    public void registerSmsListener(SmsListener listener)
    {
        synchronized(smsListeners)
        {
            // Duplicates are not checked, so a listener added twice is called twice per change;
            // unregisterSmsListener removes only one copy.
            smsListeners.add(listener);
        }
    }

    public void unregisterSmsListener(SmsListener listener)
    {
        synchronized (smsListeners)
        {
            smsListeners.remove(listener);
        }
    }

    public void checkSmsState(Context context)
    {
        long curDate = getMaxDate(context);
        int curCount = getSmsCount(context);
        Log.d(TAG, "[checkSmsState] id: " + curDate + ", count: " + curCount);
        // A curDate of -1 means the date query returned no cursor. Example: with a baseline of
        // count 40 and date 1000, a new message giving count 41 or date 1200 fires the listeners.
        // The baseline is not updated here, so every later change keeps firing until sendSms
        // records a new one.
        if (curDate != -1 && (curDate > maxSmsDate || curCount > smsCount))
        {
            Log.d(TAG, "[checkSmsState] mListeners called.");
            synchronized(smsListeners)
            {
                // Iterates over a copy, so a listener that unregisters itself inside onSmsChanged
                // does not disturb the loop.
                ArrayList<SmsListener> tempListeners = new ArrayList<SmsListener>();
                tempListeners.addAll(smsListeners);
                for (SmsListener smsListener : tempListeners)
                {
                    // A separate cursor on the latest message is queried for each listener and
                    // moved to its first row. It is not closed here, so the listener owns it.
                    Cursor c = getLatestSms(context);
                    if (c != null && c.getCount() != 0)
                    {
                        c.moveToFirst();
                        smsListener.onSmsChanged(c);
                    }
                }
            }
        }
    }

    public boolean checkUserPermission(Context context, String permission)
    {
        boolean ret = false;
        PackageManager pm = context.getPackageManager();
        // Checks whether the permission is granted to this app's own package name.
        if (PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, context.getPackageName()))
        {
            ret = true;
        }
        return ret;
    }

    public long getMaxDate(Context context)
    {
        // Appending limit 1 to the sort order reads only the date of the message with the highest
        // _id.
        Cursor cursor = context.getContentResolver().query(
                smsUri, new String[]{"date"}, null, null, "_id DESC limit 1");
        // Returns -1 when there is no cursor, 0 when the store is empty, and otherwise that
        // message's date.
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                cursor.close();
                return date;
            }
            cursor.close();
            return 0;
        }
        return -1;
    }

    public int getSmsCount(Context context)
    {
        try
        {
            int ret;
            // Counts only rows that have an address. Any exception, such as a missing READ_SMS
            // permission, yields 0.
            Cursor cursor = context.getContentResolver().query(
                    smsUri, null, "address is not null", null, "date DESC");
            if (cursor != null)
            {
                ret = cursor.getCount();
                cursor.close();
            } else {
                ret = 0;
            }
            return ret;
        }
        catch(Exception e)
        {
            return 0;
        }
    }

    public Cursor getLatestSms(Context context)
    {
        // Uses the same _id DESC limit 1 ordering, returning every column of the newest row, or
        // null. The caller must close the cursor.
        return context.getContentResolver().query(
                smsUri, null, null, null, "_id DESC limit 1");
    }
}
