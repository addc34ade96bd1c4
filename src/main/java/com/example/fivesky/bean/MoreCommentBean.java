/*
 * Wraps a page of comments in a nested pageBean object. In the other paged beans pageBean is the
 * row list itself. The rows reuse BookDetailBean's comment type.
 */
package com.example.fivesky.bean;

import java.util.List;

/**
 * One page of a book's comments.
 */
public class MoreCommentBean {
    private commentBean pageBean;

    public commentBean getPageBean() {
        return pageBean;
    }

    /**
     * The page numbers sit one level down, so callers read them through getPageBean().
     */
    public static class commentBean {
        private int currentPage;
        private int totalPage;
        private List<BookDetailBean.BookCatalogBean.BookCommentsBean> list;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<BookDetailBean.BookCatalogBean.BookCommentsBean> getList() {
            return list;
        }
    }
}
