/*
 * Nests the pay request in DataEntity, reached through getData, next to ApiResult's code and
 * message. Each DataEntity field is a plain text slot with a setter and a getter.
 */
package com.ralrotro.silent.lite.net.pojo;

/**
 * Holder with no checks. getData is null until setData runs, as it is in an error answer.
 */
public class MakeWXOrderResult extends ApiResult {
    /**
     * Callers should check the code before dereferencing this.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * The pay request fields, all kept as text for the WeChat PayReq.
     */
    public static class DataEntity {
        /**
         * All seven fields start null, and no setter checks its value, so an absent field reads
         * back as null.
         */
        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        /**
         * timeStamp is kept as text rather than a number, so no conversion can alter its digits.
         */
        private String timeStamp;
        private String sign;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public void setPackageValue(String packageValue) {
            this.packageValue = packageValue;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
