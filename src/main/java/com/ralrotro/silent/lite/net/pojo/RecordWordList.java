package com.ralrotro.silent.lite.net.pojo;

import com.ralrotro.silent.lite.mvvm.rest.RestItem;

import java.util.List;

/**
 * Server answer: code, message and the feed's records (null when the answer has none).
 */
public class RecordWordList extends ApiResult {
    private List<RestItem> data;

    public List<RestItem> getData() {
        return data;
    }
}
