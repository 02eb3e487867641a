// Stand-in for the speech evaluation SDK core's offline recognizer (a native core, not rebuilt here). Its native
// library is not here, as on a device without it: a started recognizer answers with the error NOT_AVAILABLE,
// which OfflineEval reports; nothing is recognized.
package com.speech.oral.eval.sdk.core.client;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Recognizer {
    private final Map<String, Object> results = new HashMap<>();

    public void start(String serviceType, String oralText) {
        results.put("error", IOralEvalSDK.OfflineSDKError.NOT_AVAILABLE);
    }

    public void feed(List<byte[]> frames) {
    }

    public void finish() {
    }

    public Map<String, Object> getResults() {
        return results;
    }

    public void release() {
    }
}
