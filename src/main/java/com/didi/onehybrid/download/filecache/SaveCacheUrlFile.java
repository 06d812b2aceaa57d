/*
 * Stores URL strings in a text file named CacheUrlFile in the app's internal files directory and
 * reads them back one per line, behind a process-wide singleton.
 */
package com.didi.onehybrid.download.filecache;

import android.content.Context;

import com.didi.hotpatch.Hack;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class SaveCacheUrlFile {

    private File file;

    private static final String FILE_NAME = "CacheUrlFile";

    private static SaveCacheUrlFile instance;

    public static synchronized SaveCacheUrlFile getInstance(Context context) {
        if (instance == null) {
            instance = new SaveCacheUrlFile(context);
        }

        return instance;
    }

    private SaveCacheUrlFile(Context context) {
        // Only the path is fixed here; the file itself is created by the first writeLine.
        file = new File(context.getFilesDir(), FILE_NAME);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public synchronized void writeLine(String str) {
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            // FileWriter opened without append truncates the file, so after each call it holds
            // just this string and a newline.
            fw = new FileWriter(file);
            bw = new BufferedWriter(fw);
            bw.write(str);
            bw.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedWriter flushes the buffered text and also closes fw, so the
            // second close matters only when bw was never built.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public ArrayList<String> getUrls() {
        FileReader fr = null;
        BufferedReader br = null;
        ArrayList<String> urls = new ArrayList<>();
        try {
            // Before any writeLine the file is missing; the FileNotFoundException is caught and an
            // empty list is returned.
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            String text = "";
            // Each line becomes one entry without its newline; a string written with embedded
            // newlines comes back as several entries.
            while ((text = br.readLine()) != null) {
                urls.add(text);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return urls;
    }
}
