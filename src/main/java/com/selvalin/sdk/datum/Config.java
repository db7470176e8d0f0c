/*
 * Holds device and app facts for one process as a singleton built by init and read through
 * getInstance. The analysis id, channel, IP address, screen size, OS version, device name and
 * network status are gathered once in the constructor and never refreshed. The device UUID and
 * IMSI depend on the phone-state permission: they start as "UNKNOWN" when it is missing, and their
 * getters look them up again while they are still "UNKNOWN". This lets a permission granted after
 * init be picked up later. init must run before getInstance, which otherwise logs an error and
 * returns null.
 */
package com.selvalin.sdk.datum;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.WindowManager;

import com.selvalin.sdk.datum.util.Connectivity;
import com.selvalin.sdk.datum.util.DeviceInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class Config {

    /*
        必须先置context，再获取其他信息，例如IMSI等
     */
    private static Config instance;
    /**
     * Read from Build when the object is created; getAndroidVersion joins the two, e.g. release
     * "9" and SDK 28 give "9|28".
     */
    private int androidSdkInt = Build.VERSION.SDK_INT;
    private String androidVersion = Build.VERSION.RELEASE;
    private final String screenSize;
    private final String analysisId;
    private final String channel;
    private final String deviceName;

    /**
     * Taken once in the constructor with the IPv4 preference, so it can be stale after a network
     * change and is "" when no address was found.
     */
    private String ipAddress;
    //未获得权限时为"UNKNOWN"，之后在getter中更新
    private String deviceUUID;
    private String IMSI;
    private final String networkStatus;


    /**
     * Kept so the UUID and IMSI getters can check the permission again after construction.
     */
    private Context context;

    private Config(Context context, String analysisId, String channel) {
        this.context = context;
        this.analysisId = analysisId;
        this.channel = channel;
        // Only the IPv4 branch of getIPAddress is ever used here.
        ipAddress = getIPAddress(true);
        DeviceInfo.getInstance(context);

        // This check only reads the current permission state; it does not ask the user, so a
        // request made just before may still be pending and leave both values at "UNKNOWN".
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d("READ_PHONE_STATE 未申请");
            this.deviceUUID = "UNKNOWN";
            this.IMSI = "UNKNOWN";
        } else {
            Log.d("READ_PHONE_STATE 已申请");
            this.deviceUUID = DeviceInfo.getInstance().getDeviceUUID();
            this.IMSI = Connectivity.getIMSI(context);
        }

        Log.d("deviceUUID = " + deviceUUID);
        Log.d("IMSI = " + IMSI);

        networkStatus = Connectivity.getNetworkStatus(context);
        deviceName = DeviceInfo.getInstance().getDeviceName();
        screenSize = getScreenSize(context);

        Log.i("statistic sdk init finish analysisId:"
                + analysisId + ", channel: " + channel);
    }

    /**
     * Only the first call builds the instance; later calls are ignored even if they pass a
     * different context, analysis id or channel.
     */
    public static void init(Context context, String analysisId, String channel) {
        if (instance == null) {
            instance = new Config(context, analysisId, channel);
        }
    }

    /*
        使用instance
     */
    public static Config getInstance() {
        if (instance == null) {
            Log.e("Config.class not init");
        }
        return instance;
    }

    /**
     * Walks every interface and address, skipping loopback. With useIPv4 it returns the first
     * upper-cased IPv4 literal. Otherwise it returns the first non-IPv4 literal with any zone
     * suffix after '%' cut off, so "FE80::1%WLAN0" becomes "FE80::1". Any exception, or no match,
     * yields "".
     */
    private String getIPAddress(boolean useIPv4) {
        String sAddr = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (useIPv4) {
                            if (isIPv4) return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%');
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return "";
    }

    /**
     * Reports the default display size in pixels as "width|height", e.g. "1080|1920".
     */
    private String getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x + "|" + size.y;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getAndroidVersion() {
        return androidVersion + "|" + androidSdkInt;
    }

    /*
        更新deviceUUID
     */
    public String getDeviceUUID() {
        // Retries only while the stored value is exactly "UNKNOWN". Once a real UUID is stored it
        // is returned without further checks.
        if(deviceUUID.equals("UNKNOWN")) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.d("getDeviceUUID READ_PHONE_STATE 未申请");
                this.deviceUUID = "UNKNOWN";
            } else {
                Log.d("getDeviceUUID READ_PHONE_STATE 已申请");
                this.deviceUUID = DeviceInfo.getInstance().getDeviceUUID();
            }
        }
        return deviceUUID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public  String getAnalysisId() {
        return analysisId;
    }

    public String getChannel() {
        return channel;
    }

    public String getNetworkStatus() {
        return networkStatus;
    }

    /*
        更新IMSI
     */
    public String getIMSI() {
        // Same retry rule as getDeviceUUID: the IMSI is looked up again only while it is still
        // "UNKNOWN" and the permission is now granted.
        if(IMSI.equals("UNKNOWN")) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.d("getIMSI READ_PHONE_STATE 未申请");
                this.IMSI = "UNKNOWN";
            } else {
                Log.d("getIMSI READ_PHONE_STATE 已申请");
                this.IMSI = Connectivity.getIMSI(context);
            }
        }
        return IMSI;
    }
}
