/*
 * Holds a status code, a top-level message and one nested entry with its own message text, an int
 * message type and an int message id. Fields are set and read through plain accessors without
 * checks.
 */
package com.ralrotro.silent.lite.net.pojo;

public class OpenMessageResult {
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

    /**
     * The nested message here is separate from the outer message field, so the two can differ.
     * getDate returns null if setDate was never called.
     */
    public static class DateEntity {
        private String message;
        private int messageType;
        private int msgId;

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public String getMessage() {
            return message;
        }

        public int getMessageType() {
            return messageType;
        }

        public int getMsgId() {
            return msgId;
        }
    }
}
