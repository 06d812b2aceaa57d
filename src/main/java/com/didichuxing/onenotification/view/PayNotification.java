/*
 * Builds the payment notification. showNotify returns early on missing inputs, applies setConfig
 * and casts to PayNotifyParams. It then fills the middle title, an optional middle content line
 * and an optional pay button label, and posts under its id. The inherited upDateNotify redraws the
 * same way and keeps the ticker text.
 */
package com.didichuxing.onenotification.view;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.didi.hotpatch.Hack;
import com.didichuxing.onenotification.R;
import com.didichuxing.onenotification.entity.NotifyParams;
import com.didichuxing.onenotification.entity.PayNotifyParams;

public class PayNotification extends ANotifyView{
	
	public PayNotification(int notifyId, Context context,NotificationManager notificationManager){
		super(notifyId, context , notificationManager);
		if (null != context) {
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.one_notify_pay_layout);
		}
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}
	
	@Override
	public void showNotify(NotifyParams notifyParams) {
		if (null == notifyParams || null == notification || null == notificationManager || null == context) {
			return;
		}

		setConfig(notifyParams);
	
		PayNotifyParams driverServiceNotifyParams  = (PayNotifyParams) notifyParams;
	
		//通知中间的标题 
		remoteViews.setTextViewText(R.id.notify_middle_title, driverServiceNotifyParams.middleTitle);
		
		//通知中间的内容
		if (!TextUtils.isEmpty(driverServiceNotifyParams.middleContent)) {
			// Null or empty content hides the line, while the title above is written
			// unconditionally, even when null.
			remoteViews.setViewVisibility(R.id.notify_middle_content, View.VISIBLE);
			remoteViews.setTextViewText(R.id.notify_middle_content, driverServiceNotifyParams.middleContent);
		}else{
			remoteViews.setViewVisibility(R.id.notify_middle_content, View.GONE);
		}
		
		//右侧支付按钮
		if (!TextUtils.isEmpty(driverServiceNotifyParams.rightPayBtnTxt)) {
			// The button is shown only when it has a label; with null or "" it is set to GONE, so
			// no blank button appears.
			remoteViews.setTextViewText(R.id.notify_right_btn, driverServiceNotifyParams.rightPayBtnTxt);
			remoteViews.setViewVisibility(R.id.notify_right_btn, View.VISIBLE);
		}else{
			remoteViews.setViewVisibility(R.id.notify_right_btn, View.GONE);
		}
		
		//通知的自己的布局
		notification.contentView = remoteViews;
		notificationManager.notify(notifyId, notification);
	}
	


}
