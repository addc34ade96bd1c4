/*
 * Holds a category page's answer: an image prefix, a most-hits list and a recommended list.
 * hitsBook is also the row type of LibraryBean, SerachBookBean and SelectBookBean, and
 * SelectBookBean uses recommendBook for two of its lists. Any change to either nested class
 * therefore changes all of those answers.
 */
package com.example.fivesky.bean;

import java.util.List;

/**
 * A category page's answer: a recommended grid and a most-hits list.
 */
public class OffGridBean {
    private String imageUrl;
    private List<hitsBook> bookhitsList;
    /**
     * The _sybz suffix is part of the JSON key. If the field is renamed, Gson finds no matching
     * key and leaves the list null.
     */
    private List<recommendBook> recommendSiteBooks_sybz;

    public String getImageUrl() {
        return imageUrl;
    }

    public List<hitsBook> getBookhitsList() {
        return bookhitsList;
    }

    public List<recommendBook> getRecommendSiteBooks_sybz() {
        return recommendSiteBooks_sybz;
    }

    /**
     * A book row of a list: the names are the server's JSON keys.
     */
    public static class hitsBook {
        private String bookId;
        private String bookName;
        private String bookAuthor;
        private String bookTypeName;
        /**
         * Status arrives as display text, not a code. BookDetailActivity shows its own status
         * field the same way.
         */
        private String bookStatus;
        private String bookDesc;
        /**
         * A path, not a full URL. BookDetailActivity puts its answer's imageUrl in front of the
         * same kind of field to load a cover.
         */
        private String bookIco;

        public String getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getBookAuthor() {
            return bookAuthor;
        }

        public String getBookTypeName() {
            return bookTypeName;
        }

        public String getBookStatus() {
            return bookStatus;
        }

        public String getBookDesc() {
            return bookDesc;
        }

        public String getBookIco() {
            return bookIco;
        }
    }

    /**
     * A recommended book: shown by its cover and name.
     */
    public static class recommendBook {
        /**
         * Same fields as hitsBook, minus type name and status.
         */
        private String bookId;
        private String bookName;
        private String bookAuthor;
        private String bookDesc;
        private String bookIco;

        public String getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getBookAuthor() {
            return bookAuthor;
        }

        public String getBookDesc() {
            return bookDesc;
        }

        public String getBookIco() {
            return bookIco;
        }
    }
}
