/*
 * Enumerates two navigation modes, each pairing an integer code with a display name. getByCode
 * scans values() for a matching code and falls back to walking, and getNameByCode returns the name
 * of whatever getByCode yields.
 */
package com.didi.sdk.navigation;

import com.didi.hotpatch.Hack;

/**
 * 地图导航类型:驾车、步行
 *
 */
public enum  MapNavigationTypeEnum {
    ROUT_TYPE_VEHICLE(1,"驾车导航"),
    ROUT_TYPE_FOOT(2, "步行导航");

    private Integer code;
    private String name;

    private MapNavigationTypeEnum(Integer code,String name){
        this.code = code;
        this.name = name;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param code
     * @return name,默认为空字符串
     */
    public static String getNameByCode(Integer code){
    	MapNavigationTypeEnum type = MapNavigationTypeEnum.getByCode(code);
    	return type!=null?type.getName():"";
    }

    /**
     * @param code
     * @return MapNavigationTypeEnum,默认是步行导航
     */
    public static MapNavigationTypeEnum getByCode(Integer code){
        for(MapNavigationTypeEnum mapNavigationTypeEnum: MapNavigationTypeEnum.values()){
            // The comparison uses equals on the boxed code, so a null argument matches nothing.
            // getByCode(1) returns ROUT_TYPE_VEHICLE, while getByCode(7) or getByCode(null)
            // reaches the fallback below.
            if(mapNavigationTypeEnum.getCode().equals(code)){
                return mapNavigationTypeEnum;
            }
        }
        return ROUT_TYPE_FOOT;
    }
}
