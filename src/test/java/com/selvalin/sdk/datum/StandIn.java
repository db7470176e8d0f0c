package com.selvalin.sdk.datum;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import collection.CollectionServer;
import com.selvalin.sdk.example.ExampleGameActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The stand-in collection server of one test JVM, started before HttpRequest reads datum.url.
 */
final class StandIn {

    /**
     * One server per JVM, shared by every test class in it.
     */
    static CollectionServer server;

    static {
        restart(0);
    }

    /**
     * Restarting on the old port keeps valid the URL that HttpRequest already read.
     */
    static void restart(int port) {
        try {
            // Replaces the server. Events the old one received are no longer seen by events().
            server = new CollectionServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("datum.url", "http://127.0.0.1:" + server.getPort() + "/data/getTjData");
    }

    /**
     * The example game, against the stand-in; its setup() calls DatumInterface.init.
     */
    static ActivityController<ExampleGameActivity> buildGame() {
        return Robolectric.buildActivity(ExampleGameActivity.class);
    }

    /**
     * The events received so far with this EVENTTAG and, when key is not null, this value in DATA.
     */
    static List<JSONObject> events(String eventTag, String key, Object value) throws JSONException {
        List<JSONObject> events = new ArrayList<>();
        for (String received : server.getReceived()) {
            // Every received body is parsed; a body that is not JSON throws out of events.
            JSONObject event = new JSONObject(received);
            JSONObject data = event.optJSONObject("DATA");
            if (data != null && eventTag.equals(data.optString("EVENTTAG"))
                    && (key == null || String.valueOf(value).equals(data.optString(key)))) {
                events.add(event);
            }
        }
        return events;
    }

    static JSONObject await(String eventTag) throws Exception {
        return await(eventTag, null, null);
    }

    static JSONObject await(String eventTag, String key, Object value) throws Exception {
        turnMainLooperUntil(eventTag + " " + key + "=" + value,
                () -> !events(eventTag, key, value).isEmpty());
        // The first match, which can come from an earlier test in the same JVM.
        return events(eventTag, key, value).get(0);
    }

    /**
     * Turns the main Looper, where Volley answers, until done or a minute has passed.
     */
    static void turnMainLooperUntil(String what, Callable<Boolean> done) throws Exception {
        // A minute covers init's 20 s hold with room to spare.
        long end = System.currentTimeMillis() + 60_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what + " never happened");
            }
            // Volley's answers land only while the main Looper turns; sleeping alone would not
            // deliver them.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Lets every call posted so far go out and its answer come back on the main Looper: Volley
     * holds later uploads to the same URL until the earlier one is answered, and the main Looper's
     * queue is dropped at the end of each test.
     */
    static void settle() throws Exception {
        idleWorkers();
        long quietSince = System.currentTimeMillis();
        // Quiet means a full second with nothing arriving on the main Looper.
        while (System.currentTimeMillis() - quietSince < 1000) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the SDK's worker threads have run every call posted so far.
     */
    static void idleWorkers() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The SDK's workers are found by thread name, so renaming the thread breaks this.
            if (looper.getThread().getName().equals("Thread-datum")) {
                shadowOf(looper).idle();
            }
        }
    }
}
