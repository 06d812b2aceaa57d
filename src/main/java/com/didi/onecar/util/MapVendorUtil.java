package com.didi.onecar.util;

import com.didi.common.map.MapVendor;
import com.didi.onecar.base.GlobalContext;

public class MapVendorUtil {
    public static final String SOSO = "soso";  
    public static final String AMAP = "amap";  
  
    /** 
     * Get current working MapVendor name. 
     * @return   If-- 
     * <li> MapVendor is TENCENT, values is "soso" </li> 
     * <li> MapVendor is AMAP, values is "amap" </li> 
     * <li> Others, values is "soso" </li> 
     */  
    public static String getMapVendorName() {  
        // Falls back to "soso" when the business context or map is missing, or the vendor is
        // neither TENCENT nor AMAP.
        String mapVendorName = SOSO;
        MapVendor mapVendor = null;
        if(GlobalContext.getBusinessContext() != null
                && GlobalContext.getBusinessContext().getMap() != null) {
            mapVendor = GlobalContext.getBusinessContext().getMap().getMapVendor();
        }
        if(mapVendor != null) {  
            // TENCENT maps to the same name as the default.
            if(mapVendor == MapVendor.TENCENT) {  
                mapVendorName = SOSO;  
            } else if(mapVendor == MapVendor.AMAP) {  
                mapVendorName = AMAP;  
            }  
        }  
          
        return mapVendorName;  
    }
}
