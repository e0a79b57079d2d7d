package com.example;

public final class R {
    public static final class string {
        public static int app_name=0x7f06002a;
    }
    public static final class layout {
        public static int main=0x7f03001c;
    }
}
