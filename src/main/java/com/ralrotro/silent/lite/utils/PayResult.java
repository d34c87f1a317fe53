/*
 * Wraps a payment result map by copying out its resultStatus entry at construction; every other
 * entry is dropped.
 */
package com.ralrotro.silent.lite.utils;

import java.util.Map;

/**
 * The answer of Alipay's PayTask.payV2, read from its result map ("9000" is paid).
 */
public class PayResult {
    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        this.resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
