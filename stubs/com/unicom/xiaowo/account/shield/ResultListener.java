// Stand-in for the China Unicom account SDK's ResultListener (com.unicom.xiaowo.account.shield): the JSON
// result of a one-key sign-in.
package com.unicom.xiaowo.account.shield;

public interface ResultListener {
    void onResult(String result);
}
