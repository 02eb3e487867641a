// Stand-in for the SingSound speech-scoring SDK's AudioTypeEnum (com.constraint): the recorded audio's format.
package com.constraint;

public enum AudioTypeEnum {
    WAV("wav"),
    MP3("mp3");

    private final String value;

    AudioTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
