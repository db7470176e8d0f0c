package com.selvalin.sdk.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the example game under Robolectric against the collection server that -Ddatum.url names;
 * started by name only (see README), so the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    /**
     * Needs a live server at -Ddatum.url. Without one it fails after a minute.
     */
    @Test
    public void play() throws Exception {
        ActivityController<ExampleGameActivity> game =
                Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game.get().play();
        game.get().finish();
        // Ended before the wait, so a finishing pause has already sent EXIT.
        game.pause().stop().destroy();

        // The events go out about 20 s after init; Volley answers on the main Looper, and the SDK
        // notes each answered event's tag in its "statistics" preferences.
        SharedPreferences statistics =
                game.get().getSharedPreferences("statistics", Context.MODE_PRIVATE);
        // A minute covers the 20 s hold with room to spare.
        long end = System.currentTimeMillis() + 60_000;
        while (!statistics.contains("EXIT") && System.currentTimeMillis() < end) {
            // Answers, and with them the statistics entries, arrive only while the main Looper
            // turns.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue("the game's EXIT was not answered", statistics.contains("EXIT"));
    }
}
