/*
 * A book list row with id, name and author as strings. It is Serializable, so a row can be stored
 * as an extra.
 */
package com.example.fivesky.bean;

import java.io.Serializable;

/**
 * A row of the book list screen.
 */
public class BookListBean implements Serializable {
    private String bookId;
    private String bookName;
    private String bookAuthor;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }
}
