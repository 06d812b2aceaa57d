/*
 * Holds one shared CountDownLatch that code under test ticks through countDown, so a test thread
 * can wait on the latch it set with setsCountDownLatch.
 */
package com.didi.one.login.test;

import java.util.concurrent.CountDownLatch;

public class RunTest {
    private static CountDownLatch countDownLatch = null;
    public static void setsCountDownLatch(CountDownLatch lockCount) {
        countDownLatch = lockCount;
    }

    public static CountDownLatch getsCountDownLatch(){
        return countDownLatch;
    }

    /**
     * Does nothing outside test mode or before a latch is set.
     */
    public static void countDown(){
        if(TestSign.sIsTest) {
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
        }
    }
}
