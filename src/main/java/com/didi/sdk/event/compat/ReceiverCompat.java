package com.didi.sdk.event.compat;

/**
 * Receives the values that an EventDispatcherCompat publishes under a key.
 */
public interface ReceiverCompat<K, V> {
    void onReceive(K key, V value);
}
