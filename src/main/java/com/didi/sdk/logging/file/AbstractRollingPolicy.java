/*
 * Base for rolling policies: LogFileWriter asks isTriggeringEvent before each line and, when it
 * returns true, calls rollover and then reopens the path from getActiveFile.
 */
package com.didi.sdk.logging.file;

import java.io.File;
import java.util.Date;

public abstract class AbstractRollingPolicy {

    protected Date mDateInCurrentPeriod = new Date();

    public void setDateInCurrentPeriod(long time) {
        mDateInCurrentPeriod.setTime(time);
    }

    public abstract boolean isTriggeringEvent(File activeFile);

    public abstract void rollover();

    public abstract String getActiveFile();

}
