/*
 * Logs an error line and prints the stack trace of any throwable left uncaught on its thread.
 */
package com.selvalin.sdk.datum;

public class DatumExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        android.util.Log.e("Datum", "error: ");
        ex.printStackTrace();
    }
}
