/*
 * Runs submitted tasks in submission order, one at a time, on a single shared background thread.
 */
package net.alletec;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the report tasks one after another on a background thread.
 */
public final class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService thread = Executors.newSingleThreadExecutor(runnable -> {
        Thread worker = new Thread(runnable, "http-report");
        // Daemon, so queued reports do not keep the process from exiting.
        worker.setDaemon(true);
        return worker;
    });

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        thread.execute(task);
    }
}
