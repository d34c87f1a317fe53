/*
 * Holds a status code, a message and one profile entry. The entry has avatar, username, gender and
 * word strings, a mobile flag with a mobileNumber string, and five more boolean flags. Every value
 * goes in through a setter and comes out through a getter or an is-method, with no checks or
 * conversion. The profile is only as complete as whatever called the setters.
 */
package com.ralrotro.silent.lite.net.pojo;

public class UserInfoResult {
    private int code;
    private String message;
    private DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Booleans here default to false and strings to null until set, so an unset flag reads the
     * same as a false one.
     */
    public static class DataEntity {
        private String avatar;
        private String username;
        /**
         * Gender is kept as a free string, so any value passed to setGender is stored as is.
         */
        private String gender;
        private String word;
        /**
         * The mobile flag and mobileNumber are stored independently and nothing keeps them
         * consistent. mobile can be true while mobileNumber is null, or the reverse.
         */
        private boolean mobile;
        private String mobileNumber;
        private boolean wx;
        private boolean qq;
        private boolean sina;
        private boolean huawei;
        private boolean vivo;

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public void setMobile(boolean mobile) {
            this.mobile = mobile;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

        public void setWx(boolean wx) {
            this.wx = wx;
        }

        public void setQq(boolean qq) {
            this.qq = qq;
        }

        public void setSina(boolean sina) {
            this.sina = sina;
        }

        public void setHuawei(boolean huawei) {
            this.huawei = huawei;
        }

        public void setVivo(boolean vivo) {
            this.vivo = vivo;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public String getGender() {
            return gender;
        }

        public String getWord() {
            return word;
        }

        public boolean isMobile() {
            return mobile;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public boolean isWx() {
            return wx;
        }

        public boolean isQq() {
            return qq;
        }

        public boolean isSina() {
            return sina;
        }

        public boolean isHuawei() {
            return huawei;
        }

        public boolean isVivo() {
            return vivo;
        }
    }
}
