/*
 * Declares the single source from which a detection group is obtained.
 */
package com.didi.one.netdiagnosis.provider;

import com.didi.one.netdiagnosis.model.DetectionGroup;

public interface IDetectionGroupProvider {
    DetectionGroup providerDetectionGroup();
}
