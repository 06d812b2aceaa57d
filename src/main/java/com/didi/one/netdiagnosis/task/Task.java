/*
 * Runs one probe for a detection item and returns its result.
 */
package com.didi.one.netdiagnosis.task;

import com.didi.one.netdiagnosis.model.DetectionItem;

public interface Task<T> {
    T doTask(DetectionItem detectionItem);
}
