/*
 * Removes old log files in two passes each time cleanOldFiles runs. The first pass deletes the
 * files of periods that have just passed the maxHistory window. The second pass, trimToSizeLimit,
 * keeps the newest files of the last maxHistory periods whose sizes add up to less than sizeLimit,
 * and deletes every other entry in the log directory. Period arithmetic comes from RollingCalendar
 * and file matching from Util. The state shared between calls is lastDateMillis: it is -1 before
 * the first cleanup, and after that only the periods elapsed since the previous call are scanned.
 */
package com.didi.sdk.logging.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 文件存储空间超出一定数量删除较早的文件
 */
class LogFileRetention {
    static final long NO_LIMIT = -1;

    static final long MAX_AGE_MILLIS = 5529600000L;
    static final int MAX_PERIODS = 336;

    private int periodOffset;
    private int maxHistory = 7;
    /**
     * Kept files must add up to less than this many bytes (20 MiB).
     */
    private long sizeLimit = 20 * 1024 * 1024;

    private long lastDateMillis = -1;

    private final RollingCalendar calendar = new RollingCalendar();

    public LogFileRetention() {
        setMaxHistory(7);
    }

    public void cleanOldFiles(Date now) {
        long nowMillis = now.getTime();
        // countPeriods reads the previous lastDateMillis, so it has to run before the field is
        // overwritten with the current time.
        int daysToDelete = countPeriods(nowMillis);
        this.lastDateMillis = nowMillis;
        for (int i = 0; i < daysToDelete; i++) {
            // With maxHistory 7, periodOffset is -8, so two elapsed periods delete the files at
            // offsets -8 and -9 from now.
            deleteFilesForPeriod(now, this.periodOffset - i);
        }

        // The size pass runs on every call, even when no period deletion happened.
        trimToSizeLimit(now);
    }

    private int countPeriods(long nowMillis) {
        long periodsElapsed = 0L;
        RollingCalendar rc = calendar;
        // On the first call, count the periods between now and MAX_AGE_MILLIS later, capped at
        // MAX_PERIODS, so a wide range of older periods is swept once.
        if (this.lastDateMillis == -1L) {
            long oldestFileMillis = nowMillis + MAX_AGE_MILLIS;
            periodsElapsed = rc.periodsElapsed(nowMillis, oldestFileMillis);
            if (periodsElapsed > MAX_PERIODS)
                periodsElapsed = MAX_PERIODS;
        } else {
            periodsElapsed = rc.periodsElapsed(this.lastDateMillis, nowMillis);

            // Later calls clean at least one period, even when two calls fall in the same period.
            if (periodsElapsed < 1L)
                periodsElapsed = 1L;
        }

        return (int) periodsElapsed;
    }

    private void deleteFilesForPeriod(Date now, int offset) {
        Date date = calendar.getRelativeDate(now, offset);
        File[] matchingFileArray = findLogFiles(date);

        if ((matchingFileArray == null) || (matchingFileArray.length == 0))
            return;

        for (File f : matchingFileArray) {
            f.delete();
        }
    }

    private File[] findLogFiles(Date date) {
        File logDir = Util.getLogFileDirectory();
        String regex = Util.toRegexForFixedDate(date);
        return Util.filesInFolderMatchingStemRegex(logDir, regex);
    }

    public void setMaxHistory(int maxHistory) {
        this.maxHistory = maxHistory;
        // Points one period past the history window, so maxHistory 7 gives -8, the newest period
        // that cleanOldFiles deletes.
        this.periodOffset = (-maxHistory - 1);
    }

    public void trimToSizeLimit(Date now) {
        List<File> stillUnderSize = new ArrayList<File>();
        long totalSize = 0L;
        // Periods are walked newest first (offset 0 is now), and files within a period are sorted
        // newest first, so the newest files claim the size budget first.
        for (int offset = 0; offset < this.maxHistory; offset++) {
            Date date = this.calendar.getRelativeDate(now, -offset);
            File[] matchingFileArray = findLogFiles(date);

            if ((matchingFileArray != null) && (matchingFileArray.length > 0)) {
                sortByModifiedTime(matchingFileArray);
                for (File f : matchingFileArray) {
                    long size = f.length();
                    // The break only leaves this period, and older periods are still tried.
                    // Example: with a 20 MiB limit, today's files of 12 and 9 MiB and yesterday's
                    // 5 MiB file, the 12 and 5 MiB files are kept (17 MiB) and the 9 MiB file is
                    // not.
                    if (totalSize + size >= this.sizeLimit)
                        break;
                    stillUnderSize.add(f);
                    totalSize += size;
                }
            }
        }
        Set<String> stillUnderSizeName = new HashSet<>();
        for (File aStillUnderSize : stillUnderSize)
            stillUnderSizeName.add(aStillUnderSize.getName());

        File logDir = Util.getLogFileDirectory();
        File allFiles[] = logDir.listFiles();
        // Entries are matched by name only. Deletion runs only when the directory holds more
        // entries than were kept.
        if (allFiles != null && allFiles.length > stillUnderSizeName.size()) {
            for (File file : allFiles) {
                if (!stillUnderSizeName.contains(file.getName())) {
                    file.delete();
                }
            }
        }
    }

    private void sortByModifiedTime(File[] filesArray) {
        if (filesArray != null) {
            Arrays.sort(filesArray, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareModified((File) o1, (File) o2);
                }

                public int compareModified(File f1, File f2) {
                    long m1 = f1.lastModified();
                    long m2 = f2.lastModified();
                    // Sorts in descending lastModified order: a newer f1 returns -1 and comes
                    // first.
                    return m1 == m2 ? 0 : m2 < m1 ? -1 : 1;
                }
            });
        }
    }
}
