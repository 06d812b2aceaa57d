package com.didi.sdk.onehotpatch.commonstatic.util;

import java.io.File;
import java.io.IOException;

/**
 * Files of the hot patches (the patch engine's helpers).
 */
public class FileUtils {

    /** deletes the file or the folder with all it holds */
    public static void deleteFile(File file) {
        com.didi.easypatch.lib.util.FileUtils.deleteFile(file);
    }

    /** unpacks every entry of the zip under the folder */
    public static void unzip(File zip, String targetDir) throws IOException {
        com.didi.easypatch.lib.util.FileUtils.unzip(zip, new File(targetDir), null);
    }
}
