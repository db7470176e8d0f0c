/*
 * Declares the calls an SDK implementation provides: switching statistics on and off, giving a
 * shared context, and hooks for activity resume and pause.
 */
package com.selvalin.sdk.common.util.iapi;

import android.app.Activity;
import android.content.Context;

public interface ISDKInterface {

    void enableStatistics();
    void disableStatistics();
    Context getCommonContext();
    void onResume(Activity context);
    void onPause(Activity context);
}
