package com.selrarel.speech_eval_sdk;

/**
 * The scoring service's addresses: its token service and the socket of each language.
 */
public class Constants {
    private static final String HOST = "api.speech-eval.example";

    public static String getTokenUrl() {
        return "https://" + HOST + "/token";
    }

    public static String getWsUrl(SpeechEval.LangType langType, SpeechEval.Mode mode) {
        return "wss://" + HOST + "/ws/" + langType.getValue() + "/" + mode.toString();
    }
}
