/*
 * Holds one page of consumption records together with the page number and page count. Each record
 * names the book, the chapter, the 星币 spent and the time, all kept as the answer's text.
 */
package com.example.fivesky.bean;

import java.util.List;

/**
 * One page of the user's consumption records.
 */
public class ConsumptionBean {
    private int currentPage;
    /**
     * Fields missing from the JSON keep Java defaults, so an absent totalPage reads as 0 and an
     * absent pageBean as null.
     */
    private int totalPage;
    private List<consumptionSum> pageBean;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<consumptionSum> getPageBean() {
        return pageBean;
    }

    /**
     * A chapter bought with 星币.
     */
    public static class consumptionSum {
        private String bookName;
        private String chapterTitle;
        private String readBi;
        private String createTime;

        public String getBookName() {
            return bookName;
        }

        public String getChapterTitle() {
            return chapterTitle;
        }

        public String getReadBi() {
            return readBi;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
