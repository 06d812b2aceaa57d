package com.didi.speechwakeup;

import com.didi.hotpatch.Hack;

public final class R {
    public R() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final class string {
        public static final int wakeUp_data_path = 2131298533;
        public static final int wakeup_cancel_order = 2131298534;
        public static final int wakeup_didi = 2131298535;

        public string() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
