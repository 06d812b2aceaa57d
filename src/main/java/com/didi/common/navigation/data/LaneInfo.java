package com.didi.common.navigation.data;

import android.graphics.Bitmap;

import com.didi.common.map.model.LatLng;

/**车道线信息**/
public class LaneInfo {
    /**车道线**/
    public String lane;
    /**车道线方向标**/
    public String flag;
    /**绘制车道线的在路线中的起始点**/
    public int startIndex;
    /**车道线绘制位置**/
    public LatLng mapPoint    = null;
    /**车道线bitmap**/
    public Bitmap laneBitmap = null;
}
