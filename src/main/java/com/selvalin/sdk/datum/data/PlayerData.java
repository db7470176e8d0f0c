/*
 * Holds the current GamePlayer for the whole process and sends it as a SETPLAYER or UPDATEPLAYER
 * event whenever the game replaces it. Other code reads it through getPlayer.
 */
package com.selvalin.sdk.datum.data;

import com.selvalin.sdk.datum.GamePlayer;

import java.util.Map;

import org.json.JSONObject;

public class PlayerData {

    /**
     * Empty until the game sets a player, so charge calls before login read a null userID.
     */
    private static volatile GamePlayer player = new GamePlayer();

    /**
     * The field is written before the event goes out, so a getPlayer call made after this returns
     * already sees the new player.
     */
    public static void setPlayer(GamePlayer player) {
        PlayerData.player = player;
        send("SETPLAYER", player);
    }

    public static void updatePlayer(GamePlayer player) {
        PlayerData.player = player;
        send("UPDATEPLAYER", player);
    }

    public static GamePlayer getPlayer() {
        return player;
    }

    /**
     * new JSONObject(data) turns the map into a nested object under EVENTDATA, e.g. {"level":2}
     * for the example game's event 1001.
     */
    public static void onEvent(int eventID, Map<String, Object> data) {
        SceneData.send("EVENT", "EVENTID", eventID, "EVENTDATA", new JSONObject(data));
    }

    /**
     * The player must not be null, since every field is read here.
     */
    private static void send(String eventTag, GamePlayer player) {
        SceneData.send(eventTag,
                "USERID", player.userID,
                "ROLEID", player.roleID,
                "ROLELEVEL", player.roleLevel,
                "ROLENAME", player.roleName,
                "SERVERID", player.serverID,
                "GENDER", player.gender,
                "AGE", player.age);
    }
}
