/*
 * Holds the extra options shown with an estimate near the departure point. These are a check mode
 * choice, a seat limit and a tip. Each sits in its own nested class with public fields and no
 * logic.
 */
package com.didi.travel.psnger.model.request;

/**
 * 出发地附近估价信息实体补充类
 */

public class FlierLocalEstimateExtraData {
    //等待接机服务模式
    public static final int CHECK_MODE_WAIT = 1;
    //同路接机服务模式
    public static final int CHECK_MODE_SAMEWAY = 2;

    public BaseCheckMode baseCheckMode;
    public SeatMode seatMode;
    public TipsMode tipsMode;

    public static class BaseCheckMode {
        public String title;
        public String subTitle;
        public int type;
        public boolean isSelect;

    }

    public static class SeatMode {
        public int maxSeat;
        public String title;
        public String subTitle;

    }

    public static class TipsMode {
        public String content;
        /**
         * An int resource id, 0 until set.
         */
        public int iconRes;

    }
}
