package com.didi.sdk.event;

import com.didi.hotpatch.Hack;

/**
 * Describes a failure raised while delivering an event to a subscriber. It implements Event, so it
 * can itself be posted.
 */
public final class StoreExceptionEvent implements Event {
	/**
	 * All fields are final and are set once in the constructor; the objects are stored as given.
	 */
	public final EventDispatcherImpl eventDispatcherImpl;
	public final Throwable throwable;
	public final Object causingEvent;
	public final Object causingSubscriber;

	/**
	 * @param eventDispatcherImpl
	 *            The EventDispatcherImpl involved.
	 * @param throwable
	 *            The throwable that occurred.
	 * @param causingEvent
	 *            The causing event that failed.
	 * @param causingSubscriber
	 *            The subscriber whose method invocation caused the problem.
	 */
	public StoreExceptionEvent(EventDispatcherImpl eventDispatcherImpl, Throwable throwable,
			Object causingEvent, Object causingSubscriber) {
		this.eventDispatcherImpl = eventDispatcherImpl;
		this.throwable = throwable;
		this.causingEvent = causingEvent;
		this.causingSubscriber = causingSubscriber;
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

}
