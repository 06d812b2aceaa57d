/*
 * Runs a trace-route command against the host of a detection item's URL and returns its combined
 * output as text. Call setFilePath before doTask, because new File(null) throws
 * NullPointerException.
 */
package com.didi.one.netdiagnosis.task;

import android.util.Log;

import com.didi.one.netdiagnosis.command.Command;
import com.didi.one.netdiagnosis.command.TraceRouteCommand;
import com.didi.one.netdiagnosis.model.DetectionItem;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class TraceRouteTask implements Task<String> {
    private static final String logTag = "OND_TraceRouteTask";

    private String filePath;
    @Override
    public String doTask(DetectionItem detectionItem) {
        File file = new File(filePath);
        String result = null;
        // Returns null without running anything when the file is missing or the URL cannot be
        // parsed.
        if (file.exists()) {
            TraceRouteCommand.Builder builder = new TraceRouteCommand.Builder();
            try {
                builder.setHost(new URL(detectionItem.url).getHost());
                Command command = builder.build();
                command.execute(file);
                // Standard and error output are joined with CRLF so the caller gets both in one
                // string.
                result = command.getNormalOutput() + "\r\n" + command.getErrorOutput();
                Log.d(logTag, result);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}
