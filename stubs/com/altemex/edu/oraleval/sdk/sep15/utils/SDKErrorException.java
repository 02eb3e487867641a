// Stand-in for the Altemex oral-evaluation SDK's SDKErrorException (the SDK is not rebuilt here): carries an
// SDKError out of a read or a send.
package com.altemex.edu.oraleval.sdk.sep15.utils;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;

public class SDKErrorException extends Exception {
    private final SDKError error;

    public SDKErrorException(SDKError error) {
        super(String.valueOf(error), error.exp);
        this.error = error;
    }

    public SDKError sdkError() {
        return error;
    }
}
