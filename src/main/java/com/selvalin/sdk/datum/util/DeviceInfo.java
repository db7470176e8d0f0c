package com.selvalin.sdk.datum.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device ids; made with a context by Config's constructor, read through getInstance() after that.
 */
public class DeviceInfo {

    private static DeviceInfo instance;
    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * The first context wins. Later calls return that instance and ignore their argument.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * Null until the context form has run.
     */
    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * A UUID made from ANDROID_ID and the IMEI, so it stays the same for one device.
     */
    public String getDeviceUUID() {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // nameUUIDFromBytes hashes the text with MD5, so equal input always gives the same id. The
        // IMEI is UNKNOWN without the permission, so granting it later changes the id. A null
        // ANDROID_ID joins as the text "null".
        return UUID.nameUUIDFromBytes((androidId + getIMEI()).getBytes()).toString();
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The IMEI, or "UNKNOWN" while READ_PHONE_STATE is not granted or the device has none.
     */
    public String getIMEI() {
        String imei = null;
        // Checked on every call, so a grant made after init shows in later calls.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getDeviceId();
        }
        return imei == null ? "UNKNOWN" : imei;
    }
}
