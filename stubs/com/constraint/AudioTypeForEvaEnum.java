// Stand-in for the SingSound speech-scoring SDK's AudioTypeForEvaEnum (com.constraint): the format of the audio sent for scoring.
package com.constraint;

public enum AudioTypeForEvaEnum {
    WAV("wav"),
    MP3("mp3");

    private final String value;

    AudioTypeForEvaEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
