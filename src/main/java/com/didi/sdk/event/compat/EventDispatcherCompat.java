/*
 * Keyed publish-subscribe base class: receivers are grouped in one set per key, and subclasses
 * call publish to hand a value to every receiver of that key. The map and each set have separate
 * locks. Lookups run under the map lock and set changes under that set's lock. publish delivers
 * from a copy, so receivers can register or unregister during delivery.
 */
package com.didi.sdk.event.compat;

import com.didi.hotpatch.Hack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class EventDispatcherCompat<K, V> {

    private final Map<K, Set<ReceiverCompat<? super K, ? super V>>> receivers
            = new HashMap<K, Set<ReceiverCompat<? super K, ? super V>>>(24);

    protected EventDispatcherCompat() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns false for a null key or receiver, or when the receiver is already registered for
     * this key, because HashSet.add rejects duplicates.
     */
    public boolean registerReceiver(final K key, final ReceiverCompat<? super K, ? super V> receiver) {
        if (key == null || receiver == null) {
            return false;
        }

        Set<ReceiverCompat<? super K, ? super V>> set;
        synchronized (receivers) {
            set = receivers.get(key);
            if (set == null) {
                set = new HashSet<ReceiverCompat<? super K, ? super V>>();
                receivers.put(key, set);
            }
        }
        synchronized (set) {
            return set.add(receiver);
        }
    }

    public boolean removeReceiver(final K key, final ReceiverCompat<? super K, ? super V> receiver) {
        if (key == null || receiver == null) {
            return false;
        }

        Set<ReceiverCompat<? super K, ? super V>> set;
        synchronized (receivers) {
            set = receivers.get(key);
        }

        // Sets emptied by removal stay in the map, so a later register reuses them.
        if (set == null) {
            return false;
        } else {
            synchronized (set) {
                return set.remove(receiver);
            }
        }
    }

    protected void publish(K key, V value) {
        if (key == null) {
            return;
        }

        Set<ReceiverCompat<? super K, ? super V>> set1;
        synchronized (receivers) {
            set1 = receivers.get(key);
        }
        if (set1 == null) {
            return;
        }
        Set<ReceiverCompat<? super K, ? super V>> set2;
        synchronized (set1) {
            set2 = new HashSet<ReceiverCompat<? super K, ? super V>>(set1);
        }

        for (ReceiverCompat<? super K, ? super V> receiver : set2) {
            // Runs outside every lock, so a slow receiver holds up no registration; an exception
            // thrown here stops delivery to the receivers not yet reached.
            receiver.onReceive(key, value);
        }
    }

}
