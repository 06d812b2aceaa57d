package com.didi.kefu;

public final class R {

    public static final class drawable {
        public static final int dd_asr_background = 2130838061;
        public static final int dd_asr_left_now1 = 2130838062;
        public static final int dd_asr_left_now2 = 2130838063;
        public static final int dd_asr_left_now3 = 2130838064;
        public static final int dd_asr_left_now4 = 2130838065;
        public static final int dd_asr_left_now5 = 2130838066;
        public static final int dd_asr_mic = 2130838067;
        public static final int dd_asr_right_now1 = 2130838068;
        public static final int dd_asr_right_now2 = 2130838069;
        public static final int dd_asr_right_now3 = 2130838070;
        public static final int dd_asr_right_now4 = 2130838071;
        public static final int dd_asr_right_now5 = 2130838072;
    }

    public static final class id {
        public static final int leftWave = 2131626022;
        public static final int rightWave = 2131626023;
        public static final int speech_partial_view = 2131626024;
    }

    public static final class layout {
        public static final int touch_asr_popup = 2130969239;
    }

    public static final class string {
        public static final int check_net = 2131298481;
        public static final int network_timed_out = 2131298505;
        public static final int record_error = 2131298522;
        public static final int recognition = 2131298521;
        public static final int save_success = 2131298527;
        public static final int speech_custom_service_recording = 2131298528;
        public static final int startChat = 2131298529;
        public static final int success = 2131297647;
        public static final int volume_too_small = 2131298532;
    }
}
