/*
 * Wraps the raw payment map: the constructor copies out only the resultStatus and result entries
 * and ignores every other key.
 */
package com.ralratix.android.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * Holds the result of Alipay's payV2. A resultStatus of "9000" means paid.
 */
public class PayResult {
    private String resultStatus, result;

    public PayResult(Map<String, String> rawResult) {
        // An absent key leaves its field null, so compare a constant against resultStatus rather
        // than the reverse.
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
