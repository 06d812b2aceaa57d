/*
 * Reads a whole file from the app's private files directory as UTF-8 text. It returns null when
 * the file does not exist or when reading throws an IOException.
 */
package com.didi.one.accmigrate.taxis99;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

class FileReader2 {
    private Context context;

    FileReader2(Context context) {
        this.context = context;
    }

    String readFile(String fileName) {
        // The name is resolved against getFilesDir(), so "INSTALLATION" refers to the file of that
        // name directly inside that directory.
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            return readText(file);
        }
        return null;
    }

    private String readText(File file) {
        String text = null;
        Source source = null;
        BufferedSource bufferSource = null;

        try {
            source = Okio.source(file);
            bufferSource = Okio.buffer(source);
            text = bufferSource.readUtf8();
            source.close();
            bufferSource.close();
        } catch (IOException e) {
            e.printStackTrace();
            text = null;
        }

        return text;
    }

}
