/*
 * Base for every notification layout: it keeps the id, context, NotificationManager and a single
 * Notification reused across calls, while each subclass builds remoteViews in its constructor and
 * fills it in showNotify. setConfig applies the settings common to all layouts and must run after
 * remoteViews exists, since it writes the shared large icon into it. cancelNotify and upDateNotify
 * act through the same id, so an update replaces the posted notification instead of adding
 * another.
 */
package com.didichuxing.onenotification.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.didi.hotpatch.Hack;
import com.didichuxing.onenotification.R;
import com.didichuxing.onenotification.entity.NotifyParams;

public abstract class ANotifyView implements INotifyView{
	
	/**
	 * 每个具体的自己不一样,所以需要由各自的独立类生成自己的实例
	 */
	RemoteViews remoteViews;
	
	/**
	 * 通知管理器
	 */
	NotificationManager notificationManager;
	
	/**
	 * 此通知自身Notification
	 */
	Notification notification ;
	
	/**
	 * 此通知的Id
	 */
	int notifyId;
	
	/**
	 * 上下文
	 */
	Context context;
	
	public ANotifyView(int notifyId, Context context,NotificationManager notificationManager){
		this.notifyId = notifyId;
		this.notificationManager = notificationManager;
		this.context = context;
		notification = new Notification();
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}
	
	/**
	 * 根据配置,更改通知的属性值
	 * @param notifyParams  此值不能为空
	 */
	public void setConfig(NotifyParams notifyParams){
		//通知的图标
		notification.icon = R.drawable.one_notification_launcher;
		//通知的时间
		notification.when = System.currentTimeMillis();	
		//通知的 intent
		if (null != notifyParams.pendingIntent ) {
			// The request code is the notification id, and the current extras replace any earlier ones.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, notifyParams.pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;
		}
		//Notification属性
		if (notifyParams.flags != -1) {
			// A flags value of -1 leaves whatever flags the Notification already had.
			notification.flags = notifyParams.flags;
		}
		// tickerText is copied even when null, which is how the updating subclasses suppress the
		// ticker.
		notification.tickerText = notifyParams.tickerText;
		
		//所有的文件公用的, 通知中左边的大图标,
		remoteViews.setImageViewBitmap(R.id.notify_lager_icon, BitmapFactory.decodeResource(context.getResources(), R.drawable.one_notification_large_icon));
	}
	
	@Override
	public void cancelNotify() {
		notificationManager.cancel(notifyId);
	}

	@Override
	public void upDateNotify(NotifyParams notifyParams) {
		showNotify(notifyParams);
	}



}
