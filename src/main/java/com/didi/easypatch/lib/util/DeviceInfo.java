package com.didi.easypatch.lib.util;

public class DeviceInfo {

    /**
     * Cores the VM may use, or -1 when that is unknown.
     */
    public static int getNumberOfCPUCores() {
        int cores = Runtime.getRuntime().availableProcessors();
        return cores > 0 ? cores : -1;
    }
}
