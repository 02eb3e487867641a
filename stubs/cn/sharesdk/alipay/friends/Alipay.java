// Stand-in for ShareSDK's Alipay platform (cn.sharesdk.alipay.friends.Alipay): it is offered when its app (com.eg.android.AlipayGphone) is installed, and a share hands the content to that app.
package cn.sharesdk.alipay.friends;

import cn.sharesdk.framework.Platform;

public class Alipay extends Platform {
    public static final String NAME = "Alipay";

    public Alipay() {
        super("com.eg.android.AlipayGphone");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
