package com.ralrotro.silent.lite.net.pojo;

/**
 * Server answer with its code and message only; unset, code reads 0 and message null.
 */
public class QueryMeResult extends ApiResult {
}
