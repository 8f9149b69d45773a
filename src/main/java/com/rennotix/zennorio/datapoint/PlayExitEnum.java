/*
 * Five constants, each pairing an integer code from 401 to 405 with a text label, read through
 * getIndex and getExitWay or the public fields.
 */
package com.rennotix.zennorio.datapoint;

public enum PlayExitEnum {
    TYPE_DEFAULT(401, "默认"),
    TYPE_GAME_ERROR(402, "游戏出错了"),
    TYPE_TIME_OVER(403, "试玩结束了"),
    TYPE_APP_DESTROY(404, "APP销毁退出"),
    TYPE_LOGIN_OUT(405, "用户注销");

    public int index;
    public String exitWay;

    PlayExitEnum(int index, String exitWay) {
        this.index = index;
        this.exitWay = exitWay;
    }

    public String getExitWay() {
        return exitWay;
    }

    public int getIndex() {
        return index;
    }
}
