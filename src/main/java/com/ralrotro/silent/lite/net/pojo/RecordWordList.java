package com.ralrotro.silent.lite.net.pojo;

import com.ralrotro.silent.lite.mvvm.rest.RestItem;

/**
 * Server answer: code, message and the feed's records (null when the answer has none).
 */
public class RecordWordList extends ApiListResult<RestItem> {
}
