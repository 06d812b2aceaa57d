package com.garmetro.guarana.net;

import java.util.LinkedList;

/**
 * The listeners of requests in flight, oldest first. A presenter adds each new request's listener
 * and drops the head when an answer is handled, so an answer whose listener is no longer queued
 * comes from a request that was superseded.
 */
public class HttpResponseQueue<T> {

    private final LinkedList<T> queue = new LinkedList<T>();

    public synchronized void addHttpResponse(T response) {
        queue.addLast(response);
    }

    public synchronized boolean containsHttpResponse(T response) {
        return queue.contains(response);
    }

    public synchronized boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * Removes and returns the oldest listener, or null when the queue is empty.
     */
    public synchronized T removeHeadHttpResponse() {
        return queue.pollFirst();
    }
}
