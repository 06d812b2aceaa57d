/*
 * Base for a stream paired with one peer stream: send forwards events to the peer's on method, and
 * run executes the subclass's exe work, turning any exception into an "error" event for the peer.
 */
package com.didi.speechmic;

import org.json.JSONObject;

public abstract class AbsEventStream implements EventStream, Runnable {
	public static final String	DATA			= "data";
	public static final String	START_CALLING	= "start-calling";
	public static final String	START_CALLED	= "start-called";
	public static final String	STOP_CALLING	= "stop-calling";
	public static final String	STOP_CALLED		= "stop-called";

	public static final String	REQ_START	= "start";
	public static final String	REQ_CANCEL	= "cancel";
	public static final String	REQ_STOP	= "stop";

	private EventStream	peer;

	public AbsEventStream() {
	}

	@Override
	public void connect(EventStream peer) {
		// The peer is stored before calling back so that, when the peer is also an AbsEventStream,
		// its own null check ends the mutual connect after one round.
		if (this.peer == null) {
			this.peer = peer;
			peer.connect(this);
		}
	}

	public void disconnect() {
		if (peer != null) {
			EventStream tmp = peer;
			// Cleared before calling the peer so the peer's reciprocal disconnect finds null here
			// and stops.
			peer = null;
			tmp.disconnect();
		}
	}

	public void send(String event, JSONObject params, byte[] first, int foffset, int flen) throws Exception {
		// Requires a connected peer; with none, peer is null and this throws NullPointerException.
		peer.on(event, params, first, foffset, flen);
	}

	public void send(String event, JSONObject params) throws Exception {
		send(event, params, null, 0, 0);
	}

	public void send(String event) throws Exception {
		send(event, null);
	}

	/**
	 * 内部入口, 由外部开线程调用.
	 * 
	 * @throws Exception
	 */
	protected abstract void exe() throws Exception;

	@Override
	public void run() {
		try {
			exe();
		} catch (Exception e) {
			// The "error" event carries the exception message as desc; if sending it also fails,
			// the failure is only printed.
			try {
				send("error", new JSONObject().put("desc", e.getMessage()));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
}
