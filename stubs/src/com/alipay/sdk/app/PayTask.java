/*
 * Stands in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), which cannot be had here;
 * written from the app's calls only. Billing stand-in: no payment is ever made, so payV2 answers
 * the failure status "4000" unless a test's own call to setAnswerPaid(true) has set it to pay.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String TAG = "PayTask";
    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next payments are answered as paid ("9000"). */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** Logs the order and answers with the SDK's result map: resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // isShowPayLoading is ignored and this returns at once; the SDK's payV2 blocks while its
        // payment page is open.
        Log.i(TAG, "order " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerPaid ? "9000" : "4000");
        result.put("result", "");
        result.put("memo", answerPaid ? "" : "not paid");
        return result;
    }
}
