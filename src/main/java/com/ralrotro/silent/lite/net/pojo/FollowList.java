/*
 * Holds a status code, a message and a list of entries. Each entry carries a followed user's
 * avatar, name and id, plus an int rank and an int time length. Values go in through setters and
 * come back through getters with no checks. Until they are set, ints read 0 and references read
 * null.
 */
package com.ralrotro.silent.lite.net.pojo;

import java.util.List;

public class FollowList {
    private int code;
    private String message;
    private List<DataEntity> data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Keeps the list that is passed in, not a copy, so later changes the caller makes to it show
     * through getData.
     */
    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns null when setData was never called, so callers must check before iterating.
     */
    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String followedAvatar;
        private String followedName;
        private int followedId;
        private int rank;
        private int timeLength;

        public void setFollowedAvatar(String followedAvatar) {
            this.followedAvatar = followedAvatar;
        }

        public void setFollowedName(String followedName) {
            this.followedName = followedName;
        }

        public void setFollowedId(int followedId) {
            this.followedId = followedId;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setTimeLength(int timeLength) {
            this.timeLength = timeLength;
        }

        public String getFollowedAvatar() {
            return followedAvatar;
        }

        public String getFollowedName() {
            return followedName;
        }

        public int getFollowedId() {
            return followedId;
        }

        public int getRank() {
            return rank;
        }

        public int getTimeLength() {
            return timeLength;
        }
    }
}
