package com.example.fivesky.bean;

import java.util.List;

/**
 * The recharge products (/app/pay/personalPay).
 */
public class RechargeMyBean {
    private List<MethonBean> cpList;

    public List<MethonBean> getCpList() {
        return cpList;
    }

    /**
     * A recharge product: its number, its price in yuan and the 星币 it buys.
     */
    public static class MethonBean {
        private String changeNo;
        private String rmbMoney;
        private String readBi;

        public String getChangeNo() {
            return changeNo;
        }

        public String getRmbMoney() {
            return rmbMoney;
        }

        public String getReadBi() {
            return readBi;
        }
    }
}
