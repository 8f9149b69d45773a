/*
 * Builds the role-data report for the channel server and returns the server's reply as an
 * HttpResultData. The report holds the shared base fields taken from the current BaseInfo, plus
 * eleven fields copied from the given ExtraData, and is posted as the sdk.game.enterGame service.
 */
package com.sdk.inner.service;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.ExtraData;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.net.HttpUtility;
import com.sdk.inner.platform.ControlCenter;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports the game's role data (select server, create role, enter game, level up, exit) to the channel server. */
public class EnterGameService extends HttpUtility {

    public HttpResultData enterGame(ExtraData extraData) {
        BaseInfo base = ControlCenter.getInstance().getBaseInfo();
        JSONObject data = baseData(base);
        // If a put fails, the stack trace is printed and the request is still sent, carrying the
        // fields that were put before the failure.
        try {
            data.put("uid", extraData.getUid());
            data.put("type", extraData.getType());
            data.put("userName", extraData.getUserName());
            data.put("serverID", extraData.getServerID());
            data.put("serverName", extraData.getServerName());
            data.put("roleID", extraData.getRoleID());
            data.put("roleName", extraData.getRoleName());
            data.put("roleLV", extraData.getRoleLV());
            data.put("rechargeLV", extraData.getRechargeLV());
            data.put("device_Code", extraData.getDevice_Code());
            data.put("extendstr", extraData.getExtendstr());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is returned as is, and the caller reads its state and data.
        return post("sdk.game.enterGame", "https://api.gamesdk.example/", data);
    }
}
