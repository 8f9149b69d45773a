/*
 * Read from the game's JSON by Gson; userID and userName are the only fields with setters, so they
 * can be filled in before toString writes the record back out as JSON.
 */
package com.belnotec.yegameSdk.yegame.param;

import com.google.gson.Gson;

/**
 * 角色数据: the role data the game reports (JSON from the cloud game; sent on to the merge server as JSON).
 */
public class UserExtraData {
    /**
     * An int, so it reads as 0 when the JSON leaves it out; its codes are not interpreted here.
     */
    private int dataType;
    private String userID;
    private String userName;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String payLevel;
    private String extension;

    public int getDataType() {
        return dataType;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getPayLevel() {
        return payLevel;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
