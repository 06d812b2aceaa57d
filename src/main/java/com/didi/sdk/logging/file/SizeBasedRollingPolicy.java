/*
 * Rolls purely on size: when its gate admits a check and the active file exceeds 1 MiB, the
 * counter moves to the next file and rollover calls the retention handler's trimToSizeLimit. The
 * date part of names is the construction time unless setDateInCurrentPeriod changes it.
 */
package com.didi.sdk.logging.file;

import java.io.File;

/**
 * 按照默认策略产生滚动策略(大于1M).
 */
public class SizeBasedRollingPolicy extends AbstractRollingPolicy {

    public static final long DEFAULT_MAX_FILE_SIZE = 1 * 1024 * 1024;

    long maxFileSize = DEFAULT_MAX_FILE_SIZE;
    int counter = 0;

    InvocationGate invocationGate = new DefaultInvocationGate();

    private final LogFileRetention rolloverHandler;

    public SizeBasedRollingPolicy() {
        super();
        initCounterFromFiles(Util.toRegexForFixedDate(mDateInCurrentPeriod));
        rolloverHandler = new LogFileRetention();
    }

    private void initCounterFromFiles(String regex) {
        File[] targetFiles = Util.filesInFolderMatchingStemRegex(Util.getLogFileDirectory(), regex);
        if (targetFiles != null && targetFiles.length != 0) {
            counter = Util.findHighestCounter(targetFiles, regex);
        } else {
            counter = 0;
        }
    }

    @Override
    public boolean isTriggeringEvent(File activeFile) {
        final long time = System.currentTimeMillis();
        // The gate is consulted first, so the file length is read only on admitted calls;
        // counter++ before returning true means getActiveFile then names the next file.
        if (!invocationGate.isTooSoon(time) && activeFile.length() > maxFileSize) {
            counter++;
            return true;
        }
        return false;
    }

    /**
     * 根据日期或者counter得到当前的应该滚动到的文件名
     */
    @Override
    public String getActiveFile() {
        return Util.getLogFilePath(mDateInCurrentPeriod, counter);
    }

    @Override
    public void rollover() {
        if (rolloverHandler != null) {
            rolloverHandler.trimToSizeLimit(mDateInCurrentPeriod);
        }
    }

}
