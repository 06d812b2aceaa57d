/*
 * Converts between Android Message objects and DefaultEvent in both directions, copying what,
 * arg1, arg2 and obj; a null input gives null.
 */
package com.didi.sdk.sidebar.compatible;

import android.os.Message;

import com.didi.sdk.event.DefaultEvent;

public  class MsgAndEventUtil{
	public static DefaultEvent msgToDefaultEvent(String topic, Message msg) {
		DefaultEvent event;
		if (msg == null){
			event = null;
		}else{
			event = new DefaultEvent(topic,msg.what,msg.arg1,msg.arg2,msg.obj);
		}

		return event;
	}

	public static Message EventToMsg(DefaultEvent defaultEvent){
		Message msg;
		if (defaultEvent == null){
			msg = null;
		}else{
			// Message.obtain takes a message from the shared pool instead of allocating a new one.
			msg = Message.obtain();
			msg.what = defaultEvent.what;
			msg.arg1 = defaultEvent.arg1;
			msg.arg2 = defaultEvent.arg2;
			msg.obj = defaultEvent.obj;

		}
		return msg;
	}
}
