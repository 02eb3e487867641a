// Stand-in for the Altemex oral-evaluation SDK's error (the SDK is not rebuilt here): a category, a code and the
// exception behind it, as its handlers make and log them.
package com.altemex.edu.oraleval.sdk.sep15;

public class SDKError {

    public enum Category {
        Network, Device, Server, Unknown_word
    }

    public final Category category;
    public final int errno;
    public final Throwable exp;

    public SDKError(Category category, int errno, Throwable exp) {
        this.category = category;
        this.errno = errno;
        this.exp = exp;
    }

    @Override
    public String toString() {
        return category + " " + errno + (exp == null ? "" : ": " + exp.getMessage());
    }
}
