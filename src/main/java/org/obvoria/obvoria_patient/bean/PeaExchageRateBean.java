/*
 * Pairs a token with a list of exchange-rate entries, each holding a rate, a gift amount, a
 * promotion flag, a number and a sort value as strings. The outer toString prints the list, which
 * in turn calls each entry's toString.
 */
package org.obvoria.obvoria_patient.bean;

import java.util.ArrayList;

import org.obvoria.obvoria_patient.bean.net.BaseBean;

/**
 * 描述：获取嗨豆 兑换
 */
public class PeaExchageRateBean extends BaseBean {
    public String token;

    public ArrayList<PeaExchageRateBeanSub> exchangeRates;


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ArrayList<PeaExchageRateBeanSub> getExchangeRates() {
        return exchangeRates;
    }

    public void setExchangeRates(ArrayList<PeaExchageRateBeanSub> exchangeRates) {
        this.exchangeRates = exchangeRates;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to an outer PeaExchageRateBean,
     * and creating one needs an outer instance, as in outer.new PeaExchageRateBeanSub().
     */
    public class PeaExchageRateBeanSub {
        public String exchangeRate;
        public String giftAmount;
        public String isPromotion;
        public String number;
        /**
         * Sort value kept as a String, so sorting entries on it compares text, where 10 comes
         * before 9, unless each value is parsed first.
         */
        public String sort;

        public String getExchangeRate() {
            return exchangeRate;
        }

        public void setExchangeRate(String exchangeRate) {
            this.exchangeRate = exchangeRate;
        }

        public String getGiftAmount() {
            return giftAmount;
        }

        public void setGiftAmount(String giftAmount) {
            this.giftAmount = giftAmount;
        }

        public String getIsPromotion() {
            return isPromotion;
        }

        public void setIsPromotion(String isPromotion) {
            this.isPromotion = isPromotion;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        @Override
        public String toString() {
            // Labels itself PeaExchageRateBeanList rather than using the class name, so log lines
            // show that label.
            return "PeaExchageRateBeanList{" +
                    "exchangeRate='" + exchangeRate + '\'' +
                    ", giftAmount='" + giftAmount + '\'' +
                    ", isPromotion='" + isPromotion + '\'' +
                    ", number='" + number + '\'' +
                    ", sort='" + sort + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // The list prints as [entry, entry] through each entry's toString, or as null if unset.
        return "PeaExchageRateBean{" +
                "token='" + token + '\'' +
                ", exchangeRates=" + exchangeRates +
                '}';
    }
}
