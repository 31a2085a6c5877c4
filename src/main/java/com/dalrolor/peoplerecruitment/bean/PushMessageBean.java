/*
 * Carries a push's type, title, content and link, all set once in the constructor. There are no
 * getters, so a reflection-based serializer such as Gson reads the private fields directly.
 */
package com.dalrolor.peoplerecruitment.bean;

/**
 * 发给 Flutter 的推送消息
 */
public class PushMessageBean {
    private String type;
    private String title;
    private String content;
    private String appLink;

    public PushMessageBean(String type, String title, String content, String appLink) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.appLink = appLink;
    }
}
