package com.selvalin.sdk.datum.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selvalin.sdk.datum.Log;

public class SdkInfo {

    /**
     * The app manifest's meta-data value as a String (a number there is stored as an Integer), or
     * null when the app has no such meta-data.
     */
    public static String getXMLMeta(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // The Bundle is null when the app declares no meta-data at all.
            Object value = metaData == null ? null : metaData.get(name);
            // An Integer 10086 becomes "10086", which is how APPID reaches the tests.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // Only the app's own package is looked up, so the log names the key.
            Log.e("getXMLMeta " + name + ": " + e.getMessage());
            return null;
        }
    }
}
