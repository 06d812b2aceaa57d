/*
 * Starts a new log period when the clock reaches the precomputed trigger time, and names the
 * active file after the current period's date. On rollover it hands that date to LogFileRetention
 * for cleanup. setCurrentTime can pin the clock.
 */
package com.didi.sdk.logging.file;

import java.io.File;

/**
 * 周期性的创建日志文件，旧文件由{@link LogFileRetention}清理
 */
class TimeBasedRollingPolicy extends AbstractRollingPolicy {

    private long nextTriggerMillis;

    private long currentTime = -1L;

    private final RollingCalendar calendar = new RollingCalendar();

    private final LogFileRetention cleaner = new LogFileRetention();

    public boolean isTriggeringEvent(File activeFile) {
        long volatileCurrentTime = getCurrentTime();
        // nextTriggerMillis starts at 0, so the first call always triggers.
        if (volatileCurrentTime >= this.nextTriggerMillis) {
            this.setDateInCurrentPeriod(volatileCurrentTime);
            // Reads mDateInCurrentPeriod, so it must run after the date has been updated.
            computeNextTrigger();
            return true;
        }

        return false;
    }

    private void computeNextTrigger() {
        this.nextTriggerMillis = this.calendar.getNextTriggeringMillis(this.mDateInCurrentPeriod);
    }

    public void rollover() {
        if (this.cleaner != null) {
            this.cleaner.cleanOldFiles(this.mDateInCurrentPeriod);
        }
    }

    public String getActiveFile() {
        return Util.getLogFilePath(this.mDateInCurrentPeriod, 0);
    }

    public long getCurrentTime() {
        // A negative value means no override; the default of -1 uses the system clock.
        return ((this.currentTime >= 0L) ? this.currentTime : System.currentTimeMillis());
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
