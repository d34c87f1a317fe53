package com.ralrotro.silent.lite.net.pojo;

/**
 * Server answer with its code and message only; unset, code reads 0 and message null.
 */
public class RoomList {
    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
