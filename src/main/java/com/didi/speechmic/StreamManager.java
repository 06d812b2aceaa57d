/*
 * Routes events between this stream's peer and named child streams: a "module.sub" send goes to
 * that bound child's on, other names go to the peer, and events a child emits come back to this
 * class's on prefixed with the child's module name.
 */
package com.didi.speechmic;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class StreamManager extends AbsEventStream {

	private HashMap<String, EventStream> moduleStreams = new HashMap<String, EventStream>();

	/**
	 * 
	 * @param module
	 *            模块名
	 * @param stream
	 *            其子事件流
	 */
	protected void bind(final String module, final EventStream stream) {
		// The adapter becomes the child's peer, so whatever the child sends arrives here renamed,
		// e.g. "start" from module "asr" becomes "asr.start".
		stream.connect(new EventStream() {
			@Override
			public void connect(EventStream peer) {
				stream.connect(peer);
			}

			public void on(String event, JSONObject params, byte[] data,
					int offset, int length) throws Exception {
				event = module + "." + event;
				StreamManager.this.on(event, params, data, offset, length);
			}

			public void disconnect() {
				stream.disconnect();
			}
		});
		moduleStreams.put(module, stream);
	}

	public static interface Done {
		void done() throws Exception;
	}

	public StreamManager() {
		super();
	}

	/**
	 * Runs done once if sevent equals any comma-separated entry of one after trimming, e.g.
	 * "start, stop" matches "stop"; a null list never matches.
	 */
	protected void on(String sevent, String one, Done done) throws Exception {
		boolean truth = false;
		if (one != null) {
			String[] events = one.split(",");
			for (String e : events) {
				truth = sevent.equals(e.trim()) | truth;
			}
		}
		if (truth) {
			done.done();
		}
	}

	@Override
	public final void send(String event, JSONObject params, byte[] data,
			int offset, int length) throws Exception {
		if (event.contains(".")) {
			// The text before the first dot picks the module and the text up to the next dot is
			// the subevent, e.g. "asr.start" calls the asr child's on with "start".
			String[] items = event.split("\\.");
			String module = items[0];
			String subevent = items[1];
			EventStream stream = moduleStreams.get(module);
			if (stream == null) {
				throw new Exception("unknown module: " + module);
			} else {
				stream.on(subevent, params, data, offset, length);
			}
		} else {
			super.send(event, params, data, offset, length);
		}
	}

	public final void send(String event, JSONObject params) throws Exception {
		send(event, params, null, 0, 0);
	}

	public final void send(String event) throws Exception {
		send(event, null);
	}

}
