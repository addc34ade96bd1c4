/*
 * Holds one help category: a type label and its question list. Each question carries an expand
 * flag that starts false unless the JSON sets it; setExpand is the bean's only setter.
 */
package com.example.fivesky.bean;

import java.util.List;

/**
 * A help category's name and questions (/app/h_two).
 */
public class CommProblemBean {
    private String type;
    private List<problemBean> helpList;

    public String getType() {
        return type;
    }

    public List<problemBean> getHelpList() {
        return helpList;
    }

    /**
     * A question; its answer shows while expanded.
     */
    public static class problemBean {
        private String question;
        private String answer;
        /**
         * Not the answer's content: a view flag kept with the row, read through isExpand.
         */
        private boolean expand;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }
}
