package com.didi.speechmic;

/**
 * Events carry JSON strings plus an optional byte slice given by data, offset and length.
 */
public interface EventManager {
	/**
	 * 发送事件。
	 * 
	 * @param name
	 *            事件名字
	 * @param params
	 *            与事件相关的Json结构字符串。若无，用null。
	 * @param data
	 *            二进制信息，部分语义不使用。若无，用null
	 * @param offset
	 *            上述二进制信息的偏移量，一般为0
	 * @param length
	 *            上述二进制信息的长度，一般为data.length
	 */
	void send(String name, String params, byte[] data, int offset, int length);

	/**
	 * 注册回调
	 * 
	 * @param listener
	 */
	void registerListener(EventListener listener);

	/**
	 * 注销回调
	 * 
	 * @param listener
	 */
	void unregisterListener(EventListener listener);
}
