/*
 * Throttles a costly check by admitting only every (mask+1)-th call, then tunes the mask from the
 * time between admissions: too soon (under minInterval) widens it, too late (past maxInterval)
 * narrows it.
 */
package com.didi.sdk.logging.file;

public class DefaultInvocationGate implements InvocationGate {

    static final int SHRINK_SHIFT = 2;
    static final int INITIAL_MASK = 0xF;

    private static final int MAX_MASK = 0xFFFF;
    private static final long DEFAULT_MIN_INTERVAL = 100;
    private static final long DEFAULT_MAX_INTERVAL = 800;

    volatile private long mask = INITIAL_MASK;
    private long invocationCount = 0;

    private long minInterval;
    private long maxInterval;
    long minNextAllowed;
    long maxNextAllowed;

    public DefaultInvocationGate(long minInterval, long maxInterval, long now) {
        this.minInterval = minInterval;
        this.maxInterval = maxInterval;
        minNextAllowed = now + minInterval;
        maxNextAllowed = now + maxInterval;
    }

    public DefaultInvocationGate() {
        this(DEFAULT_MIN_INTERVAL, DEFAULT_MAX_INTERVAL, System.currentTimeMillis());
    }

    @Override
    final public boolean isTooSoon(long now) {
        boolean result = true;
        // With mask 0xF this holds when the count before incrementing is 15, 31, 47 and so on.
        final boolean isNotCloseToPrevious = (invocationCount++ & mask) == mask;
        if (isNotCloseToPrevious) {
            if (now < minNextAllowed) {
                // Mask 0xF becomes 0x1F, admitting one call in 32; it stops growing at 0xFFFF.
                widenMask();
            }
            updateWindows(now);
        } else if (now > maxNextAllowed) {
            // A blocked call that arrived late is admitted anyway and 0xF narrows to 0x3; a mask
            // of 0 admits every call.
            narrowMask();
            updateWindows(now);
            result = false;
        }

        if (isNotCloseToPrevious) {
            result = false;
        }

        return result;
    }

    private void updateWindows(long now) {
        minNextAllowed = minInterval + now;
        maxNextAllowed = maxInterval + now;
    }

    long getMask() {
        return mask;
    }

    private void widenMask() {
        if (mask < MAX_MASK) {
            mask = (mask << 1) | 0x1;
        }
    }

    private void narrowMask() {
        mask = mask >>> SHRINK_SHIFT;
    }

    public long getInvocationCounter() {
        return invocationCount;
    }


}
