/*
 * The common base of the server answers. Callers check getCode against 200 before reading a
 * subclass's data, and show getMessage otherwise.
 */
package com.ralrotro.silent.lite.net.pojo;

/**
 * Server answer with its code and message; unset, code reads 0 and message null. The answers that
 * carry more extend it.
 */
public class ApiResult {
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
