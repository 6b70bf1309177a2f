package com.lanbero.gamesdk;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int file_paths = 0x7f0f0000;
        public static final int network_config = 0x7f0f0001;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0c002e;
    }
}
