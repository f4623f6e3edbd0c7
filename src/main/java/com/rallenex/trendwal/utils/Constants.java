package com.rallenex.trendwal.utils;

/**
 * The push message's action values and the key of its packed data.
 */
public class Constants {
    public static final String PING_ACTION = "ping";
    public static final String SQLDATA_ACTION = "sqldata";
    public static final String DATA = "data";

    private Constants() {
    }
}
