package com.dradavel;

public final class R {
    private R() { }

    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;

        private mipmap() { }
    }

    public static final class xml {
        public static int file_paths = 0x7f0c0000;

        private xml() { }
    }
}
