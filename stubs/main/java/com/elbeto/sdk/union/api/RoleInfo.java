package com.elbeto.sdk.union.api;

/** Stand-in for the union SDK host's role report from the game. */
public class RoleInfo {
    private final int type;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String serverId;
    private final String serverName;

    public RoleInfo(int type, String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        this.type = type;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public int getType() { return type; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public String getRoleLevel() { return roleLevel; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
}
