/*
 * Carries the list of room types. Each DataEntity pairs a type id with its title, stored as
 * received with no checks; unset fields read 0 and null.
 */
package com.ralrotro.silent.lite.net.pojo;

/**
 * Server answer whose data is the list of DataEntity.
 */
public class RoomTypeResult extends ApiListResult<RoomTypeResult.DataEntity> {

    /**
     * One room type: its id and its title.
     */
    public static class DataEntity {
        private int typeId;
        private String typeTitle;

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public void setTypeTitle(String typeTitle) {
            this.typeTitle = typeTitle;
        }

        public int getTypeId() {
            return typeId;
        }

        public String getTypeTitle() {
            return typeTitle;
        }
    }
}
