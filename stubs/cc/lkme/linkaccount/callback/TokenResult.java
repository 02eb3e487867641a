// Stand-in for LinkedME's one-key sign-in result (cc.lkme.linkaccount.callback.TokenResult), a sign-in service that
// is not rebuilt here: the token the sign-in page hands out (none after the pre-login).
package cc.lkme.linkaccount.callback;

public class TokenResult {
    private final String accessToken;

    public TokenResult(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
