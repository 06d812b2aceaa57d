package com.didi.android.dex.util;

import java.util.Locale;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Whether the name is that of an archive that holds dex entries: .zip, .jar or .apk.
     */
    public static boolean hasArchiveSuffix(String fileName) {
        String name = fileName.toLowerCase(Locale.US);
        return name.endsWith(".zip") || name.endsWith(".jar") || name.endsWith(".apk");
    }
}
