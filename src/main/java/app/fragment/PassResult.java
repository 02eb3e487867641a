/*
 * Wraps a single immutable flag telling whether a result passed.
 */
package app.fragment;

public final class PassResult {

    public final boolean passed;

    public PassResult(boolean passed) {
        this.passed = passed;
    }

    public final boolean getPassed() {
        return this.passed;
    }

}
