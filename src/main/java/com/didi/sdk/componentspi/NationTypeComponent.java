/*
 * Answers the INationTypeComponent queries with fixed values for this build: not Chinese,
 * Portuguese, WGS84 map coordinates, a fixed origin id, an upload host and HTTPS on. Only the
 * time-zone methods vary, and they read the device's default TimeZone on every call, so they
 * follow changes to the system zone.
 */
package com.didi.sdk.componentspi;

import com.didi.hotpatch.Hack;
import com.didi.sdk.nation.INationTypeComponent;
import com.didi.sdk.nation.NationTypeUtil;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.Date;
import java.util.TimeZone;

@ServiceProvider(INationTypeComponent.class)
public class NationTypeComponent implements INationTypeComponent{

    public NationTypeComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean isNationZh() {
        return false;
    }

    @Override
    public boolean isNationPT() {
        return true;
    }

    @Override
    public String getMapTypeString() {
        return NationTypeUtil.MapType.MAPTYPE_WGS84.getMapTypeString();
    }

    @Override
    public int getMapTypeInt() {
        return NationTypeUtil.MapType.MAPTYPE_WGS84.getMapTypeInt();
    }

    @Override
    public String getLocSDKAppId() {
        return NationTypeUtil.LocAppid.GUARANA.getAppid();
    }

    @Override
    public String getOriginID() {
        return "5";
    }

    @Override
    public String getTimeZonID() {
        return TimeZone.getDefault().getID();
    }

    @Override
    public String getTimeZonDisplayName() {
        // false selects the standard-time name, so the short name stays the same whether or not
        // daylight saving is in effect.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    @Override
    public int getTimeZoneUtcOffset() {
        // Yields minutes east of UTC. Example: a zone with raw offset -10,800,000 ms gives
        // -10,800,000 / 60,000 = -180; if the current date falls in daylight time, 60 is added,
        // giving -120.
        int time_zone = -1;

        TimeZone curTimeZone = TimeZone.getDefault();
        if (curTimeZone != null) {
            //取得TimeZone的GMT偏移量
            time_zone = curTimeZone.getRawOffset() / (1000 * 60);

            Date curDate = new Date();
            //TimeZone是否处于DST时间段
            boolean bIsInDstTime = curTimeZone.inDaylightTime(curDate);
            if (bIsInDstTime) {
                //如果处于DST时间，把两者加在一起
                time_zone += (60);
            }
        }
        return time_zone;
    }

    @Override
    public String getOmegaSDKUploadHost() {
        return "omgup.ridehail.example";
    }

    @Override
    public boolean getIsSwitchUseHttps() {
        return true;
    }
}
