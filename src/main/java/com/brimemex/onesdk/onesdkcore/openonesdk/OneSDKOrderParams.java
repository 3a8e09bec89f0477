/*
 * Mutable bean for one purchase order: price, product, the buying role and its server, and a
 * callbackInfo string. Setters fill it field by field, and no value is checked.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

public class OneSDKOrderParams {
    /**
     * The amount is an integer, so no fraction of the unit can be held; for example, 6.00 in the
     * main currency unit is stored as 600.
     */
    private int price; // 分
    private String productId;
    private String productName;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Carried as given; nothing in this class reads or parses it.
     */
    private String callbackInfo;

    public int getPrice() {
        return price;
    }

    /**
     * There is no range check, so zero or negative prices are stored unchanged.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }
}
