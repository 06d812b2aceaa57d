/*
 * Two-way event link: connect pairs streams, on delivers events, disconnect unpairs them.
 */
package com.didi.speechmic;

import org.json.JSONObject;

public interface EventStream {
	public void connect(EventStream peer);

	public void on(String event, JSONObject params, byte[] data, int offset, int length) throws Exception;

	public void disconnect();
}
