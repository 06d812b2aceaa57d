/*
 * Renders the in-service notification. After the shared setConfig, it casts to
 * InServiceNotifyParams and fills the middle title. It then toggles the middle content, right-side
 * distance, right-side time and right-side note, each shown with its value when present and set to
 * GONE otherwise. Because the same RemoteViews is reused, each optional view is shown or hidden on
 * every call, so values from an earlier call do not stay visible. upDateNotify clears the ticker
 * text before redrawing, so routine refreshes post silently.
 */
package com.didichuxing.onenotification.view;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.didi.hotpatch.Hack;
import com.didichuxing.onenotification.R;
import com.didichuxing.onenotification.entity.InServiceNotifyParams;
import com.didichuxing.onenotification.entity.NotifyParams;

/**
 * 服务状态下,使用的通知栏
 *
 */
public class InServiceNotifiction extends ANotifyView{
	
	public InServiceNotifiction(int notifyId, Context context,NotificationManager notificationManager){
		super(notifyId, context , notificationManager);
		if (null != context) {
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.one_notify_inservice_layout);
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
	
		InServiceNotifyParams driverServiceNotifyParams  = (InServiceNotifyParams) notifyParams;
		//通知中间的标题 
		remoteViews.setTextViewText(R.id.notify_middle_title, driverServiceNotifyParams.getMiddleTitle());
		// Content is tested for null only, so a set but empty SpannableString still shows the
		// view.
		if (null!=driverServiceNotifyParams.getMiddleContent()) {
			
			//通知中间的内容
			remoteViews.setTextViewText(R.id.notify_middle_content, driverServiceNotifyParams.getMiddleContent());
			remoteViews.setViewVisibility(R.id.notify_middle_content, View.VISIBLE);
		}else{
			remoteViews.setViewVisibility(R.id.notify_middle_content, View.GONE);
		}
		
		//右侧公里数
		if (null != driverServiceNotifyParams.getRightKM()) {
			remoteViews.setViewVisibility(R.id.one_notify_inservice_right_km, View.VISIBLE);
			remoteViews.setTextViewText(R.id.one_notify_inservice_right_km, driverServiceNotifyParams.getRightKM());
		}else{
			remoteViews.setViewVisibility(R.id.one_notify_inservice_right_km, View.GONE);
		}
		
		//右侧时间
		if (null != driverServiceNotifyParams.getRightTime()) {
			remoteViews.setViewVisibility(R.id.one_notify_inservice_right_time, View.VISIBLE);
			remoteViews.setTextViewText(R.id.one_notify_inservice_right_time, driverServiceNotifyParams.getRightTime());
		}else{
			remoteViews.setViewVisibility(R.id.one_notify_inservice_right_time, View.GONE);
		}
		
		//侧方右侧的说明
		if (!TextUtils.isEmpty(driverServiceNotifyParams.rightTxt)) {
			// Unlike the null checks above, the note uses TextUtils.isEmpty, so an empty string
			// hides it just as null does.
			remoteViews.setViewVisibility(R.id.one_notify_inservice_right_txt, View.VISIBLE);
			remoteViews.setTextViewText(R.id.one_notify_inservice_right_txt, driverServiceNotifyParams.rightTxt);
		}else{
			remoteViews.setViewVisibility(R.id.one_notify_inservice_right_txt, View.GONE);
		}
		
		//通知的自己的布局
		notification.contentView = remoteViews;
		notificationManager.notify(notifyId, notification);
	}
	
	/**
	 * 此通知需要更新完内容后,再提示.所以不提示
	 */
	@Override
	public void upDateNotify(NotifyParams notifyParams) {
		// This changes the caller's params object, so its ticker stays null for any later
		// showNotify with the same instance.
		notifyParams.tickerText = null;
		showNotify(notifyParams);
	}
	


}
