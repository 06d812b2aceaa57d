package com.didi.common.navigation.callback.sctx;

import com.didi.common.map.model.LatLng;

/**
 * 司机位置吸附到路线上的回调
 */
public interface IAttachRouteCallback {

    /**
     * @param routeToCarRelatedAngel 路线方向与车头方向的夹角
     * @param attachPoint            吸附到路线上的点
     * @param isWalking              是否步行
     */
    void onUpdateAttachPoint(float routeToCarRelatedAngel, LatLng attachPoint, boolean isWalking);
}
