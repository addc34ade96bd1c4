/*
 * Holds one page of a category's books: paging numbers, an image prefix and rows that reuse
 * OffGridBean.hitsBook. This means a change to hitsBook changes this answer too.
 */
package com.example.fivesky.bean;

import java.util.List;

/**
 * One page of a category's books (/app/all/index).
 */
public class LibraryBean {
    private String imageUrl;
    private int currentPage;
    private int totalPage;
    private List<OffGridBean.hitsBook> pageBean;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<OffGridBean.hitsBook> getPageBean() {
        return pageBean;
    }
}
