/*
 * Opens the system messaging app with a ready-made text, then watches the SMS content provider to
 * learn what happened to the message. A ContentObserver on the conversations URI calls checkNewSms
 * on each change. checkNewSms compares the newest message date and the message count with the
 * values saved at registration. If either has grown, it passes the newest row to the current
 * SmsListener. The listener made in sendSms turns the row's type into SMS_SENDING, SMS_SUCCESSED
 * or SMS_FAILED messages on the caller's Handler. Nothing is observed unless the app holds
 * READ_SMS.
 */
package com.didi.sdk.sidebar.account.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.didi.passenger.sdk.R;

public class SMSManager {

    /**
     * These three values are the message codes sent to the caller's Handler.
     */
    public final static int SMS_FAILED = -9000;
    public final static int SMS_SUCCESSED = 9000;
    public final static int SMS_SENDING = 9001;
    /**
     * These values are compared with the provider's "type" column: 1 means inbox, 2 means sent and
     * 5 means failed.
     */
    public final static int SMS_INBOX_TYPE = 1;
    public final static int SMS_OUTBOX_TYPE = 2;
    public final static int SMS_OUTBOX_FAILED_TYPE = 5;
    private final static Uri SMS_URI = Uri.parse("content://sms");
    private final static Uri CONVERSATIONS_URI = Uri.parse("content://mms-sms/conversations");
    private Context context;
    private SmsObserver observer;
    /**
     * Baseline count and date taken when the observer is registered; checkNewSms compares against
     * them and never updates them.
     */
    private int lastCount;
    private long lastDate;
    private SmsListener smsListener;
    private Handler handler;
    private boolean messageSent = false;
    private boolean sendingReported = false;

    public SMSManager(Context context) {
        this.context = context;
    }

    /**
     * just send short message
     *
     * @param phoneNum  String
     * @param message   String
     * @param reHandler Handler
     */
    public void sendSms(String phoneNum, String message, Handler reHandler) {

        // Both flags are reset so a new send can report its outcome again.
        messageSent = false;
        sendingReported = false;
        handler = reHandler;

        smsListener = new SmsListener() {

            @Override
            public void onSmsChanged(Cursor cursor) {
                // The listener closes the cursor it is given once it has read the type.
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                cursor.close();

                // A sent row always shows the success toast. The message to the handler goes out
                // only the first time, because messageSent guards it.
                if (type == SMS_OUTBOX_TYPE) {
                    Toast.makeText(context, context.getString(R.string.send_success_txt), Toast.LENGTH_SHORT).show();
                    if ((handler != null) && (!messageSent)) {
                        messageSent = true;
                        handler.sendEmptyMessage(SMS_SUCCESSED);
                    }
                    // The sent and failed branches unregister, so reporting stops once the outcome
                    // of the send is known.
                    unregisterSmsObserver();
                }
                else if (type == SMS_OUTBOX_FAILED_TYPE) {
                    handler.sendEmptyMessage(SMS_FAILED);
                    unregisterSmsObserver();
                }
                else {
                    // Any other row type reports SMS_SENDING at most once, and not after a
                    // success.
                    if (!messageSent && !sendingReported) {
                        sendingReported = true;
                        handler.sendEmptyMessage(SMS_SENDING);
                    }
                }
            }
        };

        // The observer is registered before the compose screen opens, so the baseline is taken
        // before the user sends anything. onChange runs on the thread of the given handler.
        observer = new SmsObserver(context, reHandler);
        registerSmsObserver(observer);

        // ACTION_SENDTO with an smsto: URI only opens a compose screen with the text filled in.
        // The user must still send it.
        Uri smsTo = Uri.parse("smsto:" + phoneNum);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsTo);
        intent.putExtra("sms_body", message);
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * register ContentObserver
     *
     * @param observer ContentObserver
     */
    public void registerSmsObserver(ContentObserver observer) {
        if (checkUserPermission("android.permission.READ_SMS")) {

            // The observer also fires for changes under CONVERSATIONS_URI's child URIs because of
            // the true flag.
            context.getContentResolver().registerContentObserver(CONVERSATIONS_URI, true, observer);

            if (checkUserPermission("android.permission.READ_SMS")) {
                // Takes the baseline that later changes are compared against.
                lastCount = countSmsMessages();
                lastDate = getLatestSmsDate();
            }
        }
    }

    /**
     * register ContentObserver
     *
     * @param listener SmsListener
     */
    public void registerSmsObserver(SmsListener listener) {
        if (checkUserPermission("android.permission.READ_SMS")) {

            this.smsListener = listener;
            // new Handler() binds to the calling thread's Looper, so this overload must be called
            // from a thread that has one.
            this.observer = new SmsObserver(this.context, new Handler());

            registerSmsObserver(this.observer);
        }
    }

    /**
     * new SMS callback
     */
    private void checkNewSms() {

        long curDate = getLatestSmsDate();
        int curCount = countSmsMessages();

        // A date of -1 means the query failed, so the check is skipped. A newer date or a higher
        // count counts as a new message. For example, a baseline of 10 messages followed by a
        // count of 11 passes.
        if ((curDate != -1) && (curDate > lastDate || curCount > lastCount)) {
            Cursor cursor = queryLatestSms();
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();

                smsListener.onSmsChanged(cursor);
            }
        }
    }

    public void unregisterSmsObserver() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    private Cursor queryLatestSms() {
        // The sort clause carries the limit, so the cursor holds only the row with the highest
        // _id.
        return context.getContentResolver().query(SMS_URI, null, null, null, "_id" + " DESC limit 1");
    }

    /**
     * count SMS messages
     *
     * @return int
     */
    private int countSmsMessages() {
        Cursor cursor = null;
        int smsCount = 0;
        try {
            // Only rows with a non-null address are counted. A failed query gives a count of 0.
            cursor = context.getContentResolver().query(SMS_URI, null, "address is not null", null, "date DESC");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            smsCount = cursor.getCount();
            cursor.close();
        }
        return smsCount;
    }

    /**
     * getLatestSmsDate
     *
     * @return long
     */
    private long getLatestSmsDate() {
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(SMS_URI, new String[]{"date"}, null, null, "_id" + " DESC limit 1");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Returns -1 when the query fails and 0 when there are no messages, so callers can tell
        // the two cases apart.
        if (cursor == null) {
            return -1;
        }
        long result;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex("date");
            result = cursor.getLong(index);
        }
        else {
            result = 0;
        }
        cursor.close();
        return result;
    }

    /**
     * check user permission
     *
     * @param permission permission name
     * @return true if the permission is granted
     */
    public boolean checkUserPermission(String permission) {
        // Checks whether this app's own package has been granted the permission through
        // PackageManager.
        if (context.getPackageManager().checkPermission(permission, getPackageName(context)) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * get App PackageName
     *
     * @param context Context
     * @return String
     */
    public String getPackageName(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    public interface SmsListener {
        void onSmsChanged(Cursor cursor);
    }

    /**
     * Inner class, so onChange can reach the manager's permission check and its new-message logic.
     */
    class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // The permission is checked again on each change, so a permission revoked after
            // registration stops the provider queries.
            if (checkUserPermission("android.permission.READ_SMS")) {
                checkNewSms();
            }
        }
    }
}
