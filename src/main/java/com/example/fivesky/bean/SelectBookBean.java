/*
 * Holds the featured page's whole answer in one object: two image prefixes, a newest-updates list,
 * a most-hits list, notices, two recommended lists and a carousel. The row types are shared with
 * OffGridBean and Notices, so changing those classes changes this answer as well.
 */
package com.example.fivesky.bean;

import java.util.List;

/**
 * The featured page's answer (/app/index).
 */
public class SelectBookBean {
    private String imageUrl;
    /**
     * A second image prefix, parsed independently of imageUrl.
     */
    private String imageUrlLb;
    private List<updateBookBean> newList;
    private List<OffGridBean.hitsBook> bookhitsList;
    private List<Notices> noticeList;
    /**
     * The two recommended lists share the recommendBook type, and only their key suffixes tell
     * them apart. Each field name must match its key exactly, or that list stays null.
     */
    private List<OffGridBean.recommendBook> recommendSiteBooks_sybz;
    private List<OffGridBean.recommendBook> recommendSiteBooks_xs;
    /**
     * Carousel entries carry only an image path and a bookId, far less than the other lists' rows.
     */
    private List<cycleBean> recommendSiteBooks_lb;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageUrlLb() {
        return imageUrlLb;
    }

    public List<updateBookBean> getNewList() {
        return newList;
    }

    public List<OffGridBean.hitsBook> getBookhitsList() {
        return bookhitsList;
    }

    public List<Notices> getNoticeList() {
        return noticeList;
    }

    public List<OffGridBean.recommendBook> getRecommendSiteBooks_sybz() {
        return recommendSiteBooks_sybz;
    }

    public List<OffGridBean.recommendBook> getRecommendSiteBooks_xs() {
        return recommendSiteBooks_xs;
    }

    public List<cycleBean> getRecommendSiteBooks_lb() {
        return recommendSiteBooks_lb;
    }

    /**
     * A recently updated book with its newest chapter.
     */
    public static class updateBookBean {
        private String bookId;
        private String bookName;
        private String bookTypeName;
        private String chapterTitle;
        /**
         * Kept as text; nothing in the bean orders or parses it.
         */
        private String updateTime;

        public String getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getBookTypeName() {
            return bookTypeName;
        }

        public String getChapterTitle() {
            return chapterTitle;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }

    /**
     * A carousel entry: image path and the book it opens.
     */
    public static class cycleBean {
        private String popImgUrl;
        private String bookId;

        public String getPopImgUrl() {
            return popImgUrl;
        }

        public String getBookId() {
            return bookId;
        }
    }
}
