package com.example.fivesky.bean;

import java.util.List;

/**
 * One page of the user's recharge orders (/app/user/rechargeRecode).
 */
public class RechargeRecordBean {
    private int currentPage;
    private int totalPage;
    private List<rechargeRecord> pageBean;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<rechargeRecord> getPageBean() {
        return pageBean;
    }

    /**
     * An order: its number, price in yuan, the 星币 it buys, when it was made and its state.
     */
    public static class rechargeRecord {
        private String outTradeNo;
        private String rmbMoney;
        private String readBi;
        private String createTime;
        private String state;

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getRmbMoney() {
            return rmbMoney;
        }

        public String getReadBi() {
            return readBi;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getState() {
            return state;
        }
    }
}
