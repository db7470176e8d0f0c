/*
 * Builds a JsonDatum whose DEVICEINFO part is filled from Config and DeviceInfo. The caller then
 * adds the EVENTTAG and any event fields to its DATA part before passing it to HttpRequest.post.
 */
package com.selvalin.sdk.datum;

import com.selvalin.sdk.datum.util.DeviceInfo;
import com.selvalin.sdk.datum.util.TimeUtil;

import org.json.JSONObject;

public class JsonDatumFac extends JSONObject {
    /*
        获得已填充基本信息的JsonDatum，"DEVICEINFO"中包括：
            APPID, CHANNEL, TIME, DEVICEID, SCREENSIZE, SYSTEMVERSION,
            DEVICENAME, IPADDRESS, LOCATION, NETWORKSTATUS, IMSI, IMEI
        数据提交时应当在"DATA"中填补"EVENTTAG"和一些有关其他参数
        出错时返回null
     */
    public static JsonDatum getBasic() {
        // Stays null when anything below throws, e.g. when Config.init has not run and getInstance
        // returns null, so callers must check for null.
        JsonDatum jsonDatum = null;

        try {
            jsonDatum = new JsonDatum();
            jsonDatum.data.put("APPID",
                    Config.getInstance().getAnalysisId());
            jsonDatum.data.put("CHANNEL",
                    Config.getInstance().getChannel());
            jsonDatum.data.put("TIME",
                    TimeUtil.unixTime()); //当前时间
            // The UUID and IMSI getters may query again on each call until the phone-state
            // permission yields a real value.
            jsonDatum.data.put("DEVICEID",
                    Config.getInstance().getDeviceUUID());
            jsonDatum.data.put("SCREENSIZE",
                    Config.getInstance().getScreenSize());
            jsonDatum.data.put("SYSTEMVERSION",
                    Config.getInstance().getAndroidVersion());
            jsonDatum.data.put("DEVICENAME",
                    Config.getInstance().getDeviceName());
            jsonDatum.data.put("IPADDRESS",
                    Config.getInstance().getIpAddress());
            // Always sent as an empty string.
            jsonDatum.data.put("LOCATION",
                    ""); //目前为空，暂时不支持获取地理位置信息
            jsonDatum.data.put("NETWORKSTATUS",
                    Config.getInstance().getNetworkStatus());
            jsonDatum.data.put("IMSI",
                    Config.getInstance().getIMSI());
            // Read straight from DeviceInfo with no permission check in this method.
            jsonDatum.data.put("IMEI",
                    DeviceInfo.getInstance().getIMEI());

            Log.d("");

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getBasic info exception: " + e.getMessage());
            jsonDatum = null;
        }

        return jsonDatum;
    }
}
