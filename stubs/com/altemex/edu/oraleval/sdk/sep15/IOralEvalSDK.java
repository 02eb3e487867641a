// Stand-in for the Altemex oral-evaluation SDK's interface IOralEvalSDK (the SDK is not rebuilt here): just the two
// enums its handlers name, the offline recognizer's errors and the reasons a recording ends.
package com.altemex.edu.oraleval.sdk.sep15;

public interface IOralEvalSDK {

    enum OfflineSDKError {
        /** the offline recognizer gave no result in time */
        TIMEOUT,
        /** the offline recognizer's native core is not on this device (see Recognizer) */
        NOT_AVAILABLE
    }

    enum EndReason {
        UserAction, InputStreamEnd, NoVoice, VoiceEnd
    }
}
