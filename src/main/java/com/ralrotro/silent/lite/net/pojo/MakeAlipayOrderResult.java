package com.ralrotro.silent.lite.net.pojo;

/**
 * Holder with no checks. order is the order text handed to the Alipay SDK as it came.
 */
public class MakeAlipayOrderResult {
    private int code;
    private String message;
    private String order;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getOrder() {
        return order;
    }
}
