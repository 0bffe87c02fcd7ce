/*
 * Collects the game role's identity, server, guild and balance fields for one report, with the
 * kind of report fixed when the object is created. Instances come only from the four Builder
 * factories, which set that type; every other field starts at null or 0 and is filled in by
 * setters afterwards.
 */
package com.hk.zenvenix.entity;

/**
 * A snapshot of the game role. The Builder factories tag it with the role event it reports; the
 * tag is the upload type GameNetwork.uploadCharacterData takes, and "" means no event.
 */
public class GameRoleInfo {
    public static final String TYPE_CREATE_ROLE = "create_character";
    public static final String TYPE_ENTER_GAME = "enter_game";
    public static final String TYPE_UPDATE_ROLE = "update_character";

    /**
     * Final and set only through the constructor, so the type of a snapshot can never change; to
     * report another event, build a new object.
     */
    private final String dataType;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String roleAvatar;
    private String serverId;
    private String serverName;
    /**
     * A plain int with no range check; 0 until set.
     */
    private int vip;
    /**
     * Kept as a long, like the gold and gem balances, while pointBalance is an int.
     */
    private long rolePower;
    private int roleGender;
    private String guildId;
    private String guildName;
    private String guildPosition;
    private long goldBalance;
    private long gemBalance;
    private int pointBalance;
    /**
     * Both times can only be set; this class offers no getter for either.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;

    /**
     * Private, so the Builder factories are the only way to create one, and each snapshot gets one
     * of the three type constants or the empty string.
     */
    private GameRoleInfo(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Not a fluent builder: it holds no state, and each static method returns a new, empty
     * snapshot, so two calls never share fields.
     */
    public static class Builder {
        /**
         * A role with no event, as carried by orders and chat messages.
         */
        public static GameRoleInfo build() {
            return new GameRoleInfo("");
        }

        public static GameRoleInfo createRoleBuild() {
            return new GameRoleInfo(TYPE_CREATE_ROLE);
        }

        public static GameRoleInfo enterGameBuild() {
            return new GameRoleInfo(TYPE_ENTER_GAME);
        }

        public static GameRoleInfo updateRoleBuild() {
            return new GameRoleInfo(TYPE_UPDATE_ROLE);
        }
    }

    /**
     * Returns one of TYPE_CREATE_ROLE, TYPE_ENTER_GAME or TYPE_UPDATE_ROLE, or "" for a snapshot
     * made by build().
     */
    public String getDataType() {
        return dataType;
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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * No caller sets an avatar, so this is null.
     */
    public String getRoleAvatar() {
        return roleAvatar;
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

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public long getRolePower() {
        return rolePower;
    }

    public void setRolePower(long rolePower) {
        this.rolePower = rolePower;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public String getGuildId() {
        return guildId;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public String getGuildPosition() {
        return guildPosition;
    }

    public void setGuildPosition(String guildPosition) {
        this.guildPosition = guildPosition;
    }

    public long getGoldBalance() {
        return goldBalance;
    }

    public void setGoldBalance(long goldBalance) {
        this.goldBalance = goldBalance;
    }

    public long getGemBalance() {
        return gemBalance;
    }

    public void setGemBalance(long gemBalance) {
        this.gemBalance = gemBalance;
    }

    public int getPointBalance() {
        return pointBalance;
    }

    public void setPointBalance(int pointBalance) {
        this.pointBalance = pointBalance;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }
}
