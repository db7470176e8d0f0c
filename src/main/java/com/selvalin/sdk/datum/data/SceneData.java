package com.selvalin.sdk.datum.data;

import android.app.Activity;

import com.selvalin.sdk.datum.HttpRequest;
import com.selvalin.sdk.datum.JsonDatum;
import com.selvalin.sdk.datum.JsonDatumFac;
import com.selvalin.sdk.datum.Log;

import org.json.JSONException;

public class SceneData {

    /**
     * The start of the game; ACTIVATION goes with it, and HttpRequest lets that through once a day.
     */
    public static void onStart(Activity activity) {
        // ACTIVATION is sent before START, so on the day's first start it is posted first.
        send("ACTIVATION");
        send("START", "ACTIVITY", activity.getClass().getName());
    }

    public static void onResume(Activity activity) {
        send("RESUME", "ACTIVITY", activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        send("PAUSE", "ACTIVITY", activity.getClass().getName());
    }

    public static void onExit(Activity activity) {
        send("EXIT", "ACTIVITY", activity.getClass().getName());
    }

    /**
     * Sends one event: the basic JsonDatum with eventTag and the given key, value pairs in DATA.
     */
    static void send(String eventTag, Object... keysAndValues) {
        JsonDatum datum = JsonDatumFac.getBasic();
        // Null until DatumInterface.init has run. Events before that are logged and dropped, not
        // kept.
        if (datum == null) {
            Log.e(eventTag + " not sent: no basic info");
            return;
        }
        try {
            datum.extra.put("EVENTTAG", eventTag);
            // Arguments are key, then value. An odd count throws ArrayIndexOutOfBoundsException
            // and a non-String key throws ClassCastException; neither is caught here.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                // A null value removes the key, so it is absent from DATA.
                datum.extra.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            Log.e(eventTag + " not sent: " + e.getMessage());
            return;
        }
        HttpRequest.post(datum);
    }
}
