package com.didi.zxing;

import com.didi.hotpatch.Hack;

public final class R {
    // Keeps a reference to the hotpatch Hack class without ever running it.
    public R() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }

    }

    public static final class attr {
        public static final int layoutManager = 2130772297;
        public static final int reverseLayout = 2130772299;
        public static final int spanCount = 2130772298;
        public static final int stackFromEnd = 2130772300;
        public static final int zxing_framing_rect_height = 2130772874;
        public static final int zxing_framing_rect_width = 2130772873;
        public static final int zxing_framing_surface_round = 2130772871;
        public static final int zxing_framing_surface_round_color = 2130772872;
        public static final int zxing_mask_margin_vertical = 2130772881;
        public static final int zxing_mask_marign_horizontal = 2130772880;
        public static final int zxing_mask_round = 2130772879;
        public static final int zxing_possible_result_points = 2130772877;
        public static final int zxing_preview_scaling_strategy = 2130772876;
        public static final int zxing_result_view = 2130772878;
        public static final int zxing_scan_style = 2130772882;
        public static final int zxing_scanner_layout = 2130772888;
        public static final int zxing_scanner_result_strategy = 2130772889;
        public static final int zxing_use_texture_view = 2130772875;
        public static final int zxing_viewfinder_laser = 2130772883;
        public static final int zxing_viewfinder_laser_gradient_rect_height = 2130772884;
        public static final int zxing_viewfinder_mask = 2130772885;
        public static final int zxing_viewfinder_round = 2130772886;
        public static final int zxing_viewfinder_round_color = 2130772887;

        public attr() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }

        }
    }

    public static final class color {
        public static final int zxing_custom_possible_result_points = 2131427953;
        public static final int zxing_custom_result_view = 2131427954;
        public static final int zxing_custom_viewfinder_laser = 2131427955;
        public static final int zxing_custom_viewfinder_mask = 2131427956;
        public static final int zxing_possible_result_points;
        public static final int zxing_result_view;
        public static final int zxing_status_text = 2131427959;
        public static final int zxing_transparent = 2131427960;
        public static final int zxing_viewfinder_laser;
        public static final int zxing_viewfinder_mask;

        static {
            zxing_possible_result_points = 2131427957;
            zxing_result_view = 2131427958;
            zxing_viewfinder_laser = 2131427961;
            zxing_viewfinder_mask = 2131427962;
        }

        public color() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }

        }
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131231949;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131231950;
        public static final int item_touch_helper_swipe_escape_velocity = 2131231951;

        public dimen() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }

        }
    }

    public static final class id {
        public static final int centerCrop = 2131624132;
        public static final int def = 2131624136;
        public static final int fitCenter = 2131624133;
        public static final int fitXY = 2131624134;
        public static final int item_touch_helper_previous_elevation = 2131623966;
        public static final int middle = 2131624033;
        public static final int none = 2131624014;
        public static final int scroll = 2131624135;
        public static final int zxing_back_button = 2131623998;
        public static final int zxing_barcode_surface;
        public static final int zxing_camera_closed;
        public static final int zxing_camera_error;
        public static final int zxing_decode;
        public static final int zxing_decode_failed;
        public static final int zxing_decode_succeeded;
        public static final int zxing_possible_result_points;
        public static final int zxing_preview_failed;
        public static final int zxing_prewiew_size_ready;
        public static final int zxing_status_view;
        public static final int zxing_viewfinder_view;

        static {
            zxing_barcode_surface = 2131623999;
            zxing_camera_closed = 2131624000;
            zxing_camera_error = 2131624001;
            zxing_decode = 2131624002;
            zxing_decode_failed = 2131624003;
            zxing_decode_succeeded = 2131624004;
            zxing_possible_result_points = 2131624005;
            zxing_preview_failed = 2131624006;
            zxing_prewiew_size_ready = 2131624007;
            zxing_status_view = 2131626293;
            zxing_viewfinder_view = 2131624008;
        }

        public id() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }

        }
    }

    public static final class layout {
        public static final int zxing_default_barcode_scanner;

        static {
            zxing_default_barcode_scanner = 2130969328;
        }

        public layout() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }

        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903055;
        public static final int ic_launcher_round = 2130903056;

        public mipmap() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }

        }
    }

    public static final class string {
        public static final int zxing_app_name;
        public static final int zxing_button_ok;
        public static final int zxing_msg_camera_framework_bug;
        public static final int zxing_msg_default_status = 2131298539;

        static {
            zxing_app_name = 2131298536;
            zxing_button_ok = 2131298537;
            zxing_msg_camera_framework_bug = 2131298538;
        }

        public string() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }

        }
    }

    public static final class style {
        public static final int zxing_CaptureTheme = 2131493424;

        public style() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }

        }
    }

    public static final class styleable {
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int zxing_camera_preview_zxing_framing_rect_height;
        public static final int zxing_camera_preview_zxing_framing_rect_width;
        public static final int zxing_camera_preview_zxing_framing_surface_round;
        public static final int zxing_camera_preview_zxing_framing_surface_round_color;
        public static final int zxing_camera_preview_zxing_preview_scaling_strategy;
        public static final int zxing_camera_preview_zxing_use_texture_view;
        public static final int[] RecyclerView;
        public static final int zxing_finder_zxing_mask_margin_vertical;
        public static final int zxing_finder_zxing_mask_marign_horizontal;
        public static final int zxing_finder_zxing_mask_round;
        public static final int zxing_finder_zxing_possible_result_points;
        public static final int zxing_finder_zxing_result_view;
        public static final int zxing_finder_zxing_scan_style;
        public static final int zxing_finder_zxing_viewfinder_laser;
        public static final int zxing_finder_zxing_viewfinder_laser_gradient_rect_height;
        public static final int zxing_finder_zxing_viewfinder_mask;
        public static final int zxing_finder_zxing_viewfinder_round;
        public static final int zxing_finder_zxing_viewfinder_round_color;
        public static final int zxing_view_zxing_scanner_layout;
        public static final int zxing_view_zxing_scanner_result_strategy;
        public static final int[] zxing_camera_preview;
        public static final int[] zxing_finder;
        public static final int[] zxing_view;

        static {
            zxing_camera_preview_zxing_framing_rect_height = 3;
            zxing_camera_preview_zxing_framing_rect_width = 2;
            zxing_camera_preview_zxing_framing_surface_round = 0;
            zxing_camera_preview_zxing_framing_surface_round_color = 1;
            zxing_camera_preview_zxing_preview_scaling_strategy = 5;
            zxing_camera_preview_zxing_use_texture_view = 4;
            zxing_finder_zxing_mask_margin_vertical = 4;
            zxing_finder_zxing_mask_marign_horizontal = 3;
            zxing_finder_zxing_mask_round = 2;
            zxing_finder_zxing_possible_result_points = 0;
            zxing_finder_zxing_result_view = 1;
            zxing_finder_zxing_scan_style = 5;
            zxing_finder_zxing_viewfinder_laser = 6;
            zxing_finder_zxing_viewfinder_laser_gradient_rect_height = 7;
            zxing_finder_zxing_viewfinder_mask = 8;
            zxing_finder_zxing_viewfinder_round = 9;
            zxing_finder_zxing_viewfinder_round_color = 10;
            zxing_view_zxing_scanner_layout = 0;
            zxing_view_zxing_scanner_result_strategy = 1;
            RecyclerView = new int[]{16842948, 16842993, 2130772297, 2130772298, 2130772299, 2130772300};
            zxing_camera_preview = new int[]{2130772871, 2130772872, 2130772873, 2130772874, 2130772875, 2130772876};
            zxing_finder = new int[]{2130772877, 2130772878, 2130772879, 2130772880, 2130772881, 2130772882, 2130772883, 2130772884, 2130772885, 2130772886, 2130772887};
            zxing_view = new int[]{2130772888, 2130772889};
        }

        public styleable() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }

        }
    }
}
