/*
 * Progress-bar content: the current progress out of max, defaulting to 0 of 100.
 */
package com.didichuxing.onenotification.entity;

public class ProgressNotifyParams extends NotifyParams {
    public int progress = 0;
    public int max = 100;
}
