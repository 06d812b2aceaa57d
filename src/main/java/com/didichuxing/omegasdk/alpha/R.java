package com.didichuxing.omegasdk.alpha;

public final class R {

    public R() {

        // do nothing
    }

    public static final class string {

        public string() {

        }

        public static final int omegasdk_name = 2131298513;
    }

}
