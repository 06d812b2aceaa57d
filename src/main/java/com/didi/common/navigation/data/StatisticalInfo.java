/*
 * Carries driver credentials, business type and a source value that is turned into a short tag for
 * statistics.
 */
package com.didi.common.navigation.data;

public class StatisticalInfo {

    public static final int NONE = 0 ;
    public static final int HEAT = 1 ;
    public static final int USE_BY_H5_PAGE = 2 ;
    public static final int TEST_DEMO = 4 ; //demo应用测试使用

    public int source = NONE ;
    public String driverId ;    // 司机id
    public String driverTicket; // 司机票
    public String driverPhoneNum ;
    public int bizType ;

    /**
     * Maps source to a tag: 1 gives "heat", 2 gives "h5" and 4 gives "demo"; NONE and any unlisted
     * value, such as 3, give "other".
     */
    public String getTagBySource() {
        String tag = "other" ;
        switch (source) {
            case HEAT:
                tag = "heat" ;
                break;
            case USE_BY_H5_PAGE:
                tag = "h5" ;
                break ;
            case TEST_DEMO:
                tag = "demo" ;
                break ;
        }
        return tag ;
    }

}
