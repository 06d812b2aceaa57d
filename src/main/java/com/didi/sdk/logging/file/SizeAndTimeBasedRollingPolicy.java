/*
 * Rolls the log when the date period ends or, at most as often as its invocation gate allows, when
 * the active file passes 1 MiB. Files are named by period date plus a counter; the counter resumes
 * from the highest existing file for the current date and restarts at 0 each new period.
 */
package com.didi.sdk.logging.file;

import java.io.File;

/**
 * 按照日期和默认策略产生滚动策略(大于1M)
 */
public class SizeAndTimeBasedRollingPolicy extends AbstractRollingPolicy {

    public static final long DEFAULT_MAX_FILE_SIZE = 1 * 1024 * 1024;
    public static final long DEFAULT_MAX_TOTAL_SIZE = 9 * 1024 * 1024;

    private long fixedTime = -1;

    private long nextRolloverTime = 0;

    private InvocationGate invocationGate = new DefaultInvocationGate();

    private final RollingCalendar rollingCalendar;
    private final LogFileRetention rolloverHandler;

    private long maxFileSize = DEFAULT_MAX_FILE_SIZE;

    private int counter = 0;

    public SizeAndTimeBasedRollingPolicy() {
        super();
        mDateInCurrentPeriod.setTime(getCurrentTime());
        // Picks up the highest counter among the current date's existing files, so a restart keeps
        // writing to the latest one instead of file 0.
        initCounterFromFiles(Util.toRegexForFixedDate(mDateInCurrentPeriod));
        rollingCalendar = new RollingCalendar();
        rolloverHandler = new LogFileRetention();
    }

    /**
     * 首次调用、日期被改变或者日志文件大于设置的maxFileSize时返回true
     */
    @Override
    public boolean isTriggeringEvent(File activeFile) {
        final long time = getCurrentTime();
        boolean shouldRollingByTime = false;
        // nextRolloverTime 0 means not yet computed; the first call computes it and returns true,
        // which makes LogFileWriter reopen the file.
        if (nextRolloverTime == 0) {
            updateNextTrigger();
            shouldRollingByTime = true;
        } else if (time > nextRolloverTime) {
            counter = 0;
            setDateInCurrentPeriod(time);
            updateNextTrigger();
            shouldRollingByTime = true;
        }
        if (shouldRollingByTime) {
            return true;
        }
        if (invocationGate.isTooSoon(time)) {
            return false;
        }
        if (activeFile.length() > maxFileSize) {
            // Incremented before returning so the following getActiveFile names the next file,
            // e.g. counter 2 becomes 3 and the name ends in 3.log.
            counter++;
            return true;
        }
        return false;
    }

    @Override
    public void rollover() {
        if (rolloverHandler != null) {
            rolloverHandler.cleanOldFiles(mDateInCurrentPeriod);
        }
    }

    @Override
    public String getActiveFile() {
        return Util.getLogFilePath(mDateInCurrentPeriod, counter);
    }

    public long getCurrentTime() {
        return fixedTime >= 0 ? fixedTime : System.currentTimeMillis();
    }

    private void updateNextTrigger() {
        nextRolloverTime = rollingCalendar.getNextTriggeringMillis(mDateInCurrentPeriod);
    }

    private void initCounterFromFiles(String regex) {
        File[] targetFiles = Util.filesInFolderMatchingStemRegex(Util.getLogFileDirectory(), regex);
        if (targetFiles != null && targetFiles.length != 0) {
            counter = Util.findHighestCounter(targetFiles, regex);
        } else {
            counter = 0;
        }
    }

}
