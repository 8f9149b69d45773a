/*
 * A value object that one of three constructors fills. The no-argument one leaves every field
 * unset, the error one sets only errorMsg, and the full one is the only constructor that sets suc
 * to true.
 */
package com.belnotec.yegameSdk.yegame.verify;

import com.google.gson.Gson;

/**
 * 登录凭证: the merge server's answer to a login check (us.login.check); isSuc() only when it accepted it.
 */
public class SDKToken {
    private boolean suc;
    private String userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    private String extension;
    private String errorMsg;

    public SDKToken() {
    }

    public SDKToken(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public SDKToken(String userID, String sdkUserID, String username, String sdkUsername, String token, String extension) {
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    /** The merge server's login token. */
    public String getToken_bg() {
        return token;
    }

    public String getExtension() {
        // A missing extension reads as the empty string, while the other getters can return null.
        return extension == null ? "" : extension;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        // Gson writes the fields by name and leaves out nulls by default, so a token made with the
        // error constructor and "timeout" prints as {"suc":false,"errorMsg":"timeout"}.
        return new Gson().toJson(this);
    }
}
