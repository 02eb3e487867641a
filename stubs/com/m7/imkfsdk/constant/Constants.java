// Stand-in for the 7moor customer-service SDK's Constants (com.m7.imkfsdk.constant): the extra
// parameters handed to the next chat.
package com.m7.imkfsdk.constant;

public class Constants {
    public static String otherParams = "";
}
