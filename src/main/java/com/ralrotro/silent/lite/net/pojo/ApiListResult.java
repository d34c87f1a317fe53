/*
 * Adds a typed list to ApiResult's code and message, so a list answer needs only a type argument.
 */
package com.ralrotro.silent.lite.net.pojo;

import java.util.List;

/**
 * Server answer with a list as its data. The list is kept by reference and reads null when the
 * answer has none.
 */
public class ApiListResult<T> extends ApiResult {
    private List<T> data;

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }
}
