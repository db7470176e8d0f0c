package com.selvalin.sdk.datum;

/**
 * The SDK's log, written to android.util.Log under the tag DatumExceptionHandler uses.
 */
public class Log {

    /**
     * Keep equal to the tag DatumExceptionHandler uses, or the SDK's lines split across two tags.
     */
    private static final String TAG = "Datum";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
