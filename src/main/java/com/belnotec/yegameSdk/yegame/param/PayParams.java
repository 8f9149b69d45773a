/*
 * Holds the order fields that Gson reads from the game's JSON. orderID and extension are the only
 * fields with setters, so after parsing they are the only values code can replace. toString writes
 * the object back out as JSON.
 */
package com.belnotec.yegameSdk.yegame.param;

import com.google.gson.Gson;

/**
 * 支付参数: the order the game asks to pay (JSON from the cloud game); price in yuan.
 */
public class PayParams {
    private String productID;
    private String productName;
    private String productDesc;
    /**
     * price is an int, so a JSON key with a fractional value makes Gson's parse fail instead of
     * rounding, and a missing key reads as 0.
     */
    private int price;
    /**
     * A missing buyNum key also reads as 0.
     */
    private int buyNum;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String payNotifyUrl;
    private String orderID;
    private String extension;

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getPrice() {
        return price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
