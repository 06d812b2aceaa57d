package com.didi.sdk.download;

import com.didi.hotpatch.Hack;

public final class R {

    public static final class string {
        public static final int app_name = 2131297052;
        public static final int omegasdk_name = 2131298513;

        public string() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable th) {
                }
            }
        }
    }

    public R() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable th) {
            }
        }
    }
}
