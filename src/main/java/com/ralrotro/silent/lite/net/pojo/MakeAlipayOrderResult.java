/*
 * Adds the order text to ApiResult's code and message. It reads null until setOrder runs.
 */
package com.ralrotro.silent.lite.net.pojo;

/**
 * Holder with no checks. order is the order text handed to the Alipay SDK as it came.
 */
public class MakeAlipayOrderResult extends ApiResult {
    private String order;

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOrder() {
        return order;
    }
}
