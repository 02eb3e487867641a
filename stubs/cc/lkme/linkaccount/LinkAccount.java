// Stand-in for LinkedME's one-key sign-in (cc.lkme.linkaccount.LinkAccount), a sign-in service that is not
// rebuilt here: it is created with the app key and never opens its sign-in page.
package cc.lkme.linkaccount;

import android.content.Context;

public class LinkAccount {
    private static LinkAccount instance;

    private LinkAccount() {
    }

    public static synchronized LinkAccount getInstance(Context context, String appKey) {
        if (instance == null) {
            instance = new LinkAccount();
        }
        return instance;
    }

    /** The instance made by getInstance(Context, String), or null before it. */
    public static LinkAccount getInstance() {
        return instance;
    }

    /** Closes the sign-in page, which is never open here. */
    public void quitAuthActivity() {
    }
}
