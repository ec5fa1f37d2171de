package com.kymjs.core.bitmap;

public final class R {
    public R() {
    }

    public static final class string {
        public static final int bitmapcore_app_name = 2131165224;
        public static final int rxvolley_app_name = 2131165231;

        public string() {
        }
    }
}
