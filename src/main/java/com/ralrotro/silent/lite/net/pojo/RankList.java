/*
 * Carries a ranking answer. The base class holds the code, the message and the list, and each
 * DataEntity is one row stored through plain setters and read through getters, with no checks. A
 * field the answer leaves out keeps its default: null for text and 0 for length.
 */
package com.ralrotro.silent.lite.net.pojo;

/**
 * Server answer whose data is the list of DataEntity.
 */
public class RankList extends ApiListResult<RankList.DataEntity> {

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
