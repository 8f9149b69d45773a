/*
 * Carries play-session statistics: the session id, control IP and code, pad code, and an error
 * code and message. copySessionInfo clones only the session fields into a new object. The two
 * error setters return this so they can be chained on that copy.
 */
package com.rennotix.zennorio.model;

/**
 *
 * 游戏统计信息
 *
 */
public class StatisInfo {

    /**
     * These key strings match the names of the play_padCode and play_sessionId fields.
     */
    public static final String KEY_PAD_CODE = "play_padCode";
    public static final String KEY_SESSION_ID = "play_sessionId";

    public String play_sessionId;
    public String play_control_ip;
    public String play_padCode;
    public String play_control_code;
    public int play_error_code;
    public String play_error_message;

    /**
     * 游戏会话信息
     */
    public StatisInfo copySessionInfo() {
        // The copy leaves play_error_code at 0 and play_error_message null, so errors set on one
        // copy don't carry over to the next.
        StatisInfo info = new StatisInfo();
        info.setPlay_sessionId(play_sessionId);
        info.setPlay_control_code(play_control_code);
        info.setPlay_padCode(play_padCode);
        info.setPlay_control_ip(play_control_ip);
        return info;
    }

    public String getPlay_control_code() {
        return play_control_code;
    }

    public String getPlay_control_ip() {
        return play_control_ip;
    }

    public int getPlay_error_code() {
        return play_error_code;
    }

    public String getPlay_error_message() {
        return play_error_message;
    }

    public String getPlay_padCode() {
        return play_padCode;
    }

    public String getPlay_sessionId() {
        return play_sessionId;
    }

    public void setPlay_control_code(String play_control_code) {
        this.play_control_code = play_control_code;
    }

    public void setPlay_control_ip(String play_control_ip) {
        this.play_control_ip = play_control_ip;
    }

    /**
     * Unlike the session setters, this returns this, so
     * copySessionInfo().setPlay_error_code(code).setPlay_error_message(msg) builds a full record
     * in one expression.
     */
    public StatisInfo setPlay_error_code(int play_error_code) {
        this.play_error_code = play_error_code;
        return this;
    }

    public StatisInfo setPlay_error_message(String play_error_message) {
        this.play_error_message = play_error_message;
        return this;
    }

    public void setPlay_padCode(String play_padCode) {
        this.play_padCode = play_padCode;
    }

    public void setPlay_sessionId(String play_sessionId) {
        this.play_sessionId = play_sessionId;
    }
}
