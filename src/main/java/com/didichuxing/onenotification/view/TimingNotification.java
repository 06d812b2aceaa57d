/*
 * Renders the timed-order notification from TimingNotifyParams, with the title and optional
 * content in the middle. On the right it shows either the end-of-order bitmap or the time plus an
 * optional note. The two right-side modes exclude each other, so each branch hides the other's
 * views on every call to undo state left in the reused RemoteViews. upDateNotify keeps the ticker
 * only once the end bitmap is present, so countdown refreshes stay silent and the switch to the
 * end state alerts.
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
import com.didichuxing.onenotification.entity.TimingNotifyParams;

public class TimingNotification extends ANotifyView{
	
	public TimingNotification(int notifyId, Context context,NotificationManager notificationManager){
		super(notifyId, context , notificationManager);
		if (null != context) {
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.one_notify_timing_layout);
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
	
		TimingNotifyParams driverServiceNotifyParams  = (TimingNotifyParams) notifyParams;
		//通知中间的标题 
		remoteViews.setTextViewText(R.id.notify_middle_title, driverServiceNotifyParams.getMiddleTitle());
		if (null != driverServiceNotifyParams.getMiddleContent()) {
			//通知中间的内容
			remoteViews.setTextViewText(R.id.notify_middle_content, driverServiceNotifyParams.getMiddleContent());
			remoteViews.setViewVisibility(R.id.notify_middle_content, View.VISIBLE);
		}else{
			remoteViews.setViewVisibility(R.id.notify_middle_content, View.GONE);
		}
		
		//判断是否要捕获订单结束时间的图片
		if (null != driverServiceNotifyParams.timingEndBitmap) {
			// With a bitmap, both the time and the note are hidden, and the rightTime text is not
			// rewritten, so it keeps the value from the previous call.
			remoteViews.setImageViewBitmap(R.id.one_notify_timing_end_iv, driverServiceNotifyParams.timingEndBitmap);
			remoteViews.setViewVisibility(R.id.one_notify_timing_end_iv, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.one_notify_timing_right_time, View.GONE);
			remoteViews.setViewVisibility(R.id.one_notify_timing_right_txt, View.GONE);
		}else{
			remoteViews.setViewVisibility(R.id.one_notify_timing_end_iv, View.GONE);
			remoteViews.setViewVisibility(R.id.one_notify_timing_right_time, View.VISIBLE);
			// rightTime is written even when null, while the note below is hidden when null or
			// empty.
			remoteViews.setTextViewText(R.id.one_notify_timing_right_time, driverServiceNotifyParams.rightTime);
			
			//右侧描述    只有在图片不显示的情况下  ,描述才有意义
			if (!TextUtils.isEmpty(driverServiceNotifyParams.rightTxt)) {
				remoteViews.setTextViewText(R.id.one_notify_timing_right_txt, driverServiceNotifyParams.rightTxt);
				remoteViews.setViewVisibility(R.id.one_notify_timing_right_txt, View.VISIBLE);
			}else{
				remoteViews.setViewVisibility(R.id.one_notify_timing_right_txt, View.GONE);
			}
			
		}
		
		//通知的自己的布局
		notification.contentView = remoteViews;
		notificationManager.notify(notifyId, notification);
	}
	
	
	
	/**
	 * 此通知在结束时,动画会改变,此时需要提示
	 */
	@Override
	public void upDateNotify(NotifyParams notifyParams) {
		//在订单结束时会有提示,所以应该提示
		if (((TimingNotifyParams) notifyParams).timingEndBitmap == null) {
			// Clearing this changes the caller's object, so a later showNotify with it also has no
			// ticker.
			notifyParams.tickerText = null;
		}
		//如果已经改为结束时间的图标,则保留提示文本
		super.upDateNotify(notifyParams);
	}



}
