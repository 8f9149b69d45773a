/*
 * Plain holder for the outcome of a login: session and account identifiers, user and display
 * names, an extension string, and flags. The flags cover real-name status, adulthood, old user,
 * bound phone, VIP and heartbeat. Every field is public and mutable, with matching accessors.
 * toString builds a debug string of all fields except extension.
 */
package com.sdk.inner.base;

public class LoginResult {
    public String sessionId;
    public String uuid;
    public String username;
    public String nickname;
    public boolean trueName = false;
    /**
     * This is an int with a default of 0, kept apart from the boolean trueName; only the stored
     * value is held here.
     */
    public int trueNameSwitch = 0;
    public boolean isAdult = false;
    public String extension;
    public boolean isOldUser = false;
    public boolean isBindPhone = false;
    /**
     * This is an int rather than a boolean; the default 0 is used until setIsVip is called.
     */
    public int isVip = 0;
    public boolean heartBeat = false;

    public String getSessionId() {
        return sessionId;
    }
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    public String getUuid() {
        return uuid;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public boolean isTrueName() {
        return trueName;
    }
    public void setTrueName(boolean trueName) {
        this.trueName = trueName;
    }
    public int getTrueNameSwitch() {
        return trueNameSwitch;
    }
    
    public void setTrueNameSwitch(int trueNameSwitch) {
        this.trueNameSwitch = trueNameSwitch;
    }
    public boolean isAdult() {
        return isAdult;
    }
    public void setAdult(boolean isAdult) {
        this.isAdult = isAdult;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getExtension() {
        return extension;
    }
    public void setExtension(String extension) {
        this.extension = extension;
    }
    public boolean isOldUser() {
        return isOldUser;
    }
    public void setOldUser(boolean isOldUser) {
        this.isOldUser = isOldUser;
    }
    public boolean isBindPhone() {
        return isBindPhone;
    }
    public void setBindPhone(boolean isBindPhone) {
        this.isBindPhone = isBindPhone;
    }
	public int getIsVip() {
		return isVip;
	}
	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}
	/**
	 * This boolean getter uses a get prefix instead of is, unlike the others.
	 */
	public boolean getHeartBeat() {
		return heartBeat;
	}
	public void setHeartBeat(boolean heartBeat) {
		this.heartBeat = heartBeat;
	}
	/**
	 * It reads the same field as isBindPhone, so the two always return the same value.
	 */
	public boolean getBindPhone() {
		return isBindPhone;
	}
    @Override
    public String toString() {
        // extension is left out. Unset string fields print as the text null because of Java string
        // concatenation, so a fresh object shows sessionId='null'.
        return "LoginResult{" +
                "sessionId='" + sessionId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", trueName=" + trueName +
                ", trueNameSwitch=" + trueNameSwitch +
                ", isAdult=" + isAdult +
                ", isOldUser=" + isOldUser +
                ", isBindPhone=" + isBindPhone +
                ", isVip=" + isVip +
                ", heartBeat=" + heartBeat +
                '}';
    }
    
}
