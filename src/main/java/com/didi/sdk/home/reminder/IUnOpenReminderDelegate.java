/*
 * Contract for the component that owns the reminder bar shown for an unopened city: set it up,
 * hand out its view, refresh it, change its text, report low location accuracy, and hide it for a
 * given reason.
 */
package com.didi.sdk.home.reminder;

import android.view.View;

public interface IUnOpenReminderDelegate {

    void initUnOpenReminder();

    View getUnOpenReminderView() ;

    //精度低于阀值
    void setUnOpenReminderAccuracyLow(float currentAccuracy);

    /**
     * The callback lets the caller answer through isInterceptReminder during a refresh.
     */
    void refreshUnOpenReminder(ICallBack iCallBack);

    void setReminderText(String text);

    @Deprecated
    void hideUnOpenReminder(boolean resume);


    // 隐藏城市号召条
    void hideUnOpenReminder(HideRemindBarEnum hide);


    /**
     * Consulted on refresh; a true result from isInterceptReminder asks for the reminder to be
     * intercepted.
     */
    interface ICallBack {
        boolean isInterceptReminder();
    }
    // 隐藏城市号召条类型
    enum HideRemindBarEnum {
        DRAG_MAP(1),//拖动地图
        SWITCH_BIZ(2),//切换业务
        DUMP(3);//弹窗
        /**
         * Numeric code for each reason: DRAG_MAP is 1, SWITCH_BIZ is 2, DUMP is 3; the field is
         * package-visible and not final.
         */
        int type;

        HideRemindBarEnum(int t) {
            this.type = t;
        }
    }
}
