/*
 * Holds one notice as listed in SelectBookBean's noticeList; every field is text. creatTime keeps
 * its spelling because a field is filled only from the JSON key of the same name.
 */
package com.example.fivesky.bean;

/**
 * A notice as the server sends it.
 */
public class Notices {
    private String noticeId;
    private String title;
    private String content;
    private String creatTime;
    private String effectiveTime;

    public String getNoticeId() {
        return noticeId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }
}
