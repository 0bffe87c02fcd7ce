/*
 * Holds the character fields as plain values with getters and setters and no checks. Each setter
 * stores its argument as given, so null strings and negative numbers pass through. Unset numbers
 * read 0 and unset strings read null, and a reader cannot tell these apart from values set to 0 or
 * null. HKPayInfo carries one of these as the character an order is paid for.
 */
package com.quatazo.sdk.data.bean;

/**
 * A snapshot of the game character an order or report belongs to. Inside this package the name
 * hides java.lang.Character; other packages write it in full.
 */
public class Character {
    /**
     * Ids are kept as strings, so leading zeros and non-numeric ids are stored unchanged.
     */
    private String characterId;
    private String characterName;
    private int characterLevel;
    private String characterAvatar;
    private String serverId;
    private String serverName;
    /**
     * An int with no range check; the getter returns whatever was last set, or 0 if nothing was.
     */
    private int gender;
    /**
     * Power and the gold and gem balances are longs, so a value such as 3000000000 fits in them,
     * while the int fields top out at 2147483647.
     */
    private long power;
    private int vipLevel;
    private String guildId;
    private String guildName;
    private String guildPosition;
    private long goldBalance;
    private long gemBalance;
    /**
     * An int, unlike the other balances, so a larger count must be narrowed by the caller before
     * it can be set.
     */
    private int pointBalance;

    public String getCharacterId() {
        return characterId;
    }

    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    public String getCharacterName() {
        return characterName;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public int getCharacterLevel() {
        return characterLevel;
    }

    public void setCharacterLevel(int characterLevel) {
        this.characterLevel = characterLevel;
    }

    public String getCharacterAvatar() {
        return characterAvatar;
    }

    public void setCharacterAvatar(String characterAvatar) {
        this.characterAvatar = characterAvatar;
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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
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

    /**
     * Overwrites the stored value with no range check; a negative balance is kept as it is.
     */
    public void setPointBalance(int pointBalance) {
        this.pointBalance = pointBalance;
    }
}
