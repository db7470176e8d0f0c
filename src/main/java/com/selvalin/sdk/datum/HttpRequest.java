/*
 * Sends statistics as a POST form field "tj_data" through a Volley queue and keeps failed uploads
 * in a private SharedPreferences file for resending. init creates the queue and the preferences
 * and, when the device is connected, resends all kept uploads in one request, deleting them only
 * on success. post(JSONObject) does nothing while statisticsEnabled is false. It skips an
 * ACTIVATION event already sent within the last day, records the time of each successful event
 * tag, and saves the payload when the upload fails. The same preferences file therefore holds
 * String entries for pending uploads and long entries for event timestamps.
 */
package com.selvalin.sdk.datum;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selvalin.sdk.datum.util.Connectivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    /*
        使用 HttpRequest.init(context)
     */
    private static final String datumUrl =
            System.getProperty("datum.url", "https://api.datum.example/data/getTjData");
    /**
     * Measured in seconds: 24 * 60 * 60 = 86400, one day, compared against times saved in seconds.
     */
    private static final long ACTIVATION_DIFFERENCE = 24 * 60 * 60;

    /**
     * Null until init; post(JSONObject) checks for this, but post(String, PostCallback) does not.
     */
    private static RequestQueue mQueue;
    private static final String SHARE_PREFERENCE_NAME = "statistics";
    private static SharedPreferences sharedPreferences;
    /**
     * Set by DatumSDK; while false no event is sent, and no new one is kept for resending.
     */
    static volatile boolean statisticsEnabled = true;

    /**
     * The queue and preferences must be set before readFromSharePreference, which reads the
     * preferences and may post.
     */
    public static void init(Context context) throws JSONException{
        mQueue = Volley.newRequestQueue(context);
        sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        readFromSharePreference(context);
    }

    private static void readFromSharePreference(Context context) throws JSONException {
        Log.d("readFromSharePreference");
        JSONObject jo = new JSONObject();
        // Without a connection nothing is resent now; the kept entries wait for the next init.
        if (Connectivity.isConnected(context.getApplicationContext())) {
            final Map<String, ?> datas = sharedPreferences.getAll();
            // Only the failed uploads, kept as strings, are resent; the event timestamps that
            // saveEventTAG writes stay for the one-day ACTIVATION guard.
            Iterator<?> values = datas.values().iterator();
            while (values.hasNext()) {
                if (!(values.next() instanceof String)) {
                    values.remove();
                }
            }
            if (datas.isEmpty()) {
                Log.d("SharePreference is empty");
            } else {
                // Packs every kept upload into one object keyed by its save time, with the saved
                // JSON text as a string value, e.g. {"1234": "<saved json>"}.
                for (Map.Entry<String, ?> entry : datas.entrySet()) {
                    String value = entry.getValue().toString();
                    jo.put(entry.getKey(), value);
                }

                // On error the entries stay stored, so a failed resend is tried again at the next
                // init.
                post(jo.toString(),
                        new PostCallback() {
                            @Override
                            public void onError() {
                                Log.e("readFromSharePreference, error");
                            }

                            @Override
                            public void onResponse() {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // Removes only the resent uploads.
                                for (String key : datas.keySet()) {
                                    editor.remove(key);
                                }
                                if (editor.commit()) {
                                    Log.d("readFromSharePreference done");
                                }
                            }
                        }
                );
            }
        }
    }

    public static void post(final JSONObject data) {
        Log.i("post data: " + data);
        // Returning here also skips saving, so an event posted while disabled is lost rather than
        // kept.
        if (!statisticsEnabled) {
            Log.d("statistics disabled, not sent");
            return;
        }
        if (mQueue == null) {
            Log.e("httpRequest has not been initialized");
            return;
        }

        JsonDatum datum = null;
        // Only JsonDatum payloads carry an EVENTTAG in their DATA part. Plain JSONObjects skip the
        // duplicate check and are not recorded on success.
        if (data instanceof JsonDatum) {
            datum = (JsonDatum) data;
            String event = datum.extra.optString("EVENTTAG", "unknown");
            // Only "ACTIVATION" is ever skipped. Example: last success at 1000 s and now 50000 s
            // gives a gap of 49000 s, which is not over 86400, so the event is dropped. With no
            // record the stored time defaults to 0, so the first activation is always sent.
            if (!isEventTimeOutOfDate(event, ACTIVATION_DIFFERENCE)
                    && event.equals("ACTIVATION")) {
                Log.e(event + "is already upload");
                return;
            }
        }

        final JsonDatum finalDatum = datum;
        Log.d("datumUrl = " + datumUrl);
        StringRequest srq = new StringRequest(Request.Method.POST, datumUrl,new
                Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("data upload succeed");
                        // Every successful JsonDatum upload stores its tag's time, not just
                        // ACTIVATION; a payload without EVENTTAG is stored under "unknown".
                        if (finalDatum != null) {
                            String event = finalDatum.extra.optString("EVENTTAG", "unknown");
                            saveEventTAG(event);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("data upload fail: " + volleyError.getMessage());
                // The whole payload is kept for the next init to resend.
                saveToSharePreference(data);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The server receives the JSON text as the form field "tj_data".
                Map<String,String> map = new HashMap<String, String>();
                map.put("tj_data", data.toString());

                Log.e("map.get(tj_data) = " + map.get("tj_data"));
                return map;
            }
        };

        mQueue.add(srq);
    }

    //重发消息，发送成功后调用cb->onResponse()，否则调用cb->onError
    public static void post(final String data, final HttpRequest.PostCallback cb) {
        Log.i("post data: " + data);
        // With statistics disabled the kept data stays kept and neither callback runs.
        if (!statisticsEnabled) {
            Log.d("statistics disabled, not resent");
            return;
        }

        Log.d("datumUrl = " + datumUrl);
        StringRequest srq = new StringRequest(Request.Method.POST, datumUrl,new
                Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("data upload succeed");

                        cb.onResponse();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                cb.onError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String, String>();
                Log.d(data);
                map.put("tj_data", data);
                return map;
            }
        };

        mQueue.add(srq);
    }

    /**
     * Keyed by the current time in milliseconds, so two saves in the same millisecond share a key
     * and the later one replaces the earlier. apply writes in the background.
     */
    public static void saveToSharePreference(JSONObject data) {
        if (data != null) {
            Log.d("save to SharePreference, data: " + data);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(String.valueOf(System.currentTimeMillis()), data.toString());
            edit.apply();
        }
    }

    /**
     * Stores the time in seconds under the tag itself, so a later success for the same tag
     * overwrites the earlier time.
     */
    private static void saveEventTAG(String event) {
        Log.d("save " + event + " event to SharePreference");
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(event, System.currentTimeMillis() / 1000);
        edit.apply();
    }

    /**
     * True when more than difference seconds have passed since the stored time, or when no time
     * was stored, since 0 makes the gap huge.
     */
    private static boolean isEventTimeOutOfDate(String event, long difference) {
        long lastUpload = sharedPreferences.getLong(event, 0L);
        return System.currentTimeMillis() / 1000 - lastUpload > difference;
    }

    /**
     * Lets the resend path learn whether its single request succeeded, so kept entries are deleted
     * only after a success.
     */
    private interface PostCallback {
        public void onResponse();
        public void onError();
    }
}
