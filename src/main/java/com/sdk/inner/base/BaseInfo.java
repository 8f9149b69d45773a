package com.sdk.inner.base;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel SDK's state: app and device ids, the session of the logged-in account, the saved
 * accounts and the current pay and role data.
 */
public class BaseInfo {
    public String gAppId;
    public String gAppKey;
    /** The package's sub-channel on the channel server; empty when the package names none. */
    public String gChannel = "";
    /** Device id kept in the preferences (a random UUID made on first start). */
    public String UUID;
    public String packageName;
    public String androidId;
    public String oaId;
    public String gIMSI1;
    public String gIMSI2;
    public String sdkVersion;
    public String ttdid;
    public String ttiid;
    public String ttssid;
    /** Session id of the logged-in account; empty means logged out. */
    public String gSessionId;
    /**
     * gUid belongs to the session in gSessionId.
     */
    public String gUid;
    public String nickName;
    public String platformChannel;
    public boolean gIsAutoLogin;
    public boolean isBinding;
    /** The account in use (or last used). */
    public LoginInfo login = new LoginInfo();
    /** Saved accounts, oldest first. */
    public List<LoginInfo> loginList = new ArrayList<LoginInfo>();
    /**
     * login, loginList and loginResult start non-null, while payParam and extraData stay null
     * until set.
     */
    public LoginResult loginResult = new LoginResult();
    public PayParam payParam;
    public ExtraData extraData;
    public String phoneNum;
    public String regName;
    public String resetPass;
    public String payChannel;
    public boolean WxPayFlag;
    public boolean showRedPoint;
}
