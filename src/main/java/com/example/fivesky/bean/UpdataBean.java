package com.example.fivesky.bean;

/**
 * The version check's answer: isUpdate 1 when a newer version exists.
 */
public class UpdataBean {
    private int isUpdate;
    private String note;
    private String newVersionId;
    private String apkUrl;

    public int getIsUpdate() {
        return isUpdate;
    }

    public String getNote() {
        return note;
    }

    public String getNewVersionId() {
        return newVersionId;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
