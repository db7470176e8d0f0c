/*
 * Sends one event per mission call, each carrying just MISSIONNAME under its own EVENTTAG through
 * SceneData.send.
 */
package com.selvalin.sdk.datum.data;

public class MissionData {

    public static void begin(String missionName) {
        SceneData.send("MISSIONBEGIN", "MISSIONNAME", missionName);
    }

    public static void fail(String missionName) {
        SceneData.send("MISSIONFAIL", "MISSIONNAME", missionName);
    }

    public static void succeeded(String missionName) {
        SceneData.send("MISSIONSUCCEEDED", "MISSIONNAME", missionName);
    }
}
