package com.ralrotro.silent.lite.net.pojo;

import java.util.List;

/**
 * Holder with no checks. The list is kept by reference and reads null when the answer has none.
 */
public class RankList extends ApiResult {
    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One ranked user. length is the lock length in seconds.
     */
    public static class DataEntity {
        private String avatar;
        private String username;
        private int length;

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public int getLength() {
            return length;
        }
    }
}
