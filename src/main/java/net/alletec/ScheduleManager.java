package net.alletec;

/**
 * The address schedule in force: the scheduled addresses per host and the sampling of reports.
 */
public final class ScheduleManager {

    private final ScheduleCache cache;
    private final SampleConfig sampleConfig;

    public ScheduleManager(ScheduleCache cache, SampleConfig sampleConfig) {
        this.cache = cache;
        this.sampleConfig = sampleConfig;
    }

    /**
     * The scheduled addresses of the host, null when none are known.
     */
    public ScheduleCache.Entry getEntry(String host) {
        return cache == null ? null : cache.get(host);
    }

    public SampleConfig getSampleConfig() {
        return sampleConfig;
    }
}
