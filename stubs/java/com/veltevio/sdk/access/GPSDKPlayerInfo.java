/*
 * Stand-in for the Guopan channel SDK (com.veltevio.sdk.access), which no registry serves: the player's role data the game uploads.
 */
package com.veltevio.sdk.access;

public class GPSDKPlayerInfo {
    public int mType;
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
}
