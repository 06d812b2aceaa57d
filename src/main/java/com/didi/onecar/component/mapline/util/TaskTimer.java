/*
 * Wraps java.util.Timer to run a Runnable on a schedule, with a cancelled flag the timer task
 * checks before each run. Scheduling records period, delay and task, then creates and starts a
 * fresh Timer. cancel2 sets the flag, shuts the Timer down and drops the task. The getters report
 * the values from the last scheduling.
 */
package com.didi.onecar.component.mapline.util;

import com.didi.hotpatch.Hack;

import java.util.Timer;
import java.util.TimerTask;

public class TaskTimer {
    private long period;
    private long delay;
    private boolean periodic;
    private Timer timer;
    private boolean cancelled;
    private Runnable task;

    public TaskTimer() {
        if(Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Parameter order is period, then delay, the reverse of scheduleInternal; scheduling through
     * here is always periodic.
     */
    public void schedule(long period, long delay, Runnable task) {
        this.scheduleInternal(delay, period, true, task);
    }

    public void cancel2() {
        try {
            // The flag is set before the Timer is cancelled, so a tick that starts in between sees
            // it and skips the task.
            this.cancelled = true;
            if(this.timer != null) {
                this.timer.cancel();
                // purge clears cancelled tasks from the queue; timer then becomes null, so
                // getTimer returns null after cancelling.
                this.timer.purge();
                this.timer = null;
            }

            this.task = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    private void scheduleInternal(long delay, long period, boolean periodic, Runnable task) {
        this.period = period;
        this.delay = delay;
        this.task = task;
        this.periodic = periodic;
        this.cancelled = false;
        this.timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            {
                if(Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            public void run() {
                try {
                    // The null check also covers a task that cancel2 has already cleared.
                    if(!TaskTimer.this.cancelled && TaskTimer.this.task != null) {
                        TaskTimer.this.task.run();
                        // A non-periodic run cancels its own TimerTask after the first execution.
                        if(!TaskTimer.this.periodic) {
                            this.cancel();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        if(this.periodic) {
            // Timer requires delay >= 0 and, when periodic, period > 0; otherwise it throws
            // IllegalArgumentException.
            this.timer.schedule(timerTask, delay, period);
        } else {
            this.timer.schedule(timerTask, delay);
        }

    }

    public long getPeriod() {
        return this.period;
    }

    public long getDelay() {
        return this.delay;
    }

    public boolean isPeriodic() {
        return this.periodic;
    }

    public Timer getTimer() {
        return this.timer;
    }
}
