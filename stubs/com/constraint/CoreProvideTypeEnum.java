// Stand-in for the SingSound speech-scoring SDK's CoreProvideTypeEnum (com.constraint): where scoring runs (cloud, on the device, or either).
package com.constraint;

public enum CoreProvideTypeEnum {
    CLOUD("cloud"),
    NATIVE("native"),
    AUTO("auto");

    private final String value;

    CoreProvideTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
