package com.didi.fab;

public final class R {
    public R() {
    }

    public static final class dimen {
        public static final int floating_action_button_height = 2131231900;
        public static final int floating_action_button_width = 2131231901;

        public dimen() {
        }
    }

    public static final class drawable {
        public static final int floating_action_button = 2130838093;

        public drawable() {
        }
    }

    public static final class id {
        public static final int frame = 2131624256;
        public static final int item = 2131625028;
        public static final int menu = 2131624257;

        public id() {
        }
    }

    public static final class layout {
        public static final int activity_menu = 2130968629;
        public static final int floating_action_button = 2130968748;
        public static final int menu_item = 2130968856;

        public layout() {
        }
    }

    public static final class string {
        public static final int allow_display_over_other_app = 2131298479;
        public static final int cancel = 2131296388;
        public static final int ok = 2131298512;

        public string() {
        }
    }
}
