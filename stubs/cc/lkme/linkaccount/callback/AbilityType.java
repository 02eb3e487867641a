// Stand-in for LinkedME's one-key sign-in result kinds (cc.lkme.linkaccount.callback.AbilityType), a sign-in service
// that is not rebuilt here.
package cc.lkme.linkaccount.callback;

public final class AbilityType {
    /** The pre-login: the carrier found the phone's number. */
    public static final int ABILITY_ACCESS_CODE = 1;
    /** The sign-in page's login: a token for the number. */
    public static final int ABILITY_TOKEN = 2;

    private AbilityType() {
    }
}
