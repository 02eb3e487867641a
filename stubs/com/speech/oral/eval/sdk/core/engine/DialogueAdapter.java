// Stand-in for the speech evaluation SDK core's handler callback (the SDK is not rebuilt here): what a handler
// made by EngineContext.createHandler hands each message to.
package com.speech.oral.eval.sdk.core.engine;

import android.os.Message;

public interface DialogueAdapter {
    void handleMessage(Message message);
}
