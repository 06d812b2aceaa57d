/*
 * Queues EventManager sends onto one shared background thread, started when the class loads, so
 * callers do not wait on send and queued sends run in posting order; clean drops whatever has not
 * yet run.
 */
package com.didi.speechmic;

import android.os.Handler;
import android.os.HandlerThread;

import com.didi.speechmic.util.MicLogger;

import org.json.JSONObject;

public class EventManagerMessagePool {
	public static final String TAG = "EventManagerMessagePool";
	
	static Handler msgHandler;
	static{
		HandlerThread handlerThread = new HandlerThread("msg-owner");
		handlerThread.start();
		msgHandler = new Handler(handlerThread.getLooper());
	}
	
	private static void postSend(
			final EventManager eventManager,final String event,final String params,
			final byte[] data,final int offset,final int length){
		// With a null manager nothing is queued.
		if (eventManager != null) {
			msgHandler.post(new Runnable() {
				@Override
				public void run() {
					eventManager.send(event, params, data, offset, length);
				}
			});
		}

	}
	
	public static void offer(final EventManager eventManager,final String event,final JSONObject params,
			final byte[] data,final int offset,final int length){
		// The JSON params become a string here, on the caller's thread, so later changes to the
		// object do not alter the queued event.
		String paramsStr = params == null ? null : params.toString();
		postSend(eventManager, event, paramsStr, data, offset, length);
	}

	public static void offer(EventManager eventManager,final String event, final String params){
		postSend(eventManager, event, params, null, 0, 0);
	}
	
	public static void offer(EventManager eventManager,final String event, final JSONObject params){
		offer(eventManager, event, params, null, 0, 0);
	}
	
	public static void offer(EventManager eventManager,final String event){
		offer(eventManager, event, (String)null);
	}
	
	public static void clean(){
		MicLogger.logD("clean----");
		// A null token removes every pending runnable on the message thread, including sends
		// queued for any manager.
		msgHandler.removeCallbacksAndMessages(null);
	}
}
