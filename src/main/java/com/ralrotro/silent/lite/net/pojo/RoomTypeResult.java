package com.ralrotro.silent.lite.net.pojo;

import java.util.List;

/**
 * Holder with no checks. The list is kept by reference and reads null when the answer has none.
 */
public class RoomTypeResult extends ApiResult {
    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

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
