/*
 * Models the book detail answer as nested beans: a code, an image prefix and the catalog. The
 * catalog inherits the listed-book fields and adds the first chapter id and a list of comments,
 * each carrying its own replies. The fields have getters only, and nothing in these classes sets
 * them.
 */
package com.example.fivesky.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The book detail answer.
 */
public class BookDetailBean {
    private String code;
    private String imageUrl;
    private BookCatalogBean bookCatalog;

    public String getCode() {
        return code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public BookCatalogBean getBookCatalog() {
        return bookCatalog;
    }

    /**
     * The book (the fields of a listed book), its first chapter and its latest comments.
     */
    public static class BookCatalogBean extends OffGridBean.hitsBook {
        /**
         * Id of the book's first chapter, kept as text like the other ids.
         */
        private String firstChapterId;
        private List<BookCommentsBean> bookComments;

        public String getFirstChapterId() {
            return firstChapterId;
        }

        public List<BookCommentsBean> getBookComments() {
            return bookComments;
        }

        /**
         * A comment with its replies; passed between screens as an extra.
         */
        public static class BookCommentsBean implements Serializable {
            private String id;
            private String nikeName;
            private String commentContent;
            private String createTime;
            /**
             * replySum is a String, not a number, so it is shown as is and must be parsed before
             * any arithmetic.
             */
            private String replySum;
            /**
             * Replies are serialized along with their comment, which is why their class is
             * Serializable too.
             */
            private List<BookCommentReplysBean> bookCommentReplys;

            public String getId() {
                return id;
            }

            public String getNikeName() {
                return nikeName;
            }

            public String getCommentContent() {
                return commentContent;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getReplySum() {
                return replySum;
            }

            public List<BookCommentReplysBean> getBookCommentReplys() {
                return bookCommentReplys;
            }

            /**
             * A reply to a comment.
             */
            public static class BookCommentReplysBean implements Serializable {
                private String nikeName;
                private String replyContent;

                public String getNikeName() {
                    return nikeName;
                }

                public String getReplyContent() {
                    return replyContent;
                }
            }
        }
    }
}
