/*
 * Holds one chat message with its channel, scene and send time as plain mutable fields; no setter
 * checks or copies its value.
 */
package com.hk.zenvenix.entity;

/**
 * One chat message to report. The receiver is optional.
 */
public class ChatData {
    /**
     * The string fields stay null until their setter is called.
     */
    private String chatChannelId;
    private String chatChannelName;
    private String message;
    /**
     * Stays 0 until set; no unit is fixed here.
     */
    private long sendTime;
    /**
     * Held by reference, so later changes to the role object show through; null when the message
     * has no receiver.
     */
    private GameRoleInfo receiver;
    private String sceneId;
    private String sceneName;

    public String getChatChannelId() {
        return chatChannelId;
    }

    public void setChatChannelId(String chatChannelId) {
        this.chatChannelId = chatChannelId;
    }

    public String getChatChannelName() {
        return chatChannelName;
    }

    public void setChatChannelName(String chatChannelName) {
        this.chatChannelName = chatChannelName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public GameRoleInfo getReceiver() {
        return receiver;
    }

    public void setReceiver(GameRoleInfo receiver) {
        this.receiver = receiver;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }
}
