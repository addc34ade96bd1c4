package com.example.fivesky.bean;

/**
 * One carousel image: its address and the book id it opens.
 */
public class ADInfo {
    private String url;
    private String id;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
