/*
 * Shows a progress-bar notification. showNotify attaches the RemoteViews and applies setConfig;
 * when progress lies within 0..max, it sets the bar and a percent label. Values out of range leave
 * both as they were, but the notification is still posted. upDateNotify clears the ticker so that
 * frequent progress refreshes do not repeat it.
 */
package com.didichuxing.onenotification.view;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.didi.hotpatch.Hack;
import com.didichuxing.onenotification.R;
import com.didichuxing.onenotification.entity.NotifyParams;
import com.didichuxing.onenotification.entity.ProgressNotifyParams;

public class ProgressNotification extends ANotifyView{
	
	public ProgressNotification(int notifyId, Context context,NotificationManager notificationManager){
		super(notifyId, context , notificationManager);
		if (null != context) {
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.one_notify_progress_layout);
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

		notification.contentView = remoteViews;
		setConfig(notifyParams);
		ProgressNotifyParams driverServiceNotifyParams  = (ProgressNotifyParams) notifyParams;
		// The percent uses integer arithmetic truncated toward zero: progress 37 of max 50 gives
		// 3700 / 50 = 74%, and 1 of 3 gives 33%.
		if (driverServiceNotifyParams.progress >= 0 && driverServiceNotifyParams.progress <= driverServiceNotifyParams.max) {
			//进度条显示的数据
			remoteViews.setProgressBar(R.id.notify_progressbar, driverServiceNotifyParams.max, driverServiceNotifyParams.progress, false);
			
			//右侧 进度条的数据
			String rightProgressTxt = (driverServiceNotifyParams.progress * 100 / driverServiceNotifyParams.max) + "%";
			remoteViews.setTextViewText(R.id.notify_right_progress_hint, rightProgressTxt);
		}
		notificationManager.notify(notifyId, notification);
	
	}
	
	/**
	 * 由于进度条是不断变化的.所以不需要提示
	 */
	@Override
	public void upDateNotify(NotifyParams notifyParams) {
		notifyParams.tickerText = null;
		showNotify(notifyParams);
	}
	


}
