// Stand-in for LinkedME's one-key sign-in result listener (cc.lkme.linkaccount.callback.TokenResultListener), a
// sign-in service that is not rebuilt here.
package cc.lkme.linkaccount.callback;

public interface TokenResultListener {

    /** resultType: an AbilityType (the pre-login or the sign-in page's login); originResult: the answer as JSON. */
    void onSuccess(int resultType, TokenResult tokenResult, String originResult);

    /** info: the reason as JSON, {"resultCode": ..., "resultMsg": ...}. */
    void onFailed(int resultType, String info);
}
