/*
 * Login constants: recentTypeReal is 0, recentTypeFast evaluates to 2, and maxPsdLength is 12.
 */
package login.store;

public class LoginConstants {
    public static final int
            recentTypeReal = 0,
            recentTypeFast = 1+1;

    public static final int maxPsdLength = 12;
}
