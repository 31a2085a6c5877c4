/*
 * Holds one chat-list entry for a peer. The id, avatar, nickname, sex, signature and level are set
 * by the constructor; the last message, its time, the unread count, the type label, the extra JSON
 * and the self flag are filled in later through setters. Two fields have non-null defaults: type
 * starts as "Invalid" and customJson as "". On an entry that was never updated, lastMsg stays null
 * and the numeric fields read 0.
 */
package com.dalrolor.peoplerecruitment.bean;

public class ChatListBean {

    /**
     * Stays "Invalid" until setType is called, so readers can tell an entry that was never
     * classified.
     */
    private String type = "Invalid";
    private String id;
    private String header;
    private String nickName;
    private String sex;
    private String selfSignature;
    private String lastMsg;
    /**
     * Defaults to "" rather than null, so getCustomJson returns an empty string until it is set.
     */
    private String customJson = "";
    /**
     * Zero until set; lastTime and unReadMessageNum are not taken by the constructor.
     */
    private long lastTime;
    private long level;
    private long unReadMessageNum;
    /**
     * Defaults to false; the accessors are named isSelf and setSelf rather than after the field.
     */
    private boolean isSelf;

    /**
     * Leaves type, customJson, lastMsg, lastTime, unReadMessageNum and isSelf at their defaults.
     */
    public ChatListBean(String id, String header, String nickName, String sex, String selfSignature,long level) {
        this.id = id;
        this.header = header;
        this.nickName = nickName;
        this.sex = sex;
        this.selfSignature = selfSignature;
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public void setSelfSignature(String selfSignature) {
        this.selfSignature = selfSignature;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getCustomJson() {
        return customJson;
    }

    public void setCustomJson(String customJson) {
        this.customJson = customJson;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public long getUnReadMessageNum() {
        return unReadMessageNum;
    }

    public void setUnReadMessageNum(long unReadMessageNum) {
        this.unReadMessageNum = unReadMessageNum;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }
}
