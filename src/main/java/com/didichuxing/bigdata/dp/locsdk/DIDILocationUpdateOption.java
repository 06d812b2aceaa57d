package com.didichuxing.bigdata.dp.locsdk;

/**
 * How often a module wants fixes, and the key it is known by in the listeners info
 * ("home_page@3000").
 */
public class DIDILocationUpdateOption {

    /**
     * Update intervals in milliseconds.
     */
    public enum IntervalMode {
        NORMAL(3000L),
        BATTERY_SAVE(36000L);

        private final long value;

        IntervalMode(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }

    private IntervalMode interval = IntervalMode.NORMAL;
    private String moduleKey = "";

    public IntervalMode getInterval() {
        return interval;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey == null ? "" : moduleKey;
    }
}
