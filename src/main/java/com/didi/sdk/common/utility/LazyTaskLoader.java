package com.didi.sdk.common.utility;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds start-up work that waits for the main page: tasks added before the main page has
 * launched run when it reports the launch; after that they run at once.
 */
public class LazyTaskLoader {
    private static LazyTaskLoader instance;

    private final List<Runnable> waiting = new ArrayList<Runnable>();
    private boolean mainActivityLaunched;

    private LazyTaskLoader() {
    }

    public static synchronized LazyTaskLoader getInstance(Context context) {
        if (instance == null) {
            instance = new LazyTaskLoader();
        }
        return instance;
    }

    public void setHasMainActivityLaunched(boolean launched) {
        List<Runnable> ready;
        synchronized (this) {
            mainActivityLaunched = launched;
            if (!launched) {
                return;
            }
            ready = new ArrayList<Runnable>(waiting);
            waiting.clear();
        }
        for (Runnable task : ready) {
            task.run();
        }
    }

    public void addTask(Runnable task) {
        synchronized (this) {
            if (!mainActivityLaunched) {
                waiting.add(task);
                return;
            }
        }
        task.run();
    }
}
