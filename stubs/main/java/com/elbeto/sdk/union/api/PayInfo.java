package com.elbeto.sdk.union.api;

/** Stand-in for the union SDK host's pay request from the game. */
public class PayInfo {
    private String serverPayData;
    private String productId;
    private String productName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;

    public PayInfo(String serverPayData, String productId, String productName) {
        this.serverPayData = serverPayData;
        this.productId = productId;
        this.productName = productName;
    }

    public PayInfo setRole(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
        return this;
    }

    public String getServerPayData() { return serverPayData; }
    public String getProductId() { return productId; }
    public String getProductName() { return productName; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public String getRoleLevel() { return roleLevel; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
}
