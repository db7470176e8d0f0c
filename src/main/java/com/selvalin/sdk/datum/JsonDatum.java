/*
 * A JSON object built so that its "DEVICEINFO" key holds the data object and its "DATA" key holds
 * extra; filling either field fills the serialized payload.
 */
package com.selvalin.sdk.datum;

import org.json.JSONException;
import org.json.JSONObject;

/*
    格式为
    {
        DEVICEINFO: data,
        DATA: extra
    }
 */
public class JsonDatum extends JSONObject {

    public JSONObject extra;
    public JSONObject data;


    /*
        配置字段
     */
    public JsonDatum() throws JSONException {
        // The same objects are put under the keys, not copies, so later puts into data or extra
        // show up when the whole datum is serialized.
        extra = new JSONObject();
        data = new JSONObject();
        put("DEVICEINFO", data);
        put("DATA", extra);
    }
}
