package com.ralrotro.silent.lite.net.pojo;

import com.ralrotro.silent.lite.mvvm.rest.RestItem;

import java.util.List;

/**
 * Server answer: code, message and the feed's records (null when the answer has none).
 */
public class RecordWordList {
    private int code;
    private String message;
    private List<RestItem> data;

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

    public List<RestItem> getData() {
        return data;
    }
}
