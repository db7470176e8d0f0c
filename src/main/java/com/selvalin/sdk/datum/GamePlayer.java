/*
 * Plain data holder for a game player's account and role fields, given to DatumInterface.setPlayer
 * and updatePlayer. Its constructors fill different subsets of the public fields, and fields a
 * constructor does not set keep their Java defaults: null, 0 or a null gender.
 */
package com.selvalin.sdk.datum;

import org.json.JSONObject;

public class GamePlayer {
    public String roleID;
    public int roleLevel;
    public String roleName;
    public String serverID;
    public String userID;
    public Gender gender;
    public int age;

    public enum Gender {
        MALE,
        FEMALE,
        UNKNOWN
    };

    public GamePlayer() {}

    public GamePlayer(String userID,
                      String roleID,
                      int roleLevel,
                      String roleName,
                      String serverID,
                      Gender gender,
                      int age) {
        this.userID = userID;
        this.roleID = roleID;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serverID = serverID;
        this.gender = gender;
        this.age = age;
    }

    /**
     * Maps the numeric gender 0 to FEMALE and 1 to MALE; any other value, e.g. 2 or -1, stays
     * UNKNOWN.
     */
    public GamePlayer(String userID,
                      String roleID,
                      int roleLevel,
                      String roleName,
                      String serverID,
                      int gender,
                      int age) {
        this.userID = userID;
        this.roleID = roleID;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serverID = serverID;
        this.gender = Gender.UNKNOWN;
        if (gender == 0) {
            this.gender = Gender.FEMALE;
        } else if (gender == 1) {
            this.gender = Gender.MALE;
        }
        this.age = age;
    }

    @Deprecated
    public GamePlayer(JSONObject data) {
        try {
            this.roleID = data.getString("roleId");
            this.roleLevel = Integer.parseInt(data.getString("roleLevel"));
            this.serverID = data.getString("zoneId");
            this.roleName = data.getString("roleName");
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * userID and gender stay null and age stays 0.
     */
    public GamePlayer(String roleID,
                      int roleLevel,
                      String roleName,
                      String serverID) {
        this.roleID = roleID;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serverID = serverID;
    }


    @Override
    public String toString() {
        // Used in DatumInterface's log lines; null fields print as "null".
        return "uid: " + userID + ", roleID: " + roleID + ", roleLevel: " + roleLevel
                + ", roleName: " + roleName + ", serverID: " + serverID
                + ", gender: " + gender + ", age: " + age;
    }
}
