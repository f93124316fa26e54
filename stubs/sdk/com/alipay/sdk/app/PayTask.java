/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served by any registry). Billing
 * is not rebuilt: payV2 answers "not paid" (resultStatus 6001, the user left the payment) unless
 * a test's own call to setResultStatus says otherwise. The order string is handed back as the
 * result for the backend to verify.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that the next payments answer. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * No Alipay screen opens and isShowPayLoading is ignored, unlike the SDK's payV2.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "用户中途取消");
        return result;
    }
}
