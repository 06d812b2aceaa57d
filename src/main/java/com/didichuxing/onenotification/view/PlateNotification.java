/*
 * Shows the driver's plate-information notification. After the early null checks, it applies
 * setConfig and attaches the reused RemoteViews as the content view. It then fills the middle
 * title, plate number, vehicle model and optional middle content before posting. Attaching the
 * RemoteViews before filling it still works, because the notification holds the same object that
 * is updated afterwards and nothing reaches the manager until the final notify call.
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
import com.didichuxing.onenotification.entity.PlateNotifyParams;

/**
 * 司机端 车牌信息通知
 *
 */
public class PlateNotification extends ANotifyView{

	public PlateNotification(int notifyId, Context context,NotificationManager notificationManager){
		super(notifyId, context , notificationManager);
		if (null != context) {
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.one_notify_plate_layout);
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
		
		//通知的自己的布局
		notification.contentView = remoteViews;

		PlateNotifyParams platParams = (PlateNotifyParams) notifyParams;
		
		//配置系统的Notification
		setConfig(notifyParams);
		
		
		//通知中间的标题 
		remoteViews.setTextViewText(R.id.notify_middle_title, platParams.getMiddleTitle());
		
		//车牌号
		if (!TextUtils.isEmpty(platParams.plateNUm)) {
			// The plate number is hidden on null or empty text, while the model text below is
			// written without a check.
			remoteViews.setTextViewText(R.id.notify_plate_num_tv, platParams.plateNUm);
			remoteViews.setViewVisibility(R.id.notify_plate_num_tv, View.VISIBLE);
		}else{
			remoteViews.setViewVisibility(R.id.notify_plate_num_tv, View.GONE);
		}
		
		remoteViews.setTextViewText(R.id.notify_plate_model_tv, platParams.plateModel);
		// Content is checked only for null, so a trimmed empty string still shows an empty line.
		if (null != platParams.getMiddleContent()) {
			remoteViews.setTextViewText(R.id.notify_middle_content, platParams.getMiddleContent());
			remoteViews.setViewVisibility(R.id.notify_middle_content, View.VISIBLE);
		}else{
			remoteViews.setViewVisibility(R.id.notify_middle_content, View.GONE);
		}
		
		notificationManager.notify(notifyId, notification);
		
	}

}
