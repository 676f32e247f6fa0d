package com.yuntongxun.plugin.mars_xlog;

public final class R {
    private R() {
    }

    public static final class string {

        public static final int app_name = 0x7f100045;

        private string() {
        }
    }

    public static final class mipmap {

        public static final int ic_launcher = 0x7f0d002e;

        public static final int ic_launcher_round = 0x7f0d002f;

        private mipmap() {
        }
    }

    public static final class color {

        public static final int colorAccent = 0x7f06008b;

        public static final int colorPrimary = 0x7f06008c;

        public static final int colorPrimaryDark = 0x7f06008d;

        private color() {
        }
    }
}
