/*
 * Carries the room list answer. The base class holds the code and message beside the list, and
 * each DataEntity is one room whose fields are only stored and read back, with no checks or
 * conversion. Fields the answer leaves out stay at their defaults: 0 for the numbers, false for
 * ifSecret and null for the texts.
 */
package com.ralrotro.silent.lite.net.pojo;

/**
 * Server answer whose data is the list of DataEntity.
 */
public class RoomListResult extends ApiListResult<RoomListResult.DataEntity> {

    /**
     * One room. createTime is text as the server formats it; ifSecret tells a password is set.
     */
    public static class DataEntity {
        /**
         * The room number as sent; nothing here checks that it is positive or unique within the
         * list.
         */
        private int roomId;
        private int level;
        private String roomName;
        private String roomDescribe;
        private String creatorName;
        private String createTime;
        private boolean ifSecret;
        private String roomTypeName;

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setRoomDescribe(String roomDescribe) {
            this.roomDescribe = roomDescribe;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setIfSecret(boolean ifSecret) {
            this.ifSecret = ifSecret;
        }

        public void setRoomTypeName(String roomTypeName) {
            this.roomTypeName = roomTypeName;
        }

        public int getRoomId() {
            return roomId;
        }

        public int getLevel() {
            return level;
        }

        public String getRoomName() {
            return roomName;
        }

        public String getRoomDescribe() {
            return roomDescribe;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public String getCreateTime() {
            return createTime;
        }

        /**
         * Uses the is-prefix form that a boolean bean property takes, so the property is still
         * named ifSecret.
         */
        public boolean isIfSecret() {
            return ifSecret;
        }

        public String getRoomTypeName() {
            return roomTypeName;
        }
    }
}
