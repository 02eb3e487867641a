// Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ): it is offered when its app (com.tencent.mobileqq) is installed, and a share hands the content to that app.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super("com.tencent.mobileqq");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
