/*
 * AbsStreamManager is a base EventManager that runs every send and every listener callback on the
 * thread whose Looper was current at construction; subclasses handle sends in sendOnUiThread and
 * report events through publishEvent, which fans them out to the registered listeners.
 */
package com.didi.speechmic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.json.JSONObject;

public class EventManagerFactory {
	public static abstract class AbsStreamManager implements EventManager {
		private final Handler uiHandler;
		private final ArrayList<EventListener> listeners;

		protected AbsStreamManager(Context context) {
			// The constructing thread must have a Looper, since all posts go to it.
			uiHandler = new Handler(Looper.myLooper());
			listeners = new ArrayList<EventListener>();
		}

		@Override
		public final void send(final String event, final String params,
				final byte[] data, final int offset, final int length) {
			if (data != null && data.length > 0) {
				// Non-empty data is copied so the caller may reuse its buffer once send returns;
				// offset and length are passed unchanged and apply to the copy.
				final byte[] copy = new byte[data.length];
				System.arraycopy(data, 0, copy, 0, copy.length);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						sendOnUiThread(event, params, copy, offset, length);
					}
				});
			} else {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						sendOnUiThread(event, params, data, offset, length);
					}
				});
			}
		}

		protected abstract void sendOnUiThread(String event, String params,
				byte[] data, int offset, int length);

		@Override
		public final void registerListener(EventListener listener) {
			synchronized (listeners) {
				listeners.add(listener);
			}
		}

		@Override
		public final void unregisterListener(EventListener listener) {
			synchronized (listeners) {
				listeners.remove(listener);
			}
		}

		protected final void publishEvent(final String name,
				final String params, final byte[] data, final int offset,
				final int length) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					// Holding the list lock while iterating keeps register and unregister calls
					// from other threads from changing it mid-delivery; null params reach
					// listeners as "{}".
					synchronized (listeners) {
						for (EventListener listener : listeners) {
							listener.onEvent(name, params == null ? new JSONObject()
									.toString() : params, data, offset, length);
						}
						if ("asr.exit".equals(name)) {
							uiHandler.removeCallbacks(this);
						}
					}
				}
			});
		}
	}
}
