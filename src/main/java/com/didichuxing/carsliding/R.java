package com.didichuxing.carsliding;

public final class R {
    public R() {
    }

    public static final class drawable {
        public static final int one_didimapbusiness_taxi = 2130838793;

        public drawable() {
        }
    }
}
