package com.didi.map.flow.scene.mainpage;

import android.content.Context;

import com.didi.loc.business.LocationHelper;
import com.didi.map.flow.component.departure.IDeparturePinInfo;
import com.didi.map.flow.component.departure.IPinPoiChangedListener;
import com.didi.map.flow.scene.global.IBizIdGetter;
import com.didi.map.flow.scene.global.IPaddingGetter;
import com.didi.map.flow.scene.mainpage.car.ICapacitiesGetter;
import com.didi.map.flow.scene.mainpage.car.ICarBitmapDescriptor;

/**
 * 地图主界面展示需要的参数
 */
public class MainPageSceneParam {

    //地图PIN的POI变化的回调
    public IPinPoiChangedListener poichange;
    //定位事件的回调
    public LocationHelper.LocationListener locchange;
    //地图预留边距的获取方法
    public IPaddingGetter pad;
    //地图PIN需要的参数
    public IDeparturePinInfo pin;
    //地图的缩放比例
    public Float zoomlevel;

    //业务的标识
    public IBizIdGetter bizId;
    //注册广播使用的context
    public Context context;
    //车辆的Bitmap
    public ICarBitmapDescriptor bitmap;
    //附近车辆显示的个数控制
    public ICapacitiesGetter capacities;
}
