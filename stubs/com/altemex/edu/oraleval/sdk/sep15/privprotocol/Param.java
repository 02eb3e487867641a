// Stand-in for a parameter of the Altemex SDK's private protocol (not rebuilt here): a key and its value.
package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

public class Param {
    public final int key;
    public final String value;

    public Param(int key, String value) {
        this.key = key;
        this.value = value;
    }
}
