/*
 * Acts as the game side of the SDK for the tests. onCreate runs DatumInterface.init, and the
 * lifecycle calls go through the ISDKInterface field, which is the call order a real game follows.
 * play() makes one call of each kind, in the order a player's session would. ExampleGameRun calls
 * it and waits for the final EXIT to be answered.
 */
package com.selvalin.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.selvalin.sdk.common.util.iapi.ISDKInterface;
import com.selvalin.sdk.datum.DatumInterface;
import com.selvalin.sdk.datum.DatumSDK;
import com.selvalin.sdk.datum.GamePlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * The example game: the game's part of the SDK and nothing more.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Held as ISDKInterface, so the game only uses the interface's lifecycle calls.
     */
    private final ISDKInterface sdk = new DatumSDK();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the first onResume, so init has happened before the SDK's RESUME is sent.
        DatumInterface.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
        // Only the pause of a finishing activity sends EXIT. A pause before a resume does not.
        if (isFinishing()) {
            DatumInterface.onExit(this);
        }
    }

    /**
     * What one player's session causes.
     */
    public void play() {
        // setPlayer comes first, so the charge calls that follow read user-1 from PlayerData.
        DatumInterface.setPlayer(new GamePlayer("user-1", "role-1", 1, "Hero", "server-1",
                GamePlayer.Gender.FEMALE, 20));
        DatumInterface.updatePlayer(new GamePlayer("user-1", "role-1", 2, "Hero", "server-1",
                GamePlayer.Gender.FEMALE, 20));
        DatumInterface.onChargeRequest("order-1", "gems-60", "60 gems", 1, 600, "card");
        DatumInterface.onChargeSuccess("order-1");
        DatumInterface.onBuyItem(100, 400, 0, 50, "sword", 1, "a sharp sword");
        DatumInterface.missionBegin("chapter-1");
        DatumInterface.missionSucceeded("chapter-1");
        DatumInterface.missionBegin("chapter-2");
        DatumInterface.missionFail("chapter-2");
        Map<String, Object> data = new HashMap<>();
        data.put("level", 2);
        DatumInterface.onEvent(1001, data);
    }
}
