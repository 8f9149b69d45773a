package com.sdk.inner.base;

/**
 * One payment: the values in the order ControlCenter.pay passes them on from Commplatform.wdPay
 * (uid, user, price, server name, server id, role name, role id, level, goods name, goods id,
 * cp order, order id / extension).
 */
public class PayParam {
    /**
     * Everything but orderId and payUrl is fixed when the object is made; there are no setters for
     * these fields.
     */
    private final String uid;
    private final String userName;
    private final String price;
    private final String serverName;
    private final String serverId;
    private final String roleName;
    private final String roleID;
    private final String roleLevel;
    private final String goodsName;
    private final String goodsID;
    private final String cpOrder;
    private final String extendstr;
    /**
     * Null until setOrderId runs. A later call replaces the earlier id.
     */
    private String orderId;
    private String payUrl;

    /**
     * Values are stored as given, with no checks. Null or empty values pass through unchanged, and
     * the price stays a string with no parsing.
     */
    public PayParam(String uid, String userName, String price, String serverName, String serverId,
            String roleName, String roleID, String roleLevel, String goodsName, String goodsID,
            String cpOrder, String extendstr) {
        this.uid = uid;
        this.userName = userName;
        this.price = price;
        this.serverName = serverName;
        this.serverId = serverId;
        this.roleName = roleName;
        this.roleID = roleID;
        this.roleLevel = roleLevel;
        this.goodsName = goodsName;
        this.goodsID = goodsID;
        this.cpOrder = cpOrder;
        this.extendstr = extendstr;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getPrice() {
        return price;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public String getExtendstr() {
        return extendstr;
    }

    /** The channel server's order id, set once the order is made. */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /** The H5 pay page PayService.pay posts to (none is named in this build's replies). */
    public String getPayUrl() {
        return payUrl;
    }
}
