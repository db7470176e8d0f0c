package com.selvalin.sdk.datum;

import android.app.Activity;
import android.content.Context;

import com.selvalin.sdk.common.util.iapi.ISDKInterface;

/**
 * The SDK as a game holds it: lifecycle calls handed on to DatumInterface, and the statistics
 * switch. Statistics are on until disabled.
 */
public class DatumSDK implements ISDKInterface {

    @Override
    public void enableStatistics() {
        // The flag is static, so one switch covers every DatumSDK instance, the running game's
        // included, as the tests rely on.
        HttpRequest.statisticsEnabled = true;
    }

    @Override
    public void disableStatistics() {
        // Events sent while this is off are neither posted nor kept for a later resend.
        HttpRequest.statisticsEnabled = false;
    }

    @Override
    public Context getCommonContext() {
        return DatumInterface.getContext();
    }

    @Override
    public void onResume(Activity context) {
        DatumInterface.onResume(context);
    }

    @Override
    public void onPause(Activity context) {
        DatumInterface.onPause(context);
    }
}
