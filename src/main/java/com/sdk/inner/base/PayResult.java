/*
 * Copies resultStatus and result out of the map once, at construction. A null map, or a map
 * without those keys, leaves the matching field null.
 */
package com.sdk.inner.base;

import java.util.Map;

/** An Alipay result map: resultStatus ("9000" paid, "6001" cancelled, "6002" network), result, memo. */
public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
