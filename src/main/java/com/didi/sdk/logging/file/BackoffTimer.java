package com.didi.sdk.logging.file;

/**
 * Spaces retries. Each unblock returns the current wait and multiplies the next one by 4, from 20
 * ms up to MAX_DELAY.
 */
class BackoffTimer {

    public static final long INITIAL_DELAY = 20L;

    BackoffTimer() {
        delay = INITIAL_DELAY;
        // The first 20 ms is used here, so the first retry waits 20 ms and the next one 80 ms.
        nextAllowedTime = currentTime() + advanceDelay();
    }

    public boolean isBlocked() {
        long nowVal = currentTime();
        // Strictly after: at exactly nextAllowedTime the timer is still blocked.
        if (nowVal > this.nextAllowedTime) {
            this.nextAllowedTime = nowVal + advanceDelay();
            return false;
        }

        return true;
    }

    void setOverrideTime(long overrideTime) {
        this.overrideTime = overrideTime;
    }

    private long currentTime() {
        if (this.overrideTime != UNSET) {
            return this.overrideTime;
        }
        return System.currentTimeMillis();
    }

    private long advanceDelay() {

        long incompleteDelayValue = this.delay;

        // if delay is already at max value, then return the incompleteDelayValue,
        // but do not update to max*4, because that is what we use to compute the next value
        if (this.delay < MAX_DELAY) {
            this.delay = (this.delay * 4L);
        }

        return incompleteDelayValue;
    }

    long nextAllowedTime;
    private long delay = INITIAL_DELAY;
    /**
     * 20 × 16384 = 327680 ms. Since 20·4^7 equals this exactly, the waits run 20, 80, …, 327680
     * and then stay there.
     */
    static long MAX_DELAY = INITIAL_DELAY * 16384L;

    private long overrideTime = UNSET;
    private static long UNSET = -1L;
}
