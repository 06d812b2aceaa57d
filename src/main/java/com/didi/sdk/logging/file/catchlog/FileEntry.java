package com.didi.sdk.logging.file.catchlog;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One file or folder of the app's file tree, as Gson writes it: name, size in bytes, last
 * modification (ms), and for a folder its entries.
 */
public class FileEntry {
    @SerializedName("name")
    private final String name;
    @SerializedName("size")
    private final long size;
    @SerializedName("modified")
    private final long modified;
    @SerializedName("dir")
    private final boolean directory;
    @SerializedName("children")
    private final List<FileEntry> children;

    public FileEntry(File file) {
        name = file.getName();
        modified = file.lastModified();
        directory = file.isDirectory();
        File[] files = directory ? file.listFiles() : null;
        if (files != null) {
            children = new ArrayList<FileEntry>();
            long total = 0;
            for (File child : files) {
                FileEntry entry = new FileEntry(child);
                children.add(entry);
                total += entry.size;
            }
            size = total;
        } else {
            children = null;
            size = file.length();
        }
    }
}
