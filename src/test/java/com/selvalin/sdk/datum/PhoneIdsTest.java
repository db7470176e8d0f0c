/*
 * Checks that a game already holding READ_PHONE_STATE sends the phone's real IMEI and IMSI. The
 * permission and the Robolectric telephony values are set before setup(), because setup runs
 * DatumInterface.init. Init then has no need to ask for the permission and reads the ids that were
 * set. The test runs in a JVM of its own, so no earlier init has stored device state before the
 * permission is granted.
 */
package com.selvalin.sdk.datum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.selvalin.sdk.example.ExampleGameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * A game that already holds READ_PHONE_STATE: the events carry the device's own ids.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneIdsTest {

    @Test
    public void withThePhonePermissionEventsCarryTheDevicesIds() throws Exception {
        // Granted on the application before the game exists, so the activity already holds the
        // permission at init.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<ExampleGameActivity> game = StandIn.buildGame();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) game.get()
                .getSystemService(Context.TELEPHONY_SERVICE));
        // Set before setup(), since init reads these values during setup.
        phone.setDeviceId("356938035643809");
        phone.setSubscriberId("460001234567890");
        game.setup();

        // The permission is held, so init makes no request for it.
        assertNull(shadowOf(game.get()).getLastRequestedPermission());
        JSONObject deviceInfo = StandIn.await("START").getJSONObject("DEVICEINFO");
        assertEquals("356938035643809", deviceInfo.getString("IMEI"));
        assertEquals("460001234567890", deviceInfo.getString("IMSI"));
        // With the IMEI readable, DEVICEID is expected to be a real value too.
        assertNotEquals("UNKNOWN", deviceInfo.getString("DEVICEID"));
    }
}
