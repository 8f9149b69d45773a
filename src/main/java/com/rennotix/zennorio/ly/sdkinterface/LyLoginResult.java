package com.rennotix.zennorio.ly.sdkinterface;

/**
 * A channel login as the channel implementation hands it to the app: the account's uid and names, and the
 * channel's login token (result).
 */
public class LyLoginResult {
    /**
     * nickName and result have setters but no getters, so they are read only through toString.
     */
    private String uid;
    private String nickName;
    private String userName;
    private String result;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "LyLoginResult{uid=" + uid + ", nickName=" + nickName + ", userName=" + userName + ", result=" + result + "}";
    }
}
