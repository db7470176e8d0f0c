/*
 * Drives DatumInterface through ExampleGameActivity under Robolectric and checks the uploads that
 * reach StandIn's collection server. Every test shares one game and one server, so earlier tests'
 * events are still on the server. Most checks therefore filter on a key value unique to the test.
 * After each test, settle lets the pending uploads finish before the next test asserts.
 */
package com.selvalin.sdk.datum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.selvalin.sdk.example.ExampleGameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Each DatumInterface call as the example game makes it, checked at the stand-in. The game starts
 * once for the whole class: DatumInterface.init holds every event back for 20 s.
 */
@RunWith(RobolectricTestRunner.class)
public class DatumInterfaceTest {

    private static ActivityController<ExampleGameActivity> game;

    @Before
    public void startGame() {
        if (game == null) {
            game = StandIn.buildGame().setup();
        }
    }

    @After
    public void settle() throws Exception {
        // Runs after every test. Without it, an upload still in flight could be dropped along with
        // the main Looper's queue when the test ends.
        StandIn.settle();
    }

    @Test
    public void initAsksForThePhoneAndSendsActivationAndStartWithTheManifestMetaData()
            throws Exception {
        // The game does not hold READ_PHONE_STATE here, so init is expected to have asked for it.
        assertTrue(Arrays.asList(shadowOf(game.get()).getLastRequestedPermission()
                .requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        // Both startup events must carry APPID and CHANNEL, and the expected values are the app's
        // manifest meta-data.
        for (String eventTag : new String[] {"ACTIVATION", "START"}) {
            JSONObject deviceInfo = StandIn.await(eventTag).getJSONObject("DEVICEINFO");
            assertEquals("10086", deviceInfo.getString("APPID"));
            assertEquals("example-channel", deviceInfo.getString("CHANNEL"));
        }
    }

    @Test
    public void everyEventCarriesTheDeviceInfoWithUnknownIdsWithoutThePhonePermission()
            throws Exception {
        JSONObject deviceInfo = StandIn.await("START").getJSONObject("DEVICEINFO");
        // Keys are sorted first, so the comparison does not depend on the order in which
        // JSONObject returns them.
        assertEquals(Arrays.asList("APPID", "CHANNEL", "DEVICEID", "DEVICENAME", "IMEI", "IMSI",
                "IPADDRESS", "LOCATION", "NETWORKSTATUS", "SCREENSIZE", "SYSTEMVERSION", "TIME"),
                sorted(deviceInfo));
        // With the permission not granted, the three ids go out as "UNKNOWN".
        assertEquals("UNKNOWN", deviceInfo.getString("DEVICEID"));
        assertEquals("UNKNOWN", deviceInfo.getString("IMSI"));
        assertEquals("UNKNOWN", deviceInfo.getString("IMEI"));
        // Robolectric's default active network is connected and is not Wi-Fi, which gives
        // "MOBILE".
        assertEquals("MOBILE", deviceInfo.getString("NETWORKSTATUS"));
        assertEquals("15|35", deviceInfo.getString("SYSTEMVERSION"));
        // TIME is in seconds. The 120 s margin covers the roughly 20 s that init holds events
        // back, plus the upload time.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - deviceInfo.getLong("TIME")) < 120);
    }

    @Test
    public void theGameLifecycleSendsResumePauseAndExit() throws Exception {
        // Makes one extra PAUSE and RESUME pair. After finish(), the next pause sees isFinishing()
        // and the game also sends EXIT.
        game.pause().resume();
        game.get().finish();
        game.pause();
        JSONObject exit = StandIn.await("EXIT");
        assertEquals(ExampleGameActivity.class.getName(),
                exit.getJSONObject("DATA").getString("ACTIVITY"));
        // RESUME and PAUSE were already sent during setup and the pause above, so any match will
        // do.
        StandIn.await("RESUME");
        StandIn.await("PAUSE");
    }

    @Test
    public void setAndUpdatePlayerSendThePlayer() throws Exception {
        // Uses the four-argument form, which takes no userID, so the UPDATEPLAYER below is matched
        // on ROLEID.
        DatumInterface.setPlayer(new GamePlayer("user-7", "role-7", 3, "Mage", "server-2", 1, 30));
        DatumInterface.updatePlayer(new GamePlayer("role-7", 4, "Mage", "server-2"));
        JSONObject set = StandIn.await("SETPLAYER", "USERID", "user-7").getJSONObject("DATA");
        assertEquals(3, set.getInt("ROLELEVEL"));
        // The player was built with gender 1, and this test expects it to go out as "MALE".
        assertEquals("MALE", set.getString("GENDER"));
        assertEquals(30, set.getInt("AGE"));
        JSONObject update = StandIn.await("UPDATEPLAYER", "ROLEID", "role-7").getJSONObject("DATA");
        assertEquals(4, update.getInt("ROLELEVEL"));
        assertEquals("server-2", update.getString("SERVERID"));
    }

    @Test
    public void bothChargeFormsSendTheOrderWithThePlayersUserId() throws Exception {
        // Without a userID argument, the charge calls below are expected to carry this player's
        // "user-8".
        DatumInterface.setPlayer(new GamePlayer("user-8", "role-8", 1, "Rogue", "server-1", 0, 18));
        DatumInterface.onChargeRequest("order-a", "60 gems", 1, 600, "card");
        DatumInterface.onChargeRequest("order-b", "gems-60", "60 gems", 2, 1200, "wallet");
        DatumInterface.onChargeSuccess("order-a", "60 gems", 1, 600, "card");
        // The one-argument form is only checked for arrival, since it carries nothing but ORDERID.
        DatumInterface.onChargeSuccess("order-b");

        JSONObject request = StandIn.await("CHARGEREQUEST", "ORDERID", "order-a")
                .getJSONObject("DATA");
        assertEquals("user-8", request.getString("USERID"));
        assertEquals(600, request.getInt("AMOUNT"));
        request = StandIn.await("CHARGEREQUEST", "ORDERID", "order-b").getJSONObject("DATA");
        assertEquals("gems-60", request.getString("PRODUCTID"));
        assertEquals(2, request.getInt("COUNT"));
        assertEquals("wallet", request.getString("PAYTYPE"));
        assertEquals("user-8", StandIn.await("CHARGESUCCESS", "ORDERID", "order-a")
                .getJSONObject("DATA").getString("USERID"));
        StandIn.await("CHARGESUCCESS", "ORDERID", "order-b");
    }

    @Test
    public void onBuyItemSendsTheCoinsAndTheItem() throws Exception {
        DatumInterface.onBuyItem(100, 400, 5, 50, "shield", 2, "a round shield");
        JSONObject item = StandIn.await("BUYITEM", "ITEMNAME", "shield").getJSONObject("DATA");
        assertEquals(100, item.getInt("CONSUMECOIN"));
        assertEquals(400, item.getInt("REMAINCOIN"));
        assertEquals(5, item.getInt("CONSUMEBINDCOIN"));
        assertEquals(50, item.getInt("REMAINBINDCOIN"));
        assertEquals(2, item.getInt("ITEMCOUNT"));
        assertEquals("a round shield", item.getString("ITEMDESC"));
    }

    @Test
    public void missionCallsSendTheMissionName() throws Exception {
        DatumInterface.missionBegin("cave");
        DatumInterface.missionFail("cave");
        DatumInterface.missionSucceeded("tower");
        StandIn.await("MISSIONBEGIN", "MISSIONNAME", "cave");
        StandIn.await("MISSIONFAIL", "MISSIONNAME", "cave");
        StandIn.await("MISSIONSUCCEEDED", "MISSIONNAME", "tower");
    }

    @Test
    public void onEventSendsTheIdAndItsData() throws Exception {
        // The cast makes singletonMap a Map<String, Object>, which onEvent requires.
        DatumInterface.onEvent(42, Collections.singletonMap("boss", (Object) "dragon"));
        // StandIn compares values as strings, so 42 matches the EVENTID "42".
        JSONObject event = StandIn.await("EVENT", "EVENTID", 42).getJSONObject("DATA");
        assertEquals("dragon", event.getJSONObject("EVENTDATA").getString("boss"));
    }

    @Test
    public void disabledStatisticsNeitherSendNorKeepUntilEnabledAgain() throws Exception {
        DatumSDK sdk = new DatumSDK();
        sdk.disableStatistics();
        DatumInterface.missionBegin("while-disabled");
        // Lets the SDK worker handle the call made while disabled before statistics are switched
        // back on.
        StandIn.idleWorkers();
        sdk.enableStatistics();
        DatumInterface.missionBegin("enabled-again");
        StandIn.await("MISSIONBEGIN", "MISSIONNAME", "enabled-again");
        // The disabled event must be neither uploaded nor stored in the "statistics" preferences
        // for a later resend.
        assertTrue(StandIn.events("MISSIONBEGIN", "MISSIONNAME", "while-disabled").isEmpty());
        assertFalse(sdk.getCommonContext().getSharedPreferences("statistics", 0).getAll()
                .toString().contains("while-disabled"));
    }

    /**
     * Collects the object's keys and sorts them alphabetically.
     */
    private static List<String> sorted(JSONObject object) {
        List<String> keys = new ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        Collections.sort(keys);
        return keys;
    }
}
