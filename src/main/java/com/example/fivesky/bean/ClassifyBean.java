/*
 * Holds the category answer: a shared image prefix and the list of categories, each with a name,
 * an ordering key and an icon path.
 */
package com.example.fivesky.bean;

import java.util.List;

/**
 * The category grid's answer (/app/all/category).
 */
public class ClassifyBean {
    private String imageUrl;
    private List<bookType> bookTypes;

    public String getImageUrl() {
        return imageUrl;
    }

    public List<bookType> getBookTypes() {
        return bookTypes;
    }

    /**
     * A category; typeOrderby travels as a string extra.
     */
    public static class bookType {
        private String typeName;
        private String typeOrderby;
        /**
         * This is the icon path only; ClassifyAdapter puts its own imageUrl in front of it.
         */
        private String typeIco;

        public String getTypeName() {
            return typeName;
        }

        public String getTypeOrderby() {
            return typeOrderby;
        }

        public String getTypeIco() {
            return typeIco;
        }
    }
}
