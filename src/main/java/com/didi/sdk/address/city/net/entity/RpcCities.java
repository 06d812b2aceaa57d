/*
 * Holds the grouped city list returned by the server and flattens it into one list for display,
 * with each city stamped with its group's display name. The four-argument getCities first rebuilds
 * every non-null group through CityGroup.getCityGroup into a temporary instance, then uses the
 * one-argument form to flatten that instance.
 */
package com.didi.sdk.address.city.net.entity;

import android.content.Context;

import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.address.city.entity.CityGroup;
import com.didi.sdk.fastframe.util.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description 后台城市数据结构
 */
public class RpcCities implements Serializable {

    // 城市列表版本号
    public int version;

    // 错误码
    public int errno;

    // 城市分组
    public ArrayList<CityGroup> groups;

    /**
     * 获取全部城市
     * @param context
     * @param productId
     * @param gatherCity
     * @param hasStar
     */
    public ArrayList<City> getCities(Context context, int productId, boolean gatherCity, boolean hasStar) {
        // Null or empty groups give null, not an empty list.
        if(CollectionUtil.isEmpty(groups)) return null;
        RpcCities rpcCities = new RpcCities();
        rpcCities.groups = new ArrayList<CityGroup>();
        for (CityGroup cityGroup : groups) {
            if (cityGroup == null) continue;
            rpcCities.groups.add(cityGroup.getCityGroup(context, productId, gatherCity, hasStar));
        }
        return rpcCities.getCities(context);
    }

    public ArrayList<City> getCities(Context context) {
        if(CollectionUtil.isEmpty(groups)) return null;
        ArrayList<City> cities = new ArrayList<City>();
        for (CityGroup cityGroup : groups) {
            if (cityGroup == null || CollectionUtil.isEmpty(cityGroup.cities)) continue;
            for (City city : cityGroup.cities) {
                if (city == null) continue;
                // The group label and the split tags are set on the City objects themselves, so
                // these changes stay on the source data.
                city.group = cityGroup.getName(context);
                city.splitTags();
                cities.add(city);
            }
        }
        return cities;
    }
}
