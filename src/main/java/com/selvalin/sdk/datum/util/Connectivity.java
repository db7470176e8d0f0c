/*
 * Reads the phone's subscriber id and the kind of active network from Android's system services.
 * getNetworkStatus calls isConnected first and only then reads the network type, so getType is
 * never called on a null NetworkInfo.
 */
package com.selvalin.sdk.datum.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Connectivity {

    /**
     * Needs READ_PHONE_STATE; "UNKNOWN" when there is no SIM.
     */
    public static String getIMSI(Context context) {
        String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getSubscriberId();
        return imsi == null ? "UNKNOWN" : imsi;
    }

    /**
     * "WIFI", "MOBILE" or, with no connected network, "NONE".
     */
    public static String getNetworkStatus(Context context) {
        if (!isConnected(context)) {
            return "NONE";
        }
        // Any connected type that is not Wi-Fi, such as Ethernet, is reported as "MOBILE".
        return getActiveNetwork(context).getType() == ConnectivityManager.TYPE_WIFI
                ? "WIFI" : "MOBILE";
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that is present but not connected counts as not connected, so getNetworkStatus
        // gives "NONE".
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
    }
}
