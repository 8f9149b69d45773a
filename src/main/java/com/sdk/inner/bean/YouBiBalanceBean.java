package com.sdk.inner.bean;

/** The account's box-coin balance: coins and points. */
public class YouBiBalanceBean {
    /**
     * Both counts start at 0 and are stored as given, with no range check.
     */
    private int coin;
    private int point;

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
