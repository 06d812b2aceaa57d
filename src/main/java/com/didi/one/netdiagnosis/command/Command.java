/*
 * Starts a program file with the arguments a subclass gives, blocks until it ends and keeps its
 * standard output and standard error as UTF-8 text. Standard error is drained on a second thread
 * while the caller's thread reads standard output, so the program cannot stall on a full, unread
 * pipe.
 */
package com.didi.one.netdiagnosis.command;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a program file with this command's arguments and keeps what it wrote to standard output
 * and to standard error.
 */
public abstract class Command {

    /**
     * Both stay empty until execute stores them; a start failure sets only the error text.
     */
    private String normalOutput = "";
    private String errorOutput = "";

    protected abstract List<String> getArguments();

    /**
     * Blocks until the program ends. A program that cannot start leaves the reason as the error
     * output.
     */
    public void execute(File executable) {
        List<String> commandLine = new ArrayList<>();
        commandLine.add(executable.getAbsolutePath());
        commandLine.addAll(getArguments());
        try {
            Process process = new ProcessBuilder(commandLine).start();
            final InputStream errorStream = process.getErrorStream();
            final ByteArrayOutputStream error = new ByteArrayOutputStream();
            Thread errorReader = new Thread(new Runnable() {
                @Override
                public void run() {
                    copy(errorStream, error);
                }
            });
            errorReader.start();
            ByteArrayOutputStream normal = new ByteArrayOutputStream();
            copy(process.getInputStream(), normal);
            // Joining first makes sure every error byte is written before it is turned into text.
            errorReader.join();
            process.waitFor();
            normalOutput = normal.toString("UTF-8");
            errorOutput = error.toString("UTF-8");
        } catch (IOException e) {
            // String.valueOf turns a null message into the text "null" instead of a null field.
            errorOutput = String.valueOf(e.getMessage());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
            errorOutput = "interrupted";
        }
    }

    /**
     * A read error ends the copy quietly, keeping what was read up to then; the stream is always
     * closed.
     */
    private static void copy(InputStream in, ByteArrayOutputStream out) {
        byte[] buffer = new byte[4096];
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ignored) {
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public String getNormalOutput() {
        return normalOutput;
    }

    public String getErrorOutput() {
        return errorOutput;
    }
}
