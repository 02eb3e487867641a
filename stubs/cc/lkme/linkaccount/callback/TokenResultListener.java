// Stand-in for LinkedME's one-key sign-in result listener (cc.lkme.linkaccount.callback.TokenResultListener), a
// sign-in service that is not rebuilt here: no number is ever had, so only the failure is reported.
package cc.lkme.linkaccount.callback;

public interface TokenResultListener {

    /** info: the reason as JSON, {"resultCode": ..., "resultMsg": ...}. */
    void onFailed(int resultType, String info);
}
