/*
 * Carries a room's event feed. The base class holds the code and message beside the list, and each
 * DataEntity is one event kept exactly as received, through plain setters and getters with no
 * checks. Fields the answer leaves out keep their defaults: 0 for the numbers and null for the
 * texts.
 */
package com.ralrotro.silent.lite.net.pojo;

/**
 * Server answer whose data is the list of DataEntity.
 */
public class RoomThingsList extends ApiListResult<RoomThingsList.DataEntity> {

    /**
     * One event of a room: when (text as the server formats it), who (name, head picture URL),
     * what (actionType) and, when an app was opened, the app's name.
     */
    public static class DataEntity {
        private int roomThingsId;
        private String time;
        private String name;
        private String headUrl;
        /**
         * A code whose values the reader must interpret. 0 also stands for a missing field, so a
         * sent 0 cannot be told apart from an absent one.
         */
        private int actionType;
        private String appName;

        public void setRoomThingsId(int roomThingsId) {
            this.roomThingsId = roomThingsId;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public int getRoomThingsId() {
            return roomThingsId;
        }

        public String getTime() {
            return time;
        }

        public String getName() {
            return name;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public int getActionType() {
            return actionType;
        }

        public String getAppName() {
            return appName;
        }
    }
}
