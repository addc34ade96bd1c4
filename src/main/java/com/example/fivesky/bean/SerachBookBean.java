/*
 * Holds search results as one list of hitsBook rows with an image prefix. Unlike LibraryBean it
 * has no page numbers.
 */
package com.example.fivesky.bean;

import java.util.List;

/**
 * Search results (/app/all/search).
 */
public class SerachBookBean {
    private String imageUrl;
    private List<OffGridBean.hitsBook> pageBean;

    public String getImageUrl() {
        return imageUrl;
    }

    public List<OffGridBean.hitsBook> getPageBean() {
        return pageBean;
    }
}
