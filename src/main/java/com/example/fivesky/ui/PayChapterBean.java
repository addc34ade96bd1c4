/*
 * Plain data holder for a paid-chapter reply: a code, an image URL, and a nested bookChapterInfo.
 * That nested object holds the chapter's book, title, URL and free flag, plus the ids of the
 * chapters before and after it. Every value is a String with a getter and a setter and no checks,
 * so any field that is not set stays null.
 */
package com.example.fivesky.ui;

public class PayChapterBean {

    private String code;
    private String imageUrl;
    /**
     * The field shares its name with the nested class it holds. Java keeps type and variable names
     * apart, and the accessors below name the type in qualified form.
     */
    private bookChapterInfo bookChapterInfo;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the stored nested object itself, so changes made through it show in this bean.
     */
    public PayChapterBean.bookChapterInfo getBookChapterInfo() {
        return bookChapterInfo;
    }

    public void setBookChapterInfo(PayChapterBean.bookChapterInfo bookChapterInfo) {
        this.bookChapterInfo = bookChapterInfo;
    }


    public static class bookChapterInfo {
        private String nextChapterId;
        private String previousChapterId;
        private String chapterTitle;
        private String bookName;
        private String bookId;
        /**
         * Kept as a String, not a boolean, so whatever text the source supplies is stored
         * unchanged.
         */
        private String isFree;
        private String chapterUrl;
        private String chapterId;

        public String getNextChapterId() {
            return nextChapterId;
        }

        public void setNextChapterId(String nextChapterId) {
            this.nextChapterId = nextChapterId;
        }

        public String getPreviousChapterId() {
            return previousChapterId;
        }

        public void setPreviousChapterId(String previousChapterId) {
            this.previousChapterId = previousChapterId;
        }

        public String getChapterTitle() {
            return chapterTitle;
        }

        public void setChapterTitle(String chapterTitle) {
            this.chapterTitle = chapterTitle;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getIsFree() {
            return isFree;
        }

        public void setIsFree(String isFree) {
            this.isFree = isFree;
        }

        public String getChapterUrl() {
            return chapterUrl;
        }

        public void setChapterUrl(String chapterUrl) {
            this.chapterUrl = chapterUrl;
        }

        public String getChapterId() {
            return chapterId;
        }

        public void setChapterId(String chapterId) {
            this.chapterId = chapterId;
        }
    }
}
