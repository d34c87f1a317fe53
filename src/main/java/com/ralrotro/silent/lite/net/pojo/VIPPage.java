/*
 * Holds a status code, a message and one nested entry made of a notice string and a list of price
 * options. Each option pairs a days string with two int prices, now and original, plus its own
 * priceNotice text. All values pass through plain setters and getters without checks.
 */
package com.ralrotro.silent.lite.net.pojo;

import java.util.List;

public class VIPPage {
    private int code;
    private String message;
    private DateEntity date;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDate(DateEntity date) {
        this.date = date;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DateEntity getDate() {
        return date;
    }

    public static class DateEntity {
        private String notice;
        private List<PriceEntity> price;

        public void setNotice(String notice) {
            this.notice = notice;
        }

        /**
         * Stores the given list itself, not a copy. getPrice returns null until this is called.
         */
        public void setPrice(List<PriceEntity> price) {
            this.price = price;
        }

        public String getNotice() {
            return notice;
        }

        public List<PriceEntity> getPrice() {
            return price;
        }

        public static class PriceEntity {
            /**
             * days is a String while now and original are ints, so any arithmetic on the period
             * needs parsing first. Nothing here requires now to be below original.
             */
            private String days;
            private int now;
            private int original;
            private String priceNotice;

            public void setDays(String days) {
                this.days = days;
            }

            public void setNow(int now) {
                this.now = now;
            }

            public void setOriginal(int original) {
                this.original = original;
            }

            public void setPriceNotice(String priceNotice) {
                this.priceNotice = priceNotice;
            }

            public String getDays() {
                return days;
            }

            public int getNow() {
                return now;
            }

            public int getOriginal() {
                return original;
            }

            public String getPriceNotice() {
                return priceNotice;
            }
        }
    }
}
