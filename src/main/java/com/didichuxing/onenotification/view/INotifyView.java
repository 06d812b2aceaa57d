package com.didichuxing.onenotification.view;

import com.didichuxing.onenotification.entity.NotifyParams;

/**
 * There is one implementation per layout. Each instance shows, updates and cancels a single
 * notification id.
 */
public interface INotifyView {
	
	
	/**
	 * 请注意: 只要是界面布局调整的, 例如左中右三个界面的View改变了,显示的也改变了,都直接调用此方法显示,不能用upDateNotify(NotifyParams notifyParams)
	 * @param notifyParams
	 */
	public void showNotify(NotifyParams notifyParams);
	
	/**
	 * 更新通知栏,在不修改通知栏样式的情况下调用此方法,适合更新倒计时时间,教科实时更新的时间
	 * @param notifyParams
	 */
	public void upDateNotify(NotifyParams notifyParams);
	
	/**
	 * 取消通知
	 */
	public void cancelNotify();
	
}
