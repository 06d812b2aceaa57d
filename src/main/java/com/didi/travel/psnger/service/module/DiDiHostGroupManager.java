package com.didi.travel.psnger.service.module;

import com.didi.travel.psnger.service.module.host.DiDiHostGroup;
import com.didi.travel.psnger.service.module.host.DiDiHostParams;
import com.didi.travel.psnger.utils.TextUtil;

/**
 * The hosts of the order servers: those the app configured (DiDiTravelSDK.initialize), else the
 * defaults of DiDiHostGroup.
 */
public class DiDiHostGroupManager {

    private static final DiDiHostGroupManager INSTANCE = new DiDiHostGroupManager();

    private volatile DiDiHostParams hostParams;

    public static DiDiHostGroupManager getInstance() {
        return INSTANCE;
    }

    public void configTargetHostGroup(DiDiHostParams params) {
        hostParams = params;
    }

    /**
     * The host of the order and estimate requests.
     */
    public String getDiDiBizHost() {
        DiDiHostParams params = hostParams;
        return params != null && !TextUtil.isEmpty(params.didiBizHost) ? params.didiBizHost
                : DiDiHostGroup.DEFAULT_DIDI_BIZ_HOST;
    }

    /**
     * The host of the activities and resources (banners, operation panels).
     */
    public String getDiDiResourcesHost() {
        DiDiHostParams params = hostParams;
        return params != null && !TextUtil.isEmpty(params.didiActivityHost) ? params.didiActivityHost
                : DiDiHostGroup.DEFAULT_DIDI_RESOURCES_HOST;
    }
}
