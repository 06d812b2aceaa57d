package com.pridatra.hook.javahook;

import com.didi.hotpatch.Hack;

public final class R {
    public R() {
        if(Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable th) {
            }
        }
    }

    public static final class string {
        public static final int app_name = 2131297052;

        public string() {
            if(Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable th) {
                }
            }
        }
    }
}
