package com.didi.speechmic;

/**
 * Receives events from AbsStreamManager.publishEvent, which delivers "{}" when params is null.
 */
public interface EventListener {
	/**
	 * 回调函数。与{@link EventManager#registerListener(EventListener)} 类似，实现即可。
	 * 
	 * @param name
	 *            事件名字
	 * @param params
	 *            参数Json结构字符串
	 * @param data
	 *            二进制字段，部分事件可能会使用
	 * @param offset
	 *            上述二进制字段的偏移量
	 * @param length
	 *            上述二进制字段的长度
	 */
	void onEvent(String name, String params, byte[] data, int offset, int length);
}
