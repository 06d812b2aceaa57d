package com.didi.travel.psnger;

public final class R {

    public static final class layout {
        public static final int activity_main = 2130968628;
    }

    public static final class string {
        public static final int ddtravel_net_fail_tip=2131298483;
        public static final int ddtravel_trans_region_citys_index=2131298484;
        public static final int diditravel_app_name = 2131298487;
    }

}
