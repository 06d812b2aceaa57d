package net.alletec;

/**
 * Holds the schedule in force; enabled tells whether scheduling is on.
 */
public final class ScheduleHolder {

    public static volatile boolean enabled;

    private static volatile ScheduleManager manager;

    private ScheduleHolder() {
    }

    /**
     * The schedule in force, null when there is none.
     */
    public static ScheduleManager getManager() {
        return manager;
    }

    public static void setManager(ScheduleManager scheduleManager) {
        manager = scheduleManager;
        enabled = scheduleManager != null;
    }
}
