/*
 * Plain mutable holder for three departure options; nothing is validated, so each getter returns
 * null until its setter has been called, and every setter also accepts null.
 */
package com.didi.sdk.map.mapbusiness.departure;

import com.didi.common.map.Map;
import com.didi.hotpatch.Hack;

/**
 * 上车点配置项
 *
 */
public class DepartureConfig {
    /**
     * "这里"标注右侧文案
     */
    private String rightTxtHere;
    /**
     * "那里"标注右侧文案
     */
    private String rightTxtThere;
    /**
     * 上车点Marker被点击后回调
     */
    private Map.OnMarkerClickListener onMarkerClickListener;

    /**
     * The guarded block never runs because Boolean.FALSE unboxes to false, so a new instance keeps
     * all three fields at null.
     */
    public DepartureConfig() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public Map.OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public void setOnMarkerClickListener(
            Map.OnMarkerClickListener onMarkerClickListener) {
        this.onMarkerClickListener = onMarkerClickListener;
    }

    public String getRightTxtHere() {
        return rightTxtHere;
    }

    public void setRightTxtHere(String rightTxtHere) {
        this.rightTxtHere = rightTxtHere;
    }

    public String getRightTxtThere() {
        return rightTxtThere;
    }

    public void setRightTxtThere(String rightTxtThere) {
        this.rightTxtThere = rightTxtThere;
    }
}
