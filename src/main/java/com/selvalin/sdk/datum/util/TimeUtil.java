package com.selvalin.sdk.datum.util;

public class TimeUtil {

    /**
     * Now, in seconds since the epoch, the unit HttpRequest keeps its timestamps in.
     */
    public static long unixTime() {
        // Integer division drops the milliseconds: 1500 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }
}
