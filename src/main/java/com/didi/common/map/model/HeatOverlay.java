/*
 * Forwards id lookup, removal and data updates from the map model to an IHeatOverlayDelegate, and
 * quietly does nothing when that delegate is null.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IHeatOverlayDelegate;
import com.didi.hotpatch.Hack;

import java.util.List;

/**
 * 热力图
 */
public class HeatOverlay {
    /**
     * May be null; every public method checks it before forwarding.
     */
    private IHeatOverlayDelegate delegate;

    /**
     * HeatOverlay的构造函数
     * 
     * @param delegate 热力图的代理对象
     */
    public HeatOverlay(IHeatOverlayDelegate delegate) {
        this.delegate = delegate;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 获取id
     */
    public String getId() {
        // A null delegate yields an empty string rather than null.
        return delegate == null ? "" : delegate.getId();
    }    
    
    /**
     * 从地图上移除热力图
     */
    public void remove() {
        if (delegate != null) {
            delegate.remove();
        }
    }
    
    /**
     * 更新热力图的数据
     */
    public void updateData(List<HeatDataNode> datas) {
        // A null list is ignored and leaves the current data in place, but an empty list is still
        // forwarded.
        if(null!=datas&&null!=delegate){
            delegate.updateData(datas);
        }
    }

}
