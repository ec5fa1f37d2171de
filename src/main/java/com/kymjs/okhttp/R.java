package com.kymjs.okhttp;

public final class R {
    public R() {
    }

    public static final class string {
        public static final int okhttp_app_name = 2131165230;
        public static final int rxvolley_app_name = 2131165231;

        public string() {
        }
    }
}
