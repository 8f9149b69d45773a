/*
 * A plain data holder whose setters fill the order fields and whose toString turns the whole
 * object into JSON with Gson, so the field names are the exact JSON keys.
 */
package com.belnotec.yegameSdk.yegame.param;

import com.google.gson.Gson;

/**
 * 下单参数: the order sent to the merge server (cp.pay.create) as JSON; amounts in fen.
 */
public class OrderParams {
    /**
     * Kept as text rather than a boolean, so it is written as a JSON string.
     */
    private String isH5game;
    private String isClientPay;
    /**
     * Primitive ints can never be null, so Gson always writes uid, nums, money and total, giving 0
     * for any that were never set.
     */
    private int uid;
    private int nums;
    private int money;
    private int total;
    /**
     * A String field left null is left out of the JSON, because a default Gson does not write
     * nulls.
     */
    private String gameOrder;
    private String productID;
    private String productName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String notifyUrl;
    private String extension;

    public String getIsH5game() {
        return isH5game;
    }

    public void setIsH5game(String isH5game) {
        this.isH5game = isH5game;
    }

    public void setIsClientPay(String isClientPay) {
        this.isClientPay = isClientPay;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setGameOrder(String gameOrder) {
        this.gameOrder = gameOrder;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // A new Gson is made on each call; renaming a field changes the key that is written.
        return new Gson().toJson(this);
    }
}
