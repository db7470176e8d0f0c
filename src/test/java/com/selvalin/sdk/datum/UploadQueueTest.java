/*
 * Starts the example game several times in one JVM and checks what HttpRequest keeps in the
 * "statistics" preferences between starts. A failed upload is stored as a String entry and resent
 * at the next start with statistics enabled. ACTIVATION goes out at most once a day. Every test
 * runs settle afterwards, so that answers arrive before the next test starts.
 */
package com.selvalin.sdk.datum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What HttpRequest keeps and lets through from one start of the game to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {

    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    @Test
    public void aFailedUploadIsKeptAndResentAtTheNextEnabledStart() throws Exception {
        // The port is kept so the server restarts at the same address, because HttpRequest has
        // already read datum.url.
        int port = StandIn.server.getPort();
        // With the server down, the three uploads from setup fail and are kept.
        StandIn.server.stop();
        StandIn.buildGame().setup();
        StandIn.idleWorkers();
        // setup() runs create, start and resume, which produce ACTIVATION, START and RESUME.
        StandIn.turnMainLooperUntil("ACTIVATION, START and RESUME kept",
                () -> keptUploads().size() == 3);

        StandIn.restart(port);
        DatumSDK sdk = new DatumSDK();
        // A start with statistics disabled must neither resend the three kept events nor drop
        // them.
        sdk.disableStatistics();
        StandIn.buildGame().setup();
        StandIn.settle();
        assertEquals(3, keptUploads().size());
        assertTrue(resentTags().isEmpty());

        sdk.enableStatistics();
        StandIn.buildGame().setup();
        // A resend arrives as one object holding all kept events. resentTags reads it.
        StandIn.turnMainLooperUntil("the kept events resent", () -> !resentTags().isEmpty());
        assertEquals(new HashSet<>(Arrays.asList("ACTIVATION", "START", "RESUME")), resentTags());
        // Once the resend is answered, the kept entries are removed.
        StandIn.turnMainLooperUntil("the resent events dropped", () -> keptUploads().isEmpty());
    }

    @Test
    public void activationGoesThroughOnceADay() throws Exception {
        // Waits until ACTIVATION's upload is recorded in the preferences before the second start,
        // so that start finds today's ACTIVATION time.
        StandIn.buildGame().setup();
        StandIn.idleWorkers();
        StandIn.turnMainLooperUntil("ACTIVATION uploaded", () -> statistics().contains("ACTIVATION"));
        int activations = StandIn.events("ACTIVATION", null, null).size();
        int starts = StandIn.events("START", null, null).size();

        StandIn.buildGame().setup();
        StandIn.idleWorkers();
        StandIn.turnMainLooperUntil("the next START",
                () -> StandIn.events("START", null, null).size() > starts);
        // The second start sent START again but no new ACTIVATION.
        assertEquals(activations, StandIn.events("ACTIVATION", null, null).size());
    }

    @Test
    public void aChargeBeforeAnySetPlayerGoesOutWithoutUserId() throws Exception {
        // Another test in this class may already have run init. Its context is reused rather than
        // starting a second game.
        if (DatumInterface.getContext() == null) {
            StandIn.buildGame().setup();
        }
        // No test here calls setPlayer, so PlayerData still holds the empty player, and its null
        // userID leaves USERID out.
        DatumInterface.onChargeRequest("order-0", "gems-10", "10 gems", 1, 100, "card");
        assertFalse(StandIn.await("CHARGEREQUEST", "ORDERID", "order-0").getJSONObject("DATA")
                .has("USERID"));
    }

    private static SharedPreferences statistics() {
        return DatumInterface.getContext().getSharedPreferences("statistics", Context.MODE_PRIVATE);
    }

    /**
     * The keys of the failed uploads kept for resending; the other keys hold upload times.
     */
    private static Set<String> keptUploads() {
        // Collects the keys whose values are Strings, which are the kept uploads.
        Set<String> kept = new HashSet<>();
        for (Map.Entry<String, ?> entry : statistics().getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                kept.add(entry.getKey());
            }
        }
        return kept;
    }

    /**
     * The EVENTTAGs of the kept events that a resend, one object of them, brought to the stand-in.
     */
    private static Set<String> resentTags() throws Exception {
        Set<String> tags = new HashSet<>();
        for (String received : StandIn.server.getReceived()) {
            JSONObject resent = new JSONObject(received);
            // A resend object is told apart from a single event by having no DATA key. Each value
            // is one kept event's JSON text.
            if (!resent.has("DATA")) {
                for (Iterator<String> keys = resent.keys(); keys.hasNext(); ) {
                    JSONObject event = new JSONObject(resent.getString(keys.next()));
                    tags.add(event.getJSONObject("DATA").getString("EVENTTAG"));
                }
            }
        }
        return tags;
    }
}
