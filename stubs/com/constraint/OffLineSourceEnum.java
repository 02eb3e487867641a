// Stand-in for the SingSound speech-scoring SDK's OffLineSourceEnum (com.constraint): the language of the offline scoring resources.
package com.constraint;

public enum OffLineSourceEnum {
    SOURCE_EN("en"),
    SOURCE_CH("cn"),
    SOURCE_BOTN("both");

    private final String value;

    OffLineSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
