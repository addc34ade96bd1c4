/*
 * Holds one page of reading records with paging numbers and an image prefix. Each row keeps a book
 * and the chapter last read. Its bookId and chapterId are the same pair of extras that
 * BookReadActivity reads to open a chapter.
 */
package com.example.fivesky.bean;

import java.util.List;

/**
 * One page of the user's reading records.
 */
public class ReadRecordBean {
    private String imageUrl;
    private int currentPage;
    private int totalPage;
    private List<readBean> pageBean;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<readBean> getPageBean() {
        return pageBean;
    }

    /**
     * The last chapter read of a book.
     */
    public static class readBean {
        private String bookId;
        /**
         * If this reaches BookReadActivity as null or empty, that screen sends an empty chapterId
         * and the server serves the first chapter.
         */
        private String chapterId;
        private String bookName;
        private String bookAuthor;
        private String bookIco;
        private String chapterTitle;
        /**
         * Kept as the server's text; nothing here parses it as a time.
         */
        private String readTime;

        public String getBookId() {
            return bookId;
        }

        public String getChapterId() {
            return chapterId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getBookAuthor() {
            return bookAuthor;
        }

        public String getBookIco() {
            return bookIco;
        }

        public String getChapterTitle() {
            return chapterTitle;
        }

        public String getReadTime() {
            return readTime;
        }
    }
}
