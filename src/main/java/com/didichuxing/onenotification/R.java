package com.didichuxing.onenotification;

public final class R {

    public R() {

        // do nothing
    }

    public static final class string {

        public string() {

        }

        public static final int app_name = 2131297052;
    }

    public static final class layout {

        public layout() {

        }

        /**
         * 支付
         */
        public static final int one_notify_pay_layout = 2130969137;

        /**
         * 进度条
         */
        public static final int one_notify_progress_layout = 2130969139;

        /**
         * 车牌号
         */
        public static final int one_notify_plate_layout = 2130969138;

        /**
         * 司机头像
         */
        public static final int one_notify_driver_layout = 2130969135;

        /**
         * 计时
         */
        public static final int one_notify_timing_layout = 2130969140;

        /***
         * inservice
         */
        public static final int one_notify_inservice_layout = 2130969136;
    }

    public static final class id {

        public id() {

        }

        /**
         * 支付
         **/
        public static final int notify_right_btn = 2131625761;

        /**
         * 车牌号
         */
        public static final int one_notify_plate_layout = 2131625762;

        /**
         * 车牌号
         */
        public static final int notify_plate_num_tv = 2131625763;

        /**
         * 车型
         */
        public static final int notify_plate_model_tv = 2131625764;

        /**
         * 进度
         */
        public static final int notify_right_progress_hint = 2131625765;

        /**
         * 进度
         */
        public static final int notify_progressbar = 2131625766;

        public static final int linearLayout = 2131625752;

        public static final int notify_draver_right_layout = 2131625751;

        public static final int notify_lager_icon = 2131625750;

        public static final int notify_middle_title = 2131625753;

        public static final int notify_middle_content = 2131625754;

        public static final int notify_draver_icon_iv = 2131625755;

        public static final int notify_draver_name_tv = 2131625756;

        public static final int one_notify_inservice_right_layout = 2131625757;

        public static final int one_notify_inservice_right_txt = 2131625758;

        public static final int one_notify_inservice_right_km = 2131625759;

        public static final int one_notify_inservice_right_time = 2131625760;

        public static final int one_notify_timing_right_layout = 2131625767;

        public static final int one_notify_timing_right_txt = 2131625768;

        public static final int one_notify_timing_right_time = 2131625769;

        public static final int one_notify_timing_end_iv = 2131625770;

    }

    public static final class drawable {

        public drawable() {

        }

        /**
         * leftview icon
         **/
        public static final int one_notification_large_icon = 2130838904;

        public static final int one_notification_launcher = 2130838905;

        /**
         * 通知右侧的按钮背景
         **/
        public static final int one_notification_right_iv_bg = 2130838906;

        /***
         * inservice
         */
        public static final int one_notify_inservice_right_bg = 2130838907;
        /**
         * 车牌号
         */
        public static final int one_notify_plate_bg = 2130838908;
        /***
         * 进度条
         */
        public static final int one_notify_progress_color = 2130838909;

        public static final int one_notify_timing_right_bg = 2130838910;
    }

    public static final class dimen {

        public dimen() {

        }

        public static final int notify_lager_icon_margin_left = 2131232052;

        public static final int notify_lager_icon_height = 2131232051;

        public static final int notify_lager_icon_width = 2131232053;

        public static final int notify_middle_layout_margin_left = 2131232056;

        public static final int notify_middle_title_txt_size = 2131232058;

        public static final int notify_middle_title_margin_right = 2131232057;

        public static final int notify_middle_content_txt_size = 2131232055;

        public static final int notify_middle_content_margin_top = 2131232054;

        public static final int notify_right_layout_margin_right = 2131232059;

        public static final int notify_right_pay_margin_right = 2131232061;

        public static final int notify_draver_icon_iv_heigth = 2131232047;

        public static final int notify_draver_icon_iv_width = 2131232048;

        public static final int notify_draver_name_margin_top = 2131232049;

        public static final int notify_draver_name_size = 2131232050;

        public static final int notify_right_pay_height = 2131232060;

        public static final int notify_right_pay_width = 2131232063;

        public static final int notify_right_pay_txt_size = 2131232062;

    }

    public static final class color {

        public color() {

        }

        public static final int notify_draver_name_color = 2131427622;

        public static final int notify_middle_title_txt_color = 2131427624;

        public static final int notify_middle_content_txt_color = 2131427623;

        public static final int notify_right_pay_bg_color = 2131427625;

        public static final int notify_right_pay_txt_color = 2131427626;
    }
}
