package com.didi.sdk.event;

/**
 * Something a store or dispatcher posts to its receivers (see EventReceiver).
 */
public interface Event {
}
