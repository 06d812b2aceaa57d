/*
 * Shows the driver's trip notification. showNotify returns silently if the params, context or
 * manager are missing, applies the shared configuration, then casts the params to
 * DriverNotifyParams. It fills the title, body, driver avatar and driver name before posting under
 * the view's id. Passing any other NotifyParams subtype throws a ClassCastException at the cast.
 */
package com.didichuxing.onenotification.view;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.didi.hotpatch.Hack;
import com.didichuxing.onenotification.R;
import com.didichuxing.onenotification.entity.DriverNotifyParams;
import com.didichuxing.onenotification.entity.NotifyParams;

/**
 * 司机端 常规状态行程通知
 *
 */
public class DriverNotification extends ANotifyView{

	public DriverNotification(int notifyId, Context context,NotificationManager notificationManager){
		super(notifyId, context , notificationManager);
		if (null != context) {
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.one_notify_driver_layout);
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
		//配置系统的Notification
		setConfig(notifyParams);
		
		DriverNotifyParams driverNotifyParams  = (DriverNotifyParams) notifyParams;
		
		//通知中间的标题 
		remoteViews.setTextViewText(R.id.notify_middle_title, driverNotifyParams.getMiddleTitle());
		
		//通知中间的内容
		remoteViews.setTextViewText(R.id.notify_middle_content, driverNotifyParams.getMiddleContent());
		// The body view is set to GONE when no content was set, so an empty row takes no space.
		if (null != driverNotifyParams.getMiddleContent()) {
			remoteViews.setViewVisibility(R.id.notify_middle_content, View.VISIBLE);
		}else{
			remoteViews.setViewVisibility(R.id.notify_middle_content, View.GONE);
		}
		
		//司机端司机名称前的头像
		if (null!=driverNotifyParams.driverIcon) {
			// Without a new avatar, the view keeps whatever bitmap it had from a previous call or
			// from the layout.
			remoteViews.setImageViewBitmap(R.id.notify_draver_icon_iv, driverNotifyParams.driverIcon);
		}
		
		//司机的名称
		remoteViews.setTextViewText(R.id.notify_draver_name_tv, driverNotifyParams.driverName);
		
		//通知的自己的布局
		notification.contentView = remoteViews;
		notificationManager.notify(notifyId, notification);
		
	}

}
