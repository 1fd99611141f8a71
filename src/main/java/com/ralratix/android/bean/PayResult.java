package com.ralratix.android.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 payV2 的结果: resultStatus 为 "9000" 时支付成功。
 */
public class PayResult {
    private String resultStatus, result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
